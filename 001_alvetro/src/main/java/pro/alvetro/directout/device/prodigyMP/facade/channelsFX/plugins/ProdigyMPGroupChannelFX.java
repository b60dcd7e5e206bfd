/*
 * Extends a group channel with a delay facade and a group equalizer facade, both built in the
 * constructor from the group's channel number and value maps. Each facade's label follows the
 * channel label through a one-way binding. getAllScopeSetProperties adds to the inherited list the
 * snapshot scope-set flags of every domain element owned by either facade. spill returns the
 * channels currently assigned to this group, looked up through the device's group assignment
 * facade on every call.
 */
package pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins;

import java.util.List;
import java.util.Map;

import javafx.beans.property.BooleanProperty;
import javafx.beans.value.ObservableValue;

import pro.alvetro.components.facade.group.IGroupContent;
import pro.alvetro.directout.device.prodigyMP.facade.delay.ProdigyMPDelayFacade;
import pro.alvetro.directout.device.prodigyMP.facade.eq.fir.ProdigyMPGroupEqualizerFacade;
import pro.alvetro.directout.device.prodigyMP.facade.groups.ProdigyMPGroupsAssignmentFacade;
import pro.alvetro.directout.facade.channelsFX.ProdigyGroupChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.ComponentDomainElement;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;

public class ProdigyMPGroupChannelFX extends ProdigyGroupChannelFX {

    // ********************************************************************* **
    // INSTANCE VARIABLES
    // ********************************************************************* **

    private final ProdigyMPDelayFacade delayFacade;

    private final ProdigyMPGroupEqualizerFacade equalizerFacade;

    // ********************************************************************* **
    // CONSTRUCTORS
    // ********************************************************************* **

    public ProdigyMPGroupChannelFX(VirtualDeviceFX virtualDeviceFX, int channelNumber, Map<String, ValueFX> valuesMap, Map<String, ValueFX> delayValuesMap,
                                             List<Map<String, ValueFX>> filtersValuesMap, List<Map<String, ValueFX>> layersEnabledValuesList, Map<String, ValueFX> eqValuesMap) {
        super(virtualDeviceFX, channelNumber, valuesMap);

        // The delay facade is built from this group's own delay value map and channel number.
        delayFacade = new ProdigyMPDelayFacade(virtualDeviceFX, channelNumber, delayValuesMap, true);
        // One-way binding: the facade label follows the channel label, and setting the facade
        // label directly would throw while it is bound.
        delayFacade.labelProperty().bind((ObservableValue) labelProperty());

        // The equalizer facade gets the filter value maps, the layer-enabled values and the EQ
        // values for this group.
        equalizerFacade = new ProdigyMPGroupEqualizerFacade(virtualDeviceFX, channelNumber, filtersValuesMap, layersEnabledValuesList, eqValuesMap, true);
        equalizerFacade.labelProperty().bind((ObservableValue) labelProperty());
    }

    // ********************************************************************* **
    // OVERRIDDEN CONCRETE PUBLIC METHODS
    // ********************************************************************* **

    @Override
    public List<BooleanProperty> getAllScopeSetProperties() {

        // Starts from the parent's flags and appends to that list, so the parent must return a
        // mutable list.
        List<BooleanProperty> scopeSetProperties = super.getAllScopeSetProperties();

        SnapshotScopeSetFX scopeSetFX = getVirtualDeviceFX().getSnapshotService().getScopeSetFX();

        for (ComponentDomainElementFX<?> domainElementFX : delayFacade.getComponentDomainElementsFX()) {
            // Each origin element is wrapped in a one-element array and queried on its own, adding
            // all of that element's snapshot flags.
            scopeSetProperties.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(new ComponentDomainElement[]{domainElementFX.getOrigin()}));
        }

        // Same step for the equalizer facade's elements, appended after the delay flags.
        for (ComponentDomainElementFX<?> domainElementFX : equalizerFacade.getComponentDomainElementsFX()) {
            scopeSetProperties.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(new ComponentDomainElement[]{domainElementFX.getOrigin()}));
        }

        return scopeSetProperties;
    }

    public ProdigyMPDelayFacade getDelayFacade() {
        return delayFacade;
    }

    public ProdigyMPGroupEqualizerFacade getEqualizerFacade() {
        return equalizerFacade;
    }

    /**
     * Group channels can always be spilled into their members.
     */
    public boolean hasSpill() {
        return true;
    }

    public List<? extends ChannelFX> spill() {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        ProdigyMPGroupsAssignmentFacade assignmentFacade = ProdigyMPGroupsAssignmentFacade.getInstance(virtualDeviceFX);
        // Looked up on each call rather than cached, so the result follows the current group
        // assignments.
        IGroupContent groupContent = assignmentFacade.getGroupContent(this);
        return groupContent.getChannelsUnmodifiable();
    }

}
