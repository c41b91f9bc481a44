/*
 * Adds nothing to AbstractResponse and serves only as the reply type for the photo-store add
 * request.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class CloudAlbumCreateResponse extends AbstractResponse {

}
