/*
 * Models one device's group-assignment window as a stage building element. The constructor keeps
 * only those channels that belong to the given virtual device and fall in one of four channel
 * categories, sorted by the caller's comparator. Subclasses choose the panel class that displays
 * these channels. The device supplies the label and is the parent element. The stage ordinals come
 * from applying the caller's mapper to each kept channel in sorted order. Equality and hash code
 * depend only on the filtered channel list, so two elements over the same channels are equal
 * whatever their subclass or mapper.
 */
package pro.alvetro.directout.gui.prodigy.groups.stage;

import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableStringValue;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import pro.alvetro.directout.gui.prodigy.groups.ProdigyGroupAssignmentPanel;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.ChildWindowComponent;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;
import pro.alvetro.domain.utils.ArraysUtils;

public abstract class ProdigyGroupBuildingElement implements StageBuildingElement, ChildWindowComponent {

    /**
     * The four category predicates are or-ed together in the constructor, and a channel in any
     * other category is dropped from the element.
     */
    private static final Predicate<ChannelFX> flexPredicate = channelFX -> channelFX.getChannelCategory()
            .equals(ChannelCategory.DSP);

    private static final Predicate<ChannelFX> mtxPredicate = channelFX -> channelFX.getChannelCategory()
            .equals(ChannelCategory.MATRIX_MASTER);

    private static final Predicate<ChannelFX> sumPredicate = channelFX -> channelFX.getChannelCategory()
            .equals(ChannelCategory.SUMMING_BUS);

    private static final Predicate<ChannelFX> outPredicate = channelFX -> channelFX.getChannelCategory()
            .equals(ChannelCategory.OUT);

    private final VirtualDeviceFX virtualDeviceFX;
    private final List<ChannelFX> channels;
    private final Function<ChannelFX, Integer> mapper;

    public ProdigyGroupBuildingElement(VirtualDeviceFX virtualDeviceFX, List<ChannelFX> channels, Comparator<ChannelFX> comparator, Function<ChannelFX, Integer> mapper) {
        this.virtualDeviceFX = virtualDeviceFX;
        // The steps run in order: filter by owning device, then by category, then sort. The result
        // is a new list, so later changes to the caller's list are not seen here.
        this.channels = channels.stream().filter(channelFX -> channelFX.getVirtualDeviceFX().equals(virtualDeviceFX))
                .filter(flexPredicate.or(mtxPredicate).or(sumPredicate).or(outPredicate)).sorted(comparator).collect(Collectors.toList());
        this.mapper = mapper;
    }

    public List<ChannelFX> getChannels() {
        return channels;
    }

    /**
     * Names the panel type that ProdigyGroupStageContent instantiates reflectively. The class must
     * have a public constructor taking (VirtualDeviceFX, List).
     */
    abstract public Class<? extends ProdigyGroupAssignmentPanel> getPanelClass();

    @Override
    public ObservableStringValue labelProperty() {
        return virtualDeviceFX.nameProperty();
    }

    @Override
    public String getLabel() {
        return virtualDeviceFX.getName();
    }

    @Override
    public ObservableIntegerValue numberProperty() {
        // The element has no number of its own. This method returns null and getNumber returns -1,
        // so callers must handle both.
        return null;
    }

    @Override
    public int getNumber() {
        return -1;
    }

    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }

    @Override
    public int[] getBuildingElementOrdinals() {
        // The mapper's values are collected in sorted channel order before ArraysUtils.toIntArray
        // converts them. An element with no kept channels yields no values.
        return ArraysUtils.toIntArray(channels.stream().map(mapper).collect(Collectors.toList()));
    }

    @Override
    public StageBuildingElement getParentBuildingElement() {
        // The owning device is returned as the parent, so this element sits beneath its device in
        // the building-element hierarchy.
        return virtualDeviceFX;
    }

    @Override
    public StageType getStageType() {
        return StageType.GROUP;
    }

    @Override
    public int hashCode() {
        // Only the channel list is hashed, matching equals, so elements with equal channel lists
        // land in the same bucket.
        return new HashCodeBuilder().append(channels).build();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProdigyGroupBuildingElement)) {
            return false;
        }
        ProdigyGroupBuildingElement groupBuildingElement = (ProdigyGroupBuildingElement) obj;
        return new EqualsBuilder()
                .append(groupBuildingElement.channels, channels)
                .build();
    }

}
