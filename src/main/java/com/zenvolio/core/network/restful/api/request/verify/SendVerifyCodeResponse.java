/*
 * Response to a send-verify-code request that carries an int status and a message string, both
 * readable and writable through plain accessors.
 */
package com.zenvolio.core.network.restful.api.request.verify;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class SendVerifyCodeResponse extends AbstractResponse {
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
