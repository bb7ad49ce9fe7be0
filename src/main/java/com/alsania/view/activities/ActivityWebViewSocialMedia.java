/*
 * Reuses the document web view and only changes which extra supplies the address.
 */
package com.alsania.view.activities;

/** Opens one of the school's social media pages (extra "SOCIAL_MEDIA_LINK") in a web view. */
public class ActivityWebViewSocialMedia extends ActivityWebViewDocument {

    @Override
    protected String pageUrl() {
        return getIntent().getStringExtra("SOCIAL_MEDIA_LINK");
    }
}
