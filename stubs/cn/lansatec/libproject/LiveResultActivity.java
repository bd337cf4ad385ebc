package cn.lansatec.libproject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lansatec.libproject.callback.ResultPageCallback;
import cn.lansatec.libproject.code.CwLiveCode;
import cn.lansatec.libproject.config.CwLiveConfig;

/**
 * Stand-in for the Lansatec SDK (on no registry): a plain result page saying success (618) or the
 * failure's message. Closing it reports to the session's ResultPageCallback.
 */
public class LiveResultActivity extends Activity {

    private static final String EXTRA_REQUEST_ID = "requestId";

    private int requestId;

    public static void start2LiveFrontResultActivity(Activity activity, int requestId, boolean isFrontHack) {
        activity.startActivity(new Intent(activity, LiveResultActivity.class)
                .putExtra(EXTRA_REQUEST_ID, requestId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestId = getIntent().getIntExtra(EXTRA_REQUEST_ID, CwLiveCode.RESULT_FAIL);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView message = new TextView(this);
        message.setTextSize(20);
        message.setText(CwLiveCode.getMessageByCode(requestId));
        root.addView(message);
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(v -> finish());
        root.addView(done);
        setContentView(root);
    }

    @Override
    public void finish() {
        CwLiveConfig config = Builder.getCwLiveConfig();
        ResultPageCallback callback = config == null ? null : config.getResultPageCallback();
        if (callback != null && !isFinishing()) {
            callback.onResultPageFinish(requestId == CwLiveCode.LIVE_SUCCESS
                    ? CwLiveCode.RESULT_SUCCESS : CwLiveCode.RESULT_FAIL, requestId);
        }
        super.finish();
    }
}
