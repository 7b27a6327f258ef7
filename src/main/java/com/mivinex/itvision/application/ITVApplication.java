/*
 * Sets up the process and holds configuration that other code reads through public static fields,
 * which keep their defaults until onCreate runs. onCreate configures the image loader, then reads
 * device type, skin, keys and server URLs from ConfigUtil. The auth URL and account type are taken
 * from the "itvision" preferences when saved there. It then derives DEVICE_TYPE_NAME, and on
 * phones starts a thread that retries Vitamio initialization until it succeeds. Finally it resets
 * the saved aspect ratio to full screen and initializes ApiUtils.
 */
package com.mivinex.itvision.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.mivinex.itvision.data.parser.ApiUtils;
import com.mivinex.itvision.util.ConfigUtil;
import com.mivinex.itvision.xinhua.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class ITVApplication extends Application {

    /**
     * 游客无限制
     */
    public static final boolean VISITOR_ON = true;
    /**
     * 游客无限制开关
     */
    public static final boolean VISITOR_MODE_ON_OFF = VISITOR_ON;

    public static final boolean VISITOR_OFF = false;

    /**
     * 游客
     */
    public static final int ACCOUNT_TYPE_VISITOR = 0;

    /**
     * 登录用户
     */
    public static final int ACCOUNT_TYPE_USERNAME = 1;

    /**
     * 机顶盒用户
     */
    public static final int ACCOUNT_TYPE_SN = 2;

    /**
     * 0未知1 机顶盒 2手机 3平板
     */
    public static final int DEVICE_TYPE_UNKNOWN = 0;
    public static final int DEVICE_TYPE_STB = 1;
    public static final int DEVICE_TYPE_PHONE = 2;
    public static final int DEVICE_TYPE_TABLE = 3;
    /**
     * One past the highest device type code, 3.
     */
    public static final int DEVICE_TYPE_MAX = 4;

    // 显示比例
    public static final String FULL_SCREEN = "全屏";
    public static final String FOUR_TO_THREE = "4:3";
    public static final String SIXTEEN_TO_NINE = "16:9";
    public static final String ASPECTRATIO = "aspectRatio";

    // 皮肤代码
    public static final String SKIN_DEFAULT = "default";
    public static final String SKIN_BLUE = "blue";

    public static String DEVICE_TYPE_NAME;
    public static String AUTH_URL;
    public static String SERVER_URL;
    public static ConfigUtil configUtil;
    public static SharedPreferences sharedPreferences;

    public static String SKIN = SKIN_DEFAULT;
    // 0未知1 机顶盒 2手机 3平板
    private static int DEVICE_TYPE = DEVICE_TYPE_PHONE;
    public static boolean isVip = false;
    // 账号类型
    public static int ACCOUNT_TYPE = ACCOUNT_TYPE_VISITOR;

    /**
     * Written by the Vitamio thread started in onCreate and read by its loop condition.
     */
    public static Boolean VITAMIO_INITED = false;

    /**
     * Returns DEVICE_TYPE_PHONE until onCreate replaces it with the configured value.
     */
    public static int getCurrentDeviceType() {
        return DEVICE_TYPE;
    }

    public static String MOB_APPKEY;
    public static String MOB_APPSECRET;

    @Override
    public void onCreate() {
        super.onCreate();
        initImageLoader(this);
        configUtil = new ConfigUtil(getApplicationContext());
        sharedPreferences = getApplicationContext().getSharedPreferences("itvision", MODE_PRIVATE);
        // A configured value that is not an integer string makes parseInt throw, and startup
        // fails.
        DEVICE_TYPE = Integer.parseInt(configUtil.getValue("DEVICE_TYPE"));
        SKIN = configUtil.getValue("SKIN");
        MOB_APPKEY = configUtil.getValue("MOB_APPKEY");
        MOB_APPSECRET = configUtil.getValue("MOB_APPSECRET");
        // A saved "auth_url" takes precedence; the config value is only the fallback.
        AUTH_URL = sharedPreferences.getString("auth_url",configUtil.getValue("AUTH_URL"));
        SERVER_URL = configUtil.getValue("SERVER_URL");
        ACCOUNT_TYPE = sharedPreferences.getInt("account_type", ACCOUNT_TYPE_VISITOR);
        // Only the set-top box and phone codes assign a name; unknown and tablet codes leave
        // DEVICE_TYPE_NAME unchanged.
        switch (DEVICE_TYPE) {
            case DEVICE_TYPE_STB:// 机顶盒
                ITVApplication.DEVICE_TYPE_NAME = "stb";

                break;
            case DEVICE_TYPE_PHONE:// 手机
                ITVApplication.DEVICE_TYPE_NAME = "phone";
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Each pass calls initialize, waits 2 seconds and calls it again; the loop
                        // ends once the most recent call returns true.
                        while (VITAMIO_INITED == false) {
                            VITAMIO_INITED = io.vov.vitamio.Vitamio
                                    .initialize(ITVApplication.this.getApplicationContext(), R.raw.libarm);
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            VITAMIO_INITED = io.vov.vitamio.Vitamio
                                    .initialize(ITVApplication.this.getApplicationContext(), R.raw.libarm);
                        }
                    }
                }).start();
                break;
            default:
                break;
        }
        // 长视频详情界面显示状态初始化设置为全屏
        sharedPreferences.edit().putString(ASPECTRATIO, FULL_SCREEN).commit();
        /** 初始化Api */
        ApiUtils.getInstance(getApplicationContext());
    }

    public void initImageLoader(Context context) {
        // Loader threads run at priority NORM_PRIORITY - 2, which is 3. The newest tasks run first
        // (LIFO), and cache files get MD5 names. The disc cache is capped at 10 * 1024 * 1024
        // bytes, which is 10 MB.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheSize(10 * 1024 * 1024).writeDebugLogs() // Remove for release app
                .build();
        ImageLoader.getInstance().init(config);
    }

}
