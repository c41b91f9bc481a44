/*
 * One entry of the rescue tool list, carrying only its name.
 */
package com.zenvolio.app.module.rescue.bean;

import java.io.Serializable;

public class RescueTool implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
}
