/*
 * Shows, as button text, the valid channel count for the port currently chosen as backup of one
 * EARS entry. linkToProperties binds a private integer property to the facade's valid-channel
 * property for the port held in earsPort<n> (n = earsIndex + 1). It rebinds whenever that port
 * value changes, and updateStatus copies the number into the text. setup loads earsIndex and must
 * run before linkToProperties.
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

public class ExBoxEARSStatusSizeBackupReadOnlyBtn extends DefaultReadOnlyButton {

    private int earsIndex;

    @DefaultListenable
    private IntegerProperty validChannelsFor;

    /**
     * Strong reference kept because the port property only holds a weak wrapper; otherwise the
     * listener could be collected and rebinding would stop.
     */
    private InvalidationListener listener;

    public ExBoxEARSStatusSizeBackupReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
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
        // A stable property whose source is swapped, so watchers of validChannelsFor need not
        // re-register when the backup port changes.
        validChannelsFor = new SimpleIntegerProperty();

        PropertyFX portProperty = virtualDeviceFX.getProperty("earsPort" + (earsIndex + 1));
        // Example: earsIndex 0 watches earsPort1; if that holds 2, the text follows the facade's
        // valid channels for port 2.
        listener = observable -> {
            validChannelsFor.unbind();

            int value = portProperty.getValue(Integer.class);
            ReadOnlyIntegerProperty tmp = getValidChannelFor(virtualDeviceFX, value);
            validChannelsFor.bind(tmp);
        };
        // Called once directly to create the first binding; otherwise the value stays 0 until the
        // port changes.
        listener.invalidated(null);
        portProperty.valueProperty().addListener(new WeakInvalidationListener(listener));
    }

    public void updateStatus() {
        setText(validChannelsFor.get() + "");
    }

    /**
     * The second argument receives a port code from earsPort, not this control's own index.
     */
    protected ReadOnlyIntegerProperty getValidChannelFor(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
        ExBoxRAVEARSPortManagerFacade portManagerFacade = ExBoxRAVEARSPortManagerFacade.getInstance(virtualDeviceFX);
        return portManagerFacade.getValidChannelsFor(earsIndex);
    }
}
