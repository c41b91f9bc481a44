/*
 * Declares no fields, so a caller learns only what AbstractResponse itself holds.
 */
package com.zenvolio.app.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class RegisterV2SendCodeResponse extends AbstractResponse {
}
