/*
 * Stand-in for the social share SDK's feed share dialog (not served): "shares" a link content by
 * logging its quote and link (tag "ShareDialog") and keeping the last shared content in memory.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private static final String TAG = "ShareDialog";
    /** Last content shared through either dialog, and how many shares there were. */
    private static ShareLinkContent lastShared;
    private static int shareCount;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        return contentType != null && ShareLinkContent.class.isAssignableFrom(contentType);
    }

    public void show(ShareLinkContent content) {
        share("feed", activity, content);
    }

    /** Shares when there is a live activity and a link; otherwise logs why nothing was shared. */
    static synchronized boolean share(String via, Activity activity, ShareLinkContent content) {
        String link = content == null || content.getContentUrl() == null ? "" : content.getContentUrl().toString();
        if (activity == null || activity.isFinishing() || link.isEmpty()) {
            Log.e(TAG, via + " share failed: " + (link.isEmpty() ? "no link" : "no live activity"));
            return false;
        }
        boolean repeat = lastShared != null && link.equals(String.valueOf(lastShared.getContentUrl()));
        lastShared = content;
        shareCount++;
        Log.i(TAG, via + " share #" + shareCount + (repeat ? " (same link again)" : "")
                + ": quote=" + content.getQuote() + " link=" + link);
        return true;
    }
}
