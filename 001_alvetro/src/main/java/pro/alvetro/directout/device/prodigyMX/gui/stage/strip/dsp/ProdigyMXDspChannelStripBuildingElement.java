/*
 * Wraps a DSP channel model so it can act as both a child window component and a stage building
 * element for a channel strip window. Label, number, device and ordinal queries are passed to the
 * wrapped channel. The property getters return null when there is no channel, but the plain
 * getters assume a channel is present. Equality and hashing use only the wrapped channel, so two
 * wrappers around equal channels are equal and hash alike.
 */
package pro.alvetro.directout.device.prodigyMX.gui.stage.strip.dsp;

import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableStringValue;
import javafx.collections.ObservableList;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXDspChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.plugin.ProdigyMXInsertPointFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.ChildWindowComponent;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;

public class ProdigyMXDspChannelStripBuildingElement implements ChildWindowComponent, StageBuildingElement {
	private final ProdigyMXDspChannelFX channelFX;

	public ProdigyMXDspChannelStripBuildingElement(ProdigyMXDspChannelFX channelFX) {
		this.channelFX = channelFX;
	}

	// ChildWindowComponent
	@Override public ObservableStringValue labelProperty() {return channelFX != null ? channelFX.labelProperty() : null;}
	/**
	 * Unlike labelProperty, there is no null check here, so this needs a non-null channel; the
	 * same holds for getNumber.
	 */
	@Override public String getLabel() {return channelFX.getLabel();}
	@Override public ObservableIntegerValue numberProperty() {return channelFX != null ? channelFX.numberProperty() : null;}
	@Override public int getNumber() {return channelFX.getNumber();}

	public ProdigyMXDspChannelFX getChannelFX() {
		return channelFX;
	}

	/**
	 * Insert points are the channel's plugin list, as returned by getPluginsUnmodifiable.
	 */
	public ObservableList<ProdigyMXInsertPointFacade> getInsertPoints() { return channelFX.getPluginsUnmodifiable(); }

	// StageBuildingElement
	@Override public VirtualDeviceFX getVirtualDeviceFX() {return channelFX.getVirtualDeviceFX();}
	@Override public int[] getBuildingElementOrdinals() {return channelFX.getBuildingElementOrdinals();}
	/**
	 * The parent is the virtual device itself, so in the building hierarchy the strip sits
	 * directly under its device.
	 */
	@Override public StageBuildingElement getParentBuildingElement() {return getVirtualDeviceFX();}
	@Override public StageType getStageType() {return StageType.CHANNEL_STRIP;}

	@Override
	public int hashCode() {
		// Only channelFX is hashed, which matches equals below and keeps the hashCode/equals
		// contract.
		return new HashCodeBuilder().append(channelFX).build();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj instanceof ProdigyMXDspChannelStripBuildingElement that) {
			// Another wrapper around an equal channel counts as the same element, even when it is
			// a different instance.
			return new EqualsBuilder().append(that.channelFX, channelFX).build();
		}
		return false;
	}
}
