// Stand-in for the Baidu trace SDK (not served by a registry): what every track request carries.
package com.baidu.trace.model;

public class BaseRequest {

    protected int tag;
    protected long serviceId;

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public long getServiceId() {
        return serviceId;
    }

    public void setServiceId(long serviceId) {
        this.serviceId = serviceId;
    }
}
