/*
 * Drives the on-screen side of a face liveness check: it styles the camera preview, round mask,
 * countdown text, step hints and voice prompts, and reacts to hooks that the inherited base
 * fragment calls as detection moves through its steps. Failures either restart detection while
 * action groups remain or open a result dialog whose restart button resets the shared flags and
 * calls restartActionDetect again. Periodic work such as the "detecting" text and the optional
 * background colour flash is posted on the inherited handler and reposts itself until it is
 * removed. Hooks reach the views set up in initView, so onCreateView must have run before the base
 * fragment drives them.
 */
package cn.lansatec.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.fragment.app.FragmentActivity;

import cn.lansatec.libproject.Builder;
import cn.lansatec.libproject.LiveResultActivity;
import cn.lansatec.libproject.R;
import cn.lansatec.libproject.callback.NoDoubleClickListener;
import cn.lansatec.libproject.camera.CwCameraView;
import cn.lansatec.libproject.camera.Size;
import cn.lansatec.libproject.config.CwLiveConfig;
import cn.lansatec.libproject.dialog.LiveTimeOutDialog;
import cn.lansatec.libproject.dialog.OnDialogClickListener;
import cn.lansatec.libproject.live.CwBaseLiveFragment;
import cn.lansatec.libproject.live.CwLiveCallback;
import cn.lansatec.libproject.view.RoundMaskView;
import cn.lansatec.util.VoiceUtil;

import java.util.Locale;

public class CwLiveFragment extends CwBaseLiveFragment {

    private RoundMaskView roundMaskView;//扫描遮罩
    private TextView timeoutTextView;//超时
    private ImageView tipsImageView;//提示动画
    private TextSwitcher tipsTextSwitcher;//提示文本
    private TextView liveDialogTitle;//结果弹窗标题
    private TextView liveDialogContent;//结果弹窗内容
    private TextView liveDialogExit;
    private TextView liveDialogRestart;
    private LiveTimeOutDialog liveTimeOutDialog;//超时弹窗

    private CwLiveUiConfig cwLiveUiConfig;
    private AnimationDrawable actionAnimation;//动作动画

    /**
     * Local copy of the configured group count; dispatchFail decrements it on each retried
     * failure, while the config value stays unchanged.
     */
    private int actionGroupCount;
    /**
     * Kept by setMaxProgress so updateProgressBar can switch the timeout text style at half this
     * value.
     */
    private int maxProgress;
    /**
     * Limits the "again" voice prompt to one play per step; updateStepView and the dialog's
     * restart button clear it.
     */
    private boolean isPlayedAgainVoice;//是否提示过保证当前活体动作正常

    private static final int UPDATE_TIPS_PERIOD = 500;
    private static final int MESSAGE_UPDATE_TIPS_TEXT = 3001;
    private static final int MESSAGE_SHOW_TIPS_DIALOG = 3002;

    private View rootView = null;
    /**
     * Index into the four flash colours; it wraps 0, 1, 2, 3, 0.
     */
    private int mColorIndex = 0;
    /**
     * Set by the live callback once nextAction is 1; until then the flash runnable keeps reposting
     * without changing the background.
     */
    private boolean mEnableColorFlash = false;

    /**
     * Reads the UI config from mConfig, looks up every view this fragment drives and builds the
     * timeout dialog once per created view. It must run before any step, tip or progress hook,
     * because those dereference the fields assigned here.
     */
    private void initView(View view) {
        actionGroupCount = mConfig.getActionGroupCount();
        cwLiveUiConfig = (CwLiveUiConfig) mConfig.getCwBaseUiConfig();
        view.setBackgroundColor(cwLiveUiConfig.liveBackgroundColor);
        View actionBar = view.findViewById(R.id.cw_live_action_bar);
        cwCameraView = view.findViewById(R.id.cw_live_preview_view);
        roundMaskView = view.findViewById(R.id.cw_live_mask_view);
        timeoutTextView = view.findViewById(R.id.cw_live_time_out);
        tipsImageView = view.findViewById(R.id.cw_live_tips_imageview);
        tipsTextSwitcher = view.findViewById(R.id.cw_live_tips_textswitcher);
        // Exactly one of the two back controls is visible: the action bar's left image or the
        // standalone back view, and both share the same listener.
        if (cwLiveUiConfig.showActionbar) {
            view.findViewById(R.id.cw_live_back).setVisibility(View.INVISIBLE);
            actionBar.setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.cw_live_back).setVisibility(View.VISIBLE);
            actionBar.setVisibility(View.INVISIBLE);
        }

        // The switcher needs this factory before its first setText call; every TextView it makes
        // uses the configured tip size and colour and fills the switcher.
        tipsTextSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView t = new TextView(getContext());
                t.setTextSize(TypedValue.COMPLEX_UNIT_SP, cwLiveUiConfig.actionTipsTextSize);
                t.setTextColor(cwLiveUiConfig.actionTipsTextColor);
                t.setGravity(Gravity.CENTER);
                t.setSingleLine();
                FrameLayout.LayoutParams tvp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                t.setLayoutParams(tvp);
                return t;
            }
        });
        liveTimeOutDialog = new LiveTimeOutDialog(getContext(), R.layout.cw_dialog_live_time_out);
        liveDialogTitle = liveTimeOutDialog.getRootView().findViewById(R.id.cw_live_dialog_title);
        liveDialogContent = liveTimeOutDialog.getRootView().findViewById(R.id.cw_live_dialog_content);
        // The exit and restart buttons are found from the content view's root, which is the same
        // dialog root used for the title and content.
        liveDialogExit = liveDialogContent.getRootView().findViewById(R.id.cw_live_cancel);
        liveDialogRestart = liveDialogContent.getRootView().findViewById(R.id.cw_live_restart);

        timeoutTextView.setPadding(0, 0, 0, cwLiveUiConfig.timeoutTextMarginBottom);
        roundMaskView.setRoundColor(cwLiveUiConfig.liveBackgroundColor);

        NoDoubleClickListener listener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onBackPressed();
            }
        };

        view.findViewById(R.id.cw_live_back).setOnClickListener(listener);

        actionBar.findViewById(R.id.cw_action_bar_left_image).setOnClickListener(listener);
        final ImageView voiceControl = actionBar.findViewById(R.id.cw_action_bar_right_image);
        voiceControl.setImageResource(mConfig.isPlaySound() ? R.drawable.cw_live_voice_open : R.drawable.cw_live_voice_close);
        // Toggles sound in the shared config, so startTipsVoice and updateProgressBar see the new
        // setting at once; turning sound off also stops any voice already playing.
        voiceControl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                mConfig.playSound(!mConfig.isPlaySound());
                if (mConfig.isPlaySound()) {
                    voiceControl.setImageResource(R.drawable.cw_live_voice_open);
                } else {
                    voiceControl.setImageResource(R.drawable.cw_live_voice_close);
                    VoiceUtil.stopVoice();
                }
            }
        });

        // Only the back camera is set explicitly; any other facing value leaves the preview view's
        // own default in place.
        if (mConfig.getFacing() == Camera.CameraInfo.CAMERA_FACING_BACK) {
            cwCameraView.setFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initView runs before the base onCreateView, so the inherited cwCameraView field is
        // already assigned when the base call runs.
        rootView = inflater.inflate(R.layout.cw_fragment_live, container, false);
        initView(rootView);
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        final CwLiveConfig liveConfig = Builder.getCwLiveConfig();
        // Colour flash mode: a runnable reposts itself every 1000 ms for the fragment's whole
        // attachment and only starts cycling colours after the callback below enables it. Because
        // it reposts unconditionally, onDetach must remove it.
        if (null != liveConfig && liveConfig.isLiveByFlashColors()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mEnableColorFlash) {
                        Integer[] colors = new Integer[]{Color.RED, Color.YELLOW, Color.BLUE,
                                Color.GREEN};
                        rootView.setBackgroundColor(colors[mColorIndex]);
                        // With four colours the pre-increment wraps the index: 3 becomes 4 % 4 =
                        // 0, so the sequence is red, yellow, blue, green, red and so on.
                        mColorIndex = (++mColorIndex) % colors.length;
                    }
                    handler.postDelayed(this, 1000);
                }
            }, 1000);

            setCwLiveCallback(new CwLiveCallback() {
                @Override
                public void onActionFinished(int nextAction) {
                    if (1 == nextAction) {
                        mEnableColorFlash = true;
                    }
                }
            });
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        final CwLiveConfig liveConfig = Builder.getCwLiveConfig();
        if (null != liveConfig && liveConfig.isLiveByFlashColors()) {
            // Clears every pending callback and message on the handler, which also stops the tips
            // text loop. This happens only in flash mode, matching where the runnable was posted.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void dispatchHandleMessage(Message msg) {
        super.dispatchHandleMessage(msg);
        switch (msg.what) {
            case MESSAGE_UPDATE_TIPS_TEXT:
                // arg1 is a running counter, and its remainder picks one, two or three dots:
                // counts 0, 1, 2, 3 show 1, 2, 3, 1 dots. Each string is padded to the same
                // length.
                if (msg.arg1 % 3 == 0) {
                    tipsTextSwitcher.setCurrentText("正在检测.  ");
                } else if (msg.arg1 % 3 == 1) {
                    tipsTextSwitcher.setCurrentText("正在检测.. ");
                } else {
                    tipsTextSwitcher.setCurrentText("正在检测...");
                }
                // Reposts itself every UPDATE_TIPS_PERIOD ms with the next count, until
                // dismissHackDialog removes the message.
                Message tipsMessage = handler.obtainMessage(MESSAGE_UPDATE_TIPS_TEXT,
                        ++msg.arg1, 0);
                handler.sendMessageDelayed(tipsMessage, UPDATE_TIPS_PERIOD);
                break;
            case MESSAGE_SHOW_TIPS_DIALOG:
                // arg1 carries the error code from dispatchFail; arg2 carries the request id,
                // which is not read here.
                showTipsDialog(msg.arg1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void showHackDialog() {
        super.showHackDialog();
        // Starts mask animation mode 2 and the dot cycle; the first text change comes
        // UPDATE_TIPS_PERIOD ms later with count 0.
        roundMaskView.startAnim(2);
        Message tipsMessage = handler.obtainMessage(MESSAGE_UPDATE_TIPS_TEXT, 0, 0);
        handler.sendMessageDelayed(tipsMessage, UPDATE_TIPS_PERIOD);
    }

    @Override
    protected void dismissHackDialog() {
        super.dismissHackDialog();
        // Removing the pending message breaks the self-reposting loop in dispatchHandleMessage.
        roundMaskView.stopAnim();
        handler.removeMessages(MESSAGE_UPDATE_TIPS_TEXT);
    }

    /**
     * Starts true and is never set back, so the prepare animation (mode 0) plays at most once per
     * fragment instance, even across restarts.
     */
    private boolean isShowPrepareViewAnim = true;

    @Override
    protected void startPreviewAnim() {
        super.startPreviewAnim();
        if (isShowPrepareViewAnim) {
            isShowPrepareViewAnim = false;
            roundMaskView.startAnim(0);
        }
    }

    @Override
    protected void adjustPreviewView(Size size, Point containerSize, int orientation) {
        super.adjustPreviewView(size, containerSize, orientation);
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) cwCameraView.getLayoutParams();
        // The preview takes three quarters of the container's shorter side, using integer math.
        // For example, a 1080x1920 portrait container gives min 810; a 1280x720 preview size then
        // gives width 810 and height 810*1280/720 = 1440. In landscape the same numbers swap
        // roles, so the height is 810 and the width is 1440.
        int min = Math.min(containerSize.x, containerSize.y) * 3 / 4;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rlp.width = (int) (min * 1.0 * size.getWidth() / size.getHeight());
            rlp.height = min;
        } else {
            rlp.width = min;
            rlp.height = (int) (min * 1.0 * size.getWidth() / size.getHeight());
        }
        cwCameraView.setLayoutParams(rlp);
        // The mask shares the very same layout params object, so it always matches the preview's
        // size and position.
        roundMaskView.setLayoutParams(rlp);
        cwCameraView.roundPreview(R.drawable.cw_live_round_mask, R.color.cw_black, null);
    }

    /**
     * Returns false when the failure is handled here, either by a retry or by posting the dialog,
     * and true only when no branch applies.
     */
    @Override
    protected boolean dispatchFail(int err, int requestId) {
        // While more than one group remains, a failure silently restarts detection and uses up one
        // group. With a configured count of 3, the first two failures retry (3 to 2, then 2 to 1),
        // and the third falls through to the checks below. A configured count of 1 never retries.
        if (!(mConfig.getActionGroupCount() == 1 || actionGroupCount == 1)) {
            isInterruptedLive = false;
            restartActionDetect();
            actionGroupCount--;
            return false;
        }

        // Error 703 always opens the dialog, whatever isErrorDialog returns; other codes need both
        // the error dialog to be enabled and the code to be listed in the intercept set.
        if (err == 703) {
            // Posting through the handler runs showTipsDialog on the handler's looper rather than
            // in the caller's frame.
            handler.obtainMessage(MESSAGE_SHOW_TIPS_DIALOG, err, requestId).sendToTarget();
            return false;
        }
        if (mConfig.isErrorDialog()) {
            if (mConfig.getInterceptErrorCode().contains(err)) {
                handler.obtainMessage(MESSAGE_SHOW_TIPS_DIALOG, err, requestId).sendToTarget();
                return false;
            }
        }

        return true;
    }

    @Override
    protected void start2ResultPage(int requestId) {
        super.start2ResultPage(requestId);
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Request id 618 is gated by the success-page flag and every other id by the fail-page
        // flag. Whichever path is taken, the hosting activity is finished, and the result activity
        // is started only when the matching flag is on.
        if (requestId == 618
                && !mConfig.isShowSuccessResultPage()) {
            activity.finish();
            return;
        }
        if (requestId != 618
                && !mConfig.isShowFailResultPage()) {
            activity.finish();
            return;
        }
        LiveResultActivity.start2LiveFrontResultActivity(activity, requestId,
                mConfig.isFrontHack());
        activity.finish();
    }

    private void showTipsDialog(int err) {
        // An open dialog is left as it is, so a second failure cannot overwrite its text or its
        // listener until it is dismissed.
        if (liveTimeOutDialog.isShowing()) {
            return;
        }
        switch (err) {
            case 703:
                liveDialogTitle.setText(R.string.cw_live_tips_dialog_timeout);
                liveDialogContent.setText(R.string.cw_live_tips_dialog_tips);
                break;
            case 704:
                liveDialogTitle.setText(R.string.cw_live_result_fail);
                liveDialogContent.setText(R.string.cw_live_tips_action_not_standard_2);
                break;
            case 702:
                liveDialogTitle.setText(R.string.cw_live_result_fail);
                liveDialogContent.setText(R.string.cw_live_tips_change_face);
                break;
            case 705:
                liveDialogTitle.setText(R.string.cw_live_result_fail);
                liveDialogContent.setText(R.string.cw_live_tips_action_restart_live);
                break;
            case 700:
                liveDialogTitle.setText(R.string.cw_live_result_fail);
                liveDialogContent.setText(R.string.cw_live_tips_no_face);
                break;
            case 707:
            // 707 falls through to 708, so both show the generic fail text as title and content.
            case 708:liveDialogTitle.setText(R.string.cw_live_result_fail);
                liveDialogContent.setText(R.string.cw_live_result_fail);
                break;
            case 714:
                liveDialogTitle.setText(R.string.cw_live_result_fail);
                liveDialogContent.setText("请检查您的授权码");
                break;
            default:
                liveDialogTitle.setText(R.string.cw_live_result_fail);
                liveDialogContent.setText(R.string.cw_live_tips_dialog_tips);
                break;
        }
        // The listener is replaced on every show and captures this call's err, so cancel reports
        // the code that the visible dialog displays.
        liveTimeOutDialog.setOnDialogClickListener(new OnDialogClickListener() {
            @Override
            public void onDialogClick(Dialog dialog, int clickId) {
                if (clickId == R.id.cw_live_cancel) {
                    finishActivity();
                    if (mConfig.getFrontDetectCallback() != null) {
                        mConfig.getFrontDetectCallback().onLivenessFail(err);
                    }
                } else if (clickId == R.id.cw_live_restart) {
                    // For 714 the dialog stays open after restart, and detection restarts behind
                    // it.
                    if (err != 714) {
                        dialog.dismiss();
                    }
                    // Clears the voice flag and the result and start-activity guards before
                    // restarting, so the next attempt can play the prompt, set a result and open
                    // the result page again; isInterruptedLive is cleared only after
                    // restartActionDetect returns.
                    isPlayedAgainVoice = false;
                    isSetResult = false;
                    isStartActivity = false;
                    restartActionDetect();
                    isInterruptedLive = false;
                }
            }
        });
        liveTimeOutDialog.show(1);

    }

    @Override
    protected void dismissProgress(int visibility) {
        super.dismissProgress(visibility);
        // The countdown text follows the same visibility that the base progress view is given.
        timeoutTextView.setVisibility(visibility);
    }

    @Override
    protected void setMaxProgress(int maxProgress) {
        super.setMaxProgress(maxProgress);
        this.maxProgress = maxProgress;
    }

    @Override
    protected void updateProgressBar(int progress) {
        super.updateProgressBar(progress);
        int color;
        float fontSize;
        int isBigSize;
        // At or below half of maxProgress the big colour and size are used. With maxProgress 10,
        // progress 5 is big and progress 6 is normal.
        if (progress <= maxProgress / 2) {
            color = cwLiveUiConfig.timeoutTextBigColor;
            fontSize = cwLiveUiConfig.timeoutBigTextSize;
            isBigSize = 0;
        } else {
            color = cwLiveUiConfig.timeoutTextNormalColor;
            fontSize = cwLiveUiConfig.timeoutNormalTextSize;
            isBigSize = 1;
        }
        timeoutTextView.setTextColor(color);
        timeoutTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        timeoutTextView.setText(String.format(Locale.CHINA, "超时提示：%dS", progress));

        int action = getCurrentAction();
        // Outside the ready step (action 1), in the big-text range and only once per step, a
        // reminder voice plays: the open-widely clip for action 16, which updateStepView labels
        // open mouth, and the generic again clip otherwise. The flag is set only when sound is on,
        // so enabling sound mid-step still allows one play.
        if (action != 1 && isBigSize == 0
                && !isPlayedAgainVoice) {
            if (mConfig.isPlaySound()) {
                isPlayedAgainVoice = true;
                if (action == 16) {
                    VoiceUtil.playVoice(getContext(), R.raw.lansatec_open_widely);
                } else {
                    VoiceUtil.playVoice(getContext(), R.raw.lansatec_again);
                }
            }
        }

    }

    @Override
    protected void updateTipsView(int tipsCode, int homeLocation) {
        super.updateTipsView(tipsCode, homeLocation);
        String tips = "";
        // Code 0 clears the mask message, and 4, 8 and 9 share the not-centred text. Any unlisted
        // code returns early and leaves the previous message on the mask.
        switch (tipsCode) {
            case 0:
                tips = "";
                break;
            case 2:
                tips = getString(R.string.cw_live_tips_too_far);
                break;
            case 3:
                tips = getString(R.string.cw_live_tips_too_close);
                break;
            case 10:
                tips = getString(R.string.cw_live_tips_occlusion);
                break;
            case 4:
            case 8:
            case 9:
                tips = getString(R.string.cw_live_tips_not_center);
                break;
            case 6:
                tips = getString(R.string.cw_live_tips_too_dark);
                break;
            case 7:
                tips = getString(R.string.cw_live_tips_too_bright);
                break;
            case 15:
                tips = getString(R.string.cw_live_tips_balck_glass);
                break;
            case 5:
                tips = getString(R.string.cw_live_tips_not_stable);
                break;
            case 16:
                tips = getString(R.string.cw_live_tips_mask);
                break;
            default:
                return;

        }
        roundMaskView.setTipsMessage(tips);
    }

    @Override
    protected void startTipsVoice(int action) {
        super.startTipsVoice(action);
        // No voice while sound is off or the live check is marked interrupted; action values not
        // listed here play nothing.
        if (mConfig.isPlaySound() && !isInterruptedLive) {
            switch (action) {
                case 1:
                    VoiceUtil.playVoice(getContext(), R.raw.lansatec_main);
                    break;
                case 2:
                    VoiceUtil.playVoice(getContext(), R.raw.lansatec_live_left);
                    break;
                case 16:
                    VoiceUtil.playVoice(getContext(), R.raw.lansatec_live_mouth);
                    break;
                case 8:
                    VoiceUtil.playVoice(getContext(), R.raw.lansatec_live_eye);
                    break;
                case 4:
                    VoiceUtil.playVoice(getContext(), R.raw.lansatec_live_right);
                    break;
                case 6:
                    // no prompt while still in the ready stage
                    if (getCurrentAction() != 1) {
                        VoiceUtil.playVoice(getContext(), R.raw.lansatec_good);
                    }
                    break;
            }
        }
    }

    @Override
    protected void stopTipsVoice() {
        super.stopTipsVoice();
        // Stops any clip that VoiceUtil is playing, including the reminder started by
        // updateProgressBar.
        VoiceUtil.stopVoice();
    }

    @Override
    protected void updateStepView(int action) {
        super.updateStepView(action);
        // Each new step re-arms the reminder voice and clears any face tip left on the mask from
        // the previous step.
        isPlayedAgainVoice = false;
        roundMaskView.setTipsMessage("");
        switch (action) {
            case 1:
                // For the ready step the image is only hidden; its previous drawable stays and is
                // restarted by the block below.
                tipsImageView.setVisibility(View.GONE);
                tipsTextSwitcher.setText(getString(R.string.cw_live_action_ready));
                break;
            case 8:
                tipsTextSwitcher.setText(getString(R.string.cw_live_action_blink_eye));
                tipsImageView.setVisibility(View.VISIBLE);
                tipsImageView.setImageResource(R.drawable.cw_live_eye_anim);
                break;
            case 16:
                tipsTextSwitcher.setText(getString(R.string.cw_live_action_open_mouth));
                tipsImageView.setVisibility(View.VISIBLE);
                tipsImageView.setImageResource(R.drawable.cw_live_mouth_anim);
                break;
            case 2:
                tipsTextSwitcher.setText(getString(R.string.cw_live_action_head_left));
                tipsImageView.setVisibility(View.VISIBLE);
                tipsImageView.setImageResource(R.drawable.cw_live_head_left_anim);
                break;
            case 4:
                tipsTextSwitcher.setText(getString(R.string.cw_live_action_head_right));
                tipsImageView.setVisibility(View.VISIBLE);
                tipsImageView.setImageResource(R.drawable.cw_live_head_right_anim);
                break;
            default:
                break;
        }

        // A drawable that is missing or is not an AnimationDrawable throws here and is swallowed;
        // mask animation mode 1 is then skipped for that step. The previous animation is stopped
        // first, so only one action animation runs.
        try {
            if (null != actionAnimation && actionAnimation.isRunning()) {
                actionAnimation.stop();
            }
            actionAnimation = (AnimationDrawable) tipsImageView.getDrawable();
            actionAnimation.start();
            roundMaskView.startAnim(1);
        } catch (Exception e) {
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the running step animation and closes an open dialog so neither outlives the
        // destroyed view.
        if (null != actionAnimation && actionAnimation.isRunning()) {
            actionAnimation.stop();
        }
        if (null != liveTimeOutDialog && liveTimeOutDialog.isShowing()) {
            liveTimeOutDialog.dismiss();
        }
    }
}
