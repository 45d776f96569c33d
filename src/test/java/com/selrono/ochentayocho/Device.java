package com.selrono.ochentayocho;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test helper: lets the app's worker threads (HTTP calls) run while the main looper advances.
 */
public final class Device {
    private Device() {
    }

    /**
     * Runs until done() holds, for at most 10 s; returns done(). The app's clock (which Robolectric
     * keeps apart from real time) advances as real time passes, so worker threads get their time.
     */
    public static boolean runUntil(BooleanSupplier done) {
        for (int step = 0; step < 1000 && !done.getAsBoolean(); step++) {
            pause(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        return done.getAsBoolean();
    }

    /** Runs the app for the given time, letting worker threads answer meanwhile. */
    public static void runFor(Duration time) {
        for (long ms = 0; ms < time.toMillis(); ms += 10) {
            pause(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** The next activity the app started, after running until one is started (null if none). */
    public static Intent nextStarted() {
        runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
