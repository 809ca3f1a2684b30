package app.core.util;

import android.content.Context;

import com.pelrarel.statistic.upload.DeviceInfo;

/**
 * The channel named by the manifest meta-data CHANNEL; null when there is none.
 */
public class ChannelInfo {
    private final String channel;

    private ChannelInfo(Context context) {
        channel = DeviceInfo.getMetaData(context, "CHANNEL");
    }

    public static ChannelInfo getInstance(Context context) {
        return new ChannelInfo(context);
    }

    public String getChannel() {
        return channel;
    }
}
