/*
 * Adds no fields; callers rely only on what AbstractResponse carries for this call.
 */
package com.zenvolio.app.network.restful.api.request.shop;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class GoodsAddStoreResponse extends AbstractResponse {
}
