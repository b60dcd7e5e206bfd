/*
 * Creates one AlvetroWorkIndicator on the FX thread for the whole class, then posts info, start
 * and end events on the shared AlvetroEventBus, draining the FX toolkit after each post before
 * reading the indicator's label text and progress value. Both tests use that same indicator, and
 * each one ends with an end event, which leaves the bar at 0.
 */
package pro.alvetro.components.eventbus;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.atomic.AtomicReference;

import javafx.application.Platform;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pro.alvetro.components.eventbus.event.info.EndTaskEvent;
import pro.alvetro.components.eventbus.event.info.InfoEvent;
import pro.alvetro.components.eventbus.event.info.StartTaskEvent;
import pro.alvetro.components.presentation.util.AlvetroWorkIndicator;
import pro.alvetro.domain.FxToolkit;

/**
 * Events posted on the program's bus reach the WorkListener that each work indicator registers,
 * which shows the message and runs the progress bar while a task is open.
 */
class WorkListenerTest {

    private static AlvetroWorkIndicator indicator;

    @BeforeAll
    static void indicator() throws Exception {
        FxToolkit.start();
        AtomicReference<AlvetroWorkIndicator> created = new AtomicReference<>();
        // The indicator is a JavaFX control, so it is built through Platform.runLater, and the
        // reference is read only after the drain.
        Platform.runLater(() -> created.set(new AlvetroWorkIndicator()));
        FxToolkit.drain();
        indicator = created.get();
    }

    @Test
    void postedInfoAndEndEventsReachTheIndicator() throws Exception {
        AlvetroEventBus.getInstance().post(new InfoEvent("Saving project"));
        FxToolkit.drain();
        assertEquals("Saving project", indicator.getLabel().getText());

        AlvetroEventBus.getInstance().post(new EndTaskEvent("Saved"));
        FxToolkit.drain();
        assertEquals("Saved", indicator.getLabel().getText(), "an end event is an info event too");
        // An info event followed by an end event, with no start event between them, leaves the bar
        // at 0.
        assertEquals(0.0, indicator.getProgressBar().getProgress());
    }

    @Test
    void startedTaskKeepsTheBarIndeterminateUntilItEnds() throws Exception {
        AlvetroEventBus.getInstance().post(new StartTaskEvent("Saving"));
        FxToolkit.drain();
        assertEquals("Saving", indicator.getLabel().getText());
        // -1.0 is the JavaFX progress value for indeterminate.
        assertEquals(-1.0, indicator.getProgressBar().getProgress(), "a started task makes the bar indeterminate");

        AlvetroEventBus.getInstance().post(new EndTaskEvent("Saved"));
        FxToolkit.drain();
        assertEquals(0.0, indicator.getProgressBar().getProgress(), "an ended task stops the bar");
    }
}
