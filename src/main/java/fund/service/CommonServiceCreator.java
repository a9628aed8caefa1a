/*
 * Builds intents for CommonService with an optional CommandType extra under "type", starts or
 * stops the service, and copies the extra back through inject. Callers either use newIntent, or
 * call create and then get; stop targets the same component without any extra.
 */
package fund.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

public final class CommonServiceCreator {
    private CommonService.CommandType type;

    private CommonServiceCreator() {
    }

    public static CommonServiceCreator create(@NonNull CommonService.CommandType type) {
        CommonServiceCreator intentBuilder = new CommonServiceCreator();
        intentBuilder.type = type;
        return intentBuilder;
    }

    public static Intent newIntent(@NonNull Context context, @NonNull CommonService.CommandType type) {
        Intent intent = new Intent(context, CommonService.class);

        if (type != null) {
            intent.putExtra("type", type);
        }
        return intent;
    }

    public void get(@NonNull Context context) {
        Intent intent = new Intent(context, CommonService.class);

        // The enum goes in through the Serializable overload of putExtra; a null type adds no key.
        if (type != null) {
            intent.putExtra("type", type);
        }

        context.startService(intent);
    }

    public static void stop(@NonNull Context context) {
        Intent intent = new Intent(context, CommonService.class);
        context.stopService(intent);
    }

    public static void inject(CommonService service, Intent intent) {

        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }

        String vartype = "type";
        if (extras.containsKey(vartype)) {
            // The cast throws ClassCastException if something other than a CommandType is stored
            // under "type".
            service.setType(
                    (CommonService.CommandType) extras.get(vartype)
            );
        }

    }
}
