/*
 * Shows, as button text, the trigger channel count for the port currently chosen as backup of one
 * EARS entry. linkToProperties reads the device property earsPort<n> (n = earsIndex + 1) and binds
 * a private integer property to the facade's trigger-channel property for that port. It rebinds
 * whenever the port value changes, and updateStatus copies the bound number into the text. setup
 * must run before linkToProperties, because setup loads earsIndex from the control parameters.
 */
package pro.alvetro.directout.device.exbox.redundancy.controls;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.exbox.redundancy.ExBoxRAVEARSPortManagerFacade;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExBoxEARSStatusChannelBackupReadOnlyBtn extends DefaultReadOnlyButton {

    private int earsIndex;

    @DefaultListenable
    private IntegerProperty triggerChannelsFor;

    /**
     * Held in a field because the port property only gets a weak wrapper; without this strong
     * reference the listener could be garbage collected and rebinding would stop.
     */
    private InvalidationListener listener;

    public ExBoxEARSStatusChannelBackupReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
        super(virtualDeviceFX,
              new DefaultControlParameter("earsIndex", earsIndex));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        earsIndex = (int) getParameters().get("earsIndex");
        GUIHelper.setPrefSize(this, 36, 25);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_BUTTON);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // A property of its own rather than the facade's, so anything watching triggerChannelsFor
        // keeps the same object while its source switches between ports.
        triggerChannelsFor = new SimpleIntegerProperty();

        PropertyFX portProperty = virtualDeviceFX.getProperty("earsPort" + (earsIndex + 1));
        // Example: with earsIndex 2 this watches earsPort3; if that holds 5, the count shown
        // follows the facade's trigger channels for port 5.
        listener = observable -> {
            triggerChannelsFor.unbind();

            int portValue = portProperty.getValue(Integer.class);
            ReadOnlyIntegerProperty tmp = getTriggerChannelsFor(virtualDeviceFX, portValue);
            triggerChannelsFor.bind(tmp);
        };
        // Run once by hand so the binding exists before the first port change; without it the
        // value stays 0.
        listener.invalidated(null);
        portProperty.valueProperty().addListener(new WeakInvalidationListener(listener));
    }

    public void updateStatus() {
        setText(triggerChannelsFor.get() + "");
    }

    /**
     * The second argument is a port code, here the earsPort value, not this control's own index.
     */
    protected ReadOnlyIntegerProperty getTriggerChannelsFor(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
        ExBoxRAVEARSPortManagerFacade portManagerFacade = ExBoxRAVEARSPortManagerFacade.getInstance(virtualDeviceFX);
        return portManagerFacade.getTriggerChannelsFor(earsIndex);
    }
}
