/*
 * Handles the install-referrer broadcast. It stores the referrer string and pulls the utm_source
 * value out of it. It uploads a statistics event when that value differs from the app channel, and
 * records the value as the install source when no channel is set. Once an install utm_source is
 * stored, later referrers are neither stored nor reported. PreferenceUtil.clear runs after each
 * referrer broadcast is handled.
 */
package u.a.c;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.core.util.ChannelInfo;
import app.core.util.LogUtil;
import app.core.util.PreferenceUtil;

import com.pelrarel.statistic.StatisticsEvent;
import com.pelrarel.statistic.StatisticManager;

public class StrategyReceiver extends BroadcastReceiver {
	private static final String TAG = StrategyReceiver.class.getName();

	@Override
	public void onReceive(Context ctx, Intent intent) {
		String action = intent.getAction();
		// Broadcasts with any other action are ignored.
		if("com.android.vending.INSTALL_REFERRER".equals(action)){
            String referrer = intent.getStringExtra("referrer");
            saveReferrer(ctx, referrer);
			// saveReferrer runs first, so this clear comes after any storing or upload it did.
			clearInstallData(ctx);
		}
	}

	private void clearInstallData(Context ctx) {
	    LogUtil.debug(TAG, "clear");
	    PreferenceUtil.clear(ctx);
    }

    private void saveReferrer(Context ctx, String referrer) {
        if(!TextUtils.isEmpty(referrer)){
            SharedPreferences sp = PreferenceUtil.getPreferences(ctx);
            String utmSource = sp.getString("sp_key_install_utm_source", "");
            // A source already recorded means the install was attributed before, so the referrer
            // is neither saved nor reported again.
            if(!TextUtils.isEmpty(utmSource)){
                LogUtil.debug(TAG, "utm no empty:"+ utmSource);
                return ;
            }

            PreferenceUtil.putString(ctx, "sp_key_install_referrer", referrer);

            final  String utm = "utm_source=";
            final  String ueUTM = "utm_source%3D";
            reportUtmSource(ctx, referrer, utm, ueUTM);
        }
    }

    // Extracts the utm_source value from the referrer, URL-encoded form first, then plain form.
    private void reportUtmSource(Context ctx, String referrer, String utm, String ueUTM){
        // h ends as the index just past the key, or stays negative when neither form appears.
        int h = referrer.indexOf(ueUTM);
        if(h < 0){
            h = referrer.indexOf(utm);
            if(h > -1){
                h += utm.length();
            }
        }else {
            h += ueUTM.length();
        }

        if(h > 0){
            String utmSource = referrer.substring(h);
            int k;
            // The encoded separator is looked for before a plain "&". Example:
            // "utm_source%3Dgoogle%26utm_medium%3Dcpc" gives h=13 and then k=6, so utmSource is
            // "google".
            if(( k = utmSource.indexOf("%26")) < 0){
                k = utmSource.indexOf("&");
            }
            // A value with no following separator, or an empty value, is dropped without any
            // report.
            if(k >= 1){
                utmSource = utmSource.substring(0, k);

                if(!TextUtils.equals(ChannelInfo.getInstance(ctx).getChannel(), utmSource)){
                    StatisticsEvent.Builder builder = new StatisticsEvent.Builder(ctx);
                    builder.setEventId(81);
                    builder.setEventType(2);
                    // The whole referrer, not just the extracted source, goes into the event.
                    builder.setExtra(referrer);
                    StatisticManager.getInstance().upload(ctx, builder.build());
                }

                if(TextUtils.isEmpty(ChannelInfo.getInstance(ctx).getChannel())){
                    PreferenceUtil.putString(ctx, "sp_key_install_utm_source", utmSource);
                }
            }
        }
    }
}
