/*
 * Maps patch-grid column selection onto snapshot scope: each destination channel is resolved
 * through the routing facade to its routing value, and that value's origin keys a snapshottable
 * boolean named "value" in the device's scope set. include, exclude and isIncluded all go through
 * that one lookup, so the selection state lives in the scope set and not in this object.
 */
package pro.alvetro.directout.gui.prodigy.routing;

import javafx.beans.property.BooleanProperty;

import pro.alvetro.components.presentation.patchgrid.colselection.SelectionService;
import pro.alvetro.directout.facade.ProdigyRoutingFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;
import pro.alvetro.domain.utils.SnapshotService;

/**
 * Column selection for the patch grid. A destination channel counts as included when the snapshot
 * scope flag on the origin of its routing value is true.
 */
public class ProdigyChannelColSelectionService implements SelectionService<ChannelFX> {

    private final ProdigyRoutingFacade routingFacade;
    /**
     * Fetched once from the device's snapshot service when this service is built.
     */
    private final SnapshotScopeSetFX scopeSetFX;

    public ProdigyChannelColSelectionService(VirtualDeviceFX virtualDeviceFX, ProdigyRoutingFacade routingFacade) {
        this.routingFacade = routingFacade;

        SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
        scopeSetFX = snapshotService.getScopeSetFX();
    }

    @Override
    public void include(final ChannelFX col) {
        getBooleanProperty(col).set(true);
    }

    @Override
    public void exclude(final ChannelFX col) {
        getBooleanProperty(col).set(false);
    }

    @Override
    public boolean isIncluded(ChannelFX col) {
        return getBooleanProperty(col).get();
    }

    /**
     * Resolved again on every call, with no caching here.
     */
    private BooleanProperty getBooleanProperty(ChannelFX col) {
        ValueFX valueFX = routingFacade.getDestination(col);
        Value origin = valueFX.getOrigin();
        return scopeSetFX.getSnapshottableBooleanProperty(origin, "value");
    }
}
