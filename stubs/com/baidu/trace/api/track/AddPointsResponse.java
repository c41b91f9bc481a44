// Stand-in for the Baidu trace SDK (not served by a registry): the answer to a Add points request.
package com.baidu.trace.api.track;

import com.baidu.trace.model.BaseResponse;

public class AddPointsResponse extends BaseResponse {

    public AddPointsResponse(int tag, int status, String message) {
        super(tag, status, message);
    }
}
