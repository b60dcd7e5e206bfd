/*
 * Adds two context-menu actions that move a device's labels between the device and a CSV file.
 * Each handler opens a modal file chooser restricted to .csv, starting in the user's home
 * directory. If the user picks a file, the device and file go to an import or export task running
 * on its own thread. Unlike the snapshot export, the chosen save path is passed on unchanged, with
 * no suffix check or overwrite prompt.
 */
package pro.alvetro.components.feature;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.MenuItem;
import javafx.stage.FileChooser;

import pro.alvetro.components.presentation.stage.main.MainStageRepository;
import pro.alvetro.components.task.ExportLabelsTask;
import pro.alvetro.components.task.ImportLabelsTask;
import pro.alvetro.components.util.bundles.ComponentsBundle;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.feature.ContextMenuFeature;
import pro.alvetro.domain.feature.Feature;
import pro.alvetro.domain.feature.FeatureName;
import pro.alvetro.domain.utils.Executor;

public class UserLabelsFeature extends Feature implements ContextMenuFeature {

    /**
     * Holds exactly the import and export items, in the order they are added at the end of the
     * constructor.
     */
    private final ArrayList<MenuItem> menuItems = new ArrayList<>(2);

    public UserLabelsFeature(VirtualDeviceFX virtualDeviceFX) {
        super(FeatureName.USER_LABELS);

        MultiBundle componentsBundle = ComponentsBundle.getAllBundlesAbove();
        MenuItem importLabels = new MenuItem(componentsBundle.getString("in_labels"));
        MenuItem exportLabels = new MenuItem(componentsBundle.getString("ex_labels"));

        importLabels.setOnAction(actionEvent -> {
            FileChooser fileChooser = new FileChooser();
            fileChooser.setTitle(componentsBundle.getString("import_from"));
            // The only filter is for .csv, so files with other extensions are not offered in the
            // dialog.
            FileChooser.ExtensionFilter extensionFilter = new FileChooser.ExtensionFilter("CSV file", "*.csv");
            fileChooser.getExtensionFilters().add(extensionFilter);
            fileChooser.setInitialDirectory(new File(System.getProperty("user.home")));
            // The value is null when the dialog is cancelled, and then no task is started.
            File file = fileChooser.showOpenDialog(MainStageRepository.getInstance().getMainStage());

            if (file != null) {
                ImportLabelsTask runnable = new ImportLabelsTask(virtualDeviceFX, file);
                // The import runs off the JavaFX thread so the UI stays responsive while the file
                // is read.
                Executor.runInNewThread(runnable, "import-label");
            }
        });
        exportLabels.setOnAction(actionEvent -> {
            FileChooser fileChooser = new FileChooser();
            fileChooser.setTitle(componentsBundle.getString("export_as"));
            FileChooser.ExtensionFilter extensionFilter = new FileChooser.ExtensionFilter("CSV file", "*.csv");
            fileChooser.getExtensionFilters().add(extensionFilter);
            // The suggested name has no .csv suffix, and this code does not add one before
            // exporting.
            fileChooser.setInitialFileName("Untitled");
            fileChooser.setInitialDirectory(new File(System.getProperty("user.home")));
            File file = fileChooser.showSaveDialog(MainStageRepository.getInstance().getMainStage());

            if (file != null) {
                // The task receives the file exactly as chosen in the dialog.
                ExportLabelsTask runnable = new ExportLabelsTask(virtualDeviceFX, file);
                Executor.runInNewThread(runnable, "export-label");
            }
        });

        menuItems.add(importLabels);
        menuItems.add(exportLabels);
    }

    @Override
    public List<MenuItem> getActions() {
        return menuItems;
    }

    @Override
    public int getIndex() {
        // This feature's index is 9, one above the snapshot feature's 8.
        return 9;
    }
}
