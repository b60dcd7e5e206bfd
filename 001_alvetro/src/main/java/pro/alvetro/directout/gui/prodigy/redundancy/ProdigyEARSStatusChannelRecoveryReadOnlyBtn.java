/*
 * Read-only button that shows the trigger-channel count the ProdigyEARSPortManagerFacade reports
 * for this block's recovery port, held in earsPortDr<earsIndex+1>. A listener on that property
 * rebinds the local count whenever the recovery port changes. updateStatus copies the current
 * count into the button text.
 */
package pro.alvetro.directout.gui.prodigy.redundancy;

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

public class ProdigyEARSStatusChannelRecoveryReadOnlyBtn extends DefaultReadOnlyButton {

    private int earsIndex;

    @DefaultListenable
    private IntegerProperty triggerChannelsFor;

    private InvalidationListener listener;

    public ProdigyEARSStatusChannelRecoveryReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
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
        triggerChannelsFor = new SimpleIntegerProperty();

        // This is the same property that the recovery-port combo box writes.
        PropertyFX portProperty = virtualDeviceFX.getProperty("earsPortDr" + (earsIndex + 1));

        listener = (observable) -> {
            triggerChannelsFor.unbind();
            int portValue = portProperty.getValue(Integer.class);
            ProdigyEARSPortEnum fromCode = ProdigyEARSPortEnum.getFromCode(portValue);

            // For example, a recovery port of 3 reads earsPort4.
            PropertyFX recoveryPortProperty = virtualDeviceFX.getProperty("earsPort" + (portValue + 1));
            int recoveryPortValue = recoveryPortProperty.getValue(Integer.class);
            boolean halfPort = false;
            // Half-port is checked for every port here, including this block's own: it holds for
            // NET_1_A when that block's port value is 2 and for NET_2_A when it is 4.
            switch (fromCode) {
                case NET_1_A:
                    halfPort = recoveryPortValue == 2;
                    break;
                case NET_2_A:
                    halfPort = recoveryPortValue == 4;
                    break;
            }

            ProdigyEARSPortManagerFacade instance = ProdigyEARSPortManagerFacade.getInstance(virtualDeviceFX);
            ReadOnlyIntegerProperty triggerChannels = instance.getTriggerChannelsFor(portValue, halfPort);
            triggerChannelsFor.bind(triggerChannels);
        };
        // The first binding is built from the current value, and later changes reach the
        // registered listener. The field keeps the listener alive for the weak wrapper.
        listener.invalidated(null);
        portProperty.valueProperty().addListener(new WeakInvalidationListener(listener));
    }

    public void updateStatus() {
        // triggerChannelsFor is null until linkToProperties has run, so that call must come first.
        setText("" + triggerChannelsFor.get());
    }
}
