/*
 * Application subclass that keeps a static reference to itself and, when the process starts, sets
 * up the HTTP helpers, the utility library and toasts, resets the font configuration, and gives
 * OkHttpUtils 60-second global timeouts.
 */
package com.jalnerex.jinchangweather.app;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.jalnerex.jinchangweather.http.HttpUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.blankj.utilcode.utils.Utils;
import com.lzy.okhttputils.OkHttpUtils;

public class JinChangWeatherApplication extends Application {
    /**
     * Set only in onCreate, so getInstance returns null if it is called before the application has
     * been created.
     */
    private static JinChangWeatherApplication jinChangWeatherApplication;

    public static JinChangWeatherApplication getInstance() {
        return jinChangWeatherApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any initializer runs, so code called from the steps below can already
        // reach this instance through getInstance.
        jinChangWeatherApplication = this;
        HttpUtils.getInstance().init(this, false);
        Utils.init(this);
        ToastUtils.init(false);
        initTextSize();

        //初始化OKHttpUtils
        OkHttpUtils.init(this);
        //以下设置的所有参数是全局参数,同样的参数可以在请求的时候再设置一遍,那么对于该请求来讲,请求中的参数会覆盖全局参数
        //好处是全局参数统一,特定请求可以特别定制参数
        OkHttpUtils.getInstance().setConnectTimeout(60000);//全局的连接超时时间
        // All three timeouts are 60000 ms, which is 60 seconds; a single request may set its own
        // values to override these.
        OkHttpUtils.getInstance().setWriteTimeOut(60000);//全局的写入超时时间
        OkHttpUtils.getInstance().setReadTimeOut(60000);//全局的读取超时时间
    }


    private void initTextSize() {
        //恢复默认配置，防止系统字体影响
        Resources res = getResources();
        // A fresh Configuration reset to defaults replaces the current one, so font scale returns
        // to default whatever the system setting is; the whole configuration is replaced, not only
        // the font scale.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

}
