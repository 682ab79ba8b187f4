package com.brivarel.application.page;

/**
 * The "精彩活动" web page; PageManager starts it with WebViewPage's extras.
 */
public class ActivityPage extends WebViewPage {
}
