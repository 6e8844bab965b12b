/*
 * Base class for Robolectric tests of MainActivity. Before each test it clears every fnsdk.*
 * system property, sets a signed-in account, builds and sets up the activity, and names "Game" as
 * the callback object. The static helpers then read what was logged under the "Unity" and "FNSDK"
 * tags through ShadowLog, so tests can check the calls in order.
 */
package com.galnonix.union;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts MainActivity as Android does, with the game object "Game" and the SDK's account set. */
@RunWith(RobolectricTestRunner.class)
public abstract class UnityCase {
    /**
     * The single control character U+0001, written as an octal escape.
     */
    static final String SEP = "\1";
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void start() {
        // Clearing first means fnsdk.* properties set earlier in the same JVM cannot change how
        // this test's calls are answered.
        clearSettings();
        // The account fields are name, uid and ext. The value is read when a call arrives, so a
        // test can change or clear it after setup.
        System.setProperty("fnsdk.user", "player,10001,token");
        // setup() drives the activity through create, start, postCreate, resume and visible, as
        // Android would.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.setAndroidCallbackUnityObjectName("Game");
    }

    @After
    public void clearSettings() {
        // stringPropertyNames returns a set that is not backed by the properties, so clearing keys
        // inside the loop does not disturb the iteration.
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("fnsdk.")) {
                System.clearProperty(key);
            }
        }
    }

    static void idle() {
        // Runs the tasks queued on the main looper, so work posted to the main thread has finished
        // before a test reads the logs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages Unity received for "object.method", in order. */
    static List<String> sent(String target) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // For example, target "Game.OnLogin" and message "Game.OnLogin: ok" give "ok", because
            // the +2 drops the ": " separator.
            if (item.msg.startsWith(target + ": ")) {
                messages.add(item.msg.substring(target.length() + 2));
            }
        }
        return messages;
    }

    /** Every message Unity received, as "object.method". */
    static List<String> targets() {
        List<String> targets = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // Messages without ": " are skipped. The target is the text before the first ": ".
            if (item.msg.contains(": ")) {
                targets.add(item.msg.substring(0, item.msg.indexOf(": ")));
            }
        }
        return targets;
    }

    /** What the SDK stand-in was told, in order. */
    static List<String> sdk() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FNSDK")) {
            lines.add(item.msg);
        }
        return lines;
    }
}
