package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK settings kept in preferences under the key's name; a key not stored gives its default.
 */
public class SettingsStore {
    private final SharedPreferences prefs;

    public SettingsStore(Context context) {
        prefs = context.getSharedPreferences("sdk_settings", Context.MODE_PRIVATE);
    }

    public Object get(SettingKey key) {
        Object value = prefs.getAll().get(key.name());
        return value != null ? value : key.defaultValue;
    }
}
