/*
 * Shows a demo-license button whose look follows the device's demoMode and demoExpired status
 * flags. A click opens a confirmation popup, and the popup's action sends a dsp_demo controller
 * command for this device. Optional visible and managed conditions come in through the constructor
 * parameters. linkToProperties must run before updateStatus, because updateStatus reads the two
 * status properties that linkToProperties stores.
 */
package pro.alvetro.directout.gui.prodigy.settings.licenses;

import java.util.Objects;

import javafx.beans.binding.BooleanBinding;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.util.AlveTroMessageManager;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.message.NetworkMessage;
import pro.alvetro.domain.utils.ColorManager;

public class SystemDemoButton extends BasicDemoButton {

    private static final String POPUP_BODY = "You have 30 minutes of evaluation time.\nA device reboot will be required to activate a new demo session.";

    public static final String NAME_KEY = "nameKey";
    public static final String VISIBLE_CONDITION = "visibleCondition";
    public static final String MANAGED_CONDITION = "managedCondition";
    public static final double BUTTON_HEIGHT = 25d;

    private BooleanBinding visibleCondition;
    private BooleanBinding managedCondition;

    private PropertyFX demoProperty;
    private PropertyFX demoExpiredProperty;

    public SystemDemoButton(final VirtualDeviceFX virtualDeviceFX, final DefaultControlParameter... parameters) {
        super(virtualDeviceFX, BUTTON_HEIGHT, parameters);
    }

    @Override
    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        // These fields stay null until this method runs, and updateStatus would then throw a
        // NullPointerException on demoProperty.getValue().
        demoProperty        = virtualDeviceFX.getStatusProperty("demoMode");
        demoExpiredProperty = virtualDeviceFX.getStatusProperty("demoExpired");

        //If any conditions are present then assign them...
        visibleCondition    = (BooleanBinding) getParameters().get(VISIBLE_CONDITION);
        // Each cast needs the parameter to be a BooleanBinding or absent; any other type throws
        // ClassCastException.
        managedCondition    = (BooleanBinding) getParameters().get(MANAGED_CONDITION);

        // A present condition binds the property, and a bound property rejects direct setVisible
        // or setManaged calls; an absent one leaves it unbound.
        if(visibleCondition != null)
            visibleProperty().bind(visibleCondition);

        if(managedCondition != null)
            managedProperty().bind(managedCondition);

        // A null name gives the title "Start  demo" with a double space; a name of SNMP gives
        // "Start SNMP demo".
        final String nameKey = (String) getParameters().get(NAME_KEY);

        // The click only opens the popup; the command is sent from the callback handed to it as
        // the third argument.
        setOnMouseClicked( event ->
                GUICommandInvoker.show("Start "+ (Objects.equals(nameKey, null) ? "" : nameKey) +" demo",
                        POPUP_BODY, ()->sendStartDemoCommand(virtualDeviceFX))
        );


    }

    /**
     * Addresses the command to the device by its identifier and sends it through the shared
     * message manager singleton.
     */
    private void sendStartDemoCommand(final VirtualDeviceFX virtualDeviceFX) {
        final Long identifier = virtualDeviceFX.getIdentifier();

        final NetworkMessage networkMessage = new NetworkMessage();
        networkMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
        networkMessage.addPayload(NetworkMessage.NETWORK_CMD, "dsp_demo");
        networkMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, identifier);
        AlveTroMessageManager.getInstance().send(networkMessage);
    }

    @Override
    public void updateStatus() {
        final Boolean isDemoActive = (Boolean) demoProperty.getValue();
        final Boolean isExpired = (Boolean) demoExpiredProperty.getValue();

        // An active or expired demo makes the button ignore the mouse. It is disabled only while
        // active and not expired, so active=true, expired=true gives a click-through red button
        // that is still enabled.
        setMouseTransparent(isDemoActive || isExpired);
        setDisable(isDemoActive && !isExpired);

        // Expiry wins over the active flag. Both flags are unboxed above, so a null status value
        // throws a NullPointerException before this point.
        if(isExpired) {
            setRed();
            setTextFill(ColorManager.white);
            setText("Expired!");
        } else {
            setBlue();
            setTextFill(ColorManager.white);
            if (isDemoActive)
                setText("Running");
            else
                setText("DEMO");
        }


    }
}
