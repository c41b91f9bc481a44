/*
 * Reuses OrderSettleResponse.Coupons, so coupons listed here can be handed between screens as a
 * Parcelable just like the ones from a settlement.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class CouponListResponse extends AbstractResponse {
    private List<OrderSettleResponse.Coupons> coupon;

    public List<OrderSettleResponse.Coupons> getCoupon() {
        return coupon;
    }
}
