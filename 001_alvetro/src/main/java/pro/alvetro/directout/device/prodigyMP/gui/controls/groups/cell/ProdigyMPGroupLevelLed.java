/*
 * Shows and toggles whether a channel's level is assigned to one group. linkToProperties binds
 * valueProperty straight to the channel's own assignment bitmask from the assignment facade, with
 * no plugin lookup, so unlike the EQ and delay LEDs it is never rebound or greyed. updateStatus
 * marks the LED selected when this group's bit is 1, and action sends the add or remove for the
 * channel itself.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.groups.cell;

import javafx.beans.property.SimpleObjectProperty;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.device.prodigyMP.facade.groups.ProdigyMPGroupsAssignmentFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPGroupLevelLed extends DefaultOnOffLed {

    @DefaultListenable
    private SimpleObjectProperty<Object> valueProperty;
    private ProdigyMPGroupsAssignmentFacade assignmentFacade;

    public ProdigyMPGroupLevelLed(VirtualDeviceFX virtualDeviceFX, ChannelFX channelFX, int groupIndex) {
        super(
                virtualDeviceFX,
                19,
                new DefaultControlParameter("channel", channelFX),
                new DefaultControlParameter("groupIdx", groupIndex)
        );
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        ChannelFX channel = (ChannelFX) getParameters().get("channel");
        int groupIdx = (Integer) getParameters().get("groupIdx");
        assignmentFacade = ProdigyMPGroupsAssignmentFacade.getInstance(virtualDeviceFX);
        ValueFX valueFX = assignmentFacade.getChannelAssignmentValueFX(channel);
        valueProperty = valueFX.valueProperty();

        setOnMouseClicked(event -> {
            if (!event.isAltDown()) {
                // A plain click inverts the current bit: a 0 for this group requests an add and a
                // 1 a removal. Alt-clicks are left to the panel's shared toggle.
                action(Bits.getBit((Integer) valueProperty.get(), groupIdx) == 0);
            }
        });
    }

    public void action(boolean add) {
        ChannelFX channel = (ChannelFX) getParameters().get("channel");
        int groupIdx = (Integer) getParameters().get("groupIdx");
        assignmentFacade.addToGroup(channel, groupIdx, add);
    }

    @Override
    public void updateStatus() {
        // valueProperty is read without a null check, so linkToProperties must have run before
        // this.
        int groupIdx = (Integer) getParameters().get("groupIdx");
        setSelected(Bits.getBit((Integer) valueProperty.get(), groupIdx) == 1);
    }
}
