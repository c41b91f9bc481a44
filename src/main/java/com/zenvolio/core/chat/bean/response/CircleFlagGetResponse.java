/*
 * ApiResponse whose data is a long of flag bits; as a primitive it reads 0, with every bit clear,
 * until it is set.
 */
package com.zenvolio.core.chat.bean.response;

import com.zenvolio.core.network.restful.api.ApiResponse;

/**
 * /v1/club/flag/get: 圈子的标志位, 第 0 位为救援圈
 */
public class CircleFlagGetResponse extends ApiResponse {
    private long data;

    public long getData() {
        return data;
    }
}
