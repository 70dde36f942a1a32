/*
 * Robolectric tests for DefaultHandlerPoster over the main looper and for the logger from
 * LogProvider. Posted tasks run only when the test idles the shadowed main looper, so ordering and
 * delays are checked after a single idleFor. The logger writes to the Android log with the class
 * name as its tag, and ShadowLog captures those entries.
 */
package app.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AndroidJobsTest {
    @Test
    public void posterRunsFrontImmediatelyReplacesDelayedAndStopsAfterQuit() {
        HandlerPoster poster = new DefaultHandlerPoster(new Handler(Looper.getMainLooper()));
        List<String> ran = new ArrayList<>();
        Runnable late = () -> ran.add("late");
        assertTrue(poster.post(() -> ran.add("posted")));
        assertTrue(poster.postAtFront(() -> ran.add("front")));
        // Posting the same runnable again cancels the pending copy, so "late" appears once, not
        // twice.
        assertTrue(poster.postDelayedReplacing(late, 100));
        assertTrue(poster.postDelayedReplacing(late, 100));
        // Idling 200 ms covers the 100 ms delay. The front-of-queue task runs before the task
        // posted ahead of it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(List.of("front", "posted", "late"), ran);
        // Only the first quit reports a change. Once released, the poster refuses further posts.
        assertTrue(poster.quit());
        assertFalse(poster.quit());
        assertTrue(poster.isReleased());
        assertFalse(poster.post(() -> ran.add("after")));
    }

    @Test
    public void loggerFormatsArgumentsIntoTheAndroidLog() {
        ShadowLog.clear();
        // Each {} is replaced by the next argument, so "a {} c" with "b" is logged as "a b c".
        LogProvider.getLogger(AndroidJobsTest.class).info("a {} c", "b");
        LogProvider.forClass(AndroidJobsTest.class).warn("failed", new IllegalStateException("boom"));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(AndroidJobsTest.class.getName());
        assertEquals(Log.INFO, logs.get(0).type);
        assertEquals("a b c", logs.get(0).msg);
        assertEquals(Log.WARN, logs.get(1).type);
        // A warning with a throwable logs its message, a newline, and then trace text that
        // contains the exception message.
        assertTrue(logs.get(1).msg.startsWith("failed\n") && logs.get(1).msg.contains("boom"));
    }
}
