/*
 * Static bridge that a Unity game calls to initialise ad and logging services, show ads by numeric
 * position id, confirm before exiting, and forward icon ads and analytics events to IconAd and
 * FlurryHelper. Ad results return through one shared AdCallback built by setHandleName: a video
 * success goes to the VideoListener when one is set, otherwise to the named Unity object via
 * UnitySendMessage. setHandleName or initJava must run before showAd, since showAd hands over
 * whatever callback is stored, null until then. Many overloads take tag, flag or extra arguments
 * and ignore them.
 */
package com.ralsania;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.promo.icon.IconAd;
import com.d.flurryanalytics.FlurryHelper;
import com.ixsator.sample.ltkj.Logger;
import com.ixsator.sample.ltkj.ad.AdManager;
import com.ixsator.sample.ltkj.ad.callback.AdCallback;
import com.ixsator.sample.ltkj.ad.log.AdInitializer;
import com.ixsator.sample.ltkj.ad.pop.PopConfig.AdType;
import com.ixsator.sample.ltkj.ad.channel.adoperation.AdOperationManager;
import com.unity3d.player.UnityPlayer;

import java.util.Random;

public class Sdk4Html {

	public static boolean isVip = false ;
	private static boolean isInit = false ;
	public static int index;
	private static VideoListener videoListener = null;
	public static String userName ;
	public static String vipName ;
	private static Activity unityActivity ;
	public static String handleName = null ;
	private static Context mContext = null ;
	public static AdCallback callback ;
	public static boolean isSuperVip = false ;
	public static int vipLevel = 0 ;
	/**
	 * Private constructors keep the class from being instantiated; every member is static.
	 */
	private Sdk4Html()		{}
	private Sdk4Html(Context context)	{}
	private Sdk4Html(String gameid )    {}

	/**
	 * 关闭横幅广告
	 * @param context
	 */
	public static void closeBannerAd(Activity context){
		Logger.log("closeBannerAd");
		AdManager.closeBanner();
	}

	/**
	 * 关闭横幅广告
	 * @param context
	 * @param positionId 广告位置id
	 */
	public static void closeBannerAd(Activity context,String positionId){
		Logger.log("closeBannerAd");
		AdManager.closeBanner();
	}

	/**
	 * As in the overloads above, positionId, tag and extra are ignored and the same
	 * AdManager.closeBanner call is made.
	 */
	public static void closeBannerAd(Activity context,String positionId,String tag){
		Logger.log("closeBannerAd");
		AdManager.closeBanner();
	}

	public static void closeBannerAd(Activity context,String positionId,String tag,String extra){
		Logger.log("closeBannerAd");
		AdManager.closeBanner();
	}
	
	/**
	 * 设置视频回调并初始化sdk
	 * @param context 上下文
	 * @param videoListener 视频广告回调接口
	 */
	public static void initJava(Activity context,VideoListener videoListener){
		Sdk4Html.videoListener = videoListener ;
		// The empty handle name still builds the callback; with a listener set, Unity is never
		// messaged for video success, so the name goes unused on that path.
		setHandleName(context, "");
		init(context);
	}
	
	/**
	 * 初始化sdk，只执行一次
	 * @param paramActivity 
	 */
	public static void init(Activity paramActivity) {
		if( !isInit ){
			// The flag is set before the work, so a failed initialisation is only logged and never
			// retried through this overload.
			isInit = true ;
			try {
				Logger.init( paramActivity );
				Logger.log("init");
				AdManager.init(paramActivity);
				AdInitializer.init(paramActivity);
			} catch (Exception e) {
				Logger.logException(e);
			}	
		}
	}

	/**
	 * Unlike init(Activity), this overload neither checks nor sets isInit, so it reinitialises on
	 * every call, and it also initialises AdOperationManager; gameid is not used.
	 */
	public static void init(Activity paramActivity, String gameid) {
		try {
			Logger.init( paramActivity );
			Logger.log("init");
			AdManager.init(paramActivity);
			AdOperationManager.getInstance().init(paramActivity);
			AdInitializer.init(paramActivity);
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	public static void init(Activity paramActivity, String gameid, String tag) {
		try {
			Logger.init( paramActivity );
			Logger.log("init");
			AdManager.init(paramActivity);
			AdOperationManager.getInstance().init(paramActivity);
			AdInitializer.init(paramActivity);
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	public static void init(Activity paramActivity, String gameid, String tag, String extra) {
		try {
			Logger.init( paramActivity );
			Logger.log("init");
			AdManager.init(paramActivity);
			AdOperationManager.getInstance().init(paramActivity);
			AdInitializer.init(paramActivity);
		} catch (Exception e) {
			Logger.logException(e);
		}
	}
	
	/**
	 * 在UI线程中显示广告
	 * @param activity
	 * @param adId 广告位置id
	 */
	public static void showBanner(final Activity activity,final String adId) {
		// All three show methods post the same showAd call to the UI thread; which kind of ad
		// appears is left to AdManager, given only the id.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				showAd( activity  , adId ) ;
			}
		});
	}
	/**
	 * 在UI线程中显示广告
	 * @param activity
	 * @param adId :插页位置id
	 */
	public static void showFullAd(final Activity activity,final String adId){
		activity.runOnUiThread(new Runnable() {
			public void run() {
				showAd( activity , adId);
			}
		});
	}

	/**
	 * 在UI线程中显示视频广告
	 * @param activity 上下文
	 * @param adId : 广告id
	 */
	public static void showVideo(final Activity activity,final String adId) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				showAd( activity , adId);
			}
		});
	}

	/**
	 * 按广告id显示广告
	 * @param context
	 * @param aid 广告id
	 */
	public static void showAd( Activity context ,String aid ){
		Logger.log("showAd() ---> " + aid);
		// aid must be a decimal integer string; otherwise Integer.parseInt throws
		// NumberFormatException, which is not caught here and reaches the caller or the posted
		// Runnable.
		AdManager.showAd(Integer.parseInt(aid), callback);
	}

	public static void showAd( Activity context ,String aid ,String tag ){
		Logger.log("showAd() ---> " + aid);
		AdManager.showAd(Integer.parseInt(aid), callback);
	}

	public static void showAd( Activity context ,String aid ,String tag ,String extra ){
		Logger.log("showAd() ---> " + aid);
		AdManager.showAd(Integer.parseInt(aid), callback);
	}

	public static void showAd( Activity context ,String aid ,int flag ){
		Logger.log("showAd() ---> " + aid);
		AdManager.showAd(Integer.parseInt(aid), callback);
	}
	
	/**
	 * 设置回调对象名，在onSuccess回调方法中，使用UnitySendMessage通知unity3d该事件
	 * @param context
	 * @param handleName 接收UnitySendMessage消息的unity3d对象名
	 */
	public static void setHandleName(final Activity context , String handleName ){
		Sdk4Html.handleName = handleName;
		// Replaces any earlier callback; showAd calls made after this use the new one.
		callback = new AdCallback() {

			@Override
			public void onSuccess(int type) {
				Logger.log( "success ---> " + type);
				// Only video success is reported; success for other ad types is logged and
				// otherwise dropped. The Unity object receives method handleResult with argument
				// "1".
				if( type == AdType.Video.value) {
					if(videoListener != null ){
						videoListener.onVideoSuccess();
					}else{
						UnityPlayer.UnitySendMessage(Sdk4Html.handleName, "handleResult", "1");
					}
				}
			}
			@Override
			public void onFail(int type) {
				Logger.log( "fail ---> " + type);
				if(videoListener != null ){
					videoListener.onVideoFailed();
				}
			}

			@Override
			public void onNoData(int type) {
				Logger.log( "nodata ---> " + type);
				if(videoListener != null ){
					videoListener.onVideoFailed();
				}
			}
			
			@Override
			public void onPlaying(int type) {
				Logger.log( "playing ---> " + type);
				if(videoListener != null ){
					videoListener.onVideoFailed();
				}
			}
			
			@Override
			public void onLimit(int type) {
				Logger.log( "OnLimit ---> " + type);
				if(videoListener != null ){
					videoListener.onVideoFailed();
				}
			}
		};
	}

	/**
	 * These overloads do nothing: they neither store the name nor build a callback, so showAd
	 * keeps the earlier callback or null.
	 */
	public static void setHandleName(Activity context , String handleName , String tag ){}

	public static void setHandleName(Activity context , String handleName , String tag , int flag ){}
	
	/**
	 * 显示退出确认对话框，确认后释放广告并退出应用
	 * @param activity
	 * @param msg 对话框内容
	 */
	public static void showExitDialog(final Activity activity , String msg){
		// Stored so closeApp can finish this activity later; until this method runs, closeApp does
		// nothing.
		unityActivity = activity;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(msg);
		builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try{
					AdInitializer.flush();
					// Flushes AdInitializer, then pauses 1000 to 1999 ms, since nextInt(1000)
					// yields 0 to 999; the sleep runs on the UI thread inside the click handler.
					Thread.sleep( new Random().nextInt(1000)+1000 );
				}catch(Exception e){
					e.printStackTrace();
				}
				activity.finish();
				// System.exit ends the process right after finish, so lifecycle callbacks that
				// would follow may not run.
				System.exit(0);
			}
		});
		builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		
		// Showing is posted to the UI thread so this method can be called from another thread.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				builder.show();
			}
		});
	}
	
	/**
	 * 更多游戏跳转，目前不执行任何操作
	 * @param paramActivity
	 * @param paramString
	 */
	public static void linkTo(Activity paramActivity, String paramString){
		// The URL is passed on, but moreGame returns an empty string without using it, and the
		// result is discarded.
		moreGame(paramActivity, paramString);
	}
	private static String moreGame( Activity activity, String moregameUrl ){
		return "";
	}
	
	public static void toast(String msg) {
		AdManager.showToast( msg  );
	}

	/**
	 * Tag, flag and extra arguments are ignored by these overloads.
	 */
	public static void toast(String msg, String tag) {
		AdManager.showToast( msg  );
	}

	public static void toast(String msg, String tag, int flag) {
		AdManager.showToast( msg  );
	}

	public static void toast(String msg, String tag, String extra) {
		AdManager.showToast( msg  );
	}
	
	public static void setVip(){
		isVip = true ;
	}
	
	public static void closeApp(){
		 // Posting to the main looper lets callers on any thread close the app; the anonymous
		 // subclass adds nothing to Handler.
		 Handler handler = new Handler(Looper.getMainLooper()) {};
		 handler.post( new Runnable() {
			 public void run(){
				 // A null activity means showExitDialog never ran, and the request is silently
				 // dropped.
				 if (unityActivity != null){
					 unityActivity.finish();
					 System.exit(0);
				 }
		 	}
		 });
	}

    /**
     * Show the icon ad on 'context'.
     */
    public static void showIcon(Context context, int x, int y, int width, int height, boolean fitIfNeeded) {
    	// Arguments go straight to IconAd, which defines the coordinate units and what fitIfNeeded
    	// does.
    	IconAd.show(context, x, y, width, height, fitIfNeeded);
    }

    /**
     * Hide the icon from view
     */
    public static void hiddenIcon() {
    	IconAd.hide();
    	
    }

    /**
     * Tracks the starting of a game level. See {@link #endGameLevels(int)}.
     */
    public static void startGameLevels(int level) {
    	// Analytics calls here are one-line delegations to FlurryHelper, with no local state or
    	// checks.
    	FlurryHelper.startGameLevels(level);
    }

    /** Tracks the ending of a game level. See {@link #startGameLevels(int)}. */
    public static void endGameLevels(int level) {
    	FlurryHelper.endGameLevels(level);
    }

    /**
     * Tracks the consumption of goods.
     */
    public static void consumeGoods(String identifier, int number, String currency) {
    	FlurryHelper.consumeGoods(identifier, number, currency);
    }

    /** Tracks the purchase of goods. */
    public static void buyGoods(String identifier, int number, String resourceId) {
    	FlurryHelper.buyGoods(identifier, number, resourceId);
    }

    /** Track in-app landing page. */
    public static void homePage() {
    	FlurryHelper.homePage();
    }
}
