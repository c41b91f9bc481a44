/*
 * Response for the material add request; it declares nothing and relies on what AbstractResponse
 * maps.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class MaterialCreateResponse extends AbstractResponse {

}
