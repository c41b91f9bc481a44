/*
 * Holds a list of WithDraw records; getData returns null while the list is unset.
 */
package com.zenvolio.app.module.wallet.bean;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class WithDrawListResponse extends AbstractResponse {
    private List<WithDraw> data;

    public List<WithDraw> getData() {
        return data;
    }
}
