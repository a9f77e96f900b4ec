/* Stand-in for the social share SDK's message dialog (not served): logs what it shares (tag "MessageDialog"). */
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.share.model.ShareLinkContent;

public class MessageDialog {
    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    public static void show(Activity activity, ShareLinkContent content) {
        Log.i("MessageDialog", "shared " + content);
    }
}
