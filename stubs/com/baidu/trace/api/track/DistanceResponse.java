// Stand-in for the Baidu trace SDK (not served by a registry): the answer to a distance request.
package com.baidu.trace.api.track;

import com.baidu.trace.model.BaseResponse;

public class DistanceResponse extends BaseResponse {

    public DistanceResponse(int tag, int status, String message) {
        super(tag, status, message);
    }
}
