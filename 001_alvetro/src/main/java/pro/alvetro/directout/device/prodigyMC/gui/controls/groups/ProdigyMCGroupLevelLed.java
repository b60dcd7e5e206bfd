/*
 * Shows on/off whether one channel belongs to one group and toggles that membership on click. The
 * LED reads the channel's assignment value from ProdigyMCGroupsAssignmentFacade and takes the bit
 * at the group index as the state. The facade and value property are set only in linkToProperties,
 * so it must run before a click or a status update.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.groups;

import javafx.beans.property.SimpleObjectProperty;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.device.prodigyMC.facade.groups.ProdigyMCGroupsAssignmentFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCGroupLevelLed extends DefaultOnOffLed {

    @DefaultListenable
    private SimpleObjectProperty<Object> valueProperty;

    private ProdigyMCGroupsAssignmentFacade assignmentFacade;

    public ProdigyMCGroupLevelLed(VirtualDeviceFX virtualDeviceFX, ChannelFX channelFX, int groupIdx) {
        super(virtualDeviceFX, 19,
                new DefaultControlParameter("channel", channelFX),
                new DefaultControlParameter("groupIdx", groupIdx));
    }

    /**
     * Channel and group index come from the parameters that the constructor stored under "channel"
     * and "groupIdx".
     */
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        ChannelFX channel = (ChannelFX) getParameters().get("channel");
        int groupIdx = (int) getParameters().get("groupIdx");

        assignmentFacade = ProdigyMCGroupsAssignmentFacade.getInstance(virtualDeviceFX);
        ValueFX valueFX = assignmentFacade.getChannelAssignmentValueFX(channel);
        valueProperty = valueFX.valueProperty();

        setOnMouseClicked(event -> {
            // Alt-clicks are ignored here.
            if (!event.isAltDown()) {
                // A zero bit at groupIdx means the channel is not yet in the group, so the click
                // adds it; a one bit removes it.
                action(Bits.getBit(((int)valueProperty.get()), groupIdx) == 0);
            }
        });
    }

    public void action(boolean add) {
        ChannelFX channel = (ChannelFX) getParameters().get("channel");
        int groupIdx = (int) getParameters().get("groupIdx");
        assignmentFacade.addToGroup(channel, groupIdx, add);
    }

    @Override
    public void updateStatus() {
        int groupIdx = (int) getParameters().get("groupIdx");
        // The LED is lit exactly when the bit for this group is set in the channel's assignment
        // value.
        this.setSelected(Bits.getBit(((int)valueProperty.get()), groupIdx) == 1);
    }
}
