package com.web.core.view.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import quasanix.FeedbackActivity;

/** Opens a web page in the app's web screen (FeedbackActivity, which reads extra_title and extra_url). */
public final class WebLauncher {
    private WebLauncher() {
    }

    public static void open(Context context, String title, String url) {
        Intent intent = new Intent(context, FeedbackActivity.class)
                .putExtra(FeedbackActivity.EXTRA_TITLE, title)
                .putExtra(FeedbackActivity.EXTRA_URL, url);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
