/*
 * Resolves the input managers and numbered sources for a manual drop-down selector on a Maven
 * device, taking both from the device's facade and constants instead of the inherited lookups.
 * Source numbers form one flat range, with the device's input channels first and its generator
 * channels after them.
 */
package pro.alvetro.directout.gui.maven.selector.dropdown.automator;

import java.util.List;

import pro.alvetro.directout.controller.json.maven.domain.constants.BasicMavenConstants;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.channel.MavenInputChannelFX;
import pro.alvetro.directout.gui.maven.MavenType;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.InputManagerSetManualDropDownSelector;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenInputManagerSetManualDropDownSelector extends InputManagerSetManualDropDownSelector {

    public MavenInputManagerSetManualDropDownSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public List<? extends ProdigyInputManagerFacade> getInputManagers() {
        return MavenFacadeHelper.getFacadeInstance(virtualDeviceFX)
                .getDspFacade().getInputManagers();
    }

    @Override
    protected ChannelFX getSource(int source) {
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        BasicMavenConstants constants = MavenType.getConstants(virtualDeviceFX);
        List<MavenInputChannelFX> channels;
        int NUM_INPUT = constants.INPUTs();

        // Numbers below the input count pick inputs; any other number is shifted down by that
        // count so generators start again at zero.
        if (source < NUM_INPUT) {
            channels = theFacade.getInputChannels();
        } else {
            channels = theFacade.getGeneratorsChannels();
            source -= NUM_INPUT;
        }
        return channels.get(source);
    }
}
