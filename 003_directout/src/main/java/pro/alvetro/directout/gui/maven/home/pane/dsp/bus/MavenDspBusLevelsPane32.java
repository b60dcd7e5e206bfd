/*
 * Bus levels pane restricted to the first 32 summing buses.
 */
package pro.alvetro.directout.gui.maven.home.pane.dsp.bus;

import java.util.List;

import pro.alvetro.directout.facade.channelsFX.ProdigyDspChannelFX;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.utils.MavenFacadeHelper;

public class MavenDspBusLevelsPane32 extends MavenDspBusLevelsPane {
    public MavenDspBusLevelsPane32(BasicMavenHome home) {
        super(home);
    }

    @Override
    protected List<? extends ProdigyDspChannelFX> getChannels() {
        // subList gives a view of indices 0 to 31 of the facade's list and throws if there are
        // fewer than 32 buses.
        return MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getDspFacade().getSummingBusses().subList(0, 32);
    }


}
