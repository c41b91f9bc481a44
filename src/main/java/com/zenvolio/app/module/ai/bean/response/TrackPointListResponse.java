package com.zenvolio.app.module.ai.bean.response;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class TrackPointListResponse extends AbstractResponse {
}
