/*
 * Offers the audio sources a loudness meter can be mapped to and keeps that mapping in sync. init
 * builds the menu: an UNASSIGNED entry, then input channels grouped by hardware slot under each
 * slot's name, then generators and the internal DSP sources. linkToProperties connects selection
 * to the meter mapping by turning the chosen channel into a routing ordinal, with -1 for none.
 * updateStatus does the reverse and shows the mapped source's label. linkToProperties must run
 * before updateStatus, because it sets routingFacade and mappingProperty.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.selector.dropdown.loudness;

import java.util.List;

import javafx.beans.property.SimpleStringProperty;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXDspFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXInputChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXRawFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXRoutingFacade;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.directout.gui.prodigy.settings.loudness.LoudnessSourceSelector;
import pro.alvetro.directout.gui.prodigy.settings.loudness.ProdigyLoudnessMeter;
import pro.alvetro.directout.gui.prodigy.settings.loudness.ProdigyLoudnessMeterFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXLoudnessSourceSelector extends LoudnessSourceSelector{

	private ProdigyMXRoutingFacade routingFacade;

	public ProdigyMXLoudnessSourceSelector(VirtualDeviceFX virtualDeviceFX, ProdigyLoudnessMeter loudnessMeter) {
		super(virtualDeviceFX, loudnessMeter);
	}

	@Override
	protected void init(VirtualDeviceFX virtualDeviceFX) {
		// Clearing first lets init run again without duplicating entries.
		getItems().clear();
		MenuItem unassigned = new MenuItem("UNASSIGNED");
		unassigned.setOnAction(event -> { 
			// The callback is null until linkToProperties installs one. Passing null means the
			// meter becomes unassigned.
			if ( onChannelSelected!=null ) onChannelSelected.accept(null);
		});
		getItems().add(unassigned);
		getItems().add(new SeparatorMenuItem());
		ProdigyMXFacade facade = ProdigyMXFacade.getInstance(virtualDeviceFX);
		for ( ProdigyMXFacade.Slot slot : ProdigyMXFacade.Slot.values() ) {
			List<ProdigyMXInputChannelFX> channels = facade.getInputChannelsFromSlot(slot);
			int slotNameIdx = slot.getSlotNameIdx();
			// Each slot knows its position in the device's input slot names, and the header uses
			// that name property rather than a fixed string.
			ProdigySlotNameFacade nameFacade = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(slotNameIdx);
			addItemEntry(nameFacade.nameProperty(), channels);
		}

		List<ProdigyMXInputChannelFX> generatorsChannels = facade.getGeneratorsChannels();
		addItemEntry(new SimpleStringProperty("GENERATORS"), generatorsChannels);
		
		getItems().add(new SeparatorMenuItem());
		ProdigyMXRawFacade rawFacade = facade.getRawFacade();
		addItemEntry(new SimpleStringProperty("In Mng"), rawFacade.getRawSelOutputs());
		
		ProdigyMXDspFacade dspFacade = facade.getDspFacade();
		addItemEntry(new SimpleStringProperty("Flex Channels"), dspFacade.getFlexChannels());
		addItemEntry(new SimpleStringProperty("MatMix 64x64"), dspFacade.getMatrixMasters());
		addItemEntry(new SimpleStringProperty("Summing Bus"), dspFacade.getSummingBusses());
	}

	
	@Override
	@SuppressWarnings("rawtypes")
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		// The meter is taken from the parameters map under the "loudnessMeter" key rather than
		// from a field.
		ProdigyLoudnessMeter loudnessMeter = (ProdigyLoudnessMeter) getParameters().get("loudnessMeter");
		ProdigyLoudnessMeterFacade mappingFacade = ProdigyLoudnessMeterFacade.getInstance(virtualDeviceFX);
		mappingProperty = mappingFacade.loudnessMeterMappingProperty(loudnessMeter);
		this.routingFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getRoutingFacade();
		setOnChannelSelected(channelFX -> { 
			int index;
			if ( channelFX == null ) {
				// -1 marks the meter as unassigned, and updateStatus treats any negative index the
				// same way.
				index = -1;
			} else {
				index = routingFacade.getDefaultOrdinalFromSource(channelFX);
			}
			mappingFacade.map(loudnessMeter, index);
		});
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void updateStatus() {
		// A bound JavaFX property throws if set directly, so the binding is released before
		// setText.
		textProperty().unbind();
		int index = mappingProperty.get();
		if ( index<0 )
			setText("UNASSIGNED");
		else {
			// The ordinal is turned back into a channel through the same routing facade that
			// produced it, so the text follows that channel's label.
			ChannelFX channelFX = routingFacade.getSourceFromOrdinal(index);
			textProperty().bind(channelFX.labelProperty());
		}
	}
}
