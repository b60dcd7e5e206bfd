/*
 * Offers two context-menu actions for a device: import snapshots from a file and export the
 * device's snapshots to one. Each handler runs on the JavaFX thread. It first collects a file
 * through a modal chooser, plus confirmation dialogs for export, and then hands the file and
 * device to an import or export task on a new thread. Export is refused up front when no snapshot
 * is valid. If the chosen name lacks the .gsnap suffix, the suffix is appended and the user is
 * asked before an existing file is replaced.
 */
package pro.alvetro.components.feature;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.MenuItem;
import javafx.stage.FileChooser;

import pro.alvetro.components.presentation.device.HomeStage;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.stage.main.MainStageRepository;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.task.ExportSnapshotsTask;
import pro.alvetro.components.task.ImportSnapshotsTask;
import pro.alvetro.components.util.bundles.ComponentsBundle;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.domain.FX.modelFX.SnapshotFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.feature.ContextMenuFeature;
import pro.alvetro.domain.feature.Feature;
import pro.alvetro.domain.feature.FeatureName;
import pro.alvetro.domain.utils.Executor;

public class SnapshotsFeature extends Feature implements ContextMenuFeature {

    /**
     * Used in the chooser filters, the suggested export name and the suffix check before export.
     */
    private static final String EXTENSION = ".gsnap";
    private final ArrayList<MenuItem> menuItems = new ArrayList<>(2);

    public SnapshotsFeature(VirtualDeviceFX virtualDeviceFX) {
        super(FeatureName.SNAPSHOTS);

        // All labels and titles come from this bundle, which is captured by both click handlers.
        MultiBundle componentsBundle = ComponentsBundle.getAllBundlesAbove();
        MenuItem importSnapshots = new MenuItem(componentsBundle.getString("in_snapshots"));
        MenuItem exportSnapshots = new MenuItem(componentsBundle.getString("ex_snapshots"));

        importSnapshots.setOnAction(actionEvent -> {
            FileChooser fileChooser = new FileChooser();
            fileChooser.setTitle(componentsBundle.getString("import_from"));

            // Set extension filter
            fileChooser.getExtensionFilters().addAll(
                    new FileChooser.ExtensionFilter("gSnapshot file", "*" + EXTENSION),
                    new FileChooser.ExtensionFilter(componentsBundle.getString("all_files"), "*.*"));

            // Both choosers start in the user's home directory instead of the last folder used.
            fileChooser.setInitialDirectory(new File(System.getProperty("user.home")));
            // showOpenDialog blocks until the dialog closes and returns null when the user
            // cancels, so the null check below skips the import.
            File file = fileChooser.showOpenDialog(MainStageRepository.getInstance().getMainStage());

            if (file != null) {
                ImportSnapshotsTask runnable = new ImportSnapshotsTask(virtualDeviceFX, file);
                Executor.runInNewThread(runnable, "import-snapshot");
            }

        });
        exportSnapshots.setOnAction(actionEvent -> {
            List<SnapshotFX> snapshotList = virtualDeviceFX.getInternalSnapshotList();
            // noneMatch is true for an empty list too, so a device with no snapshots also gets the
            // alert and no chooser.
            boolean allInvalid = snapshotList.stream().noneMatch(SnapshotFX::isValid);
            if (allInvalid) {
                // Show alert and return
                AlvetroService alvetroService = AlvetroService.getInstance();
                // The stage is looked up by device and cast to HomeStage, so that the alert is
                // owned by this device's window.
                HomeStage homeStage = (HomeStage) alvetroService.getDeviceStageHashMap().get(virtualDeviceFX);
                GUICommandInvoker.buildAlert(homeStage, "alvetro", "No snapshots to export.", "",
                        Alert.AlertType.CONFIRMATION, ButtonType.OK).showAndWait();
                return;
            }

            FileChooser fileChooser = new FileChooser();
            fileChooser.setTitle(componentsBundle.getString("export_as"));
            FileChooser.ExtensionFilter extensionFilter = new FileChooser.ExtensionFilter("gSnapshot file", "*" + EXTENSION);
            fileChooser.getExtensionFilters().add(extensionFilter);
            // The suggestion is project identifier, underscore, device name, extension; for
            // example, project 7 and device "Pump" give "7_Pump.gsnap".
            fileChooser.setInitialFileName(virtualDeviceFX.getProjectIdentifier() + "_" + virtualDeviceFX.getName() + EXTENSION);
            fileChooser.setInitialDirectory(new File(System.getProperty("user.home")));

            File file = fileChooser.showSaveDialog(MainStageRepository.getInstance().getMainStage());

            if (file != null) {
                // Add dialog if the file exists
                boolean needsExtension = !file.getName().toLowerCase(Locale.ROOT).endsWith(EXTENSION);
                File exportFile;

                if (needsExtension) {
                    // The suffix is appended to the full path; for example, "/home/u/backup"
                    // becomes "/home/u/backup.gsnap".
                    exportFile = new File(file.getAbsolutePath() + EXTENSION); // Add extension
                } else {
                    exportFile = file;
                }

                // The save dialog only checked the name without the suffix, so this asks again for
                // the different, suffixed file when it already exists.
                if (needsExtension && exportFile.exists()) {
                    // file with the added extension already exists
                    ButtonType proceed = new ButtonType(componentsBundle.getString("proceed_caps"), ButtonBar.ButtonData.OK_DONE);
                    ButtonType cancel = new ButtonType(componentsBundle.getString("cancel_caps"), ButtonBar.ButtonData.CANCEL_CLOSE);
                    Alert alert = GUICommandInvoker.buildAlert(MainStageRepository.getInstance().getMainStage(),
                            "alvetro",
                            componentsBundle.getString("snapshot_export_overwrite_header"),
                            componentsBundle.getString("snapshot_export_overwrite_body") + "\n\n" + exportFile.getAbsolutePath(), Alert.AlertType.CONFIRMATION, proceed, cancel);

                    Optional<ButtonType> optional = alert.showAndWait();
                    // An empty result means the alert was closed without pressing a button; that
                    // case is treated like cancel, and nothing is exported.
                    if (optional.isEmpty() || Objects.equals(optional.get(), cancel)) {
                        return;
                    }
                }

                // The task receives the amended file, not the one the chooser returned.
                ExportSnapshotsTask runnable = new ExportSnapshotsTask(virtualDeviceFX, exportFile);
                Executor.runInNewThread(runnable, "export-snapshot");
            }
        });

        menuItems.add(importSnapshots);
        menuItems.add(exportSnapshots);
    }

    @Override
    public List<MenuItem> getActions() {
        return this.menuItems;
    }

    @Override
    public int getIndex() {
        // This feature's index is 8.
        return 8;
    }
}
