/*
 * Imports all snapshots from a zip file into one virtual device as a JavaFX background task.
 * call() builds a SnapshotImporterExporter for the device and reads the zip through it. A state
 * listener logs each stage and posts matching events on the app event bus. On failure it chooses
 * the alert body by the cause: an InputMismatchException selects the snapshot-specific message,
 * and any other exception falls back to the labels import message.
 */
package pro.alvetro.components.task;

import java.io.File;
import java.io.IOException;
import java.util.InputMismatchException;

import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import javafx.scene.control.Alert;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.eventbus.AlvetroEventBus;
import pro.alvetro.components.eventbus.event.info.labels.ImportSnapshotsFailed;
import pro.alvetro.components.eventbus.event.info.labels.ImportSnapshotsStarted;
import pro.alvetro.components.eventbus.event.info.labels.ImportSnapshotsSucceeded;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.util.SnapshotImporterExporter;
import pro.alvetro.components.util.bundles.ComponentsBundle;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ImportSnapshotsTask extends Task<Void> {

    private final VirtualDeviceFX virtualDeviceFX;
    private final File file;

    public ImportSnapshotsTask(final VirtualDeviceFX virtualDeviceFX, final File file) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.file = file;

        this.stateProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue == Worker.State.RUNNING) {
                LogManager.getLogger(ImportSnapshotsTask.class).info("Importing snapshots from " + file.getName());
                AlvetroEventBus.getInstance().post(new ImportSnapshotsStarted());
            } else if (newValue == Worker.State.SUCCEEDED) {
                LogManager.getLogger(ImportSnapshotsTask.class).info("Snapshots imported!");
                AlvetroEventBus.getInstance().post(new ImportSnapshotsSucceeded());
            } else if (newValue == Worker.State.FAILED) {
                LogManager.getLogger(ImportSnapshotsTask.class).error("Importing snapshots failed!");
                AlvetroEventBus.getInstance().post(new ImportSnapshotsFailed());
                final MultiBundle componentsBundle = ComponentsBundle.getAllBundlesAbove();
                // getException holds whatever call() threw; for example a thrown
                // InputMismatchException shows snapshot_import_error_body, while an IOException
                // shows labels_import_error_body.
                if (this.getException() instanceof InputMismatchException) {
                    GUICommandInvoker.showAlert(componentsBundle.getString("error"),
                            componentsBundle.getString("snapshot_import_error_body"),
                            "",
                            () -> {},
                            Alert.AlertType.ERROR);
                } else {
                    GUICommandInvoker.showAlert(componentsBundle.getString("error"),
                            componentsBundle.getString("labels_import_error_body"),
                            "",
                            () -> {},
                            Alert.AlertType.ERROR);
                }
            }
        });
    }

    /**
     * Only IOException is caught, logged and rethrown; other exceptions, including
     * InputMismatchException, leave call() unlogged here but still move the task to FAILED.
     */
    @Override
    protected Void call() throws Exception {
        {
            try {
                SnapshotImporterExporter importerExporter = new SnapshotImporterExporter(virtualDeviceFX);
                importerExporter.importAllSnapshotsFromZip(file);
                return null;
            } catch (IOException e) {
                LogManager.getLogger().info(e.getMessage(), e);
                throw e;
            }
        }
    }
}
