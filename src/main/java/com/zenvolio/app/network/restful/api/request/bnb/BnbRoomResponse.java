/*
 * Carries a list of BnbRoomBean entries in rooms; getRooms returns null while the list is unset.
 */
package com.zenvolio.app.network.restful.api.request.bnb;

import com.zenvolio.app.module.base.bnb.bean.BnbRoomBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class BnbRoomResponse extends AbstractResponse {
    private List<BnbRoomBean> rooms;

    public List<BnbRoomBean> getRooms() {
        return rooms;
    }
}
