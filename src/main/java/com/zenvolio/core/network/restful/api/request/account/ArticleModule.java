/*
 * Serializable article module holding an id, name, module type, a tag list and a separate type,
 * plus a string field p.
 */
package com.zenvolio.core.network.restful.api.request.account;

import java.io.Serializable;
import java.util.List;

public class ArticleModule implements Serializable {
    private int moduleId;
    private String moduleName;
    private int moduleType;
    private String p;
    /**
     * Null, not empty, when absent. setTags stores the caller's list without copying it.
     */
    private List<String> tags;
    /**
     * type and moduleType are independent ints, and neither is range-checked.
     */
    private int type;

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
