// Stand-in for the Baidu trace SDK (not served by a registry): what every track answer carries; status 0 is success.
package com.baidu.trace.model;

public class BaseResponse {

    protected int tag;
    protected int status;
    protected String message;

    public BaseResponse(int tag, int status, String message) {
        this.tag = tag;
        this.status = status;
        this.message = message;
    }

    public int getTag() {
        return tag;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
