package com.zenvolio.app.module.rescue.bean.response;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class RescueTaskListResponse extends AbstractResponse {
}
