/*
 * Fader without a meter for summing buses; after the superclass setup it uses gain mode for both
 * editing and display.
 */
package pro.alvetro.directout.gui.andiamo.fader;

import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.NoMeterFader;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public class AndiamoSummingBusFader extends NoMeterFader<ChannelFX>
{

	public AndiamoSummingBusFader(ChannelFX channelFX)
	{
		super(channelFX);
	}

	@Override
	protected void init()
	{
		super.init();

		setEditingMode(FaderLevelMode.GAIN);
		setVisualizationMode(FaderLevelMode.GAIN);
	}
	
	
}
