/*
 * Common base for reply classes. It holds the status flag and the two error code/message pairs
 * that every reply carries, and subclasses add their payload fields beside them.
 */
package com.zenvolio.core.network.restful.api;

import java.io.Serializable;

/**
 * The envelope of every reply: {"success":true|false, "errorCode", "msg", "subCode", "subMsg"},
 * with the payload fields at the top level beside it.
 */
public class AbstractResponse implements Serializable {

    /**
     * Defaults to false when the field is absent, so a reply without it reads as failed.
     */
    private boolean success;
    private String errorCode;
    private String msg;
    /**
     * A second code and message, parsed independently of errorCode and msg.
     */
    private String subCode;
    private String subMsg;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public String getSubCode() {
        return subCode;
    }

    public String getSubMsg() {
        return subMsg;
    }
}
