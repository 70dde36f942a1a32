package com.brabevel.core.util.internal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Slips mended in com.brabevel.core.util.internal. */
@RunWith(RobolectricTestRunner.class)
public class SlipsTest {
    @Test
    public void screenInteractiveFollowsPowerManager() {
        Context c = RuntimeEnvironment.getApplication();
        for (boolean on : new boolean[]{true, false}) {
            shadowOf((PowerManager) c.getSystemService(Context.POWER_SERVICE)).setIsInteractive(on);
            assertEquals(on, ContextExtKt.isScreenInteractive(c));
        }
    }
}
