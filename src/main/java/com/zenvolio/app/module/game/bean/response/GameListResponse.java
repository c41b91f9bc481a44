/*
 * Response that adds a list of GameItemContent under data; getData returns null when the field was
 * absent.
 */
package com.zenvolio.app.module.game.bean.response;

import com.zenvolio.app.module.game.bean.GameItemContent;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import java.util.List;

public class GameListResponse extends AbstractResponse {
    private List<GameItemContent> data;

    public List<GameItemContent> getData() {
        return data;
    }
}
