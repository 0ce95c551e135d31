/*
 * Checks that application start-up has run: BaseApplication.getApp returns the test's application,
 * and the default uncaught-exception handler is a CrashHandler.
 */
package com.belvodex.fqtsa.basic;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void onCreateSetsUpTheApp() {
        // The manifest names BaseApplication; Robolectric runs its onCreate (Bugly, CrashHandler, Umeng).
        assertSame(RuntimeEnvironment.getApplication(), BaseApplication.getApp());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
    }
}
