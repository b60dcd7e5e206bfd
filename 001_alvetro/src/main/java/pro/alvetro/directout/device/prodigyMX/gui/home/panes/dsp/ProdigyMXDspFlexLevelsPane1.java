/*
 * Shows the first 32 flex DSP channels, 0 to 31, in the shared flex levels layout.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp;

import java.util.List;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXDspFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.facade.channelsFX.ProdigyDspChannelFX;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;

public class ProdigyMXDspFlexLevelsPane1 extends ProdigyMXDspFlexLevelsPane {

    public ProdigyMXDspFlexLevelsPane1(final ProdigyHome home) {
        super(home);
    }

    protected List<? extends ProdigyDspChannelFX> getChannels() {
        ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();
        // subList needs at least 32 flex channels, otherwise it throws IndexOutOfBoundsException,
        // and the result is a view backed by the facade's list.
        return dspFacade.getFlexChannels().subList(0, 32);
    }

}
