/*
 * Drop-down for one loudness meter's input mapping. A selection is stored through
 * ProdigyLoudnessMeterFacade as the channel's position in the device's flattened channel list.
 * updateStatus shows the label of the channel at the mapped position, or "UNASSIGNED". The
 * channels list cached in linkToProperties is indexed in both directions, so a stored position
 * only has meaning against that same list.
 */
package pro.alvetro.directout.gui.prodigy.settings.loudness;

import java.util.List;

import javafx.beans.property.ReadOnlyIntegerProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.gui.prodigy.dropdown.ProdigyDropDownInputChannelSelector;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Drop-down that allows choosing the input channel feeding the given loudness meter
 */
public class LoudnessSourceSelector extends ProdigyDropDownInputChannelSelector {
	protected static final String PARAMETER_METER = "loudnessMeter";

	protected List<? extends ChannelFX> channels;

	@DefaultListenable
	protected ReadOnlyIntegerProperty mappingProperty;


	public LoudnessSourceSelector(VirtualDeviceFX virtualDeviceFX, ProdigyLoudnessMeter loudnessMeter) {
		super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_METER, loudnessMeter));
	}


	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		GUIHelper.setPrefSize(this, 150, 44);
	}


	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		channels = virtualDeviceFX.getFlattenChannelInList();

		ProdigyLoudnessMeter loudnessMeter = (ProdigyLoudnessMeter) getParameters().get(PARAMETER_METER);

		ProdigyLoudnessMeterFacade mappingFacade = ProdigyLoudnessMeterFacade.getInstance(virtualDeviceFX);
		mappingProperty = mappingFacade.loudnessMeterMappingProperty(loudnessMeter);
		ComponentDomainElementFX<?> componentDomainElementFX = mappingFacade.getMeterValue(loudnessMeter);

		wrap(virtualDeviceFX, componentDomainElementFX);

		// A cleared selection maps to -1. A channel missing from the list also gives -1 from
		// indexOf, so both cases leave the meter unassigned.
		setOnChannelSelected(channelFX -> {
			int index;
			if (channelFX == null) {
				index = -1;
			} else {
				index = channels.indexOf(channelFX);
			}
			mappingFacade.map(loudnessMeter, index);
		});
	}


	@Override
	public void updateStatus() {
		// Unbinding comes first because setText on a bound text property throws, and an earlier
		// binding would keep showing the old channel's label.
		textProperty().unbind();

		int index = mappingProperty.get();
		if (index < 0) {
			setText("UNASSIGNED");
		} else {
			// Any non-negative mapping must be a valid position in channels.
			ChannelFX channel = channels.get(index);
			textProperty().bind(channel.labelProperty());
		}
	}

}
