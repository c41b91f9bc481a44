/*
 * Server reply carrying a list of ActivityInfo events under data; getData returns that list
 * itself, or null when the reply has none.
 */
package com.zenvolio.app.module.mystore.adapter;

import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class ShopActivityListResponse extends AbstractResponse {
    private List<ActivityInfo> data;

    public List<ActivityInfo> getData() {
        return data;
    }
}
