/*
 * Carries a list of Order entries in list; getList returns null while the list is unset.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.module.shopping.bean.Order;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class IndentListResponse extends AbstractResponse {
    private List<Order> list;

    public List<Order> getList() {
        return list;
    }
}
