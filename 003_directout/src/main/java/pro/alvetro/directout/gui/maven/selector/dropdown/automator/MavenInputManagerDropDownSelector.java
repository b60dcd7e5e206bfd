/*
 * Supplies the inherited input-manager selector with the Maven DSP facade's input managers and
 * turns a numeric source into a channel. Both methods look up the facade again from the inherited
 * virtualDeviceFX on each call, and getSource also reads the device's constants each time.
 */
package pro.alvetro.directout.gui.maven.selector.dropdown.automator;

import java.util.List;

import pro.alvetro.directout.controller.json.maven.domain.constants.BasicMavenConstants;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.channel.MavenInputChannelFX;
import pro.alvetro.directout.gui.maven.MavenType;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.InputManagerDropDownSelector;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenInputManagerDropDownSelector extends InputManagerDropDownSelector {

    public MavenInputManagerDropDownSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public List<? extends ProdigyInputManagerFacade> getInputManagers() {
        return MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getDspFacade().getInputManagers();
    }

    @Override
    protected ChannelFX getSource(int source) {
        // indices past the physical inputs address the generator channels
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        BasicMavenConstants constants = MavenType.getConstants(virtualDeviceFX);
        // NUM_INPUT marks the split between the two lists. If INPUTs() returned 64, source 10
        // would give input 10, and source 66 would give generator index 2. Sources must stay below
        // NUM_INPUT plus the number of generators, or get throws.
        int NUM_INPUT = constants.INPUTs();


        List<MavenInputChannelFX> channels;
            if (source < NUM_INPUT) {
                channels = theFacade.getInputChannels();
            } else {
                channels = theFacade.getGeneratorsChannels();
                source = source - NUM_INPUT;
            }
        return channels.get(source);
    }

}
