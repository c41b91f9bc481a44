package com.zenvolio.app.module.game.bean.response;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class GameListResponse extends AbstractResponse {
}
