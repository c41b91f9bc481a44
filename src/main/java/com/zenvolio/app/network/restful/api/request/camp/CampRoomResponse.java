/*
 * Wraps the rooms of a camp as CampRoomBean items; getRooms returns the stored list itself, null
 * if unset.
 */
package com.zenvolio.app.network.restful.api.request.camp;

import com.zenvolio.app.module.camp.bean.CampRoomBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class CampRoomResponse extends AbstractResponse {
    private List<CampRoomBean> rooms;

    public List<CampRoomBean> getRooms() {
        return rooms;
    }
}
