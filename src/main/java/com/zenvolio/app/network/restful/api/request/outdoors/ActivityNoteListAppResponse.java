/*
 * Carries travel notes as NoteInfo items plus the article banners shown with them; both lists are
 * returned as stored and may be null separately.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.request.config.ArticleBanner;

import java.util.List;

public class ActivityNoteListAppResponse extends AbstractResponse {
    private List<NoteInfo> notes;
    private List<ArticleBanner> banners;

    public List<NoteInfo> getNotes() {
        return notes;
    }

    public List<ArticleBanner> getBanners() {
        return banners;
    }
}
