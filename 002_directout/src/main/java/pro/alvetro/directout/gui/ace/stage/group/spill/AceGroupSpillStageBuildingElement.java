/*
 * Binds the generic group spill building element to the Ace group channel type, passing the group
 * channel to the superclass and adding no state of its own.
 */
package pro.alvetro.directout.gui.ace.stage.group.spill;

import pro.alvetro.directout.facade.ace.channel.plugin.AceGroupChannelFX;
import pro.alvetro.directout.gui.prodigy.fader.spill.ProdigyGroupSpillStageBuildingElement;

public class AceGroupSpillStageBuildingElement extends ProdigyGroupSpillStageBuildingElement<AceGroupChannelFX> {
    public AceGroupSpillStageBuildingElement(AceGroupChannelFX groupChannelFX) {
        super(groupChannelFX);
    }
}
