/*
 * Fetches a promotional-ad configuration on a background thread, caches it for the day, picks one
 * ad for an app that is not installed yet, and later decides whether to open the ad screen. init
 * posts device and channel parameters, encrypted with DesCipherUtil, to the operation config URL,
 * or reuses a response cached earlier the same calendar day. It then stores the show flag, the
 * interval and the chosen ad's fields on the singleton. showAdDialog reads those fields, so until
 * init's thread finishes, showFlag is empty and every call is skipped. HtmlAdOperationActivity
 * receives the ad fields as extras and reuses buildQueryParams for its reports.
 */
package com.ixsator.sample.ltkj.ad.channel.adoperation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import com.config.ApiConfig;
import com.ixsator.sample.ltkj.Logger;
import com.ixsator.sample.ltkj.ad.AdManager;
import com.ixsator.sample.ad.util.AdHttpClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdOperationManager {
    /**
     * Filled from the cgId meta-data by buildQueryParams; they stay empty when that value is
     * absent, and the request then sends them empty.
     */
    private String  channelId   = "";
    private String  appId   = "";

    /**
     * Fields of the chosen ad, copied from the first listed ad whose package is not installed;
     * they stay null when there is no such ad, which showAdDialog checks through adPackageName.
     */
    private String  adIcon;
    private String  adTitle;
    private String  adContent;
    private String  adPackageName;
    private String  adUrl;
    private String  adParams;

    /**
     * Minimum gap in milliseconds between shown dialogs, taken from the config's interval and
     * compared with differences of System.currentTimeMillis().
     */
    private long intervalMillis=0;
    /**
     * The config's show value as text; only the exact string true enables the dialog, and init
     * sets it to false on any failure.
     */
    private String showFlag="";
    /**
     * Counts showAdDialog calls for the life of the process and is never reset, so the first two
     * calls are always skipped.
     */
    private int callCount=0;

    /**
     * Holds the chosen ad's six fields joined by &; a new builder is made on each init run.
     */
    private StringBuilder resultBuilder;
    private static AdOperationManager instance            = null;

    /**
     * Lazily creates one shared instance, so the state loaded by init is the state showAdDialog
     * reads.
     */
    public static AdOperationManager getInstance() {
        if (instance == null) {
            synchronized (AdOperationManager.class) {
                if (instance == null) {
                    instance = new AdOperationManager();
                }
            }
        }
        return instance;
    }

    public void init(final Activity activity) {
        Logger.log("AdOperation init");
        // The network call and package checks run off the calling thread; init returns at once,
        // before any field is set.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    resultBuilder = new StringBuilder();
                    String param = buildQueryParams(activity);
                    param = DesCipherUtil.encrypt(param);
                    String infoData = "";

                    // The cache is keyed by the local date in yyyy-MM-dd form, so a stored
                    // response is reused for the rest of that day and refetched on the first run
                    // of the next day.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String timeNow=simpleDateFormat.format(new Date());

                    SharedPreferences sharedPreferences = activity.getSharedPreferences("operation_time_data_file", Context.MODE_PRIVATE);
                    String timeLast=sharedPreferences.getString("operation_time_key", "");
                    if(timeLast.equals(timeNow)){
                        infoData=sharedPreferences.getString("operation_data_key", "");
                    }else {
                        // On a new day the encrypted query goes to the server, and the
                        // still-encrypted response is what gets cached.
                        infoData = AdHttpClient.post(ApiConfig.getInstance().getOperationConfigUrl(), param);
                        //只缓存能解密的响应
                        if (!"".equals(DesCipherUtil.decrypt(infoData))) {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("operation_time_key", timeNow);
                            editor.putString("operation_data_key", infoData);
                            // commit writes synchronously, here on the worker thread.
                            editor.commit();
                        }
                    }

                    // Cached and fresh responses are both still encrypted at this point; one that
                    // cannot be decrypted becomes an empty string, the JSONObject constructor then
                    // throws, and the catch sets showFlag to false.
                    infoData =  DesCipherUtil.decrypt(infoData);
                    Logger.log(infoData);

                    JSONObject jsonObject = new JSONObject(infoData);
                    showFlag=jsonObject.getString("show");
                    // interval and ads are read only when show is true; otherwise the ad fields
                    // keep whatever they held before.
                    if(showFlag.equals("true")) {
                        intervalMillis=jsonObject.getLong("interval");

                        // ads is read as text and parsed as an array. For example, with packages A
                        // then B listed, if A is installed and B is not, B's fields are stored and
                        // the loop stops, so at most one ad is kept.
                        String adSmallJson = jsonObject.getString("ads");
                        JSONArray adSmallArray = new JSONArray(adSmallJson);
                        for (int i = 0; i < adSmallArray.length(); i++) {
                            JSONObject adSmallObject = (JSONObject) adSmallArray.get(i);

                            String adpk= adSmallObject.getString("packageName");

                            if (!isPackageInstalled(activity, adpk, "")) {
                                adIcon=adSmallObject.getString("icon");
                                adTitle=adSmallObject.getString("title");
                                adContent=adSmallObject.getString("content");
                                adPackageName=adSmallObject.getString("packageName");
                                adUrl=adSmallObject.getString("url");
                                adParams=adSmallObject.getString("params");
                                resultBuilder.append(adIcon+"&"+adTitle+"&"+adContent+"&"+adPackageName+"&"+adUrl+"&"+adParams);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showFlag="false";
                }
            }
        };
        thread.start();
    }

    /**
     * Builds the plain query string used by both the config request and the activity's reports, in
     * the form androidId=…&packageName=…&language=en&country=US&channelId=12&appId=34&version=…;
     * the values are not URL-encoded.
     */
    public String buildQueryParams(Activity activity) {
        StringBuilder builder = new StringBuilder();
        String channelIdAppId=readChannelIdMeta(activity);
        // readChannelIdMeta gives null when the cgId key is missing and an empty string when the
        // lookup fails, so both cases are checked. The value is split on underscores, so 12_34
        // gives channelId 12 and appId 34.
        if (channelIdAppId!=null && !channelIdAppId.equals("")) {
            channelId=channelIdAppId.split("_")[0];
            appId=channelIdAppId.split("_")[1];
        }
        String pkgName = activity.getPackageName();
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        builder.append("androidId=" + Settings.System.getString(activity.getContentResolver(),
                Settings.System.ANDROID_ID)).append("&");
        builder.append("packageName=" + pkgName).append("&");
        builder.append("language=" + language).append("&");
        builder.append("country=" + country).append("&");
        builder.append("channelId=" + channelId).append("&");
        builder.append("appId=" + appId).append("&");
        builder.append("version=" + AdManager.version);
        return builder.toString();
    }

    /**
     * Reads cgId from the application's manifest meta-data; any failure, such as a missing
     * meta-data bundle, yields an empty string.
     */
    public static String readChannelIdMeta(Activity activity) {
        String res = "";
        try {
            String packageName = activity.getPackageName();
            res = activity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData.getString("cgId");
        } catch (Exception e) {
            e.printStackTrace();
            res = "";
        }
        return res;
    }

    /**
     * The callback hears only about skips, never about a shown dialog. Four checks must pass in
     * order: show is true, this is at least the third call, enough time has passed, and an ad was
     * chosen.
     */
    public void showAdDialog(final Activity activity,OperationCallback operationCallback){
        Logger.log("AdOperation getAdDialogShow --->"+showFlag);
        callCount=callCount+1;
        try{
            if(showFlag.equals("true")) {
                if(callCount>=3){
                    // The very first time, this returns 0 after storing the current time, so the
                    // first eligible call shows the ad whatever the interval is. With an interval
                    // of 60000, a record from 90000 ms ago passes and is refreshed, while one from
                    // 30000 ms ago is skipped.
                    long timeSinceLastShow=getTimeSinceLastShow(activity);
                    if(timeSinceLastShow==0 || timeSinceLastShow>=intervalMillis){
                        // On the first-ever call (elapsed 0) this holds only for a zero interval,
                        // but the time was already stored inside getTimeSinceLastShow.
                        if(timeSinceLastShow>=intervalMillis){
                            recordShowTime(activity);
                        }
                        // The show time is recorded before this check, so a config with no
                        // uninstalled ad still starts a new interval.
                        if (adPackageName!=null && !"".equals(adPackageName)) {
                            // The activity start is posted to the UI thread, so this also works
                            // when showAdDialog runs on a worker thread; the ad fields are read
                            // when the runnable runs.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Logger.log("AdOperation Intent AdOperationActivity.class");
                                    Intent intentDialog = new Intent(activity, HtmlAdOperationActivity.class);
                                    Bundle data = new Bundle();
                                    data.putString("dialogIcon", adIcon);
                                    data.putString("dialogTitle", adTitle);
                                    data.putString("dialogContent", adContent);
                                    data.putString("dialogPackageName", adPackageName);
                                    data.putString("dialogUrl", adUrl);
                                    data.putString("dialogParams", adParams);
                                    intentDialog.putExtras(data);
                                    activity.startActivity(intentDialog);
                                }
                            });
                        }else {
                            if(operationCallback!=null){
                                operationCallback.onAdSkipped();
                            }
                        }
                    }else {
                        if(operationCallback!=null){
                            operationCallback.onAdSkipped();
                        }
                    }
                }else {
                    if(operationCallback!=null){
                        operationCallback.onAdSkipped();
                    }
                }

            }else {
                if(operationCallback!=null){
                    operationCallback.onAdSkipped();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            if(operationCallback!=null){
                operationCallback.onAdSkipped();
            }
        }
    }

    /**
     * Returns the milliseconds since the last-show time stored in the Lad preferences; when
     * nothing is stored yet, it records the current time and returns 0.
     */
    private long getTimeSinceLastShow(Context context) {
        long elapsed = 0;
        SharedPreferences prefs = context.getSharedPreferences("Lad", Context.MODE_PRIVATE);
        long lastTime = prefs.getLong("last_inteval", 0);
        if(lastTime==0){
            prefs.edit().putLong("last_inteval",System.currentTimeMillis()).commit();
        }else {
            elapsed=System.currentTimeMillis()-lastTime;
        }
        return elapsed;
    }
    /**
     * Overwrites the key that getTimeSinceLastShow reads, which starts a new interval.
     */
    private void recordShowTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("Lad", Context.MODE_PRIVATE);
        prefs.edit().putLong("last_inteval",System.currentTimeMillis()).commit();
    }

    /**
     * A package counts as installed when PackageManager finds it; the lookup throws for unknown
     * names, and any exception or error there means not installed.
     */
    private boolean isPackageInstalled(Activity activity, String packageName, String desc) {
        boolean result = false;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                result = true;
            }
        } catch (Exception | Error e) {
        }
        return result;
    }

}
