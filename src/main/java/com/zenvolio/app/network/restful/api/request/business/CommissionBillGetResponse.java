/*
 * Carries a list of CommissionBill entries in cBills, read through getCCBills' counterpart
 * getCBills; it is null while unset.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.module.shopping.bean.CommissionBill;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class CommissionBillGetResponse extends AbstractResponse {
    private List<CommissionBill> cBills;

    public List<CommissionBill> getCBills() {
        return cBills;
    }
}
