/*
 * Requests garbage collection, either at once on the caller's thread or from a new thread,
 * optionally after a random delay.
 */
package pro.alvetro.components.presentation.util.manager;

public class MemoryManager {

    private static final long MID_TIME = 1000;
    private static final long LONG_TIME = MID_TIME * 5;

    public static void gcNow() {
        System.gc();
    }

    public static void gcEarly() {
        new Thread(System::gc).start();
    }

    public static void gcMid() {
        new Thread(() -> {
            try {
                // gcMid waits a random 0 to just under 1000 ms, and gcFar waits 5000 to 6000 ms.
                // An interrupt only ends the wait early.
                Thread.sleep((long)(Math.random() * MID_TIME));
            } catch (InterruptedException exception) { }
            System.gc();
        }).start();
    }

    public static void gcFar() {
        new Thread(() -> {
            try {
                Thread.sleep((long)(LONG_TIME  + Math.random() * MID_TIME));
            } catch (InterruptedException exception) { }
            System.gc();
        }).start();
    }

}
