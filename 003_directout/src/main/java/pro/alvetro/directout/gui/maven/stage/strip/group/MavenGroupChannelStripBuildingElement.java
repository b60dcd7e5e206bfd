/*
 * Identifies a group channel's strip window by wrapping a MavenGroupChannelFX. Label, number,
 * virtual device and building-element ordinals come from that channel. The stage type is
 * CHANNEL_STRIP, and the parent element is the channel's virtual device. Equality and hash code
 * depend only on the wrapped channel.
 */
package pro.alvetro.directout.gui.maven.stage.strip.group;

import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableStringValue;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import pro.alvetro.directout.facade.maven.channel.plugin.MavenGroupChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.ChildWindowComponent;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;

public class MavenGroupChannelStripBuildingElement implements ChildWindowComponent, StageBuildingElement {

    private final MavenGroupChannelFX channelFX;

    public MavenGroupChannelStripBuildingElement(MavenGroupChannelFX channelFX) {
        this.channelFX = channelFX;
    }

    @Override
    public ObservableStringValue labelProperty() {
        // A null channel yields null properties, whereas getLabel and getNumber read the channel
        // directly and need it non-null.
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

    public MavenGroupChannelFX getChannelFX() {
        return channelFX;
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
        // With HashCodeBuilder's defaults of 17 and 37, the result is 629 plus the channel's hash
        // code, or 629 for a null channel.
        return hashCodeBuilder.append(channelFX).build();
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj)
            return true;

        if (obj instanceof MavenGroupChannelStripBuildingElement) {
            final MavenGroupChannelStripBuildingElement channelStripBuildingElement = (MavenGroupChannelStripBuildingElement) obj;
            EqualsBuilder builder = new EqualsBuilder();

            // Elements wrapping equal channels are equal, consistent with hashCode; two null
            // channels also count as equal.
            return builder.append(channelStripBuildingElement.channelFX, channelFX).build();
        } else {
            return false;
        }
    }

}
