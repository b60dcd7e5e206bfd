/*
 * Read-only button that shows the trigger-channel count the ProdigyEARSPortManagerFacade reports
 * for the port held in earsPort<earsIndex+1>. linkToProperties creates a local property and
 * rebinds it to the facade each time that port property changes. It also runs the listener once
 * for the current value. updateStatus copies the current count into the button text.
 */
package pro.alvetro.directout.gui.prodigy.redundancy;

import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyEARSStatusChannelBackupReadOnlyBtn extends DefaultReadOnlyButton {

    private int earsIndex;

    @DefaultListenable
    private IntegerProperty triggerChannelsFor;

    /**
     * Kept in a field because the weak wrapper registered on the port property does not hold the
     * listener strongly; without this reference it could be collected and updates would stop.
     */
    private InvalidationListener listener;

    public ProdigyEARSStatusChannelBackupReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
        super(virtualDeviceFX, new DefaultControlParameter("earsIndex", earsIndex));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        earsIndex = (Integer) getParameters().get("earsIndex");
        GUIHelper.setPrefSize(this, 36, 25);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_BUTTON);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        ProdigyEARSPortEnum myPort = ProdigyEARSPortEnum.getFromCode(earsIndex);

        triggerChannelsFor = new SimpleIntegerProperty();

        PropertyFX portProperty = virtualDeviceFX.getProperty("earsPort" + (earsIndex + 1));
        listener = (observable) -> {
            // The property must be unbound from the previous facade property before it is bound to
            // the one for the new port.
            triggerChannelsFor.unbind();
            int portValue = portProperty.getValue(Integer.class);
            ProdigyEARSPortEnum fromCode = ProdigyEARSPortEnum.getFromCode(portValue);

            // Reads the port setting of the block whose index equals the selected port value; for
            // example, a port value of 2 reads earsPort3.
            PropertyFX backupPortProperty = virtualDeviceFX.getProperty("earsPort" + (portValue + 1));
            int backupPortValue = backupPortProperty.getValue(Integer.class);
            boolean halfPort = false;
            // Half-port is checked only when the port is not this block's own. For NET_1_A it
            // holds when that block's port value is 2, and for NET_2_A when it is 4; any other
            // port leaves it false.
            if (!Objects.equals(myPort, fromCode)) {
                switch (fromCode) {
                    case NET_1_A:
                        halfPort = backupPortValue == 2;
                        break;
                    case NET_2_A:
                        halfPort = backupPortValue == 4;
                        break;
                }
            }

            ProdigyEARSPortManagerFacade instance = ProdigyEARSPortManagerFacade.getInstance(virtualDeviceFX);
            ReadOnlyIntegerProperty triggerChannels = instance.getTriggerChannelsFor(portValue, halfPort);
            triggerChannelsFor.bind(triggerChannels);
        };

        portProperty.valueProperty().addListener(new WeakInvalidationListener(listener));
        // Running the listener once builds the first binding before any updateStatus call; null is
        // passed because the lambda ignores its argument.
        listener.invalidated(null);
    }

    public void updateStatus() {
        // triggerChannelsFor is null until linkToProperties has run, so that call must come first.
        setText("" + triggerChannelsFor.get());
    }
}
