/*
 * Application subclass that sets up app-wide services before any activity runs. The static block
 * registers default header and footer factories for every SmartRefreshLayout. onCreate stores this
 * instance in static fields and starts networking, Umeng analytics and sharing, JPush, the
 * Universal Image Loader and the Baidu map SDK. attachBaseContext installs MultiDex before
 * onCreate runs. getLocaltion asks LocationUtil for the current position, and the shared callback
 * saves longitude and latitude as strings through SharePreUtil.
 */
package cn.galvovan.app;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.galvovan.app.utils.LocationUtil;
import cn.galvovan.app.utils.SharePreUtil;

import com.androidnetworking.AndroidNetworking;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.io.File;

public class MyApplication extends Application {
    static {
        // Runs when the class is loaded, before onCreate, so refresh layouts created anywhere get
        // these header and footer styles.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @NonNull
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                return new ClassicsHeader(context).setSpinnerStyle(SpinnerStyle.Translate);//全局设置（优先级最低）
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context).setSpinnerStyle(SpinnerStyle.Translate);//全局设置（优先级最低）
            }
        });
    }

    /**
     * Assigned in onCreate and null before then. getLocaltion and getInstance depend on it.
     */
    public static Context applicationContext;
    public static MyApplication instance;
    private static String umeng_appKey = "YOUR_UMENG_APP_KEY";
    private static String umeng_channel = "000";


    @Override
    public void onCreate() {
        super.onCreate();
        // Turns on debug logging for the Umeng share SDK.
        Config.DEBUG = true;
        applicationContext = this;
        instance = this;


        // Networking must be initialised before any request is made through AndroidNetworking.
        AndroidNetworking.initialize(getApplicationContext());
        MobclickAgent.setDebugMode(true);
        // Starts analytics with the app key and channel held in the static fields above, in the
        // normal scenario type.
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, umeng_appKey, umeng_channel, MobclickAgent.EScenarioType.E_UM_NORMAL));
        MobclickAgent.setCheckDevice(true);

        //微信 appid appsecret
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        //新浪微博 appkey appsecret
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "http://sns.whalecloud.com");
        //QQ  appid  appkey
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

        // Debug mode is switched on before init, so JPush also logs its start-up.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        // Creates the share API instance with this application as its context.
        UMShareAPI.get(this);

        // Must run before any displayImage call, such as those in the adapters, because
        // ImageLoader.getInstance needs this configuration first.
        initImageLoader();
        //百度
        SDKInitializer.initialize(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }


    private void initImageLoader() {
        // Image files are cached under this relative path in the cache directory chosen by
        // StorageUtils.
        File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "com/tzxb/app/img/cache");
        // Two loader threads at one step below normal priority. LIFO order loads the most recent
        // requests first, such as rows just scrolled into view. Memory holds 1024*1024*10 =
        // 10,485,760 bytes in a weak cache with one size per image. Disk allows 50*1024*1024 =
        // 52,428,800 bytes and 100 files, with MD5 file names.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).threadPoolSize(2)
                .threadPriority(Thread.NORM_PRIORITY - 1).denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache()).memoryCacheSize(1024 * 1024 * 10).diskCacheSize(50 * 1024 * 1024).diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).diskCacheFileCount(100)
                .diskCache(new UnlimitedDiskCache(cacheDir)).defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .writeDebugLogs().build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here, before onCreate, so classes in secondary dex files can be loaded as soon
        // as onCreate touches them.
        MultiDex.install(base);
    }


    /**
     * One shared static callback serves every location request.
     */
    private static LocationUtil.LocationCallBack callBack = new LocationUtil.LocationCallBack() {
        @Override
        public void onSuccess(Location loc) {
            // Logs the position, then stores both values as decimal strings, such as "120.15".
            Log.e("akuy_local", "经度: " + loc.getLongitude() + " 纬度: " + loc.getLatitude() + "\n");
            SharePreUtil.put("longitude", loc.getLongitude() + "");
            SharePreUtil.put("latitude", loc.getLatitude() + "");
        }

        @Override
        public void onFail(String errorMsg) {
            // A failure is only logged, so any previously stored coordinates stay in place.
            Log.e("akuy_local", errorMsg + "\n");
        }
    };

    /**
     * Uses applicationContext, so this only works after onCreate has run. The result arrives later
     * through the callback.
     */
    public static void getLocaltion() {
        LocationUtil.getCurrentLocation(applicationContext, callBack);
    }
}
