package com.brivarel.application.page;

/**
 * The "时尚百科" web page; PageManager starts it with WebViewPage's extras.
 */
public class WikiPage extends WebViewPage {
}
