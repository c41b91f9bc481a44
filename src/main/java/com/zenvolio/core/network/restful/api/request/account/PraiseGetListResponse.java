/*
 * Holds a reply that Gson parses, carrying a list of praise entries, a count and a flag for the
 * current user. The accessors only get and set the fields. praiseInfos stays null when the JSON
 * omits it.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PraiseGetListResponse extends AbstractResponse {

    @SerializedName("praiseInfos")
    private List<PraiseRole> praiseInfos;
    //返回点赞数
    @SerializedName("num")
    private int num;

    /**
     * The accessors are isPraise and setPraise, while the annotation fixes the wire key as
     * "isPraise".
     */
    @SerializedName("isPraise")
    private boolean isPraise;

    public List<PraiseRole> getPraiseInfos() {
        return praiseInfos;
    }

    public void setPraiseInfos(List<PraiseRole> praiseInfos) {
        this.praiseInfos = praiseInfos;
    }


    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean isPraise() {
        return isPraise;
    }

    public void setPraise(boolean praise) {
        isPraise = praise;
    }
}
