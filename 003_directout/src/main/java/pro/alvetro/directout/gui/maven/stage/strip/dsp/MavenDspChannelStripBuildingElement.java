/*
 * Identifies a DSP channel's strip window by wrapping a MavenDspChannelFX. Label, number, virtual
 * device, insert points and building-element ordinals are read straight from that channel. It
 * reports the CHANNEL_STRIP stage type and names the channel's virtual device as its parent
 * element. Equality and hash code depend on the wrapped channel alone.
 */
package pro.alvetro.directout.gui.maven.stage.strip.dsp;

import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableStringValue;
import javafx.collections.ObservableList;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import pro.alvetro.directout.facade.maven.channel.plugin.MavenDspChannelFX;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenInsertPointFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.ChildWindowComponent;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;

public class MavenDspChannelStripBuildingElement implements ChildWindowComponent, StageBuildingElement {

    private final MavenDspChannelFX channelFX;

    public MavenDspChannelStripBuildingElement(MavenDspChannelFX channelFX) {
        this.channelFX = channelFX;
    }

    @Override
    public ObservableStringValue labelProperty() {
        // A null channel yields null properties, whereas getLabel and getNumber below read the
        // channel directly and so need it non-null.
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

    public MavenDspChannelFX getChannelFX() {
        return channelFX;
    }

    public ObservableList<MavenInsertPointFacade> getInsertPoints() {
        return channelFX.getPluginsUnmodifiable();
    }

    @Override
    public VirtualDeviceFX getVirtualDeviceFX() {
        return channelFX.getVirtualDeviceFX();
    }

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
        HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
        // HashCodeBuilder starts at 17 with multiplier 37, so the result is 17 × 37 plus the
        // channel's hash code, or 629 for a null channel.
        return hashCodeBuilder.append(channelFX).build();
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj)
            return true;

        if (obj instanceof MavenDspChannelStripBuildingElement) {
            final MavenDspChannelStripBuildingElement channelStripBuildingElement = (MavenDspChannelStripBuildingElement) obj;
            EqualsBuilder builder = new EqualsBuilder();

            // Two elements wrapping equal channels are equal, which keeps equals consistent with
            // hashCode; EqualsBuilder treats two null channels as equal.
            return builder.append(channelStripBuildingElement.channelFX, channelFX).build();
        } else {
            return false;
        }
    }

}
