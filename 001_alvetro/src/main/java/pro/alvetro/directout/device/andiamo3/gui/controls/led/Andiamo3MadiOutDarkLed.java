/*
 * On/off LED that shows and controls the output-dark state of one MADI port, chosen by an index
 * stored in the base-class parameters under "madiIdx". linkToProperties resolves the MADI facade
 * for that index, keeps its output-dark property for updateStatus and installs the click handler.
 * Switching output dark on needs confirmation in a modal dialog, because the receiving device sees
 * it as a full MADI disconnection. Switching it off happens at once.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.led;

import java.util.Objects;
import java.util.Optional;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.input.MouseEvent;
import javafx.stage.Window;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3MadiFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Madi Output Dark Indicator
 */
public class Andiamo3MadiOutDarkLed extends DefaultOnOffLed {
	
	///////////////////////////////////////////////////////////////////////////
    // Constants
    ///////////////////////////////////////////////////////////////////////////
 
    public static final String PARAMETER_MADI_IDX  ="madiIdx";
    /**
     * The text of the confirmation dialog shown before output dark is switched on.
     */
    public static final String TEXT_POPUP = "Output Dark will disable the Madi Out. This will be perceived by the receiving device like a complete Madi disconnection.\nAre you sure you want to proceed?";
    
    ///////////////////////////////////////////////////////////////////////////
    // Attributes
    ///////////////////////////////////////////////////////////////////////////

    @DefaultListenable
    private ReadOnlyBooleanProperty outDark;

    ///////////////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////////////

    public Andiamo3MadiOutDarkLed(final VirtualDeviceFX virtualDeviceFX, final int madiIdx) {
    	super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_MADI_IDX, madiIdx));
    }

    ///////////////////////////////////////////////////////////////////////////
    // Methods
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
    	
   	 	// The index is read from the parameter map here, and is not kept in a field.
   	 	final int madiIdx = Integer.class.cast(getParameters().get(PARAMETER_MADI_IDX));
   	 	final Andiamo3MadiFacade madiFacade = Andiamo3Facade.getInstance(virtualDeviceFX).getMadiFacade(madiIdx);
        outDark = madiFacade.outDarkProperty();
        // The handler reads the output-dark state at click time to decide which way to switch.
        setOnMouseClicked((MouseEvent event) -> {
            boolean dark = outDark.get();
            if (!dark) {
                // The dialog's owner window comes from the scene, so this needs the LED to be
                // attached to a shown scene.
                Window window = getScene().getWindow();
                Alert alert = GUICommandInvoker.buildAlert(window, "Warning", "Confirm?", TEXT_POPUP, Alert.AlertType.CONFIRMATION, new ButtonType[]{ButtonType.OK, ButtonType.CANCEL});
                // showAndWait blocks until the user closes the dialog.
                Optional<ButtonType> buttonType = alert.showAndWait();
                // Only an explicit OK switches output dark on; Cancel, or closing the dialog with
                // no button, leaves the state unchanged.
                if (buttonType.isPresent()) {
                    final ButtonType type = buttonType.get();
                    if (Objects.equals(type, ButtonType.OK)) {
                    	madiFacade.setOutDark(true);
                    }
                }
            }
            else {
            	// Switching output dark off needs no confirmation.
            	madiFacade.setOutDark(false);
            }
        });
    }

    @Override
    public void updateStatus() {
        final boolean selected = outDark.get();
        setSelected(selected);
    }
}
