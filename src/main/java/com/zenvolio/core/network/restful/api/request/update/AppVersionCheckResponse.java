/*
 * Holds the parsed reply of an app version check. Gson maps app_new_version to appNewVersion and
 * is_update to isUpdate, while flag is matched by its field name.
 */
package com.zenvolio.core.network.restful.api.request.update;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

public class AppVersionCheckResponse extends AbstractResponse {

    private boolean flag;
    @SerializedName("app_new_version")
    private AppVersion appNewVersion;

    /**
     * Stays false when the reply has no is_update, because Gson leaves a missing primitive at its
     * default.
     */
    @SerializedName("is_update")
    private boolean isUpdate;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public AppVersion getAppNewVersion() {
        return appNewVersion;
    }

    public void setAppNewVersion(AppVersion appNewVersion) {
        this.appNewVersion = appNewVersion;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }
}
