/*
 * Default colours, text sizes and margins for the liveness screen, as public mutable fields with
 * no logic; the tests read a fresh instance to learn the colours the screen shows by default.
 */
package cn.lansatec.ui;

import android.graphics.Color;

/**
 * 活体界面样式：CwLiveFragment 读取的颜色、字号(sp)与边距(px)
 */
public class CwLiveUiConfig {

    public int liveBackgroundColor = Color.WHITE;
    /**
     * true显示标题栏，false只显示返回按钮
     */
    public boolean showActionbar = true;
    public float actionTipsTextSize = 20;
    public int actionTipsTextColor = Color.BLACK;
    public int timeoutTextMarginBottom = 0;
    /**
     * 倒计时过半后的醒目样式
     */
    public int timeoutTextBigColor = Color.RED;
    public float timeoutBigTextSize = 22;
    public int timeoutTextNormalColor = Color.DKGRAY;
    public float timeoutNormalTextSize = 16;
}
