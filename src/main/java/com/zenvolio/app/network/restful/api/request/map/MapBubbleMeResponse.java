/*
 * Carries the position as raw text, so callers must parse the JSON themselves and handle null or
 * malformed text.
 */
package com.zenvolio.app.network.restful.api.request.map;

import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * data is a JSON object string with the map position (lng, lat, ratio).
 */
public class MapBubbleMeResponse extends AbstractResponse {
    private String data;

    public String getData() {
        return data;
    }
}
