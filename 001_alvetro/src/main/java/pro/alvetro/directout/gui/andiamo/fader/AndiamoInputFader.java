package pro.alvetro.directout.gui.andiamo.fader;

import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.SimpleInputFader;
import pro.alvetro.directout.gui.generic.DirectOutFaderConfigurations;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;

public class AndiamoInputFader extends SimpleInputFader<ChannelInFX>
{

	public AndiamoInputFader(ChannelInFX channelFX)
	{
		super(channelFX);
	}
	
	@Override
	protected void init()
	{
		super.init();
		
		// Runs after super.init() so this shared DirectOut meter configuration is the one applied
		// last.
		setMeterConfiguration(DirectOutFaderConfigurations.METER_CONFIGURATION);

		// These inputs have no gain (only MIC inputs do): meter only, so the cursor is hidden.
		setEditingMode(FaderLevelMode.NONE);
	}

}
