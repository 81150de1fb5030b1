/*
 * Application class that sets process-wide UI defaults and starts the app's libraries. The static
 * block runs once, when the class loads, and registers the factories SmartRefreshLayout calls to
 * build each default header and footer: grey accent, the loading drawable and a 24 pt title.
 * attachBaseContext installs MultiDex before onCreate runs. onCreate stores the instance for
 * getAppContext, starts JPush and JMessageClient in debug mode, opens shared preferences under
 * JChat_configs, sets Glide as the image loader and installs the exception handler.
 */
package com.fenvilin.strong.library.base;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.socks.library.KLog;
import com.fenvilin.strong.library.R;
import com.fenvilin.strong.library.ui.message.SharePreferenceManager;
import com.fenvilin.strong.library.utils.AdaptScreenUtils;
import com.fenvilin.strong.library.utils.HandlerExceptionUtil;
import com.fenvilin.strong.library.utils.ScreenUtils;
import com.fenvilin.strong.library.utils.image.GlideImage;
import com.fenvilin.strong.library.utils.image.ImageUtils;

public class App extends Application {

    /**
     * Null until onCreate runs, so getAppContext returns null if it is called earlier.
     */
    private static App sContext;

    static { //设置全局默认的刷新头和加载尾
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {

                // The title size is 24 pt converted to px by AdaptScreenUtils and then to sp, and
                // the last-update time line is turned off.
                return new ClassicsHeader(context).setTextSizeTitle(ScreenUtils.pxToSp(AdaptScreenUtils.pt2Px(24))).setEnableLastTime(false).setAccentColor(Color.parseColor("#999999")).setProgressResource(R.drawable.loading);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                // Lets the footer follow the content once loading has finished instead of staying
                // pinned to the bottom.
                layout.setEnableFooterFollowWhenLoadFinished(true);
                // REFRESH_FOOTER_NOTHING is static, so this assignment changes the no-more-data
                // text for every ClassicsFooter, and it runs again each time a footer is created.
                ClassicsFooter.REFRESH_FOOTER_NOTHING = "哥这次真没啦！";
                ClassicsFooter footer = new ClassicsFooter(context).setProgressResource(R.drawable.loading);
                footer.setAccentColor(Color.parseColor("#999999"));
                footer.setTextSizeTitle(ScreenUtils.pxToSp(AdaptScreenUtils.pt2Px(24)));
                return footer;
            }
        });


    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;

        KLog.e("jpush init");
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);            // 初始化 JPush


        //极光im设置
        JMessageClient.setDebugMode(true);
        JMessageClient.init(this, true);
        String regId = JPushInterface.getRegistrationID(this);
        KLog.e("regId->" + regId);

        // 设置通知标志
        JMessageClient.setNotificationFlag(0);

        // The file name comes from the constant JCHAT_CONFIGS declared below; as a compile-time
        // constant it is already set when onCreate runs.
        SharePreferenceManager.init(getApplicationContext(), JCHAT_CONFIGS);

        ImageUtils.getInstance().setImage(GlideImage.getInstance()); //初始化图片加载框架
        HandlerExceptionUtil.getInstance().init(this);
    }

    private static final String JCHAT_CONFIGS = "JChat_configs";

    public static App getAppContext() {
        return sContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex has to be installed here, before any class from a secondary dex file is loaded,
        // which includes everything onCreate touches.
        super.attachBaseContext(base);
        // 使5.0以下系统也能加载多个dex文件
        MultiDex.install(this);
    }
}
