// Stand-in for the update-check service: the offered version.
package com.update;

public class UpdateInfo {
    final int versionCode;
    private final boolean forceUpdate;

    UpdateInfo(int versionCode, boolean forceUpdate) {
        this.versionCode = versionCode;
        this.forceUpdate = forceUpdate;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }
}
