/*
 * A toggle button that switches the device's settings mode between CONFIG and SHOW. A click
 * computes the target mode by toggling the current property value and may show a warning dialog.
 * The dialog's "don't warn me again" box clears a stored preference, and then the new mode code is
 * written. Switching to SHOW also opens the compliance helper's popup. updateStatus sets the
 * button's text, selection, red highlight and disabled state from the mode and edit-scope fields,
 * which linkToProperties must bind first.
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
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.gui.generic.snapshot.ASMCompliantSnapshotHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;

public class ProdigyChangeModeBtn extends DefaultToggleButton {

    /**
     * The device property holding the integer code of the current settings mode. It is set by
     * linkToProperties.
     */
    private PropertyFX settingsMode;
    /**
     * True while the snapshot service has an edit scope set, and the button is disabled during
     * that time.
     */
    @DefaultListenable private ObservableBooleanValue editScopeSetProperty;

    public ProdigyChangeModeBtn(final VirtualDeviceFX virtualDeviceFX) { super(virtualDeviceFX); }

    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, 70d, 25d);
        AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
        setOnAction(event -> {
            // The preference is read on every click, so clearing it takes effect on the next
            // click.
            boolean changeModeWarning = preferencesFacade.getDoChangeModeWarningProdigy();
            // The device's home stage, looked up by device, owns the warning alerts.
            HomeStage stage = (HomeStage) AlvetroService.getInstance().getDeviceStageHashMap().get(virtualDeviceFX);
            // The target mode is the toggle of the current mode, so when the property holds SHOW
            // this is CONFIG.
            ASMData.SettingsMode mode = ASMData.SettingsMode.getFromCode((Integer) settingsMode.getValue()).toggle();
            switch (mode) {
                case CONFIG:
                    if (changeModeWarning) {
                        Label label = new Label("""
                                Configuration Mode allows for Configuration Settings change
                                which will also impact on existing Snapshots.
                                You can CONFORM any non-compliant snapshots
                                to the new Configuration Settings at any time.""");
                        label.setTextAlignment(TextAlignment.JUSTIFY);
                        CheckBox checkBox = new CheckBox("Don't warn me again");
                        checkBox.setNodeOrientation(NodeOrientation.RIGHT_TO_LEFT);
                        StackPane stackPane = new StackPane(checkBox);
                        stackPane.setAlignment(Pos.CENTER_RIGHT);
                        VBox vBox = new VBox(20d, label, stackPane);
                        Alert alert = GUICommandInvoker.buildAlert(
                                stage,
                                "Warning!",
                                "Configuration Mode",
                                vBox,
                                Alert.AlertType.WARNING,
                                new ButtonType("Cancel", ButtonBar.ButtonData.CANCEL_CLOSE),
                                new ButtonType("Enter CONFIG MODE", ButtonBar.ButtonData.OK_DONE)
                        );
                        alert.showAndWait();
                        // The toggle button has already flipped its own selection when the action
                        // fires. Cancel therefore resets it to unselected and leaves the mode
                        // property unchanged. The checkbox is honoured only when the user
                        // confirms.
                        switch (((ButtonType) alert.getResult()).getButtonData()) {
                            case OK_DONE:
                                if (checkBox.isSelected())
                                    preferencesFacade.setDoChangeModeWarningProdigy(false);
                                settingsMode.setValue(mode.getCode());
                                break;
                            case CANCEL_CLOSE:
                                setSelected(false);
                                break;
                        }
                    } else
                        settingsMode.setValue(mode.getCode());
                    break;
                case SHOW:
                    if (changeModeWarning) {
                        Label label = new Label("""
                                Show Mode will not allow Configuration Settings change.
                                It is possible to manage compliant snapshots and conform to the current
                                Configuration Settings non compliant snapshots at any time.""");
                        label.setTextAlignment(TextAlignment.JUSTIFY);
                        CheckBox checkBox = new CheckBox("Don't warn me again");
                        checkBox.setNodeOrientation(NodeOrientation.RIGHT_TO_LEFT);
                        StackPane stackPane = new StackPane(checkBox);
                        stackPane.setAlignment(Pos.CENTER_RIGHT);
                        VBox vBox = new VBox(20d, label, stackPane);
                        Alert alert = GUICommandInvoker.buildAlert(
                                stage,
                                "Warning!",
                                "Show Mode",
                                vBox,
                                Alert.AlertType.WARNING,
                                new ButtonType("Proceed", ButtonBar.ButtonData.OK_DONE)
                        );
                        alert.showAndWait();
                        // The Show Mode dialog offers only Proceed, so it cannot cancel the
                        // switch. The checkbox is saved however the dialog closes.
                        if (checkBox.isSelected())
                            preferencesFacade.setDoChangeModeWarningProdigy(false);
                    }
                    // The switch to SHOW always happens here, and only after that does the
                    // compliance helper's popup open.
                    settingsMode.setValue(mode.getCode());
                    ASMCompliantSnapshotHelper.getInstance(virtualDeviceFX).openPopup();
                    break;
            }
        });
    }

    /**
     * Must run before updateStatus or any click, since both read the fields set here.
     */
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        settingsMode = virtualDeviceFX.getProperty("settingsMode");
        editScopeSetProperty = virtualDeviceFX.getSnapshotService().editScopeSetProperty();
    }

    /**
     * Rebuilds the whole look from the properties. The button is disabled while an edit scope is
     * set, shows the mode name as its text, and is selected only in CONFIG.
     */
    public void updateStatus() {
        setDisable(editScopeSetProperty.get());
        ASMData.SettingsMode mode = ASMData.SettingsMode.getFromCode((Integer) settingsMode.getValue());
        setText(mode.name());
        setSelected(mode.equals(ASMData.SettingsMode.CONFIG));
        // A null style clears the red background whenever the button is not selected, so the
        // highlight does not remain after CONFIG is left.
        setStyle(isSelected() ? "-fx-background-color: " + ColorManager.toCSSString(ColorManager.red) : null);
    }

}
