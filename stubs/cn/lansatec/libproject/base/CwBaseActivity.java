package cn.lansatec.libproject.base;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the Lansatec SDK (on no registry): an activity whose content sits below a title
 * bar.
 */
public class CwBaseActivity extends Activity {

    private TextView actionBarTitleView;

    @Override
    public void setContentView(int layoutResID) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        actionBarTitleView = new TextView(this);
        actionBarTitleView.setTextSize(18);
        actionBarTitleView.setGravity(Gravity.CENTER);
        actionBarTitleView.setPadding(0, 24, 0, 24);
        root.addView(actionBarTitleView);
        getLayoutInflater().inflate(layoutResID, root, true);
        super.setContentView(root);
    }

    public TextView getActionBarTitleView() {
        return actionBarTitleView;
    }

    public Context getContext() {
        return this;
    }
}
