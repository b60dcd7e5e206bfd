/*
 * A group channel that adds its own delay and group equalizer facades to ProdigyGroupChannelFX.
 * Both facades are built for this channel number and have their labels bound to the group's label.
 * The scope-set list extends the parent's with every snapshottable flag of each domain element in
 * the two facades. spill looks up the group's member channels through the DSP groups-assignment
 * facade.
 */
package pro.alvetro.directout.facade.maven.channel.plugin;

import java.util.List;
import java.util.Map;

import javafx.beans.property.BooleanProperty;

import pro.alvetro.components.facade.group.IGroupContent;
import pro.alvetro.directout.facade.channelsFX.ProdigyGroupChannelFX;
import pro.alvetro.directout.facade.maven.MavenGroupsAssignmentFacade;
import pro.alvetro.directout.facade.maven.delay.MavenDelayFacade;
import pro.alvetro.directout.facade.maven.eq.fir.MavenGroupEqualizerFacade;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.ComponentDomainElement;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;

public class MavenGroupChannelFX extends ProdigyGroupChannelFX {

    private final MavenDelayFacade delayFacade;
    private final MavenGroupEqualizerFacade equalizerFacade;

    public MavenGroupChannelFX(final VirtualDeviceFX virtualDeviceFX, final int channelNumber, final Map<String, ValueFX> valuesMap,
                               final Map<String, ValueFX> delayValuesMap, final List<Map<String, ValueFX>> filtersValuesMap,
                               final List<Map<String, ValueFX>> layersEnabledValuesList, final Map<String, ValueFX> eqValuesMap) {
        super(virtualDeviceFX, channelNumber, valuesMap);
        delayFacade = new MavenDelayFacade(virtualDeviceFX, channelNumber, delayValuesMap, true);
        // Binding keeps the delay facade's label in step with the group label, so it should not be
        // set directly.
        delayFacade.labelProperty().bind(labelProperty());
        equalizerFacade = new MavenGroupEqualizerFacade(virtualDeviceFX, channelNumber,
                filtersValuesMap, layersEnabledValuesList, eqValuesMap, true);
        equalizerFacade.labelProperty().bind(labelProperty());
    }

    @Override
    public List<BooleanProperty> getAllScopeSetProperties() {
        // Builds on the parent's list, which must be mutable; delay flags are added first, then
        // equalizer flags.
        final List<BooleanProperty> scopeSetProperties = super.getAllScopeSetProperties();
        final SnapshotScopeSetFX scopeSetFX = getVirtualDeviceFX().getSnapshotService().getScopeSetFX();

        for (ComponentDomainElementFX<?> domainElementFX : delayFacade.getComponentDomainElementsFX()) {
            // Each origin is wrapped in a one-element array so its flags are looked up element by
            // element.
            scopeSetProperties.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(new ComponentDomainElement[]{domainElementFX.getOrigin()}));
        }
        for (ComponentDomainElementFX<?> domainElementFX : equalizerFacade.getComponentDomainElementsFX()) {
            scopeSetProperties.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(new ComponentDomainElement[]{domainElementFX.getOrigin()}));
        }

        return scopeSetProperties;
    }

    public MavenDelayFacade getDelayFacade() {
        return delayFacade;
    }

    public MavenGroupEqualizerFacade getEqualizerFacade() {
        return equalizerFacade;
    }

    public boolean hasSpill() {
        // Every group reports that it can spill.
        return true;
    }

    public List<? extends ChannelFX> spill() {
        // Membership is looked up again on each call, so the result reflects the current group
        // assignments.
        final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        final MavenGroupsAssignmentFacade assignmentFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getDspFacade().getGroupsAssignmentFacade();
        final IGroupContent groupContent = assignmentFacade.getGroupContent(this);
        return groupContent.getChannelsUnmodifiable();
    }
}
