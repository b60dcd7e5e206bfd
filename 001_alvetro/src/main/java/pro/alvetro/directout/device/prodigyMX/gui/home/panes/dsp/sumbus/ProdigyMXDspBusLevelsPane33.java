/*
 * Level pane showing the second half of the summing busses. It also adds a busses-64 button under
 * the extra buttons.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.sumbus;

import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXDspFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.sumbus.ProdigyMXBusses64Btn;
import pro.alvetro.directout.facade.channelsFX.ProdigyDspChannelFX;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;

public class ProdigyMXDspBusLevelsPane33 extends ProdigyMXDspBusLevelsPane {
	public ProdigyMXDspBusLevelsPane33(ProdigyHome home) {
		super(home);
	}

	protected List<? extends ProdigyDspChannelFX> getChannels() {
		ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();
		// Indices 32 to 63 (end exclusive), the 32 busses after those in the first pane. This
		// needs at least 64 summing busses.
		return dspFacade.getSummingBusses().subList(32, 64);
	}

	protected void buildButtonsPane(){
		ProdigyMXBusses64Btn busses64Btn=new ProdigyMXBusses64Btn(virtualDeviceFX);
		// Bottom alignment keeps the busses-64 button at the foot of the box.
		buttonsBox.setAlignment(Pos.BOTTOM_CENTER);

		Pane specificButtonsPane=buildSpecificButtons();
		// Letting the extra-buttons pane grow takes up the free height, so the busses-64 button
		// added after it ends up at the bottom.
		VBox.setVgrow(specificButtonsPane, Priority.ALWAYS);

		buttonsBox.getChildren().addAll(specificButtonsPane, busses64Btn);
	}
}
