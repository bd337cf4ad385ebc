package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelrevex.plugin_3in1.OcrModule;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host example: uni-app's part, under Robolectric. It opens a plain Activity as uni-app's page,
 * creates OcrModule with that page as its instance's context, calls the @UniJSMethod method of the
 * given name with the given JSON, keeps each Result the callback receives as one JSON line, and
 * launches each activity that is asked to start, as the system would. It clicks nothing.
 * Run: mvn -q test -Dtest=UniHost -Djs.method=startOcr -Djs.params='{"licence":"abc"}'
 */
@RunWith(RobolectricTestRunner.class)
public class UniHost {

    /**
     * Each Result the JS callback received, as JSON.
     */
    public final List<String> results = new ArrayList<>();
    /**
     * The activities launched, in order.
     */
    public final List<Activity> activities = new ArrayList<>();
    public OcrModule module;

    @Test
    public void start() throws Exception {
        UniHost host = call(System.getProperty("js.method"), System.getProperty("js.params", "{}"));
        host.results.forEach(System.out::println);
    }

    public static UniHost call(String method, String params) throws Exception {
        UniHost host = new UniHost();
        host.module = new OcrModule();
        host.module.mUniSDKInstance = new UniModule.UniSDKInstance(Robolectric.buildActivity(Activity.class).setup().get());
        UniJSCallback callback = new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                host.results.add(JSON.toJSONString(data));
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                invoke(data);
            }
        };
        for (Method jsMethod : OcrModule.class.getMethods()) {
            if (jsMethod.isAnnotationPresent(UniJSMethod.class) && jsMethod.getName().equals(method)) {
                jsMethod.invoke(host.module, JSON.parseObject(params), callback);
            }
        }
        host.launch();
        return host;
    }

    /**
     * Runs what the main thread has queued and launches each activity asked for, until none is left.
     */
    public void launch() throws ClassNotFoundException {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activities.add(Robolectric.buildActivity(type, intent).setup().get());
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * For tests: runs the main thread's work until done holds, giving replies from other threads
     * up to ten seconds to arrive.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
