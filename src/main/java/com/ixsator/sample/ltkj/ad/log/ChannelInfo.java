/*
 * Persists ad log records as one JSON array string in private SharedPreferences and uploads the
 * whole batch to the log URL from a background thread. save appends a record and, on first use,
 * starts an UploadTask whose success callback triggers upload. upload sends a snapshot together
 * with package, channel, game and device fields. On a status of 1 it removes only the records it
 * sent and keeps any saved meanwhile. The singleton keeps the context of its first caller.
 */
package com.ixsator.sample.ltkj.ad.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.config.ApiConfig;
import com.ixsator.sample.ltkj.Logger;
import com.ixsator.sample.ltkj.ad.AdManager;
import com.ixsator.sample.ad.util.AdHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelInfo {
    public static ChannelInfo instance = null;
    private SharedPreferences prefs = null;
    private Context context = null;
    private UploadTask uploader = null;
    private static final String PREF_NAME = "log_file";
    private static final String PREF_KEY = "log_key";
    private boolean uploading = false;

    private ChannelInfo(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        this.context = context;
    }

    /**
     * Not synchronized; the context passed after the first call is ignored.
     */
    public static ChannelInfo getInstance(Context context) {
        if (instance == null) {
            instance = new ChannelInfo(context);
        }
        return instance;
    }

    /**
     * Synchronized with the trim step in upload, so an append and a removal never overwrite each
     * other's read-modify-write.
     */
    public synchronized void save(AdLogRecord record) {
        try {
            String logTxt = prefs.getString(PREF_KEY, "");
            JSONArray array = "".equals(logTxt) ? new JSONArray() : new JSONArray(logTxt);
            array.put(record.toJson());
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(PREF_KEY, array.toString());
            editor.commit();
            // The task is created and started only once per instance; its failure callback does
            // nothing.
            if (uploader == null) {
                uploader = new UploadTask(context);
                uploader.setCallback(new UploadTask.UploadCallback() {
                    @Override
                    public void onSuccess() {
                        upload();
                    }

                    @Override
                    public void onFailure() {
                    }
                });
                uploader.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void upload() {
        // The flag keeps one upload in flight: later calls return at once until the thread
        // finishes.
        if (!uploading) {
            uploading = true;
            final String logs = prefs.getString(PREF_KEY, "");
            // With nothing stored there is nothing to send, so the flag is cleared right away.
            if ("".equals(logs)) {
                uploading = false;
                return;
            }
            new Thread() {
                public void run() {
                    try {
                        JSONArray array = new JSONArray(logs);
                        JSONObject obj = new JSONObject();
                        obj.put("data", array.toString());
                        String channelId = getChannelId(context);
                        // cgId is split on the underscore: the first part is channelId and the
                        // second is gameId, so 12_34 gives channelId 12 and gameId 34. Without an
                        // underscore, neither field is sent.
                        if (channelId != null && !channelId.equals("") && channelId.contains("_")) {
                            String cgId = channelId.split("_")[0];
                            obj.put("gameId", channelId.split("_")[1]);
                            obj.put("channelId", cgId);
                        }
                        obj.put("packageName", context.getPackageName());
                        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        String imsi = tm.getSimOperator();
                        if (imsi == null || "".equals(imsi)) {
                            imsi = "";
                        }
                        String androidid = Settings.Secure.getString(context.getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        obj.put("androidVersion", Build.VERSION.RELEASE);
                        obj.put("androidId", androidid);
                        obj.put("imsi", imsi);
                        obj.put("adversion", AdManager.version);
                        Logger.logDebug(obj.toString());
                        String result = AdHttpClient.post(ApiConfig.getInstance().getLogUploadUrl(), obj.toString());
                        obj = new JSONObject(result);
                        // Only a JSON reply with status 1 clears records; any other reply, or an
                        // exception, keeps them for the next upload.
                        if (obj.has("status") && obj.getInt("status") == 1) {
                            synchronized (ChannelInfo.this) {
                                String kept = prefs.getString(PREF_KEY, "");
                                JSONArray now = "".equals(kept) ? new JSONArray() : new JSONArray(kept);
                                JSONArray rest = new JSONArray();
                                // Records saved during the request sit after the sent ones, so the
                                // first array.length() entries are dropped. For example, 3 sent
                                // and 5 now stored leaves the last 2; if none are left, an empty
                                // string is stored.
                                for (int i = array.length(); i < now.length(); i++) {
                                    rest.put(now.get(i));
                                }
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString(PREF_KEY, rest.length() == 0 ? "" : rest.toString());
                                editor.commit();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached after success and failure alike, so a failed upload does not block
                    // later ones.
                    uploading = false;
                }
            }.start();
        }
    }


    /**
     * 取清单里设置的渠道ID
     */
    public static String getChannelId(Context context) {
        // Reads the cgId meta-data string from the manifest. Errors are printed and return an
        // empty string; a missing key returns null.
        String appCgId = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            appCgId = appInfo.metaData.getString("cgId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appCgId;
    }


}
