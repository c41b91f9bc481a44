/*
 * An empty response that adds nothing beyond AbstractResponse.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class FeedsCommentsDestroyResponse extends AbstractResponse {
}
