// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): theme load events.
package com.norbetor.android.map.event;

public interface OnFMMapThemeListener {

    void onSuccess(String path);

    void onFailure(String path, int code);
}
