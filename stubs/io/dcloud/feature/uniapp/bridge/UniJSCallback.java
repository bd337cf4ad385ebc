package io.dcloud.feature.uniapp.bridge;

/**
 * Stand-in for uni-app's JS callback (the host is on no registry). invoke answers once;
 * invokeAndKeepAlive leaves the callback usable for later answers.
 */
public interface UniJSCallback {

    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
