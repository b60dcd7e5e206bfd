/*
 * Shows bus levels for only the first 32 summing busses of the device.
 */
package pro.alvetro.directout.gui.ace.home.pane.dsp.bus;

import java.util.List;

import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.channelsFX.ProdigyDspChannelFX;
import pro.alvetro.directout.gui.ace.AceHome;

public class AceDspBusLevelsPane32 extends AceDspBusLevelsPane {

    public AceDspBusLevelsPane32(AceHome home) {
        super(home);
    }

    @Override
    protected List<? extends ProdigyDspChannelFX> getChannels() {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        // Returns a subList view of indices 0 to 31, so the summing-bus list must hold at least 32
        // entries.
        return theFacade.getDspFacade().getSummingBusses().subList(0, 32);
    }
}
