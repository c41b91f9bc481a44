package com.zenvolio.app.module.route.bean.response;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class RouteListResponse extends AbstractResponse {
}
