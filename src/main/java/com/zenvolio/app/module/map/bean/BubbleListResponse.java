/*
 * Server reply carrying a list of Bubble under data rather than t; getData returns it, or null if
 * absent.
 */
package com.zenvolio.app.module.map.bean;

import com.zenvolio.app.bean.Bubble;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import java.util.List;

public class BubbleListResponse extends AbstractResponse {

    private List<Bubble> data;

    public List<Bubble> getData() {
        return data;
    }
}
