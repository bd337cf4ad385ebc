package io.dcloud.feature.uniapp.common;

import android.content.Context;

/**
 * Stand-in for uni-app's module base class (the host is on no registry). The host sets
 * mUniSDKInstance, through which a module reaches the page's context.
 */
public abstract class UniModule {

    public UniSDKInstance mUniSDKInstance;

    /**
     * The page that loaded the module.
     */
    public static class UniSDKInstance {

        private final Context context;

        public UniSDKInstance(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }
    }
}
