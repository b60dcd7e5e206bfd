/*
 * Exports the labels of one virtual device to a file as a JavaFX background task. call() hands the
 * file and device to CsvUtils.exportCall, and a listener on the task's state reports progress.
 * RUNNING and SUCCEEDED each log and post a matching event on the app event bus, and FAILED also
 * shows a localized error alert.
 */
package pro.alvetro.components.task;

import java.io.File;

import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import javafx.scene.control.Alert;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.eventbus.AlvetroEventBus;
import pro.alvetro.components.eventbus.event.info.labels.ExportLabelsFailed;
import pro.alvetro.components.eventbus.event.info.labels.ExportLabelsStarted;
import pro.alvetro.components.eventbus.event.info.labels.ExportLabelsSucceeded;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.util.bundles.ComponentsBundle;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.components.util.label.CsvUtils;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExportLabelsTask extends Task<Void> {

    private final VirtualDeviceFX virtualDeviceFX;
    private final File file;

    public ExportLabelsTask(final VirtualDeviceFX virtualDeviceFX, final File file) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.file = file;
        // The listener is attached in the constructor so it is in place before the task can reach
        // RUNNING; JavaFX delivers state changes on the FX application thread, which is where the
        // alert must be shown.
        this.stateProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue == Worker.State.RUNNING) {
                LogManager.getLogger(ExportLabelsTask.class).info("Exporting labels to " + file.getName());
                AlvetroEventBus.getInstance().post(new ExportLabelsStarted());
            } else if (newValue == Worker.State.SUCCEEDED) {
                LogManager.getLogger(ExportLabelsTask.class).info("Labels exported!");
                AlvetroEventBus.getInstance().post(new ExportLabelsSucceeded());
            } else if (newValue == Worker.State.FAILED) {
                LogManager.getLogger(ExportLabelsTask.class).error("Exporting labels failed!");
                AlvetroEventBus.getInstance().post(new ExportLabelsFailed());
                final MultiBundle componentsBundle = ComponentsBundle.getAllBundlesAbove();
                // Title and body come from the component bundles; the third argument is empty and
                // the callback does nothing.
                GUICommandInvoker.showAlert(componentsBundle.getString("error"),
                        componentsBundle.getString("labels_export_error_body"),
                        "",
                        () -> {},
                        Alert.AlertType.ERROR);
            }
        });
    }

    /**
     * Runs off the FX thread; rethrowing after logging is what moves the task to FAILED and so
     * triggers the error branch of the listener.
     */
    @Override
    protected Void call() throws Exception {
        try {
            CsvUtils.exportCall(file, virtualDeviceFX);
        } catch (Exception e) {
            LogManager.getLogger().info(e.getMessage(), e);
            throw e;
        }
        return null;
    }
}
