/*
 * Level pane showing the first half of the summing busses.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.sumbus;

import java.util.List;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXDspFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.facade.channelsFX.ProdigyDspChannelFX;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;

public class ProdigyMXDspBusLevelsPane1 extends ProdigyMXDspBusLevelsPane {

	public ProdigyMXDspBusLevelsPane1(ProdigyHome home) {
		super(home);
	}

	protected List<? extends ProdigyDspChannelFX> getChannels() {
		ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();
		// Indices 0 to 31 (end exclusive), so this needs at least 32 summing busses. A shorter
		// list throws IndexOutOfBoundsException.
		return dspFacade.getSummingBusses().subList(0, 32);
	}
}
