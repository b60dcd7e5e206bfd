/*
 * Adapts a ProdigyMP group channel to the window framework. It gives the child window title the
 * channel's label and number, and it gives the stage factory the stage kind, the ordinals and the
 * parent. Each value is read from the wrapped channel on every call, and equality depends on that
 * channel alone.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.strip.group;

import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableStringValue;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPGroupChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.ChildWindowComponent;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;

public class ProdigyMPGroupChannelStripBuildingElement implements ChildWindowComponent, StageBuildingElement {
	private final ProdigyMPGroupChannelFX channelFX;

	public ProdigyMPGroupChannelStripBuildingElement(ProdigyMPGroupChannelFX channelFX) {
		this.channelFX = channelFX;
	}

	// ChildWindowComponent
	@Override public ObservableStringValue labelProperty() {return channelFX != null ? channelFX.labelProperty() : null;}
	@Override public String getLabel() {return channelFX.getLabel();}
	/**
	 * A null channel gives a null label or number property, which a title bar reads as having
	 * none; the plain getters need a channel.
	 */
	@Override public ObservableIntegerValue numberProperty() {return channelFX != null ? channelFX.numberProperty() : null;}
	@Override public int getNumber() {return channelFX.getNumber();}

	public ProdigyMPGroupChannelFX getChannelFX() {
		return channelFX;
	}

	// StageBuildingElement
	@Override public VirtualDeviceFX getVirtualDeviceFX() {return channelFX.getVirtualDeviceFX();}
	@Override public int[] getBuildingElementOrdinals() {return channelFX.getBuildingElementOrdinals();}
	/**
	 * The owning device serves as the parent element, so the group strip sits directly under its
	 * device.
	 */
	@Override public StageBuildingElement getParentBuildingElement() {return getVirtualDeviceFX();}
	@Override public StageType getStageType() {return StageType.CHANNEL_STRIP;}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(channelFX).build();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Two elements that wrap the same channel are equal, which matches hashCode above.
		if (obj instanceof ProdigyMPGroupChannelStripBuildingElement that) {
			return new EqualsBuilder().append(that.channelFX, channelFX).build();
		}
		return false;
	}
}
