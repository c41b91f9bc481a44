/*
 * Blocks chosen characters in an EditText by adding them to the rules of the platform's generic
 * username filter.
 */
package com.zenvolio.app.util.common;

import android.text.InputFilter;
import android.text.LoginFilter;
import android.widget.EditText;

public class EditTextFilterUtils extends LoginFilter.UsernameFilterGeneric {

    private String filter;

    public EditTextFilterUtils(String filter){
        this.filter = filter;
    }

    @Override
    public boolean isAllowed(char c) {
        // Characters found in filter are refused first, and the rest follow the parent's username
        // rule, so filter can only narrow it. filter must not be null.
        if (filter.indexOf(c) != -1) {
            return false;
        } else {
            return super.isAllowed(c);
        }
    }

    /**
     * setFilters replaces the whole filter array, so any filter set earlier, such as a length
     * limit, is dropped.
     */
    public static void setFilter(EditText et, String filter){
        InputFilter[] filters = new InputFilter[]
                {
                        new EditTextFilterUtils(filter),
                };
        et.setFilters(filters);
    }

}
