/*
 * Drives a status label and progress bar from task events. Each StartTaskEvent raises a
 * running-task counter and makes the bar indeterminate; each EndTaskEvent lowers it and resets the
 * bar. Any info message is shown in the label at once, and reset schedules the label to be cleared
 * after 3 seconds only if no task is running then. Because the bus also delivers subclasses to the
 * InfoEvent handler, one start or end event reaches two handlers.
 */
package pro.alvetro.components.eventbus.listener;

import com.google.common.eventbus.Subscribe;

import javafx.application.Platform;

import pro.alvetro.components.eventbus.event.info.EndTaskEvent;
import pro.alvetro.components.eventbus.event.info.InfoEvent;
import pro.alvetro.components.eventbus.event.info.StartTaskEvent;
import pro.alvetro.components.presentation.util.AlvetroWorkIndicator;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;

public class WorkListener {
    private final AlvetroWorkIndicator workIndicator;
    /**
     * Number of started tasks not yet ended; changed under the instance lock but read without it
     * in the scheduled clear.
     */
    private int inProgress;

    public WorkListener(AlvetroWorkIndicator workIndicator) {
        this.workIndicator = workIndicator;
        inProgress = 0;
    }

    @Subscribe
    public void infoEvent(InfoEvent event) {
        // The message shows at once, and reset then schedules it to clear. A StartTaskEvent is an
        // InfoEvent too: it leaves the bar indeterminate until its EndTaskEvent resets it.
        Platform.runLater(() -> workIndicator.getLabel().setText(event.getMessage()));
        if (!(event instanceof StartTaskEvent)) {
            reset();
        }
    }

    @Subscribe
    public void startEvent(StartTaskEvent event) {
        synchronized (this) {
            inProgress++;
        }

        // A negative progress value makes the JavaFX bar indeterminate.
        Platform.runLater(() -> workIndicator.getProgressBar().setProgress(-1)); // Indeterminate
    }

    @Subscribe
    public void endEvent(EndTaskEvent event) {
        // Nothing stops the counter going below zero when an end arrives without its start, and a
        // negative count keeps the label from ever clearing.
        synchronized (this) {
            inProgress--;
        }

        reset();
    }

    private void reset() {
        // The bar drops to zero at once even if other tasks are still running; only the label
        // clearing waits on the counter.
        Platform.runLater(() -> workIndicator.getProgressBar().setProgress(0));

        RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
            @Override
            public Integer getRunOnceRunnableId() {
                // Every scheduled clear uses the indicator's hash code as its id, so all resets
                // share one run-once id.
                return workIndicator.hashCode();
            }

            @Override
            public void run() {
                // Checked when the task runs, not when it is submitted: after two starts and one
                // end the count is 1 and the label keeps its text.
                if (inProgress == 0) {
                    Platform.runLater(() -> workIndicator.getLabel().setText(""));
                }
            }
        }, 3000);
    }
}
