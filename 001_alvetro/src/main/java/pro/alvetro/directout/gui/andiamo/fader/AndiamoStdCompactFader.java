/*
 * Compact fader that keeps the superclass setup and applies the shared DirectOut meter
 * configuration in init.
 */
package pro.alvetro.directout.gui.andiamo.fader;

import pro.alvetro.components.presentation.canvas.skin.fader.compact.StdCompactFader;
import pro.alvetro.directout.gui.generic.DirectOutFaderConfigurations;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public class AndiamoStdCompactFader extends StdCompactFader<ChannelFX>
{

	public AndiamoStdCompactFader(ChannelFX channelFX)
	{
		super(channelFX);
	}

	/**
	 * No-argument form passes no channel; init still applies the same meter configuration.
	 */
	public AndiamoStdCompactFader()
	{
	}
	
	@Override
	protected void init()
	{
		super.init();
		
		setMeterConfiguration(DirectOutFaderConfigurations.METER_CONFIGURATION);
	}

}
