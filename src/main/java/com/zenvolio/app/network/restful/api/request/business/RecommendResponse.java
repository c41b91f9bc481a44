/*
 * An AbstractResponse with no fields of its own; only the common reply fields are read.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class RecommendResponse extends AbstractResponse {
}
