/*
 * Combo box with one fixed entry that names a single channel. The constructor stores the channel
 * index as a control parameter, and setup reads it back; the property-link and status hooks do
 * nothing.
 */
package pro.alvetro.components.presentation.remotecontroller;

import javafx.collections.FXCollections;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class RemoteControllerChannelTriggerCmb extends DefaultComboBox<String> {

    public static final String PARAMETER_CH_NUMBER = "channelNumber";

    public RemoteControllerChannelTriggerCmb(int channelNumber) {
        super(null, new DefaultControlParameter(PARAMETER_CH_NUMBER, channelNumber));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefWidth(this, 105);
        int channelNumber = (Integer) getParameters().get(PARAMETER_CH_NUMBER);

        // The stored index is zero-based and the label is one-based, so index 0 shows as "Channel
        // #1" and index 15 as "Channel #16".
        setItems(FXCollections.observableArrayList("Channel #"+(channelNumber+1)));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    @Override
    public void updateStatus() {

    }
}
