// Stand-in for the Facebook SDK (sign-in and Graph API client): called members only.
// Shares the link through the device's ACTION_SEND chooser instead of Facebook's dialog.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public static void show(Activity activity, ShareLinkContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, String.valueOf(content.getContentUrl()))
                .putExtra(Intent.EXTRA_SUBJECT, content.getContentTitle())
                .putExtra("description", content.getContentDescription())
                .putExtra("image_url", String.valueOf(content.getImageUrl()));
        activity.startActivity(intent);
    }
}
