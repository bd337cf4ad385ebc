package cn.lansatec.libproject.callback;

import android.os.SystemClock;
import android.view.View;

/**
 * Stand-in for the Lansatec SDK (on no registry): a click listener that drops a click coming
 * within MIN_CLICK_DELAY_TIME ms of the last one it passed on.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_DELAY_TIME = 500;
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
