/*
 * Declares no fields; only what AbstractResponse carries can be read.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class ComponentCommentCountBykeyResponse extends AbstractResponse {
}
