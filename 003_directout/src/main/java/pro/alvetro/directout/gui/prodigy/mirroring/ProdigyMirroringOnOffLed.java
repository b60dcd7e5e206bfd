/*
 * An on/off LED that shows and toggles a device's mirroring state through its mirroring facade.
 * linkToProperties reads the scope pane and an optional boolean "preconditions" value from the
 * control parameters, then installs a click handler. When mirroring is off, a click either shows
 * an error alert because the preconditions are false, or walks through confirmation dialogs that
 * can end in activation. When mirroring is on, a click deactivates it without asking. updateStatus
 * copies the facade's active flag into the LED's selected state.
 */
package pro.alvetro.directout.gui.prodigy.mirroring;

import java.util.Objects;
import java.util.Optional;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.stage.Window;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.stagecomponent.snapshottab.ScopeSetPane;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.facade.ProdigyMirroringFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMirroringOnOffLed extends DefaultOnOffLed {
    private static final String TITLE = "MirrorMode Activation";
    private static final String PROCEED_BODY =
            "Data, filtered with the current Mirror Scope, will be cloned from the Main device.\n\nProceed?";
    private static final String ERROR_BODY = "Invalid IP address. Please double-check it";
    private static final String WARNING_SCOPE =
            "The Mirror Scope is currently empty. To clone the unit entirely you need a FULL Mirror Scope.\n\nDo you want to activate it now?";

    private ProdigyMirroringFacade mirroringFacade;

    @DefaultListenable
    private ReadOnlyBooleanProperty mirroringActive;

    private VirtualDeviceFX virtualDeviceFX;
    private ScopeSetPane thePane;

    public ProdigyMirroringOnOffLed(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, 25, parameters);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setShowText(true);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        // The "thePane" parameter is cast to ScopeSetPane. It is only used when the user picks the
        // full scope in showActiveDialog.
        this.thePane = (ScopeSetPane)getParameters().get("thePane");

        mirroringFacade = ProdigyMirroringFacade.getInstance(virtualDeviceFX);
        mirroringActive = mirroringFacade.activeProperty();
        
        // Optional parameter: when it is absent, the click skips the check and goes straight to
        // the activation dialogs.
        ObservableValue<Boolean> preconditions = (ObservableValue<Boolean>) getParameters().get("preconditions");

        setOnMouseClicked(event -> {
            boolean active = mirroringActive.get();
            if (!active) {
                if (preconditions == null) {
                    showActiveDialog();
                    return;
                }

                Boolean canBeActivated = preconditions.getValue();

                if (!canBeActivated) {
                    showPreconditionsDialog();
                } else {
                    showActiveDialog();
                }
            } else {
                // Deactivation takes effect immediately, with no dialog.
                mirroringFacade.setActive(false);
            }
        });
    }

    public void updateStatus() {
        // Mirrors the facade flag into the LED; a click alone does not change the selected state.
        setSelected(mirroringActive.get());
    }

    private void showPreconditionsDialog() {
        Window window = getScene().getWindow();
        Alert alert = GUICommandInvoker.buildAlert(window, TITLE, null, ERROR_BODY, Alert.AlertType.ERROR);
        alert.show();
    }

    private void showActiveDialog() {
        Window window = getScene().getWindow();
        
        // This extra step runs only when every scope entry is excluded. The FULL choice sets all
        // pane properties to true before the proceed dialog. The EMPTY choice keeps the scope as
        // it is and continues.
        if (virtualDeviceFX.getSnapshotService().getScopeSetFX().checkAllExcluded()) {
        	
            ButtonType fullMirroringScope = new ButtonType("Use FULL Mirror Scope");
            ButtonType emptyMirroringScope = new ButtonType("Use EMPTY Mirror Scope");
            Alert alert = GUICommandInvoker.buildAlert(
                    window, TITLE, null, WARNING_SCOPE, Alert.AlertType.CONFIRMATION,
                    fullMirroringScope, emptyMirroringScope, ButtonType.CLOSE
            );
            
            // CLOSE is hidden and takes no layout space, but because it is a cancel-type button,
            // JavaFX still lets the window's close control dismiss the dialog, which then yields
            // CLOSE.
            Button closeButton = (Button) alert.getDialogPane().lookupButton(ButtonType.CLOSE);

            closeButton.setVisible(false);
            closeButton.setManaged(false);
            
            Optional<ButtonType> optional = alert.showAndWait();
            
            alert.hide();
            
            // No result means the dialog closed without a choice, so nothing is activated.
            if (optional.isEmpty()) {
            	return;
            }
            
            ButtonType result = optional.get();
            
            if (Objects.equals(result, fullMirroringScope)) {
            	thePane.setAllPropertiesTo(true);
            } else if (Objects.equals(result, ButtonType.CLOSE)) {
            	// Closing the window aborts the flow here, while the EMPTY choice falls through to
            	// the proceed dialog.
            	return;
            }
        }
        
        // Only OK activates mirroring. NO or dismissing the dialog leaves it off.
        Alert alert = GUICommandInvoker.buildAlert(window, TITLE, null, PROCEED_BODY, Alert.AlertType.CONFIRMATION, ButtonType.OK, ButtonType.NO);
        Optional<ButtonType> result = alert.showAndWait();

        if (result.isPresent()) {
            if (Objects.equals(result.get(), ButtonType.OK)) {
                mirroringFacade.setActive(true);
            } else {
                alert.hide();
            }
        }
    }
}
