/*
 * Builds and launches intents for BindPhoneActivity carrying an optional wxUid string extra, and
 * reads that extra back into the activity. Callers either use newIntent directly, or call create
 * with a wxUid and then one of the get overloads, which start the activity plainly or for a
 * result. On the receiving side, inject reads the same "wxUid" key that every launcher writes.
 */
package fund.design.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

public final class BindPhoneActivityCreator {
    private String wxUid;

    private BindPhoneActivityCreator() {
    }

    public static BindPhoneActivityCreator create(@NonNull String wxUid) {
        BindPhoneActivityCreator intentBuilder = new BindPhoneActivityCreator();
        intentBuilder.wxUid = wxUid;
        return intentBuilder;
    }

    public static Intent newIntent(@NonNull Context context, @NonNull String wxUid) {
        Intent intent = new Intent(context, BindPhoneActivity.class);

        // The null check skips the extra despite the NonNull hint, so a null wxUid yields an
        // intent with no wxUid key.
        if (wxUid != null) {
            intent.putExtra("wxUid", wxUid);
        }
        return intent;
    }

    public void get(@NonNull Context context) {
        Intent intent = new Intent(context, BindPhoneActivity.class);

        if (wxUid != null) {
            intent.putExtra("wxUid", wxUid);
        }

        // Starting an activity from a context that is not an Activity, such as an application or
        // service context, needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    /**
     * The host must be an Activity or a support Fragment, and the result returns to that host's
     * onActivityResult with the given requestCode; any other host throws before an intent is
     * built.
     */
    public void get(Object objectHost, int requestCode) {
        Context context;
        boolean isActivity = objectHost instanceof Activity;
        if (isActivity) {
            context = (Context) objectHost;
        } else if (objectHost instanceof Fragment) {
            context = ((Fragment) objectHost).getContext();
        } else {
            throw new IllegalStateException("objectHost must be one of activity or fragment");
        }
        Intent intent = new Intent(context, BindPhoneActivity.class);

        if (wxUid != null) {
            intent.putExtra("wxUid", wxUid);
        }
        if (isActivity) {
            ((Activity) objectHost).startActivityForResult(intent, requestCode);
        } else if (objectHost instanceof Fragment) {
            ((Fragment) objectHost).startActivityForResult(intent, requestCode);
        }
    }

    public static void inject(BindPhoneActivity activity, Intent intent) {

        Bundle extras = intent.getExtras();
        // With no extras at all, setWxUid is never called and the activity keeps whatever wxUid it
        // already had.
        if (extras == null) {
            return;
        }

        String varwxUid = "wxUid";
        if (extras.containsKey(varwxUid)) {
            activity.setWxUid((String) extras.get(varwxUid));
        }

    }
}
