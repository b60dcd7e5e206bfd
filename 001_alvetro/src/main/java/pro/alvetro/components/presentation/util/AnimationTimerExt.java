package pro.alvetro.components.presentation.util;

import javafx.animation.AnimationTimer;

/**
 * An abstract {@link AnimationTimer} that calls {@link #handle()} at most once per given interval.
 */
public abstract class AnimationTimerExt extends AnimationTimer {

    private final long sleepNs;
    private long prevTime = 0;

    /**
     * Constructor.
     *
     * @param sleepMs Minimum time between two calls of {@link #handle()} in milliseconds.
     */
    public AnimationTimerExt(long sleepMs) {
        // A frame timestamp is in nanoseconds, so 50 ms becomes 50,000,000 ns.
        sleepNs = sleepMs * 1000000L;
    }

    @Override
    public void handle(long now) {
        // Skipped frames leave prevTime unchanged, so the interval counts from the last call of
        // handle(), not from the last frame.
        if (now - prevTime < sleepNs) return;
        prevTime = now;
        handle();
    }

    public abstract void handle();
}
