/*
 * Declares the application class, which adds nothing to Application, plus shared string constants:
 * an app key, secret and server address for both a public and a private cloud, and default licence
 * and package-licence values.
 */
package com.pelrevex.plugin_3in1;

import android.app.Application;

public class App extends Application {
    private static final String TAG = "App";

    /**
     * The public-cloud and private-cloud constants come in matching key, secret and server
     * triples.
     */
    public final static String DEFAULT_PUBLIC_CLOUD_APP_KEY = "请填写APP KEY";
    public final static String DEFAULT_PUBLIC_CLOUD_APP_SECRET = "请填写APP SECRET";
    public final static String DEFAULT_PUBLIC_CLOUD_SERVER_IP = "https://api-ai.lansatec.cn";
    public final static String DEFAULT_PRIVATE_APP_KEY = "YOUR_APP_KEY";
    public final static String DEFAULT_PRIVATE_APP_SECRET = "YOUR_APP_SECRET";
    public final static String DEFAULT_PRIVATE_SERVER_IP = "https://videoliveness.lansatec.com:8000";
    //demo默认licence
    public final static String DEFAULT_LICENCE = "YOUR_LICENCE";
    //demo默认packageLicence
    public final static String DEFAULT_PACKAGE_LICENCE = "YOUR_PACKAGE_LICENCE";
}
