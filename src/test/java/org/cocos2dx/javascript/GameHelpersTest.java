/*
 * Starts AppActivity before each test and reads back, from the Android log that Robolectric
 * captures, what the crash and analytics helpers produced. It checks what start-up records and
 * logs. It also checks that events carry a click time and only their non-empty params, and that a
 * missing or empty params string names the event after itself. Malformed JSON throws and logs
 * nothing, and a user id is set only when a person id is given.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Log;

import org.cocos2dx.javascript.firebase.AnalyticsMgr;
import org.cocos2dx.javascript.firebase.CrashMgr;
import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameHelpersTest {

    private AppActivity game;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** What reached the analytics stand-in. */
    private static List<String> analytics() {
        // Only lines under the FirebaseAnalytics tag, in the order they were logged.
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void startSetsUpCrashReportingAndAnalytics() throws Exception {
        assertSame(game, AppActivity.acAppActivity);
        // getInstance returns one shared object, and its context is the activity that started.
        assertSame(CrashMgr.getInstance(), CrashMgr.getInstance());
        assertSame(game, CrashMgr.context);
        // Start-up writes a debug line "Crash" under the AppsCrashMgr tag.
        ShadowLog.LogItem crash = ShadowLog.getLogsForTag("AppsCrashMgr").get(0);
        assertEquals(Log.DEBUG, crash.type);
        assertEquals("Crash", crash.msg);

        AnalyticsMgr.sendAnalyticsEvent("start", "{\"level\":\"1\"}");
        // Start-up logs nothing under the analytics tag, so the event is the only line.
        assertEquals(1, analytics().size());
    }

    @Test
    public void eventCarriesClickTimeAndTheNonEmptyParams() throws Exception {
        AnalyticsMgr.sendAnalyticsEvent("level_up", "{\"level\":\"3\",\"name\":\"\"}");
        String line = analytics().get(0);
        assertTrue(line, line.startsWith("event level_up "));
        // click_time is a run of digits added to every event.
        assertTrue(line, line.matches(".* click_time=\\d+.*"));
        assertTrue(line, line.contains(" level=3"));
        // A param whose value is empty is dropped.
        assertFalse(line, line.contains("name="));
    }

    @Test
    public void eventWithoutParamsNamesItselfAndMalformedJsonLogsNothing() throws Exception {
        AnalyticsMgr.sendAnalyticsEvent("open", null);
        AnalyticsMgr.sendAnalyticsEvent("close", "");
        try {
            AnalyticsMgr.sendAnalyticsEvent("bad", "{oops");
            // Reached only if no JSONException was thrown.
            fail();
        } catch (JSONException expected) {
        }
        List<String> lines = analytics();
        // The malformed call logged nothing, leaving just the two events without params.
        assertEquals(2, lines.size());
        assertTrue(lines.get(0), lines.get(0).contains(" open=open"));
        assertTrue(lines.get(1), lines.get(1).contains(" close=close"));
    }

    @Test
    public void propertySetsTheUserIdOnlyWithAPersonId() {
        AnalyticsMgr.sendAnalyticsProperty("vip", "1", "p7");
        // With a null or empty person id, only the property is set.
        AnalyticsMgr.sendAnalyticsProperty("vip", "2", null);
        AnalyticsMgr.sendAnalyticsProperty("vip", "3", "");
        assertEquals(Arrays.asList("user id p7", "user property vip=1", "user property vip=2",
                "user property vip=3"), analytics());
    }
}
