/*
 * Shows and toggles whether one channel belongs to one group. The bit at groupIdx of the channel's
 * assignment value from the groups assignment facade is read to light the LED, and a click writes
 * the opposite state back through the facade. The channel and group index are stored as control
 * parameters and read back by name in each method.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.groups;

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

    /**
     * Marked with DefaultListenable. It holds the channel's assignment value, which is expected to
     * be an Integer; the casts below fail on any other type, and a null would fail when unboxed.
     */
    @DefaultListenable
    private SimpleObjectProperty<Object> valueProperty;

    /**
     * Set only in linkToProperties. action and updateStatus both use it or valueProperty, so they
     * depend on that method having run first.
     */
    private ProdigyMXGroupsAssignmentFacade assignmentFacade;

    public ProdigyMXGroupLevelLed(VirtualDeviceFX virtualDeviceFX, ChannelFX channelFX, int groupIndex) {
        super(virtualDeviceFX, 19, new DefaultControlParameter("channel", channelFX), new DefaultControlParameter("groupIdx", groupIndex));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        final ChannelFX channel = (ChannelFX) getParameters().get("channel");
        final int groupIdx = (Integer) getParameters().get("groupIdx");

        // The facade is looked up once here and then kept for later clicks.
        assignmentFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade().getGroupsAssignmentFacade();
        valueProperty = assignmentFacade.getChannelAssignmentValueFX(channel).valueProperty();

        // a click toggles the group membership, alt-clicks are ignored
        setOnMouseClicked(event -> {
            if(!event.isAltDown()){
                // If the bit is 0, the channel is added to the group; if it is 1, the channel is
                // removed. The click's result depends on the stored value, not on what the LED
                // currently shows.
                action(Bits.getBit((Integer) valueProperty.get(), groupIdx) == 0);
            }
        });
    }

    /**
     * Passing true adds the channel to the group and false removes it. The change is sent to the
     * facade without touching the LED directly.
     */
    public void action(boolean add) {
        final ChannelFX channel = (ChannelFX) getParameters().get("channel");
        final int groupIdx = (Integer) getParameters().get("groupIdx");
        assignmentFacade.addToGroup(channel, groupIdx, add);
    }

    @Override
    public void updateStatus() {
        final int groupIdx = (Integer) getParameters().get("groupIdx");
        // The LED is lit only when the group's bit equals 1.
        setSelected(Bits.getBit((Integer) valueProperty.get(), groupIdx) == 1);
    }

}
