package com.zenvolio.app.network.restful.api.request.account;

/**
 * Result of a login through WeChat or Weibo; it carries a login's fields.
 */
public class RegisterV2CreateUserOfThreeResponse extends RegisterV2LoginResponse {
}
