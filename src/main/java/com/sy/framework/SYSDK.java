/*
 * Entry point to the SDK: the first getInstance call loads all plugins, then creates the platform
 * and share singletons. init stores the activity and app info in the shared data center before
 * plugins initialize; release, setDebug and getSDKVersion delegate to the plugin manager, data
 * center and constants.
 */
package com.sy.framework;

import android.app.Activity;

import com.s.core.common.SConsts;
import com.s.core.common.SDataCenter;
import com.s.core.entity.SAppInfo;
import com.s.core.plugin.SPluginManager;
import com.sy.framework.platform.SYSDKPlatform;
import com.sy.framework.share.SYSDKShare;

import java.util.Map;

/**
 * SDK入口，加载所有插件并提供初始化、释放等基础操作<br/>
 **/
public final class SYSDK {
    private static SYSDK sInstance;

    private SYSDK() {
        SPluginManager.getInstance().loadAllPlugins();

        // 加载完插件后，再实例化SDK其他相关
        // 平台
        SYSDKPlatform.getInstance();
        // 分享
        SYSDKShare.getInstance();
    }

    public static final SYSDK getInstance() {
        if (sInstance == null) {
            // Only the first call reaches the constructor, so plugin loading happens once for the
            // stored instance.
            sInstance = new SYSDK();
        }
        return sInstance;
    }

    // --------外部调用-----------------------
    /**
     * 各种业务信息初始化<br/>
     * 调用SDK所有插件的初始化<br/>
     **/
    public final void init(Activity activity, Map<String, String> map) {
        // A null map throws before the activity or app info is stored, so the data center is left
        // unchanged.
        if (map == null) {
            throw new RuntimeException("初始化参数为空");
        }
        // 先设置当前上下文
        SDataCenter.getInstance().setActivity(activity);
        // 储存APPInfo
        SDataCenter.getInstance().setAppInfo(new SAppInfo(map));
        // --------触发所有plugin实际初始化
        SPluginManager.getInstance().init(activity);
    }

    /** 相关退出动作，各种资源释放 **/
    public final void release() {
        SPluginManager.getInstance().release();
    }

    /** 设置调试模式 **/
    public final void setDebug(boolean debug) {
        SDataCenter.getInstance().setDebug(debug);
    }

    /** 返回SDK版本号 **/
    public final String getSDKVersion() {
        // The version comes from the constants class, not from the app info passed to init.
        return SConsts.getSDKVersion();
    }

}
