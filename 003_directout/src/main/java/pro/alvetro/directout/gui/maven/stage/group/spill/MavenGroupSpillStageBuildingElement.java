/*
 * Specialises the generic group spill building element by binding its type parameter to
 * MavenGroupChannelFX.
 */
package pro.alvetro.directout.gui.maven.stage.group.spill;

import pro.alvetro.directout.facade.maven.channel.plugin.MavenGroupChannelFX;
import pro.alvetro.directout.gui.prodigy.fader.spill.ProdigyGroupSpillStageBuildingElement;

public class MavenGroupSpillStageBuildingElement extends ProdigyGroupSpillStageBuildingElement<MavenGroupChannelFX> {
    public MavenGroupSpillStageBuildingElement(MavenGroupChannelFX groupChannelFX) {
        super(groupChannelFX);
    }
}
