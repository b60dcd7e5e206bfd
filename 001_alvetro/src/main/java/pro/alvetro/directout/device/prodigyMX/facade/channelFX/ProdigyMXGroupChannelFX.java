/*
 * Extends the group channel with a delay facade whose label follows the group's label. The channel
 * reports that it can spill, and spilling returns the channels the groups assignment facade lists
 * for this group. Scope-set properties also include those of the delay's domain elements, so
 * snapshots cover the delay too.
 */
package pro.alvetro.directout.device.prodigyMX.facade.channelFX;

import java.util.List;
import java.util.Map;

import javafx.beans.property.BooleanProperty;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXGroupsAssignmentFacade;
import pro.alvetro.directout.device.prodigyMX.facade.delay.ProdigyMXDelayFacade;
import pro.alvetro.directout.facade.channelsFX.ProdigyGroupChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;

public class ProdigyMXGroupChannelFX extends ProdigyGroupChannelFX {

    private final ProdigyMXDelayFacade delayFacade;

    public ProdigyMXGroupChannelFX(VirtualDeviceFX virtualDeviceFX, int channelNumber, Map<String, ValueFX> valuesMap, Map<String,ValueFX> delayValuesMap ) {
        super(virtualDeviceFX, channelNumber, valuesMap);

        this.delayFacade = new ProdigyMXDelayFacade(virtualDeviceFX, channelNumber, delayValuesMap, true);
        // The delay's label is bound, so setting it directly would throw; it changes only when the
        // group's label changes.
        this.delayFacade.labelProperty().bind(labelProperty());
    }

    public ProdigyMXDelayFacade getDelayFacade() {
        return delayFacade;
    }

    public boolean hasSpill() {
        return true;
    }

    public List<? extends ChannelFX> spill() {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        ProdigyMXGroupsAssignmentFacade assignmentFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade().getGroupsAssignmentFacade();
        // The content is looked up again on every call, so it reflects the current group
        // assignments.
        return assignmentFacade.getGroupContent(this).getChannelsUnmodifiable();
    }

    @Override
    public List<BooleanProperty> getAllScopeSetProperties() {
        // The extra delay properties are appended to the list returned by the superclass, which
        // therefore has to accept additions.
        List<BooleanProperty> scopeSetProperties = super.getAllScopeSetProperties();
        SnapshotScopeSetFX scopeSetFX = getVirtualDeviceFX().getSnapshotService().getScopeSetFX();
        for(ComponentDomainElementFX<?> domainElementFX : delayFacade.getComponentDomainElementsFX()) {
            scopeSetProperties.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(domainElementFX.getOrigin()));
        }
        return scopeSetProperties;
    }
}
