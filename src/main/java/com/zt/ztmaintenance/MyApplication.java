/*
 * Application subclass that stores itself in a static field, sets a base URL, hands five init task
 * objects (HTTP, keep-alive, push, crash, map SDK) to a chained call on a_2, and registers itself
 * with PictureAppMaster as the picture library's app provider. It also offers a shared Gson built
 * on first use and a public map of activities keyed by string.
 */
package com.zt.ztmaintenance;

import android.app.Activity;
import android.content.Context;

import androidx.collection.ArrayMap;
import androidx.multidex.MultiDexApplication;

import com.fmt.launch.starter.a_2;
import com.google.gson.Gson;
import com.luck.picture.lib.app.IApp;
import com.luck.picture.lib.engine.PictureSelectorEngine;
import com.zt.ztmaintenance.config.AppConfig;
import com.zt.ztmaintenance.init.CrashInitTask;
import com.zt.ztmaintenance.init.HttpInitTask;
import com.zt.ztmaintenance.init.KeepAliveInitTask;
import com.zt.ztmaintenance.init.MapSdkInitTask;
import com.zt.ztmaintenance.init.PushInitTask;

import java.util.Map;

public class MyApplication extends MultiDexApplication implements IApp {
    private static MyApplication instance;
    private static final String TAG = MyApplication.class.getSimpleName();
    /**
     * Returns null until onCreate has run, since instance is only assigned there.
     */
    public static MyApplication getInstance() {
        return instance;
    }
    /**
     * Public and mutable; nothing in this class adds or removes entries.
     */
    public Map<String,Activity> activities=new ArrayMap<>();
    private Gson gson;
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the startup tasks are created, so any code they run that calls
        // getInstance() gets this object rather than null.
        instance=this;
        AppConfig.testBaseUrl = "https://service.example:9091/";
        // Register and start the startup tasks
        a_2.a(this);
        a_2.a()
                .a(new HttpInitTask())
                .a(new KeepAliveInitTask())
                .a(new PushInitTask())
                .a(new CrashInitTask())
                .a(new MapSdkInitTask())
                .b();
        com.luck.picture.lib.app.PictureAppMaster.getInstance().setApp(this);
    }
     //全局解析类
    public Gson getGson(){
        // Built on the first call and reused afterwards. There is no synchronization, so two
        // threads making the first call at once can each build an instance.
        if (gson==null){
            gson = new Gson();
        }
        return gson;
    }

    @Override
    public Context getAppContext() {
        return this;
    }

    @Override
    public PictureSelectorEngine getPictureSelectorEngine() {
        // Returns null, so the picture library receives no engine from this app.
        return null;
    }

}
