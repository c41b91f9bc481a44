/*
 * Wraps a list of VipCard items under data; getData returns the stored list itself, or null if
 * unset.
 */
package com.zenvolio.app.network.restful.api.request.integral;

import com.zenvolio.app.module.base.integral.bean.VipCard;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class BuyVipResponse extends AbstractResponse {
    private List<VipCard> data;

    public List<VipCard> getData() {
        return data;
    }
}
