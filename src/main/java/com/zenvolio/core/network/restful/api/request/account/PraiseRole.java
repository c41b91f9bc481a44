/*
 * Serializable entry for one role in a praise list: name, id, iid, iname, image path, praise time
 * and sex.
 */
package com.zenvolio.core.network.restful.api.request.account;

import java.io.Serializable;

public class PraiseRole implements Serializable {
    private String name;
    private long id;
    /**
     * iid and iname are stored as sent and set independently of id and name.
     */
    private long iid;
    private String iname;
    private String imgPath;
    /**
     * praiseTime has no setter, so it is filled only by parsing and reads 0 when absent.
     */
    private long praiseTime;
    /**
     * An int code; no values are checked here.
     */
    private int sex;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getIid() {
        return iid;
    }

    public void setIid(long iid) {
        this.iid = iid;
    }

    public String getIname() {
        return iname;
    }

    public void setIname(String iname) {
        this.iname = iname;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public long getPraiseTime() {
        return praiseTime;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
