/*
 * Holds the reply to the order detail request and exposes the returned order through the indent
 * field and its getter and setter.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.module.shopping.bean.Order;
import com.zenvolio.core.network.restful.api.AbstractResponse;

public class IndentDetailResponse extends AbstractResponse{
    private Order indent;

    public Order getIndent() {
        return indent;
    }

    public void setIndent(Order indent) {
        this.indent = indent;
    }
}
