/*
 * Fader for inputs that have a gain control: it keeps the superclass setup, then switches to gain
 * mode and applies the shared DirectOut meter configuration.
 */
package pro.alvetro.directout.gui.andiamo.fader;

import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.MICInputFader;
import pro.alvetro.directout.gui.generic.DirectOutFaderConfigurations;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;

public class AndiamoMICInputFader extends MICInputFader<ChannelInFX>
{

	public AndiamoMICInputFader(ChannelInFX channelFX)
	{
		super(channelFX);
	}
	
	@Override
	protected void init()
	{
		super.init();
		
		// Editing and visualization both use GAIN, unlike the plain input fader, which sets NONE
		// and hides the cursor.
		setEditingMode(FaderLevelMode.GAIN);
		setVisualizationMode(FaderLevelMode.GAIN);
		
		setMeterConfiguration(DirectOutFaderConfigurations.METER_CONFIGURATION);
	}
	
	
}
