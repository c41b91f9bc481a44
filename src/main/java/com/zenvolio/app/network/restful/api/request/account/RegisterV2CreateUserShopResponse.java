package com.zenvolio.app.network.restful.api.request.account;

/**
 * Shop keeper registration result; the new user is logged in, so it carries a login's fields.
 */
public class RegisterV2CreateUserShopResponse extends RegisterV2LoginResponse {
}
