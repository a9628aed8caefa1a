/*
 * Builds and starts intents for WebViewActivity, and copies the intent's url extra back into the
 * activity through setUrl. create and get are the sending side; WebViewActivity calls inject in
 * onCreate. The key "url" must be the same in both places.
 */
package fund.design.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Builds intents for WebViewActivity, carrying url under the extra key "url".
 */
public final class WebViewActivityCreator {
    private String url;

    private WebViewActivityCreator() {
    }

    public static WebViewActivityCreator create(@NonNull String url) {
        WebViewActivityCreator intentBuilder = new WebViewActivityCreator();
        intentBuilder.url = url;
        return intentBuilder;
    }

    public void get(@NonNull Context context) {
        Intent intent = new Intent(context, WebViewActivity.class);

        if (url != null) {
            // The extra is added only when url is set; otherwise inject leaves the activity's url
            // null.
            intent.putExtra("url", url);
        }

        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // The activity starts right away, and there is no result to wait for.
        context.startActivity(intent);
    }

    /**
     * Copies extras back into the activity; missing extras or a missing key skip the setter.
     */
    public static void inject(WebViewActivity activity, Intent intent) {

        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }

        String varurl = "url";
        if (extras.containsKey(varurl)) {
            // The extra must be a String, or the cast throws ClassCastException.
            activity.setUrl((String) extras.get(varurl));
        }

    }
}
