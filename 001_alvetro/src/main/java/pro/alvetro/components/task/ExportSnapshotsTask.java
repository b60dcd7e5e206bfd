/*
 * Exports every snapshot of a virtual device into a zip file as a JavaFX background task. call()
 * builds a SnapshotImporterExporter for the device and has it write the zip. A state listener set
 * up in the constructor logs and posts start, success or failure events on the app event bus. On
 * failure it also shows an error alert, whose body text is the bundle entry used by the label
 * export task.
 */
package pro.alvetro.components.task;

import java.io.File;

import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import javafx.scene.control.Alert;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.eventbus.AlvetroEventBus;
import pro.alvetro.components.eventbus.event.info.labels.ExportSnapshotFailed;
import pro.alvetro.components.eventbus.event.info.labels.ExportSnapshotStarted;
import pro.alvetro.components.eventbus.event.info.labels.ExportSnapshotSucceeded;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.util.SnapshotImporterExporter;
import pro.alvetro.components.util.bundles.ComponentsBundle;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExportSnapshotsTask extends Task<Void> {

    private final VirtualDeviceFX virtualDeviceFX;
    private final File file;

    public ExportSnapshotsTask(final VirtualDeviceFX virtualDeviceFX, final File file) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.file = file;
        // State changes arrive on the FX application thread, so the listener can post events and
        // raise the alert directly.
        this.stateProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue == Worker.State.RUNNING) {
                LogManager.getLogger(ExportSnapshotsTask.class).info("Exporting snapshot to " + file.getName());
                AlvetroEventBus.getInstance().post(new ExportSnapshotStarted());
            } else if (newValue == Worker.State.SUCCEEDED) {
                LogManager.getLogger(ExportSnapshotsTask.class).info("Snapshots exported!");
                AlvetroEventBus.getInstance().post(new ExportSnapshotSucceeded());
            } else if (newValue == Worker.State.FAILED) {
                LogManager.getLogger(ExportSnapshotsTask.class).error("Exporting snapshots failed!");
                AlvetroEventBus.getInstance().post(new ExportSnapshotFailed());
                final MultiBundle componentsBundle = ComponentsBundle.getAllBundlesAbove();
                GUICommandInvoker.showAlert(componentsBundle.getString("error"),
                        componentsBundle.getString("labels_export_error_body"),
                        "",
                        () -> {},
                        Alert.AlertType.ERROR);
            }
        });
    }

    /**
     * A new SnapshotImporterExporter is made on each run; any exception is logged and rethrown so
     * the task ends in FAILED instead of SUCCEEDED.
     */
    @Override
    protected Void call() throws Exception {
        {
            try {
                SnapshotImporterExporter importerExporter = new SnapshotImporterExporter(virtualDeviceFX);
                importerExporter.exportAllSnapshotsAndZip(file);
            } catch (Exception e) {
                LogManager.getLogger().info(e.getMessage(), e);
                throw e;
            }
        }
        return null;
    }

}
