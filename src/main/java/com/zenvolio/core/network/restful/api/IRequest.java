/*
 * Describes one REST call for ApiRequest: the method, URL, expected reply class, token, headers,
 * form params and path params.
 */
package com.zenvolio.core.network.restful.api;

import java.util.Map;

public interface IRequest {

    int getMethod();

    String getUrl();

    Class getResponseClazz();

    String getToken();

    Map<String, String> getHeaders();

    Map<String, String> getParams();

    Map<String, String> getPathParams();
}
