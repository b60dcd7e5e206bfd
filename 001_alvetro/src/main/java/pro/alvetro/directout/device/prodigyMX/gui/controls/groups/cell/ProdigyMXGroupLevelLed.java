/*
 * Shows and toggles whether one channel belongs to one group, as an LED cell bound to the
 * channel's assignment value in the device's groups-assignment facade. linkToProperties fetches
 * the facade and that value and installs the click handler. updateStatus and action both rely on
 * those fields, so linkToProperties must run first.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.groups.cell;

import javafx.beans.property.SimpleObjectProperty;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXGroupsAssignmentFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXGroupLevelLed extends DefaultOnOffLed {

    @DefaultListenable
    private SimpleObjectProperty<Object> valueProperty;
    private ProdigyMXGroupsAssignmentFacade assignmentFacade;

    public ProdigyMXGroupLevelLed(VirtualDeviceFX deviceFX, ChannelFX channelFX, int groupIndex) {
        super(
                deviceFX,
                19.0,
                new DefaultControlParameter("channel", channelFX),
                new DefaultControlParameter("groupIdx", groupIndex)
        );
    }

    @Override
    public void linkToProperties(VirtualDeviceFX deviceFX) {
        ChannelFX channel = (ChannelFX)getParameters().get("channel");
        int groupIdx = (int)getParameters().get("groupIdx");

        assignmentFacade = ProdigyMXFacade.getInstance(deviceFX).getDspFacade().getGroupsAssignmentFacade();
        valueProperty = assignmentFacade.getChannelAssignmentValueFX(channel).valueProperty();

        setOnMouseClicked(event -> {
            if (event.isAltDown()) {
                return;
            }
            // Alt-clicks are ignored. Otherwise a bit of 0 for this group requests adding the
            // channel, and any other bit value requests removal.
            action(Bits.getBit((int)valueProperty.get(), groupIdx) == 0);
        });
    }

    public void action(boolean add) {
        ChannelFX channel = (ChannelFX)getParameters().get("channel");
        int groupIdx = (int)getParameters().get("groupIdx");
        // Changes the group on the device model through the facade; this method does not set the
        // LED state itself.
        assignmentFacade.addToGroup(channel, groupIdx, add);
    }

    @Override
    public void updateStatus() {
        int groupIdx = (int)getParameters().get("groupIdx");
        // The LED is lit only when the group's bit is exactly 1.
        setSelected(Bits.getBit((int)valueProperty.get(), groupIdx) == 1);
    }
}
