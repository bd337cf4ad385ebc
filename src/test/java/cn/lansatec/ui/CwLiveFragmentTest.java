/*
 * Robolectric tests of CwLiveFragment, each opened inside LiveStartActivity with a config placed
 * on Builder. The engine's licence refusal (714) has already been handled when open returns, in
 * the way the config chose: a silent restart, an error dialog or the result page. From there a
 * test calls the fragment's hooks directly, as the engine would, and checks what follows. The
 * checks cover visible texts and colours, dialogs, started intents, the media players created for
 * voice prompts, and the failure codes gathered in fails.
 */
package cn.lansatec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import cn.lansatec.libproject.Builder;
import cn.lansatec.libproject.LiveResultActivity;
import cn.lansatec.libproject.LiveStartActivity;
import cn.lansatec.libproject.R;
import cn.lansatec.libproject.callback.FrontDetectCallback;
import cn.lansatec.libproject.config.CwLiveConfig;
import cn.lansatec.libproject.entity.LiveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The liveness screen. The stand-in engine refuses the licence (714) once the view is up; past
 * that, a test plays the engine by calling the screen's hooks.
 */
@RunWith(RobolectricTestRunner.class)
public class CwLiveFragmentTest {

    /**
     * Codes passed to onLivenessFail, in order; only open's callback adds to it, so an empty list
     * after open means the refusal never reached the caller.
     */
    private final List<Integer> fails = new ArrayList<>();
    /**
     * Replaced by each open, so text and the view lookups read the most recently opened screen.
     */
    private LiveStartActivity activity;

    /**
     * Installs the config on Builder with a fixed licence and a callback that records only
     * failures, builds and sets up the activity, then idles the main looper so queued work,
     * including what follows the refusal, has run before the fragment is taken from the content
     * container.
     */
    private CwLiveFragment open(CwLiveConfig config) {
        Builder.setCwLiveConfig(config.licence("abc").frontDetectCallback(new FrontDetectCallback() {
            @Override
            public void onLivenessSuccess(LiveInfo liveInfo) {
            }

            @Override
            public void onLivenessFail(int errorCode) {
                fails.add(errorCode);
            }

            @Override
            public void onLivenessCancel(int errorCode) {
            }
        }));
        activity = Robolectric.buildActivity(LiveStartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (CwLiveFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads a view of the most recently created dialog, whether or not it is still showing.
     */
    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /**
     * Pops the next intent the application was asked to start; each call consumes one, and null
     * means none is left.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void failuresRestartSilentlyWhileActionGroupsRemainThenFollowTheInterceptList() {
        // Two action groups: the first 714 restarts with no dialog and no callback, and the second
        // is in the intercept list with errorDialog on, so it waits in a dialog instead of
        // reaching fails.
        CwLiveFragment fragment = open(new CwLiveConfig().actionGroupCount(2).errorDialog(true).interceptErrorCode(List.of(714)));
        // The first refusal used up a group; the second one is intercepted and waits in the dialog.
        assertTrue(fails.isEmpty());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("请检查您的授权码", dialogText(R.id.cw_live_dialog_content));
        // While that dialog is up, a further code 704 gives true; the later tests get false once
        // no dialog is open.
        assertTrue(fragment.dispatchFail(704, 0));
    }

    @Test
    public void timeoutAlwaysGetsTheDialogAndOtherFailuresEndTheSession() {
        CwLiveFragment fragment = open(new CwLiveConfig());
        // Default config has no intercept list, so the refusal reaches the callback, the activity
        // finishes and the result page is started.
        assertEquals(List.of(714), fails);
        assertTrue(activity.isFinishing());
        assertEquals(LiveResultActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Timeout 703 gives false yet still queues a dialog with the timeout title, which shows
        // only after the looper runs.
        assertFalse(fragment.dispatchFail(703, 703));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("检测超时", dialogText(R.id.cw_live_dialog_title));
    }

    @Test
    public void dialogRestartKeepsTheLicenceDialogOpenAndExitReportsTheCode() {
        // Both 714 and 704 are intercepted, so the refusal opens a dialog and nothing reaches
        // fails yet.
        CwLiveFragment fragment = open(new CwLiveConfig().errorDialog(true).interceptErrorCode(List.of(714, 704)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Restart leaves the licence dialog showing; only cancel finishes the activity and
        // delivers 714 to the callback.
        dialog.findViewById(R.id.cw_live_restart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cw_live_cancel).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(List.of(714), fails);

        // Once the dialog is closed by hand, an intercepted 704 gives false and opens a fresh
        // dialog with its own message, and restart there closes it.
        dialog.dismiss();
        assertFalse(fragment.dispatchFail(704, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("动作不规范，请按提示完成动作", dialogText(R.id.cw_live_dialog_content));
        ShadowDialog.getLatestDialog().findViewById(R.id.cw_live_restart).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tipsAndStepsShowTheirTexts() {
        CwLiveFragment fragment = open(new CwLiveConfig());
        // Tip 2 shows the move-closer text; an unknown tip 99 leaves the previous text in place
        // rather than clearing it.
        fragment.updateTipsView(2, 0);
        assertEquals("请靠近一点", text(R.id.cw_live_mask_view));
        fragment.updateTipsView(99, 0);
        assertEquals("请靠近一点", text(R.id.cw_live_mask_view));

        // Step 16 clears the mask text, shows the open-mouth prompt in the switcher and makes the
        // tip image visible; step 1 hides that image.
        fragment.updateStepView(16);
        assertEquals("", text(R.id.cw_live_mask_view));
        TextSwitcher switcher = activity.findViewById(R.id.cw_live_tips_textswitcher);
        assertEquals("请张张嘴", ((TextView) switcher.getCurrentView()).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cw_live_tips_imageview).getVisibility());
        fragment.updateStepView(1);
        assertEquals(View.GONE, activity.findViewById(R.id.cw_live_tips_imageview).getVisibility());
    }

    @Test
    public void countdownSwitchesToTheBigStyleAtHalfAndRemindsOncePerAction() {
        // Keeps the shadow of every MediaPlayer the screen creates, so voice prompts can be
        // counted and their raw resources checked; the provider lets any source be prepared
        // without a real file.
        List<ShadowMediaPlayer> voices = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> voices.add(shadow));
        CwLiveFragment fragment = open(new CwLiveConfig());
        CwLiveUiConfig ui = new CwLiveUiConfig();
        TextView timeout = activity.findViewById(R.id.cw_live_time_out);
        // Maximum 30: at 16 seconds left, more than half remains, so the normal colour shows and
        // nothing plays; at 15, exactly half, the big colour appears and the again prompt plays.
        fragment.setMaxProgress(30);
        fragment.updateStepView(8);

        fragment.updateProgressBar(16);
        assertEquals("超时提示：16S", timeout.getText().toString());
        assertEquals(ui.timeoutTextNormalColor, timeout.getCurrentTextColor());
        assertTrue(voices.isEmpty());
        fragment.updateProgressBar(15);
        assertEquals(ui.timeoutTextBigColor, timeout.getCurrentTextColor());
        assertEquals(com.pelrevex.plugin_3in1.R.raw.lansatec_again, voices.get(0).getSourceResId());
        // At 14 the big style stays but no second player is created, so the reminder fires once
        // per action.
        fragment.updateProgressBar(14);
        assertEquals(1, voices.size());

        // A new action, step 16, allows another reminder: at 10 seconds the open-widely voice
        // plays as the second player.
        fragment.updateStepView(16);
        fragment.updateProgressBar(10);
        assertEquals(R.raw.lansatec_open_widely, voices.get(1).getSourceResId());
    }

    @Test
    public void resultPageFollowsTheSuccessAndFailSettings() {
        // Failure page off: the refusal finishes the activity without starting anything; success
        // page on: start2ResultPage(618) starts a page whose requestId extra is 618.
        CwLiveFragment fragment = open(new CwLiveConfig().showFailResultPage(false).showSuccessResultPage(true));
        assertTrue(activity.isFinishing());
        assertNull(nextStarted());
        fragment.start2ResultPage(618);
        assertEquals(618, nextStarted().getIntExtra("requestId", 0));

        // Only the success page off: the refusal's result page intent is popped first, then 618
        // starts nothing.
        fragment = open(new CwLiveConfig().showSuccessResultPage(false));
        nextStarted();
        fragment.start2ResultPage(618);
        assertNull(nextStarted());
    }

    @Test
    public void flashColoursCycleOnceTheEngineReportsReady() {
        // Flashing waits for a step report: after one second only the default background shows;
        // after step 1 it turns red, then yellow a second later.
        CwLiveFragment fragment = open(new CwLiveConfig().liveByFlashColors(true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(new CwLiveUiConfig().liveBackgroundColor, ((ColorDrawable) fragment.getView().getBackground()).getColor());
        fragment.updateStepView(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Color.RED, ((ColorDrawable) fragment.getView().getBackground()).getColor());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Color.YELLOW, ((ColorDrawable) fragment.getView().getBackground()).getColor());
    }
}
