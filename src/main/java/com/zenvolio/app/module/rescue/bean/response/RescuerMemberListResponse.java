/*
 * Response carrying a list of Rescuer entries as data, null until assigned.
 */
package com.zenvolio.app.module.rescue.bean.response;

import com.zenvolio.app.module.rescue.bean.Rescuer;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import java.util.List;

public class RescuerMemberListResponse extends AbstractResponse {
    private List<Rescuer> data;

    public List<Rescuer> getData() {
        return data;
    }
}
