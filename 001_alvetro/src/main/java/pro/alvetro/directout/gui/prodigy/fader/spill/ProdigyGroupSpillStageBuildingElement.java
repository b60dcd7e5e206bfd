/*
 * Wraps one group channel as the descriptor of a group spill stage. Label, number and virtual
 * device are read straight from the channel. The ordinal array holds the channel number, the
 * parent element is the channel's virtual device, and the stage type is fixed to GROUP_SPILL.
 * Equality and hash code depend only on the wrapped channel, so two elements built for the same
 * channel compare equal.
 */
package pro.alvetro.directout.gui.prodigy.fader.spill;

import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableStringValue;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import pro.alvetro.directout.facade.channelsFX.ProdigyGroupChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.ChildWindowComponent;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;

public class ProdigyGroupSpillStageBuildingElement<C extends ProdigyGroupChannelFX> implements ChildWindowComponent, StageBuildingElement {

    /**
     * Set once in the constructor. Every getter delegates to it, so a null channel fails on the
     * first delegated call.
     */
    private final C groupChannelFX;

    public ProdigyGroupSpillStageBuildingElement(C groupChannelFX) {
        this.groupChannelFX = groupChannelFX;
    }

    public VirtualDeviceFX getVirtualDeviceFX() {
        return groupChannelFX.getVirtualDeviceFX();
    }

    public C getGroupChannelFX() {
        return groupChannelFX;
    }

    @Override
    public ObservableStringValue labelProperty() {
        return this.groupChannelFX.labelProperty();
    }

    @Override
    public String getLabel() {
        return this.groupChannelFX.getLabel();
    }

    @Override
    public ObservableIntegerValue numberProperty() {
        return this.groupChannelFX.numberProperty();
    }

    @Override
    public int getNumber() {
        return this.groupChannelFX.getNumber();
    }

    @Override
    public int[] getBuildingElementOrdinals() {
        // A single-element array holding the group channel's number.
        return new int[]{ groupChannelFX.getNumber() };
    }

    @Override
    public StageBuildingElement getParentBuildingElement() {
        return getVirtualDeviceFX();
    }

    @Override
    public StageType getStageType() {
        return StageType.GROUP_SPILL;
    }

    // functions

    @Override
    public int hashCode() {
        // Built from the channel alone, matching what equals compares, so equal elements hash
        // alike.
        return new HashCodeBuilder()
                .append(this.groupChannelFX)
                .build();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof ProdigyGroupSpillStageBuildingElement buildingElement) {
            return new EqualsBuilder()
                    .append(buildingElement.groupChannelFX, groupChannelFX)
                    .build();
        } else {
            return false;
        }
    }
}
