package app.common.core;

import android.content.Context;
import android.content.Intent;

public class AppUtils {

    /**
     * Class name of the package's launcher activity, or null when it has none.
     */
    public static String getLaunchActivityName(Context context, String pkg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }
}
