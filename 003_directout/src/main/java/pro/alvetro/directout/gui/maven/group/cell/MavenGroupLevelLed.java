/*
 * A two-state LED that shows whether one channel belongs to one group, and clicking it adds or
 * removes that membership. The group state is read from the channel's assignment word, held by the
 * groups-assignment facade. The constructor only stores the channel and group index as named
 * parameters. linkToProperties must run before any click, action or updateStatus, because it
 * resolves the facade and value property those methods read. A click tests the group's bit and
 * asks the facade to add the channel when the bit is 0 or remove it when it is 1.
 */
package pro.alvetro.directout.gui.maven.group.cell;

import javafx.beans.property.SimpleObjectProperty;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.MavenGroupsAssignmentFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenGroupLevelLed extends DefaultOnOffLed {
    @DefaultListenable
    private SimpleObjectProperty<Object> valueProperty;
    private MavenGroupsAssignmentFacade assignmentFacade;


    public MavenGroupLevelLed(VirtualDeviceFX virtualDeviceFX, ChannelFX channelFX, int groupIndex) {
        // The keys "channel" and "groupIdx" are read back by name in every other method, so they
        // must stay in step with these parameters.
        super(
                virtualDeviceFX, 19,
                new DefaultControlParameter[]{
                        new DefaultControlParameter("channel", channelFX),
                        new DefaultControlParameter("groupIdx", groupIndex)}
        );
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        ChannelFX channel = (ChannelFX) getParameters().get("channel");
        int groupIdx = (Integer) getParameters().get("groupIdx");

        MavenFacade mavenFacade = MavenFacade.getInstance(virtualDeviceFX);
        MavenDspFacade dspFacade = mavenFacade.getDspFacade();
        assignmentFacade = dspFacade.getGroupsAssignmentFacade();
        ValueFX valueFX = assignmentFacade.getChannelAssignmentValueFX(channel);
        valueProperty = valueFX.valueProperty();


        setOnMouseClicked(event -> {
            // Alt-clicks change nothing here.
            if (event.isAltDown()) return;
            // Example: with word 0b0101 and groupIdx 1 the bit is 0, so action(true) adds the
            // channel; with groupIdx 2 the bit is 1 and action(false) removes it.
            action(Bits.getBit((Integer) valueProperty.get(), groupIdx) == 0);
        });
    }

    public void action(boolean add) {
        ChannelFX channel = (ChannelFX) getParameters().get("channel");
        int groupIdx = (Integer) getParameters().get("groupIdx");
        // Only sends the change to the facade; the LED itself is not lit or dimmed here,
        // updateStatus does that from the value property.
        assignmentFacade.addToGroup(channel, groupIdx, add);
    }

    public void updateStatus() {
        int groupIdx = (Integer) getParameters().get("groupIdx");
        // valueProperty is null until linkToProperties has run, so calling this earlier throws a
        // NullPointerException.
        setSelected(Bits.getBit((Integer) valueProperty.get(), groupIdx) == 1);
    }
}
