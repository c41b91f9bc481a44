/*
 * Carries no data of its own beyond what it inherits from AbstractResponse.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class ClubsMembersAcceptResponse extends AbstractResponse {
}
