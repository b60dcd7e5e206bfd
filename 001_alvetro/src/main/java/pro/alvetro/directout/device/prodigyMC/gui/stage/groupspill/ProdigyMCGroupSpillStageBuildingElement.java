/*
 * Binds the generic group spill building element to this device's group channel type and passes
 * the group channel straight to the parent, adding nothing of its own.
 */
package pro.alvetro.directout.device.prodigyMC.gui.stage.groupspill;

import pro.alvetro.directout.device.prodigyMC.facade.groups.ProdigyMCGroupChannelFX;
import pro.alvetro.directout.gui.prodigy.fader.spill.ProdigyGroupSpillStageBuildingElement;

public class ProdigyMCGroupSpillStageBuildingElement
        extends ProdigyGroupSpillStageBuildingElement<ProdigyMCGroupChannelFX> {

    public ProdigyMCGroupSpillStageBuildingElement(ProdigyMCGroupChannelFX groupChannelFX) {
        super(groupChannelFX);
    }

}
