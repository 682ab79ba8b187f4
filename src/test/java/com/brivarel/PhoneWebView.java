package com.brivarel;

import android.graphics.Rect;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * The phone's WebView takes the focus it is asked for, reports each address it loads as
 * started and finished, and keeps a back list of them (loading the current one again adds
 * none); Robolectric's engine-less WebView refuses the focus (the page then sets no
 * WebViewClient), reports nothing unless told to and keeps no back list.
 */
@Implements(WebView.class)
public class PhoneWebView extends ShadowWebView {
    private String current;

    @Implementation
    protected void loadUrl(String url) {
        if (!url.equals(current))
            pushEntryToHistory(url);
        current = url;
        super.loadUrl(url);
    }

    @Implementation
    protected boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return true;
    }

    @Implementation
    protected void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
        performSuccessfulPageLoadClientCallbacks();
    }
}
