/*
 * Application subclass that runs once per process start: onCreate records the instance in a static
 * field, connects the Backendless SDK with the app id, secret key and version constants, then
 * registers the device for push messages on the default channel.
 */
package com.test.olamide.illumination;

import android.app.Application;
import android.content.res.Configuration;

import com.backendless.Backendless;

public class Initialize extends Application{

    private final static String APP_ID = "YOUR_APP_ID";
    private final static String SECRET_KEY = "YOUR_SECRET_KEY";
    private final static String VERSION = "v1";
    private final static String SENDER_ID = "YOUR_SENDER_ID";
    private final static String CHANNEL = "default";

    private static Initialize singleton;

    public Initialize getInstance(){
        return singleton;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onCreate(){
        super.onCreate();
        singleton = this;
        Backendless.initApp( getApplicationContext(), APP_ID, SECRET_KEY, VERSION );
        Backendless.Messaging.registerDevice(SENDER_ID,CHANNEL);
    }
}
