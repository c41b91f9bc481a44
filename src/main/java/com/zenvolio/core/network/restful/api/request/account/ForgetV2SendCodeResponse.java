/*
 * Reply with only the shared status and error fields and no payload.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class ForgetV2SendCodeResponse extends AbstractResponse {
}
