/*
 * Read-only display identity of a ranked runner: nickname and avatar path.
 */
package com.zenvolio.app.module.running.bean;

import java.io.Serializable;

public class RunRankRoleBean implements Serializable {

    private String nickname;
    private String imgPath;

    public String getNickname() {
        return nickname;
    }

    public String getImgPath() {
        return imgPath;
    }
}
