/*
 * Stand-in for the social share SDK's feed share dialog (not served): "shares" a link content by
 * logging its quote and link (tag "ShareDialog") with the number of shares so far.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private static final String TAG = "ShareDialog";
    /** How many shares there were, through either dialog. */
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
    static synchronized void share(String via, Activity activity, ShareLinkContent content) {
        String link = content == null || content.getContentUrl() == null ? "" : content.getContentUrl().toString();
        if (activity == null || activity.isFinishing() || link.isEmpty()) {
            Log.e(TAG, via + " share failed: " + (link.isEmpty() ? "no link" : "no live activity"));
            return;
        }
        shareCount++;
        Log.i(TAG, via + " share #" + shareCount + ": quote=" + content.getQuote() + " link=" + link);
    }
}
