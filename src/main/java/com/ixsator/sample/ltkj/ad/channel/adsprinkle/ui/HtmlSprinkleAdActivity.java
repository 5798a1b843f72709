/*
 * Shows one full-screen ad for the AdInfo and AdListener placed in static fields before launch.
 * Layout type 1 fills the screen with the ad image and puts a close button at the top right. Type
 * 2 centers a box of 212/300 of the screen holding a 2/3-screen image box, with the close button
 * at the outer box's top right. Closing reports onAdClosed; tapping the image opens the store
 * listing for the ad's package and reports onClick with the image file name. A decoded image sets
 * the ad's state to 1.
 */
package com.ixsator.sample.ltkj.ad.channel.adsprinkle.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixsator.sample.ltkj.Logger;
import com.ixsator.sample.ltkj.ad.channel.adsprinkle.callback.AdListener;
import com.ixsator.sample.ltkj.ad.channel.adsprinkle.data.AdInfo;
import com.ixsator.sample.ltkj.ad.channel.adsprinkle.image.DrawableCache;
import com.ixsator.sample.ltkj.ad.channel.adsprinkle.image.FileUtils;
import com.ixsator.sample.ltkj.ad.channel.adsprinkle.image.ImageLoader;

public class HtmlSprinkleAdActivity extends Activity {
	/**
	 * Set by the launching code before this activity starts; shared by every instance and read
	 * later by the click handlers.
	 */
	public static AdInfo adInfo = null;
	public static AdListener listener = null;
	private Context context = null;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recreated after the process was gone: no ad to show
		if (adInfo == null) {
			finish();
			return;
		}
		context = this;
		buildAdView();
	}

	private void buildAdView() {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		Display display = wm.getDefaultDisplay();
		display.getMetrics(dm);
		// Dimensions come from the default display's metrics; only the type 2 layout uses them.
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		// The background is a classpath image loaded through DrawableCache; if it fails to decode,
		// the background is set to null.
		this.getWindow().setBackgroundDrawable(DrawableCache.getInstance(context).getDrawable("assets/sprinkle_translate.png"));	
		// Types other than 1 and 2 set no content view, so the activity stays open showing only
		// the window background.
		if(adInfo.getType() == 1) {		
			RelativeLayout adLayout = new RelativeLayout(context);		
			adLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 
					RelativeLayout.LayoutParams.MATCH_PARENT));
			RelativeLayout imgLayout = new RelativeLayout(context);
			imgLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 
					RelativeLayout.LayoutParams.MATCH_PARENT));
			final ImageView ad_close = new ImageView(this);
			RelativeLayout.LayoutParams close1_data = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			close1_data.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			close1_data.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			ad_close.setLayoutParams(close1_data);
			Bitmap bitmap = ((BitmapDrawable)((DrawableCache.getInstance(this.context)
					.getScaledDrawable("assets/sprinkle_close.png", 2.0f)))).getBitmap();
			ad_close.setImageBitmap(bitmap);
			ad_close.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View view) {
					if(HtmlSprinkleAdActivity.listener != null){
						// Both layouts report the same "full" tag, for closing and for clicks.
						HtmlSprinkleAdActivity.listener.onAdClosed("full");
					}
					finish();
				}
			});				
			ImageView image = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			image.setLayoutParams(params);
			try {
				// loadBitmap runs here during view building, so any download and decoding it
				// performs happen before the layout is shown; a null bitmap leaves the image empty
				// and the state unchanged.
				Bitmap bitmap1 = ImageLoader.getInstance(context).loadBitmap(adInfo.getImgUrl());
				if(bitmap1 != null){
					adInfo.setState(1);						
				}
				image.setImageBitmap(bitmap1);					
			} catch (Exception e) {
				e.printStackTrace();
			}
			image.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View view) {
					// setPackage limits the intent to that one app; if it is absent, the
					// ActivityNotFoundException is logged and the click is still reported.
					Uri uri = Uri.parse("market://details?id=" + adInfo.getPackName());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.setPackage("com.android.vending");
					try {
						context.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Logger.log(e);
					}
					if(listener !=null){
						// The reported name is the URL's last segment, the same name ImageLoader
						// uses for the cached file; it is null when the URL ends in '/'.
						String name = FileUtils.getFileName(adInfo.getImgUrl());
						listener.onClick("full",name);
					}
				}
			});
			imgLayout.addView(image);
			adLayout.addView(imgLayout);				
			adLayout.addView(ad_close);			
			
			setContentView(adLayout);
		}else if(adInfo.getType() == 2) {
			RelativeLayout adLayout = new RelativeLayout(context);
			adLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 
					RelativeLayout.LayoutParams.MATCH_PARENT));
			RelativeLayout imgLayout = new RelativeLayout(context);
			// Example: on a 1080x1920 screen the outer box is 763x1356 (1080*212/300 = 763 after
			// integer division) and the inner image box is 720x1280. Both are centered, so the
			// close button at the outer box's top right sits 21 px right of and 38 px above the
			// image box's corner.
			RelativeLayout.LayoutParams imgLayoutParam = new RelativeLayout.LayoutParams((width*212/300), 
					(height*212/300));
			imgLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
			imgLayout.setLayoutParams(imgLayoutParam);
			final ImageView ad_close = new ImageView(this);
			RelativeLayout.LayoutParams close_data = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			close_data.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			close_data.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			ad_close.setLayoutParams(close_data);
			Bitmap bitmap = ((BitmapDrawable)((DrawableCache.getInstance(this.context)
					.getScaledDrawable("assets/close.png", 2.0f)))).getBitmap();
			ad_close.setImageBitmap(bitmap);
			ad_close.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View view) {
					if(HtmlSprinkleAdActivity.listener != null){
						HtmlSprinkleAdActivity.listener.onAdClosed("full");
					}
					finish();
				}
			});
			RelativeLayout imgLayout4 = new RelativeLayout(context);
			RelativeLayout.LayoutParams imgLayout4Param = new RelativeLayout.LayoutParams((width*2/3), 
					(height*2/3));
			imgLayout4Param.addRule(RelativeLayout.CENTER_IN_PARENT);
			imgLayout4.setLayoutParams(imgLayout4Param);
			ImageView image = new ImageView(context);
			image.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 
					RelativeLayout.LayoutParams.MATCH_PARENT));
			try {
				Bitmap bitmap1 = ImageLoader.getInstance(context).loadBitmap(adInfo.getImgUrl());
				if(bitmap1 != null){
					adInfo.setState(1);						
				}
				image.setImageBitmap(bitmap1);					
			} catch (Exception e) {
				e.printStackTrace();
			}
			image.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View view) {
					Uri uri = Uri.parse("market://details?id=" + adInfo.getPackName());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.setPackage("com.android.vending");
					try {
						context.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Logger.log(e);
					}
					if(listener !=null){
						String name = FileUtils.getFileName(adInfo.getImgUrl());
						listener.onClick("full",name);
					}
				}
			});
			imgLayout4.addView(image);
			imgLayout.addView(imgLayout4);
			// Added after the image box so the close button draws on top where they overlap; the
			// type 1 layout uses the same order.
			imgLayout.addView(ad_close);
			adLayout.addView(imgLayout);
			setContentView(adLayout);
		}
	}

}
