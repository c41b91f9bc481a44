/*
 * Holds two lists of SubInfo fields for an event's sign-up form; each SubInfo has a name, a ph
 * string and a v value. Only name and v can be changed, so a form fills v in place as the
 * participant answers. Either list is null when the source omits it.
 */
package com.zenvolio.app.module.outdoors.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The sign-up fields an event asks for: need (required) and noneed (optional).
 */
public class ActivityContactInfos implements Serializable {

    private List<SubInfo> need;
    private List<SubInfo> noneed;

    public List<SubInfo> getNeed() {
        return need;
    }

    public List<SubInfo> getNoneed() {
        return noneed;
    }

    /**
     * A field: its name, a placeholder (ph) and the participant's value (v).
     */
    public static class SubInfo implements Serializable {

        private String name;
        private String ph;
        private String v;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPh() {
            return ph;
        }

        public String getV() {
            return v;
        }

        public void setV(String v) {
            this.v = v;
        }
    }
}
