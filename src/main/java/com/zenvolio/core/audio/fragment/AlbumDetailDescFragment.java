/*
 * Shows an album's description text in a WebView. onCreateView inflates the layout and keeps the
 * WebView, and showDesc later fills it with HTML.
 */
package com.zenvolio.core.audio.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zenvolio.core.R;
import com.zenvolio.core.audio.utils.AudioUtils;
import com.zenvolio.core.fragment.SuperFragment;

public class AlbumDetailDescFragment extends SuperFragment {

    /**
     * Stays null until onCreateView runs, which is why showDesc checks it first.
     */
    private WebView webView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_album_detail_desc, container, false);
        webView = (WebView) rootView.findViewById(R.id.webView);
        return rootView;
    }

    public void showDesc(String desc) {
        // Calling this before the view exists, or with a null description, does nothing and does
        // not keep the text for later.
        if (webView != null && desc != null) {
            // The text goes through AudioUtils.getFormatStr and is loaded as UTF-8 HTML with no
            // base URL.
            webView.loadDataWithBaseURL(null, AudioUtils.getFormatStr(desc), "text/html", "utf-8", null);
        }
    }
}
