/*
 * Adapts the set-manual input-manager automator dropdown to the ProdigyMX: it takes its input
 * managers from the DSP facade and resolves a flat source number to an input or generator channel.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.automator.dropdown;

import java.util.List;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXInputChannelFX;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.InputManagerSetManualDropDownSelector;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXInputManagerSetManualDropDownSelector extends InputManagerSetManualDropDownSelector
{

    public ProdigyMXInputManagerSetManualDropDownSelector( final VirtualDeviceFX theVirtualDeviceFX )
    {
        super( theVirtualDeviceFX );
    }

    public List<? extends ProdigyInputManagerFacade> getInputManagers()
    {
        return ProdigyMXFacade
            .getInstance( virtualDeviceFX )
            .getDspFacade()
            .getInputManagers();
    }

    /**
     * Source numbers below 1664 are direct input-channel indices. Anything from 1664 up has 1664
     * subtracted and then indexes the generator channels, so 1665 gives generator 1 and 1700 gives
     * generator 36.
     */
    protected ChannelFX getSource( int source )
    {
        final ProdigyMXFacade theFacade = ProdigyMXFacade.getInstance( virtualDeviceFX );
        final List<ProdigyMXInputChannelFX> channels;
        // sources past the input channels address the generators
        if ( source < 1664 ) channels = theFacade.getInputChannels();
        else {
            channels = theFacade.getGeneratorsChannels();
            source -= 1664;
        }
        return channels.get( source );
    }
}
