/*
 * Button that shows the combined configuration mode of all Prosight3 devices and, on click, lets
 * the user set one mode on each of them. It is created with no device and takes its state from the
 * global show-mode property of the SolotechFacade singleton. updateStatus renders that property as
 * a label, plus a red background for ALL_CONFIG or red blinking for MIXED. The click handler opens
 * a confirmation dialog and, only after OK, calls setConfigMode on a per-device Prosight3Facade
 * for every device in the returned list.
 */
package pro.alvetro.solotech.gui.prosight3.controls.btn;

import java.util.Objects;
import java.util.Optional;

import javafx.beans.property.ObjectProperty;
import javafx.collections.ObservableList;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultButton;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.solotech.facade.SolotechFacade;
import pro.alvetro.solotech.facade.prosight3.Prosight3Facade;

public class Prosight3GlobalConfigModeBtn extends DefaultButton {

    @DefaultListenable
    private ObjectProperty<SolotechFacade.GlobalConfigShowMode> globalConfigShowMode;

    public Prosight3GlobalConfigModeBtn() {
        super(null);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefWidth(this, 100);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        SolotechFacade solotechFacade = SolotechFacade.getInstance();
        globalConfigShowMode = solotechFacade.prosight3GlobalConfigShowModeProperty();

        // Handles mouse clicks rather than actions, so firing the button from the keyboard does
        // not open the dialog.
        setOnMouseClicked(event -> {
            if (globalConfigShowMode == null) {
                return;
            }

            ToggleGroup theGroup = new ToggleGroup();
            // Keep one of the options selected at all times
            theGroup.selectedToggleProperty().addListener((observable, oldValue, newValue) -> {
                if (newValue == null) {
                    theGroup.selectToggle(oldValue);
                }
            });

            RadioButton showBtn = new RadioButton("Show Mode");
            showBtn.setToggleGroup(theGroup);
            RadioButton configBtn = new RadioButton("Configuration Mode");
            configBtn.setToggleGroup(theGroup);
            // The dialog always opens with Show Mode chosen, whatever the current global mode is.
            theGroup.selectToggle(showBtn);

            VBox vBox = new VBox(7.5, showBtn, configBtn);
            Alert alert = GUICommandInvoker.buildAlert("alvetro",
                    "Select which mode will be set on every present device.",
                    vBox,
                    Alert.AlertType.CONFIRMATION,
                    ButtonType.OK, ButtonType.CANCEL);

            // showAndWait blocks until the dialog closes. An empty result, or any button other
            // than OK, leaves every device unchanged.
            Optional<ButtonType> result = alert.showAndWait();
            if (!result.isPresent()) {
                return;
            }
            ButtonType buttonType = result.get();
            if (!Objects.equals(buttonType, ButtonType.OK)) {
                return;
            }

            Toggle selectedToggle = theGroup.getSelectedToggle();
            // Only the Configuration Mode choice yields true. Show Mode yields false, which
            // switches every listed device out of configuration mode.
            boolean toSet = Objects.equals(selectedToggle, configBtn);

            ObservableList<VirtualDeviceFX> devices = solotechFacade.getAllProsight3Devices();
            for (VirtualDeviceFX device : devices) {
                Prosight3Facade theFacade = Prosight3Facade.getInstance(device);
                theFacade.setConfigMode(toSet);
            }
        });
    }

    @Override
    public void updateStatus() {
        // Blinking and style are cleared first so that an earlier MIXED blink or ALL_CONFIG red
        // background does not stay after the mode changes.
        GUIHelper.stopBlinking(this);
        
        setStyle("");
        SolotechFacade.GlobalConfigShowMode currentMode = globalConfigShowMode.get();
        // The property must hold a non-null mode, since switching on null throws a
        // NullPointerException.
        switch (currentMode) {
            case ALL_SHOW -> setText("ALL SHOW");
            case ALL_CONFIG -> {
                setText("ALL CONFIG");
                setStyle("-fx-background-color: " + ColorManager.toCSSString(ColorManager.red));
            }
            case MIXED -> {
                setText("MIXED");
                GUIHelper.setBlinking(this, GUIHelper.HighlightColor.RED);
            }
        }
    }
}
