/*
 * Output-channel fader that shows and edits gain, uses the shared meter configuration and adds a
 * "Label From Source" context-menu item. Choosing that item renames this fader, and every other
 * selected output channel, with the label of the input feeding it, as computed by
 * AndiamoLabelSelectorHelper. Without a bank-routing property the helper reads the bank from the
 * device itself; with one, the property's current value is passed in as the bank.
 */
package pro.alvetro.directout.gui.andiamo.fader;

import java.util.List;

import javafx.scene.control.MenuItem;

import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.SimpleOutputFader;
import pro.alvetro.components.presentation.multiselection.Multiselection;
import pro.alvetro.directout.gui.andiamo.labels.AndiamoLabelSelectorHelper;
import pro.alvetro.directout.gui.generic.DirectOutFaderConfigurations;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;

public class AndiamoOutputFader extends SimpleOutputFader<ChannelOutFX>
{
	
	/**
	 * Optional; null selects the device-stored bank lookup. When present its value must be an
	 * Integer, because the menu action casts it.
	 */
	private final PropertyFX bankRoutingProperty;
	
	public AndiamoOutputFader(ChannelOutFX channelFX)
	{
		// One-argument form: no bank-routing property, so the menu action always uses
		// getPatchedSourceLabelForOldAndiamo.
		this(channelFX, null);
	}
	
	public AndiamoOutputFader(ChannelOutFX channelFX, PropertyFX bankRoutingProperty)
	{
		super(channelFX);
		
		this.bankRoutingProperty = bankRoutingProperty;
	}
	
	@Override
	protected void init()
	{
		super.init();
		
		setEditingMode(FaderLevelMode.GAIN);
		setVisualizationMode(FaderLevelMode.GAIN);
		
		setMeterConfiguration(DirectOutFaderConfigurations.METER_CONFIGURATION);
		
		MenuItem labelFromSource = new MenuItem("Label From Source");
		labelFromSource.setOnAction(event -> {
			Multiselection multiselection = this.getMultiselection();
			
			if (this.bankRoutingProperty == null) {
				if (multiselection != null) {
					List<ChannelFX> selectedChannels = multiselection.getMultiselectionService().getSelectedChannels(
							multiselection, this.getEditingMode());
					for (ChannelFX selectedChannel : selectedChannels) {
						// Skips this fader's own channel, renamed separately below, and any
						// selected channel that is not an output.
						if (selectedChannel == this.getChannelFX() || !(selectedChannel instanceof ChannelOutFX co)) {
							continue;
						}
						
						selectedChannel.setLabel(AndiamoLabelSelectorHelper
								.getPatchedSourceLabelForOldAndiamo((ChannelOutFX) selectedChannel));
					}
				}
				// Runs even when multiselection is null, so this fader is always renamed.
				this.setChannelName(AndiamoLabelSelectorHelper
						.getPatchedSourceLabelForOldAndiamo((ChannelOutFX) this.getChannelFX()));
			} else {
				if (multiselection != null) {
					List<ChannelFX> selectedChannels = multiselection.getMultiselectionService().getSelectedChannels(
							multiselection, this.getEditingMode());
					for (ChannelFX selectedChannel : selectedChannels) {
						if (selectedChannel == this.getChannelFX() || !(selectedChannel instanceof ChannelOutFX co)) {
							continue;
						}
						
						// The bank value is read at click time, so later changes to the property
						// take effect without rebuilding the fader.
						selectedChannel.setLabel(AndiamoLabelSelectorHelper.getPatchedSourceLabel((ChannelOutFX) selectedChannel,
								(Integer) this.bankRoutingProperty.getValue()));
					}
				}
				this.setChannelName(AndiamoLabelSelectorHelper.getPatchedSourceLabel((ChannelOutFX) this.getChannelFX(),
						(Integer) this.bankRoutingProperty.getValue()));
			}
		});
		this.getAdditionalMenuItems().add(labelFromSource);
	}
}
