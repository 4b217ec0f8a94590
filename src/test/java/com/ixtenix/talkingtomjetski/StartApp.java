package com.ixtenix.talkingtomjetski;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: runs the app from its launcher to the game under Robolectric; its log is
 * printed with -Drobolectric.logging=stdout.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        new GameStart().splash(true).game();
    }
}
