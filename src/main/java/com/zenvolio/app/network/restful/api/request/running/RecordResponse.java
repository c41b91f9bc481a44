/*
 * Adds no fields, so only what AbstractResponse defines is read from this response.
 */
package com.zenvolio.app.network.restful.api.request.running;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class RecordResponse extends AbstractResponse {
}
