package com.zenvolio.app.network.restful.api.request.account;

/**
 * Guest login result; it carries the same fields as a login.
 */
public class RegisterV2LoginGuestResponse extends RegisterV2LoginResponse {
}
