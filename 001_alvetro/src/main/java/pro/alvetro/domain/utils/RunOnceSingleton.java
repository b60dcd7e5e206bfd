/*
 * Holds one process-wide RunOnce, created eagerly when the class loads, so every caller shares the
 * same pending-task map.
 */
package pro.alvetro.domain.utils;

public class RunOnceSingleton {


    private static RunOnceSingleton ourInstance = new RunOnceSingleton();
    private RunOnce runOnce;

    private RunOnceSingleton() {
        this.runOnce = new RunOnce();
    }

    public static RunOnceSingleton getInstance() {
        return ourInstance;
    }

    public RunOnce getRunOnce() {
        return runOnce;
    }
}
