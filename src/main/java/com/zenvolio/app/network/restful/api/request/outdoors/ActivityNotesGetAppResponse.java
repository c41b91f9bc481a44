/*
 * Wraps NoteInfo items without banners; getNotes returns the stored list itself, or null if unset.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class ActivityNotesGetAppResponse extends AbstractResponse {
    private List<NoteInfo> notes;

    public List<NoteInfo> getNotes() {
        return notes;
    }
}
