/*
 * Writer loop run on the controller's single-thread executor: it keeps calling the
 * CommandInvoker's execute for its controller until interrupt sets the flag. An exception from one
 * pass is logged and the loop goes on.
 */
package pro.alvetro.directout.controller.json;

import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.logging.log4j.LogManager;

public class WriterRunnable implements Runnable {

    private final JSONController controller;
    private final AtomicBoolean interrupted;

    WriterRunnable(JSONController controller) {
        this.controller = controller;
        this.interrupted = new AtomicBoolean(false);
    }

    /**
     * Only sets a flag that is checked at the top of each pass; it does not interrupt the thread,
     * so a running execute finishes first.
     */
    public void interrupt() {
        interrupted.set(true);
    }

    @Override
    public void run() {
        // The loop has no sleep of its own, so its pace depends entirely on execute.
        while (!interrupted.get()) {
            try {
                controller.getCommandInvoker().execute(controller);
            } catch (Exception e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
        }
    }
}
