package cn.lansatec.libproject.live;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.lansatec.libproject.Builder;
import cn.lansatec.libproject.camera.CwCameraView;
import cn.lansatec.libproject.camera.Size;
import cn.lansatec.libproject.code.CwLiveCode;
import cn.lansatec.libproject.config.CwLiveConfig;

/**
 * Stand-in for the Lansatec SDK's liveness engine and camera (not rebuilt). Once the view is up it
 * lays out the preview, then checks the licence, which it can verify for no one: it refuses with
 * 714. A refusal that dispatchFail passes on ends the session as a failure. The hooks a real engine
 * would drive (steps, tips, countdown, voices) are left to the subclass.
 */
public abstract class CwBaseLiveFragment extends Fragment {

    /**
     * 预览尺寸
     */
    private static final Size PREVIEW_SIZE = new Size(1280, 720);

    protected CwLiveConfig mConfig;
    protected CwCameraView cwCameraView;
    protected boolean isInterruptedLive;
    protected boolean isSetResult;
    protected boolean isStartActivity;
    protected final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        dispatchHandleMessage(msg);
        return true;
    });

    private int currentAction = 1;
    private CwLiveCallback cwLiveCallback;
    private final Runnable licenceCheck = () -> {
        if (dispatchFail(CwLiveCode.LICENCE_FAIL, CwLiveCode.LICENCE_FAIL)) {
            endWithFail(CwLiveCode.LICENCE_FAIL);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mConfig = Builder.getCwLiveConfig();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        startPreviewAnim();
        adjustPreviewView(PREVIEW_SIZE, new Point(metrics.widthPixels, metrics.heightPixels),
                getResources().getConfiguration().orientation);
        handler.post(licenceCheck);
    }

    /**
     * Ends the session once: the failure goes to the front-detect callback, then the result page.
     */
    private void endWithFail(int err) {
        if (isSetResult) {
            return;
        }
        isSetResult = true;
        if (mConfig.getFrontDetectCallback() != null) {
            mConfig.getFrontDetectCallback().onLivenessFail(err);
        }
        if (!isStartActivity) {
            start2ResultPage(err);
        }
    }

    protected void restartActionDetect() {
        handler.removeCallbacks(licenceCheck);
        handler.post(licenceCheck);
    }

    /**
     * @return true when the failure ends the session
     */
    protected boolean dispatchFail(int err, int requestId) {
        return true;
    }

    protected void start2ResultPage(int requestId) {
        isStartActivity = true;
    }

    public void onBackPressed() {
        isInterruptedLive = true;
        if (!isSetResult && mConfig.getFrontDetectCallback() != null) {
            isSetResult = true;
            mConfig.getFrontDetectCallback().onLivenessCancel(CwLiveCode.LIVE_CANCEL);
        }
        finishActivity();
    }

    protected void finishActivity() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    protected void setCwLiveCallback(CwLiveCallback callback) {
        cwLiveCallback = callback;
    }

    protected int getCurrentAction() {
        return currentAction;
    }

    /**
     * The engine moves to the next action, reporting the one before as finished.
     */
    protected void updateStepView(int action) {
        currentAction = action;
        if (cwLiveCallback != null) {
            cwLiveCallback.onActionFinished(action);
        }
    }

    protected void dispatchHandleMessage(Message msg) {
    }

    protected void showHackDialog() {
    }

    protected void dismissHackDialog() {
    }

    protected void startPreviewAnim() {
    }

    protected void adjustPreviewView(Size size, Point containerSize, int orientation) {
    }

    protected void dismissProgress(int visibility) {
    }

    protected void setMaxProgress(int maxProgress) {
    }

    protected void updateProgressBar(int progress) {
    }

    protected void updateTipsView(int tipsCode, int homeLocation) {
    }

    protected void startTipsVoice(int action) {
    }

    protected void stopTipsVoice() {
    }
}
