/*
 * Shows one promotional ad as a full-screen activity whose views are built in code: an icon loaded
 * from a URL, a title, a text and two image buttons. onCreate reads the six extras put by
 * AdOperationManager.showAdDialog, builds and fills the views, and sends a view report. Tapping
 * the icon or the ok button opens the ad's link or Play Store page, sends a click report and
 * closes the screen. The no button only closes, and the back key is consumed. Reports reuse the
 * manager's query string and DES encryption, and each runs on its own thread.
 */
package com.ixsator.sample.ltkj.ad.channel.adoperation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.config.ApiConfig;
import com.ixsator.sample.ad.util.AdHttpClient;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.Random;

import org.json.JSONObject;

public class HtmlAdOperationActivity extends Activity {

    private ImageLoader imageLoader = null;
    private DisplayImageOptions displayOptions = null;

    /**
     * Set while createRootView builds the layout, and null until then.
     */
    private ImageView iconView;
    private TextView titleTextView;
    private TextView contentTextView;
    private ImageView noButton;
    private ImageView okButton;

    /**
     * Overwritten in onCreate from the intent extras; a missing extra gives null, not this empty
     * default.
     */
    private String dialogIcon="";
    private String dialogTitle="";
    private String dialogContent="";
    private String dialogPackageName="";
    private String dialogUrl="";
    private String dialogParams="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The global ImageLoader is configured before getInstance is used for display.
        initImageLoader();
        imageLoader=ImageLoader.getInstance();
        // One html_iconerror drawable covers loading, empty URLs and failures; RGB_565 uses two
        // bytes per pixel instead of four.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(getResources().getDrawable(getResourceId(this,"html_iconerror","drawable","")))//加载图片时的图片
                .showImageForEmptyUri(getResources().getDrawable(getResourceId(this,"html_iconerror","drawable","")))//没有图片资源时的默认图片
                .showImageOnFail(getResources().getDrawable(getResourceId(this,"html_iconerror","drawable","")))//加载失败时的图片
                .cacheInMemory(true)//启用内存缓存
                .cacheOnDisk(true)//启用外存缓存
                .considerExifParams(true)//考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                .build();

        // Expects the extras bundle put by showAdDialog; without one, getExtras returns null.
        Bundle data = getIntent().getExtras();
        dialogIcon=data.getString("dialogIcon");
        dialogTitle=data.getString("dialogTitle");
        dialogContent=data.getString("dialogContent");
        dialogPackageName=data.getString("dialogPackageName");
        dialogUrl=data.getString("dialogUrl");
        dialogParams=data.getString("dialogParams");

        // createRootView must run before the lines below, because it creates iconView, both text
        // views and both buttons.
        setContentView(createRootView(getApplication()));

        imageLoader.displayImage(dialogIcon,iconView, displayOptions);
        titleTextView.setText(dialogTitle);
        contentTextView.setText(dialogContent);

        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleConfirm();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleConfirm();
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A view report is sent on every onCreate, including a recreation of the activity.
        reportEvent("view", dialogPackageName);

    }

    /**
     * The target is opened first; if that throws, the exception is caught here, so no click report
     * is sent and the screen stays open.
     */
    public void handleConfirm(){
        try {
            openStoreOrUrl(dialogPackageName , dialogParams , dialogUrl , "");
            reportEvent("click", dialogPackageName);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * @指定广告记录
     * */
    private void reportEvent(final String action,final String packageName) {
        // Sends one report on a new thread: the manager's query string plus the package and a
        // view/ok pair. A click on com.example.app appends &package=com.example.app&view=0&ok=1,
        // and a view appends &view=1&ok=0. The response is decrypted and its status read; any
        // failure is only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int view=0;
                    int ok=0;
                    String param=AdOperationManager.getInstance().buildQueryParams(HtmlAdOperationActivity.this);
                    param=param+"&package="+packageName;
                    if("click".equals(action)){
                        view=0;ok=1;
                    }else {
                        view=1;ok=0;
                    }
                    param=param+"&view="+view+"&ok="+ok;
                    String s = DesCipherUtil.encrypt(param);
                    String encrypt = AdHttpClient.post(ApiConfig.getInstance().getOperationReportUrl(), s);
                    encrypt=DesCipherUtil.decrypt(encrypt);
                    JSONObject jsonObject=new JSONObject(encrypt);
                    jsonObject.getInt("status");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Configures the shared ImageLoader with lowered thread priority, one cached size per image in
     * memory, newest requests first, and a disk cache in an imageloader/Cache folder when one can
     * be obtained.
     */
    private void initImageLoader() {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);

        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.discCacheSize(50 * 1024 * 1024); // 50 MiB
        config.tasksProcessingOrder(QueueProcessingType.LIFO);

        File cacheDir = StorageUtils.getOwnCacheDirectory(
                getApplicationContext(), "imageloader/Cache");
        if (cacheDir != null) {
            config.discCache(new UnlimitedDiskCache(cacheDir));
        }
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());
    }

    /**
     * @param packageName
     * @param url
     * @description 跳转商店或者参数对应链接
     */
    private void openStoreOrUrl(String packageName, String params, String url ,String desc) {
        try {

            if (!TextUtils.isEmpty(url)) {// 有链接地址时直接打开
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else {
                String marketStr = "";
                if (TextUtils.isEmpty(params)) {
                    marketStr = "market://details?id=" + packageName;
                } else {
                    marketStr = "market://details?id=" + packageName + "&" + params;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(marketStr));
                intent.setPackage("com.android.vending");
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }


    /**
     * Looks up a resource by name in this app's package; returns 0 when it is not found or the
     * lookup fails.
     */
    private static int getResourceId(Context context, String name, String type, String packName) {
        int res = 0;
        try {
            Resources resources = context.getApplicationContext().getResources();
            String applicationId = context.getPackageName();
            res = resources.getIdentifier(name, type, applicationId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    private View createRootView(Context context) {
        WindowManager windowManager=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        // flagSize is the shorter screen side, so the dialog keeps its proportions in either
        // orientation: on 1080 by 1920 it is 1080, and the box is 864 by 648.
        int height=windowManager.getDefaultDisplay().getHeight();
        int width=windowManager.getDefaultDisplay().getWidth();
        int flagSize=height;
        if(width<=height){
            flagSize=width;
        }
        FrameLayout root = new FrameLayout(context);
        LinearLayout.LayoutParams lpRoot = new LinearLayout.LayoutParams(flagSize*4/5, flagSize*3/5);
        lpRoot.gravity = Gravity.CENTER;
        root.setLayoutParams(lpRoot);
        root.setBackgroundColor(Color.TRANSPARENT);
        //bg
        ImageView bg=(ImageView) createBackgroundImage(context, flagSize);
        root.addView(bg);


        FrameLayout.LayoutParams paramsLayout=new FrameLayout.LayoutParams(flagSize*4/5, flagSize*3/5);
        LinearLayout allLayout = new LinearLayout(context);
        // Top padding is a fiftieth of flagSize, 21 px in that example.
        allLayout.setPadding(0, flagSize/50, 0, 0);
        allLayout.setLayoutParams(paramsLayout);
        allLayout.setBackgroundColor(Color.TRANSPARENT);
        allLayout.setOrientation(LinearLayout.VERTICAL);
        // 设置显示方式
        paramsLayout.gravity = Gravity.CENTER;
        // The height is split by weights 1.2, 0.5, 0.5 and 1 among icon, title, content and
        // buttons; in the 648-high example, the 627 px left after padding give about 235, 98, 98
        // and 196 px.
        allLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        //icon
        LinearLayout iconBox = (LinearLayout) createIconLayout(context,flagSize);
        //title
        TextView title = (TextView) createTitleView(context,flagSize);
        //content
        TextView content = (TextView) createContentView(context,flagSize);
        //buttons
        LinearLayout button = (LinearLayout) createButtonLayout(context,flagSize);

        //add
        allLayout.addView(iconBox);
        allLayout.addView(title);
        allLayout.addView(content);
        allLayout.addView(button);

        root.addView(allLayout);

        return root;
    }
    private View createBackgroundImage(Context context, int flagSize) {
        Random random=new Random();
        // nextInt(4)+1 yields 1 to 4, so one of html_bg1 to html_bg4 is picked at random on each
        // creation.
        int bgIndex=random.nextInt(4)+1;
        ImageView bg=new ImageView(context);
        FrameLayout.LayoutParams lpBg = new FrameLayout.LayoutParams(flagSize*4/5, flagSize*3/5);
        lpBg.gravity = Gravity.CENTER;
        bg.setLayoutParams(lpBg);
        bg.setImageDrawable(getResources().getDrawable(getResourceId(this, "html_bg"+bgIndex, "drawable", "")));
        bg.setAdjustViewBounds(true);
        bg.setScaleType(ImageView.ScaleType.FIT_XY);
        return bg;
    }
    private View createIconLayout(Context context, int flagSize) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.2f);
        LinearLayout iconBox = new LinearLayout(context);
        iconBox.setLayoutParams(lp);
        iconBox.setGravity(Gravity.CENTER);

        // The icon is a square one fifth of flagSize, 216 px for 1080; the error drawable sits as
        // the background under the loaded image.
        LinearLayout.LayoutParams lpIcon = new LinearLayout.LayoutParams(flagSize/5, flagSize/5);
        iconView = new ImageView(context);
        iconView.setLayoutParams(lpIcon);
        iconView.setBackgroundDrawable(getResources().getDrawable(getResourceId(this, "html_iconerror", "drawable", "")));
        iconBox.addView(iconView);
        return iconBox;
    }
    private View createTitleView(Context context, int flagSize) {
        LinearLayout.LayoutParams lpTitle = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 0.5f);
        titleTextView = new TextView(context);
        titleTextView.setPadding(flagSize/25, 0, flagSize/25, 0);
        titleTextView.setLayoutParams(lpTitle);
        titleTextView.setGravity(Gravity.CENTER);
        // The size is in raw pixels: flagSize/20 gives 54 px for 1080.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, flagSize/20);
        titleTextView.setTextColor(Color.BLACK);
        TextPaint paint = titleTextView.getPaint();
        paint.setFakeBoldText(true);
        return titleTextView;
    }
    private View createContentView(Context context, int flagSize) {
        LinearLayout.LayoutParams lpContent = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 0.5f);
        contentTextView = new TextView(context);
        contentTextView.setPadding(flagSize/30, 0, flagSize/30, 0);
        contentTextView.setLayoutParams(lpContent);
        contentTextView.setGravity(Gravity.CENTER);
        // flagSize/25 with integer division gives 43 px for 1080.
        contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, flagSize/25);
        contentTextView.setTextColor(Color.BLACK);
        return contentTextView;
    }

    private View createButtonLayout(Context context, int flagSize) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
        LinearLayout box = new LinearLayout(context);
        box.setLayoutParams(lp);
        box.setOrientation(LinearLayout.HORIZONTAL);
        box.setGravity(Gravity.BOTTOM);

        LinearLayout.LayoutParams lpb1 = new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        LinearLayout button1 = new LinearLayout(context);
        button1.setLayoutParams(lpb1);
        button1.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);

        // Both buttons share this size, 3/10 by 3/20 of flagSize, 324 by 162 px for 1080.
        LinearLayout.LayoutParams lpbtn=new LinearLayout.LayoutParams(flagSize*3/10, flagSize*3/20);
        okButton = new ImageView(context);
        okButton.setLayoutParams(lpbtn);
        okButton.setImageDrawable(getResources().getDrawable(getResourceId(this, "html_ok_btn", "drawable", "")));
        okButton.setAdjustViewBounds(true);
        okButton.setScaleType(ImageView.ScaleType.FIT_XY);
        button1.addView(okButton);

        LinearLayout.LayoutParams lpb2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        LinearLayout button2 = new LinearLayout(context);
        button2.setLayoutParams(lpb2);
        button2.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);

        noButton = new ImageView(context);
        noButton.setImageDrawable(getResources().getDrawable(getResourceId(this, "html_no_btn", "drawable", "")));
        noButton.setLayoutParams(lpbtn);
        noButton.setAdjustViewBounds(true);
        noButton.setScaleType(ImageView.ScaleType.FIT_XY);
        button2.addView(noButton);

        // The no button is added first, so it sits on the left and ok on the right.
        box.addView(button2);
        box.addView(button1);

        return box;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are consumed, so the screen closes only through the no button or a
        // successful confirm.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
