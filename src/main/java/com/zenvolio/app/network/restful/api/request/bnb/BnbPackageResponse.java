/*
 * Carries a list of BnbPackBean entries in packs; getPacks returns null while the list is unset.
 */
package com.zenvolio.app.network.restful.api.request.bnb;

import com.zenvolio.app.module.base.bnb.bean.BnbPackBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class BnbPackageResponse extends AbstractResponse {
    private List<BnbPackBean> packs;

    public List<BnbPackBean> getPacks() {
        return packs;
    }
}
