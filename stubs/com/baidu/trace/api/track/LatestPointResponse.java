// Stand-in for the Baidu trace SDK (not served by a registry): the answer to a Latest point request.
package com.baidu.trace.api.track;

import com.baidu.trace.model.BaseResponse;

public class LatestPointResponse extends BaseResponse {

    public LatestPointResponse(int tag, int status, String message) {
        super(tag, status, message);
    }
}
