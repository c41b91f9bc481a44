// Stand-in for the Baidu trace SDK (not served by a registry): a request for the entity's own position.
package com.baidu.trace.api.entity;

import com.baidu.trace.model.BaseRequest;

public class LocRequest extends BaseRequest {

    public LocRequest(long serviceId) {
        this.serviceId = serviceId;
    }
}
