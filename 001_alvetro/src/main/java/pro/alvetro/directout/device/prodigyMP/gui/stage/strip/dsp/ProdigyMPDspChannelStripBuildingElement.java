/*
 * Wraps a DSP channel so that it can be opened as a channel-strip child window. The label, number,
 * virtual device, building ordinals and insert points all come from the wrapped channel. The
 * parent building element is the channel's virtual device, and the stage type is fixed to
 * CHANNEL_STRIP. Equality and the hash code depend only on the wrapped channel, so two wrappers
 * for the same channel count as one element.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.strip.dsp;

import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableStringValue;
import javafx.collections.ObservableList;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPDspChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.plugin.ProdigyMPInsertPointFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.ChildWindowComponent;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;

public class ProdigyMPDspChannelStripBuildingElement implements ChildWindowComponent, StageBuildingElement {

    private final ProdigyMPDspChannelFX channelFX;

    public ProdigyMPDspChannelStripBuildingElement(ProdigyMPDspChannelFX channelFX) {
        this.channelFX = channelFX;
    }


    @Override
    public ObservableStringValue labelProperty() {
        // With a null channel, the property accessors return null, while getLabel and getNumber
        // dereference the channel directly.
        return channelFX != null ? channelFX.labelProperty() : null;
    }

    @Override
    public String getLabel() {
        return channelFX.getLabel();
    }

    @Override
    public ObservableIntegerValue numberProperty() {
        return channelFX != null ? channelFX.numberProperty() : null;
    }

    @Override
    public int getNumber() {
        return channelFX.getNumber();
    }

    public ProdigyMPDspChannelFX getChannelFX() {
        return channelFX;
    }

    /**
     * Returns the plugin list exposed by the wrapped channel's getPluginsUnmodifiable.
     */
    public ObservableList<ProdigyMPInsertPointFacade> getInsertPoints() {
        return channelFX.getPluginsUnmodifiable();
    }

    @Override
    public VirtualDeviceFX getVirtualDeviceFX() {
        return channelFX.getVirtualDeviceFX();
    }

    @Override
    public int[] getBuildingElementOrdinals() {
        return channelFX.getBuildingElementOrdinals();
    }

    @Override
    public StageBuildingElement getParentBuildingElement() {
        return getVirtualDeviceFX();
    }

    @Override
    public StageType getStageType() {
        return StageType.CHANNEL_STRIP;
    }

    @Override
    public int hashCode() {
        // Hashes only the channel, consistent with equals.
        return new HashCodeBuilder().append(channelFX).build();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProdigyMPDspChannelStripBuildingElement channelStripBuildingElement)) {
            return false;
        }
        // EqualsBuilder compares the two channels with equals and treats two null channels as
        // equal.
        return new EqualsBuilder().append(channelStripBuildingElement.channelFX, this.channelFX).build();
    }
}
