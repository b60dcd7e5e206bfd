/*
 * Preset menu for one plugin facade with Save, Load, Import, Export and Delete entries. Each entry
 * asks the user for a name or file, forwards it with the facade to the shared PresetManager, and
 * shows an error alert when that call returns false. The preset names are read once, when the menu
 * is built, so the three list submenus show that snapshot and are disabled when it is empty.
 */
package pro.alvetro.components.preset;

import java.io.File;
import java.util.Objects;
import java.util.Optional;

import javafx.collections.ObservableList;
import javafx.scene.control.Alert;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.Labeled;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextInputDialog;
import javafx.stage.FileChooser;

import pro.alvetro.components.css.CSSFacade;
import pro.alvetro.components.facade.PluginFacade;
import pro.alvetro.components.presentation.device.HomeStage;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.presentation.util.selector.dropdown.ContextMenuListView;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class PresetContextMenu<T extends PluginFacade<T>> extends ContextMenu {
    private static final String SAVE_LABEL = "Save";
    private static final String LOAD_LABEL = "Load";
    private static final String IMPORT_LABEL = "Import";
    private static final String EXPORT_LABEL = "Export";
    private static final String DELETE_LABEL = "Delete";
    private static final String LOADING = "loading";
    private static final String SAVING = "saving";
    private static final String IMPORTING = "importing";
    private static final String EXPORTING = "exporting";
    private static final String DELETING = "deleting";

    private final PresetManager presetManager = PresetManager.getInstance();
    /**
     * Sorted, read-only view of the manager's preset names taken at construction; also used to
     * detect name clashes when saving.
     */
    private final ObservableList<String> presetList;
    private final VirtualDeviceFX virtualDeviceFX;

    PresetContextMenu(T pluginFacade) {
        presetList = presetManager.getPluginPresetManager(pluginFacade)
                                  .getPresetNames();
        // Kept to find the home stage that owns the name dialog.
        virtualDeviceFX = pluginFacade.getVirtualDeviceFX();

        MenuItem saveMenu = new MenuItem(SAVE_LABEL);
        saveMenu.setOnAction(event -> {
            String fileName = showNameDialog();
            // An empty name means the dialog was cancelled or left blank.
            if (fileName.isEmpty()) {
                return;
            }

            boolean result = presetManager.savePreset(pluginFacade, fileName);
            if (result) {
                return;
            }
            showErrorDialog(SAVING);
        });

        Menu loadMenu = new Menu(LOAD_LABEL);
        // The Load, Export and Delete submenus are each disabled when no presets exist, since
        // their lists would be empty.
        loadMenu.setDisable(presetList.size() == 0);
        ContextMenuListView<String> loadMenuItems = new ContextMenuListView<>(this);
        loadMenuItems.setPrefWidth(200);
        // Rows show the preset name itself as their label.
        loadMenuItems.setOnItemUpdated(Labeled::setText);
        loadMenuItems.setOnItemSelected(fileName -> {
            boolean result = presetManager.loadPreset(pluginFacade, fileName);
            if (result) {
                return;
            }
            showErrorDialog(LOADING);
        });
        // setAll copies the current names, so presets saved later appear only in a newly built
        // menu.
        loadMenuItems.getItems()
                     .setAll(presetList);
        loadMenu.getItems()
                .setAll(new CustomMenuItem(loadMenuItems));

        MenuItem importMenu = new MenuItem(IMPORT_LABEL);
        importMenu.setOnAction(event -> {
            FileChooser fileChooser = new FileChooser();
            File selectedFile = fileChooser.showOpenDialog(null);

            if (Objects.isNull(selectedFile)) {
                return;
            }

            String name = selectedFile.toString();
            if (name.isEmpty()) {
                return;
            }

            // The full path of the chosen file is passed on, and the manager copies that file into
            // the preset folder.
            boolean result = presetManager.importPreset(pluginFacade, name);
            if (result) {
                return;
            }
            showErrorDialog(IMPORTING);
        });

        Menu exportMenu = new Menu(EXPORT_LABEL);
        exportMenu.setDisable(presetList.size() == 0);
        ContextMenuListView<String> exportMenuItems = new ContextMenuListView<>(this);
        exportMenuItems.setPrefWidth(200);
        exportMenuItems.setOnItemUpdated(Labeled::setText);
        exportMenuItems.setOnItemSelected(fileName -> {
            boolean result = presetManager.exportPreset(pluginFacade, fileName);
            if (result) {
                return;
            }
            showErrorDialog(EXPORTING);
        });
        exportMenuItems.getItems()
                     .setAll(presetList);
        exportMenu.getItems()
                .setAll(new CustomMenuItem(exportMenuItems));

        Menu deleteMenu = new Menu(DELETE_LABEL);
        deleteMenu.setDisable(presetList.size() == 0);
        ContextMenuListView<String> deleteMenuItems = new ContextMenuListView<>(this);
        deleteMenuItems.setPrefWidth(200);
        deleteMenuItems.setOnItemUpdated(Labeled::setText);
        deleteMenuItems.setOnItemSelected(fileName -> {
            // Nothing is deleted unless the user confirms.
            if (!showDeleteDialog(fileName)) {
                return;
            }

            boolean result = presetManager.deletePreset(pluginFacade, fileName);
            if (result) {
                return;
            }
            showErrorDialog(DELETING);
        });
        deleteMenuItems.getItems()
                       .setAll(presetList);
        deleteMenu.getItems()
                  .setAll(new CustomMenuItem(deleteMenuItems));

        getItems().setAll(saveMenu, loadMenu, importMenu, exportMenu, deleteMenu);
    }

    /**
     * Loops until a name is accepted: either one not already in the list, or one the user agrees
     * to overwrite. The name is sanitised with the same rule the manager uses, e.g. "My Lead"
     * becomes "My_Lead", so the clash check compares the name that will actually be written.
     */
    private String showNameDialog() {

        boolean[] validName = {false};
        String fileName = "";
        do {
            TextInputDialog textInputDialog = new TextInputDialog();
            textInputDialog.getDialogPane()
                           .getStylesheets()
                           .addAll(CSSFacade.getInstance().getCurrentGlobalStylesheetUrl());
            textInputDialog.setTitle("Preset Name");
            textInputDialog.setContentText("Insert new preset name");
            // The dialog is owned by the stage registered for this facade's virtual device, and
            // the map entry is cast to HomeStage.
            HomeStage homeStage = (HomeStage) AlvetroService.getInstance().getDeviceStageHashMap().get(virtualDeviceFX);
            textInputDialog.initOwner(homeStage);
            Optional<String> s = textInputDialog.showAndWait();

            fileName = s.orElse("");

            fileName = fileName.replaceAll("[^a-zA-Z0-9\\-]", "_");

            // Declining the overwrite alert leaves this false and shows the name dialog again.
            validName[0] = !presetList.contains(fileName);
            if (!validName[0]) {
                // The callback can only flip the flag, so the flag lives in a one-element array
                // that the lambda can change.
                GUICommandInvoker.showAlert("Warning", "Preset name already existing.", "Overwrite?",
                                            () -> validName[0] = true, Alert.AlertType.CONFIRMATION);
            }
        } while (!validName[0]);

        return fileName;
    }

    /**
     * Returns true only if the confirm callback ran before showAlert returned.
     */
    private boolean showDeleteDialog(String fileName) {
        boolean[] result = {false};
        GUICommandInvoker.showAlert("Delete", "You're about to delete \"%s\" preset.".formatted(fileName),
                                    "Continue?",
                                    () -> result[0] = true, Alert.AlertType.CONFIRMATION);
        return result[0];
    }

    /**
     * The type fills the message, e.g. "saving" gives "Error while saving the preset.".
     */
    private void showErrorDialog(String type) {
        GUICommandInvoker.showAlert("Error", "ERROR", "Error while %s the preset.".formatted(type),
                                    () -> {}, Alert.AlertType.ERROR);
    }
}
