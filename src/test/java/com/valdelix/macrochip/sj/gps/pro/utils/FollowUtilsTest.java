/*
 * Checks the follow PID's output: 64 at input 640, higher above it, lower below it, and within 0
 * to 127 while the input alternates between 0 and 1280.
 */
package com.valdelix.macrochip.sj.gps.pro.utils;

import org.junit.Test;

import static org.junit.Assert.*;

public class FollowUtilsTest {
    @Test // rule: the PID's sign and bounds
    public void pidRotate() {
        FollowUtils.cancelPid();
        assertEquals(64, FollowUtils.getPidRotate(640));
        FollowUtils.cancelPid();
        assertTrue(FollowUtils.getPidRotate(900) > 64);
        FollowUtils.cancelPid();
        assertTrue(FollowUtils.getPidRotate(300) < 64);
        for (int i = 0; i < 50; i++) {
            int r = FollowUtils.getPidRotate(i % 2 * 1280);
            assertTrue(r >= 0 && r <= 127);
        }
    }
}
