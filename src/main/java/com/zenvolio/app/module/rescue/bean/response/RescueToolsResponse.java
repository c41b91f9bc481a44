/*
 * Response carrying a list of RescueTool entries as data, null until assigned.
 */
package com.zenvolio.app.module.rescue.bean.response;

import com.zenvolio.app.module.rescue.bean.RescueTool;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import java.util.List;

public class RescueToolsResponse extends AbstractResponse {
    private List<RescueTool> data;

    public List<RescueTool> getData() {
        return data;
    }
}
