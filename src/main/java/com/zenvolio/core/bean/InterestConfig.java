/*
 * Serializable bundle of one Interest with its numeric iid, its list of ArticleModule and its list
 * of InterestProductType.
 */
package com.zenvolio.core.bean;

import com.zenvolio.core.network.restful.api.request.account.ArticleModule;
import com.zenvolio.core.network.restful.api.request.account.Interest;
import com.zenvolio.core.network.restful.api.request.account.InterestProductType;

import java.io.Serializable;
import java.util.List;

public class InterestConfig implements Serializable {
    /**
     * iid is stored apart from interest, and nothing here keeps the two in step; setting one does
     * not change the other.
     */
    private long iid;
    private Interest interest;
    /**
     * Both lists are stored and returned by reference, and they are null rather than empty until
     * set.
     */
    private List<ArticleModule> modules;
    private List<InterestProductType> productTypes;

    public long getIid() {
        return iid;
    }

    public void setIid(long iid) {
        this.iid = iid;
    }

    public Interest getInterest() {
        return interest;
    }

    public void setInterest(Interest interest) {
        this.interest = interest;
    }

    public List<ArticleModule> getModules() {
        return modules;
    }

    public void setModules(List<ArticleModule> modules) {
        this.modules = modules;
    }

    public List<InterestProductType> getProductTypes() {
        return productTypes;
    }

    public void setProductTypes(List<InterestProductType> productTypes) {
        this.productTypes = productTypes;
    }
}
