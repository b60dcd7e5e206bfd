/*
 * Group channel that owns a delay facade and a group equalizer facade, each built from its own
 * value maps, with each facade's label bound to the group's label. The scope-set list adds the
 * snapshottable flags of every domain element of both facades to the superclass's list. spill
 * returns the channels currently assigned to this group through the device's group assignment
 * facade.
 */
package pro.alvetro.directout.facade.ace.channel.plugin;

import java.util.List;
import java.util.Map;

import javafx.beans.property.BooleanProperty;

import pro.alvetro.components.facade.group.IGroupContent;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.delay.AceDelayFacade;
import pro.alvetro.directout.facade.ace.eq.fir.AceGroupEqualizerFacade;
import pro.alvetro.directout.facade.ace.group.AceGroupsAssignmentFacade;
import pro.alvetro.directout.facade.channelsFX.ProdigyGroupChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;

public class AceGroupChannelFX extends ProdigyGroupChannelFX {

    private final AceDelayFacade delayFacade;
    private final AceGroupEqualizerFacade equalizerFacade;

    public AceGroupChannelFX(
            VirtualDeviceFX virtualDeviceFX,
            int channelNumber,
            Map<String, ValueFX> valuesMap,
            Map<String, ValueFX> delayValuesMap,
            List<Map<String, ValueFX>> filtersValuesMap,
            List<Map<String, ValueFX>> layersEnabledValuesList,
            Map<String, ValueFX> eqValuesMap) {
        super(virtualDeviceFX, channelNumber, valuesMap);

        this.delayFacade = new AceDelayFacade(virtualDeviceFX, channelNumber, delayValuesMap, true);
        // Binding keeps the facade label following any rename of the group.
        this.delayFacade.labelProperty().bind(labelProperty());

        this.equalizerFacade = new AceGroupEqualizerFacade(
                virtualDeviceFX,
                channelNumber,
                filtersValuesMap,
                layersEnabledValuesList,
                eqValuesMap, true);
        this.equalizerFacade.labelProperty().bind(labelProperty());
    }

    @Override
    public List<BooleanProperty> getAllScopeSetProperties() {
        // Extends the superclass's list in place, so that list must be mutable; every
        // snapshottable property of every delay element and then every EQ element is appended.
        final List<BooleanProperty> scopeSetProperties = super.getAllScopeSetProperties();
        final SnapshotScopeSetFX scopeSetFX = getVirtualDeviceFX().getSnapshotService().getScopeSetFX();
        for(ComponentDomainElementFX<?> domainElementFX : delayFacade.getComponentDomainElementsFX()) {
            scopeSetProperties.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(domainElementFX.getOrigin()));
        }

        for(ComponentDomainElementFX<?> domainElementFX : equalizerFacade.getComponentDomainElementsFX()) {
            scopeSetProperties.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(domainElementFX.getOrigin()));
        }

        return scopeSetProperties;
    }

    public AceDelayFacade getDelayFacade() {
        return delayFacade;
    }

    public AceGroupEqualizerFacade getEqualizerFacade() { return equalizerFacade; }

    /**
     * Every group of this type reports spill as available.
     */
    public boolean hasSpill() {
        return true;
    }

    public List<? extends ChannelFX> spill() {
        final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        final AceGroupsAssignmentFacade assignmentFacade = theFacade.getDspFacade().getGroupsAssignmentFacade();
        final IGroupContent groupContent = assignmentFacade.getGroupContent(this);
        // Returns the group content's unmodifiable channel list, so callers cannot change group
        // membership through it.
        return groupContent.getChannelsUnmodifiable();
    }
}
