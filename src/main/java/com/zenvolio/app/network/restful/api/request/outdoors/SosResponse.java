/*
 * Response that pairs two independent lists for the emergency screen: SosPhone entries in t1 and
 * SosWord entries in t2, each returned by its getter as stored.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.module.outdoors.bean.SosPhone;
import com.zenvolio.app.module.outdoors.bean.SosWord;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * t1 lists the emergency phone numbers, t2 the advice shown with them.
 */
public class SosResponse extends AbstractResponse {
    private List<SosPhone> t1;
    private List<SosWord> t2;

    public List<SosPhone> getT1() {
        return t1;
    }

    public List<SosWord> getT2() {
        return t2;
    }
}
