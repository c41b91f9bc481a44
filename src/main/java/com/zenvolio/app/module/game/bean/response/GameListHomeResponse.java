/*
 * Response whose t wraps a Page, which wraps the content list, so reading the items takes
 * getT().getContent() with a null check at each step.
 */
package com.zenvolio.app.module.game.bean.response;

import com.zenvolio.app.module.game.bean.GameListContentItem;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * t is a page of the game home list.
 */
public class GameListHomeResponse extends AbstractResponse {
    private Page t;

    public Page getT() {
        return t;
    }

    /**
     * Static nested, so it needs no enclosing response instance.
     */
    public static class Page {
        private List<GameListContentItem> content;

        public List<GameListContentItem> getContent() {
            return content;
        }
    }
}
