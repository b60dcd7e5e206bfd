/*
 * Imports labels from a file into one virtual device as a JavaFX background task. call() passes
 * the file and device to CsvUtils.importCall. A state listener logs each stage and posts
 * ImportLabelsStarted, ImportLabelsSucceeded or ImportLabelsFailed on the app event bus, and on
 * failure also shows a localized error alert. The listener is set in the constructor, so it must
 * exist before the task is started to see the RUNNING state.
 */
package pro.alvetro.components.task;

import java.io.File;

import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import javafx.scene.control.Alert;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.eventbus.AlvetroEventBus;
import pro.alvetro.components.eventbus.event.info.labels.ImportLabelsFailed;
import pro.alvetro.components.eventbus.event.info.labels.ImportLabelsStarted;
import pro.alvetro.components.eventbus.event.info.labels.ImportLabelsSucceeded;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.util.bundles.ComponentsBundle;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.components.util.label.CsvUtils;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ImportLabelsTask extends Task<Void> {

    private final VirtualDeviceFX virtualDeviceFX;
    private final File file;

    public ImportLabelsTask(final VirtualDeviceFX virtualDeviceFX, final File file) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.file = file;

        // JavaFX fires these state changes on the FX application thread, so showing the alert here
        // needs no hand-off.
        this.stateProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue == Worker.State.RUNNING) {
                LogManager.getLogger(ImportLabelsTask.class).info("Importing labels from " + file.getName());
                AlvetroEventBus.getInstance().post(new ImportLabelsStarted());
            } else if (newValue == Worker.State.SUCCEEDED) {
                LogManager.getLogger(ImportLabelsTask.class).info("Labels imported!");
                AlvetroEventBus.getInstance().post(new ImportLabelsSucceeded());
            } else if (newValue == Worker.State.FAILED) {
                LogManager.getLogger(ImportLabelsTask.class).error("Importing labels failed!");
                AlvetroEventBus.getInstance().post(new ImportLabelsFailed());
                final MultiBundle componentsBundle = ComponentsBundle.getAllBundlesAbove();
                GUICommandInvoker.showAlert(componentsBundle.getString("error"),
                        componentsBundle.getString("labels_import_error_body"),
                        "",
                        () -> {},
                        Alert.AlertType.ERROR);
            }
        });

    }

    /**
     * Every exception from the import is logged and then rethrown; swallowing it would leave the
     * task in SUCCEEDED and post the success event.
     */
    @Override
    protected Void call() throws Exception {
        try {
            CsvUtils.importCall(file, virtualDeviceFX);
        } catch (Exception e) {
            LogManager.getLogger().info(e.getMessage(), e);
            throw e;
        }
        return null;
    }
}
