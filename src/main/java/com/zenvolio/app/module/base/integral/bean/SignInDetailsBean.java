/*
 * Read-only holder of one rule text, null when unset.
 */
package com.zenvolio.app.module.base.integral.bean;

public class SignInDetailsBean {
    private String rule;

    public String getRule() {
        return rule;
    }
}
