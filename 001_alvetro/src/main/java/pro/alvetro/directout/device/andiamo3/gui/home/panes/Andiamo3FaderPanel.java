/*
 * Fader panel for the device that rebinds its faders, trims and phase controls to a window of
 * channels. updateBindings builds GUI property names from the prefix plus IN or OUT and Trim or
 * Phase. It then walks the faders, giving fader i the channel at i plus the offset. The class
 * supplies device-specific phase containers and trim LEDs to the base panel and shows no labels.
 */
package pro.alvetro.directout.device.andiamo3.gui.home.panes;

import java.util.List;

import javafx.beans.property.IntegerProperty;

import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.multiselection.MultiselectionType;
import pro.alvetro.directout.device.andiamo3.gui.Andiamo3Home;
import pro.alvetro.directout.device.andiamo3.gui.fader.phase.Andiamo3FaderPhaseContainer;
import pro.alvetro.directout.device.andiamo3.gui.fader.trim.Andiamo3TrimLed;
import pro.alvetro.directout.gui.generic.panels.FaderPanel;
import pro.alvetro.directout.gui.prodigy.leds.trim.ProdigyTrimLed;
import pro.alvetro.directout.gui.prodigy.phase.FaderPhaseContainer;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public class Andiamo3FaderPanel extends FaderPanel<Andiamo3Home> {

	public Andiamo3FaderPanel(Andiamo3Home home, Class<? extends RegularFader<?>> faderType, MultiselectionType multiselectionType, FaderLevelMode faderNormalMode, double canvasHeight, int channelsOffset) {
		super(home, faderType, multiselectionType, faderNormalMode, canvasHeight, channelsOffset);
	}

	@Override
	protected void updateBindings(List<? extends ChannelFX> channelList, IntegerProperty validChannelsProperty, int channelsOffset, String propertyPrefix) {
		var inout = "";
		this.channelList = channelList;
		this.validChannelsProperty = validChannelsProperty; 
		// A type other than INPUT or OUTPUT leaves inout empty, so the names become prefix plus
		// "Trim" and "Phase".
		switch (multiselectionType) {
		case INPUT: 
			inout = "IN";
			break;
		case OUTPUT:
			inout = "OUT";
			break;
		}		
		offset = channelsOffset;
		// For example, prefix "X" on an INPUT panel reads the properties "XINTrim" and "XINPhase".
		trimProperty = virtualDeviceFX.getGuiProperty(propertyPrefix + inout + "Trim");
		var phaseProperty = virtualDeviceFX.getGuiProperty(propertyPrefix + inout + "Phase");
		for (var i = 0 ; i < faders.length; i++) {
			// channelList needs at least faders.length plus channelsOffset entries; with, say, 8
			// faders and offset 8, channels 8 to 15 are shown.
			var channelFX = channelList.get(i + channelsOffset);
			phases[i].changeBindings(channelFX, phaseProperty);
			trims[i].setChannelFX(channelFX);
			faders[i].setChannelFX(channelFX);
		}
	}

	@Override
	protected FaderPhaseContainer buildFaderPhaseContainer() {
		return new Andiamo3FaderPhaseContainer(virtualDeviceFX);
	}
	
	@Override
	protected ProdigyTrimLed buildTrimLed() {
		return new Andiamo3TrimLed();
	}

	@Override
	protected void updateLabels() {
		// NOP.
	}

}
