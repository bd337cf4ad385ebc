package cn.lansatec.libproject;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import cn.lansatec.libproject.live.CwBaseLiveFragment;
import cn.lansatec.ui.CwLiveFragment;

/**
 * Stand-in for the Lansatec SDK (on no registry): the activity that shows the liveness screen.
 */
public class LiveStartActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new CwLiveFragment())
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        ((CwBaseLiveFragment) getSupportFragmentManager().findFragmentById(android.R.id.content)).onBackPressed();
    }
}
