/*
 * Response type that adds no fields, so only what AbstractResponse holds is available from it.
 */
package com.zenvolio.core.video.live.request;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class VideoStoreRecommendResponse extends AbstractResponse {
}
