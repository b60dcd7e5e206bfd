/*
 * Toggle button that moves the device's "settingsMode" property between SettingsMode CONFIG and
 * SHOW, with an optional warning first. linkToProperties picks up the mode property and the
 * snapshot service's edit-scope flag, and updateStatus redraws the button from them. setup
 * installs the click handler, which works out the target mode by toggling the current one. Unless
 * a user preference has turned the warning off, the handler shows a dialog, then writes the new
 * mode code back. Entering SHOW also opens the snapshot compliance popup.
 */
package pro.alvetro.directout.gui.prodigy;

import javafx.beans.value.ObservableBooleanValue;
import javafx.geometry.NodeOrientation;
import javafx.geometry.Pos;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.device.HomeStage;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultToggleButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData.SettingsMode;
import pro.alvetro.directout.gui.prodigy.snapshot.ProdigyCompliantSnapshotHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;

public class ProdigyChangeModeBtn extends DefaultToggleButton {

    /**
     * Holds an Integer mode code for SettingsMode.getFromCode. It is assigned in linkToProperties
     * and read by both the click handler and updateStatus, so it must be linked before either
     * runs.
     */
    private PropertyFX settingsMode;
    /**
     * While this flag is true, updateStatus disables the button.
     */
    @DefaultListenable
    private ObservableBooleanValue editScopeSetProperty;

    public ProdigyChangeModeBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, 70, 25);
        AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
        // A ToggleButton flips its own selected state before firing the action, so the handler
        // takes the current mode from the property rather than from isSelected.
        setOnAction(event -> {
            //Mode switch warning
            boolean changeModeWarning = preferencesFacade.getDoChangeModeWarningProdigy();
            // Used as the dialog owner. The map entry for this device must be a HomeStage, or the
            // cast throws ClassCastException.
            HomeStage stage = (HomeStage) AlvetroService.getInstance().getDeviceStageHashMap().get(virtualDeviceFX);
            // Example: if the property holds SHOW's code, toggle gives CONFIG and the CONFIG
            // branch runs.
            SettingsMode mode = SettingsMode.getFromCode((Integer) settingsMode.getValue()).toggle();
            switch (mode) {
                case CONFIG:
                    if (changeModeWarning) {
                        Label label = new Label(
                                "Configuration Mode allows for Configuration Settings change\n" +
                                        "which will also impact on existing Snapshots.\n" +
                                        "You can CONFORM any non-compliant snapshots\n" +
                                        "to the new Configuration Settings at any time."
                        );
                        label.setTextAlignment(TextAlignment.JUSTIFY);
                        CheckBox checkBox = new CheckBox("Don't warn me again");
                        // Right-to-left orientation puts the box after its text. Together with
                        // CENTER_RIGHT alignment, the checkbox sits at the right edge of the
                        // dialog.
                        checkBox.setNodeOrientation(NodeOrientation.RIGHT_TO_LEFT);
                        StackPane stackPane = new StackPane(checkBox);
                        stackPane.setAlignment(Pos.CENTER_RIGHT);
                        VBox vBox = new VBox(20, label, stackPane);
                        Alert alert = GUICommandInvoker.buildAlert(stage,
                                "Warning!",
                                "Configuration Mode",
                                vBox,
                                Alert.AlertType.WARNING,
                                new ButtonType("Cancel", ButtonBar.ButtonData.CANCEL_CLOSE),
                                new ButtonType("Enter CONFIG MODE", ButtonBar.ButtonData.OK_DONE));
                        alert.showAndWait();
                        // The mode is written only for OK_DONE; the preference is saved only in
                        // that case too.
                        switch (alert.getResult().getButtonData()) {
                            case OK_DONE:
                                if (checkBox.isSelected()) {
                                    preferencesFacade.setDoChangeModeWarningProdigy(false);
                                }
                                settingsMode.setValue(mode.getCode());
                                break;
                            case CANCEL_CLOSE:
                                // Undoes the selection flip made by the click, so the button keeps
                                // its SHOW look and the property is left untouched.
                                setSelected(false);
                                break;
                        }
                    } else {
                        settingsMode.setValue(mode.getCode());
                    }
                    break;
                case SHOW:
                    // The dialog has only a Proceed button, so it just informs; the mode is
                    // written afterwards whether or not it was shown.
                    if (changeModeWarning) {
                        Label label = new Label(
                                "Show Mode will not allow Configuration Settings change.\n" +
                                        "It is possible to manage compliant snapshots and conform to the current\n" +
                                        "Configuration Settings non compliant snapshots at any time."
                        );
                        label.setTextAlignment(TextAlignment.JUSTIFY);
                        CheckBox checkBox = new CheckBox("Don't warn me again");
                        checkBox.setNodeOrientation(NodeOrientation.RIGHT_TO_LEFT);
                        StackPane stackPane = new StackPane(checkBox);
                        stackPane.setAlignment(Pos.CENTER_RIGHT);
                        VBox vBox = new VBox(20, label, stackPane);
                        Alert alert = GUICommandInvoker.buildAlert(stage,
                                "Warning!",
                                "Show Mode",
                                vBox,
                                Alert.AlertType.WARNING,
                                new ButtonType("Proceed", ButtonBar.ButtonData.OK_DONE));
                        alert.showAndWait();
                        if (checkBox.isSelected()) {
                            preferencesFacade.setDoChangeModeWarningProdigy(false);
                        }
                    }
                    // The mode is written before the compliance popup opens, so the popup sees
                    // SHOW already in effect.
                    settingsMode.setValue(mode.getCode());
                    ProdigyCompliantSnapshotHelper.getInstance(virtualDeviceFX).openPopup();
                    break;
            }
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        settingsMode = virtualDeviceFX.getProperty("settingsMode");
        editScopeSetProperty = virtualDeviceFX.getSnapshotService().editScopeSetProperty();
    }

    @Override
    public void updateStatus() {
        // The button is disabled while an edit scope is set on the snapshot service.
        setDisable(editScopeSetProperty.get());
        SettingsMode mode = SettingsMode.getFromCode((Integer) settingsMode.getValue());
        setText(mode.name());
        // Selected means CONFIG, which gets a red background. A null style restores the default
        // look for SHOW.
        setSelected(mode.equals(SettingsMode.CONFIG));
        setStyle(isSelected() ? "-fx-background-color: " + ColorManager.toCSSString(ColorManager.red) : null);
    }
}
