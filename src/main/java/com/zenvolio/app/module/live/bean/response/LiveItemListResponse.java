/*
 * Server reply whose payload t is a list of LiveItem; getT returns the held list itself, or null
 * if absent.
 */
package com.zenvolio.app.module.live.bean.response;

import com.zenvolio.app.module.live.bean.LiveItem;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import java.util.List;

public class LiveItemListResponse extends AbstractResponse {

    private List<LiveItem> t;

    public List<LiveItem> getT() {
        return t;
    }
}
