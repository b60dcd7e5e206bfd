/*
 * Throttles JavaFX animation frames: handle() runs only when at least sleepNs have passed since
 * the last frame that ran, and that frame's timestamp is kept in now for the subclass.
 */
package pro.alvetro.components.realtime;

import javafx.animation.AnimationTimer;

public abstract class RealTimeAnimationTimer extends AnimationTimer {
    /** In nanoseconds */
    static long sleepNs;
    protected long now = 0;
    private long prevTime = 0;

    @Override
    public void handle(long now) {
        if (now - prevTime < sleepNs) {
            return;
        }
        this.now = now;
        prevTime = now;
        handle();
    }

    public abstract void handle();
}
