/* Stand-in for the social share SDK's message dialog (not served): shares like ShareDialog, "via message". */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareLinkContent;

public class MessageDialog {
    private MessageDialog() {
    }

    public static boolean canShow(Class<?> contentType) {
        return ShareDialog.canShow(contentType);
    }

    public static void show(Activity activity, ShareLinkContent content) {
        ShareDialog.share("message", activity, content);
    }
}
