/*
 * Carries a list of BonusBill entries in bBills, read through getBBills; it is null while unset.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.module.shopping.bean.BonusBill;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class BonusBillGetResponse extends AbstractResponse {
    private List<BonusBill> bBills;

    public List<BonusBill> getBBills() {
        return bBills;
    }
}
