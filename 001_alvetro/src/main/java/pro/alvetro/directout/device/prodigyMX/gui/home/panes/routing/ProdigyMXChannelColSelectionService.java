/*
 * Selects routing destination columns by switching one boolean per column. Each column is looked
 * up in the routing facade's destination-to-routing map. The "value" property of that entry's
 * origin, taken from the device's snapshot scope set, is set by include and exclude and read by
 * isIncluded.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.routing;

import javafx.beans.property.BooleanProperty;

import pro.alvetro.components.presentation.patchgrid.colselection.SelectionService;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXRoutingFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;
import pro.alvetro.domain.utils.SnapshotService;

public class ProdigyMXChannelColSelectionService implements SelectionService<ChannelFX> {

    private final ProdigyMXRoutingFacade routingFacade;
    private final SnapshotScopeSetFX scopeSetFX;

    public ProdigyMXChannelColSelectionService(VirtualDeviceFX virtualDeviceFX, ProdigyMXRoutingFacade routingFacade) {
        this.routingFacade = routingFacade;
        SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
        // The scope set is taken once from the device's snapshot service and reused for every
        // lookup.
        scopeSetFX = snapshotService.getScopeSetFX();
    }

    @Override
    public void include(ChannelFX col) {
        BooleanProperty booleanPropertyForChannelOut = getBooleanProperty(col);
        booleanPropertyForChannelOut.set(true);
    }

    @Override
    public void exclude(ChannelFX col) {
        BooleanProperty booleanPropertyForChannelOut = getBooleanProperty(col);
        booleanPropertyForChannelOut.set(false);
    }

    @Override
    public boolean isIncluded(ChannelFX col) {
        BooleanProperty booleanPropertyForChannelOut = getBooleanProperty(col);
        return booleanPropertyForChannelOut.get();
    }

    private BooleanProperty getBooleanProperty(ChannelFX col) {
        // The column must be a key of this map. Otherwise valueFX is null and getOrigin throws a
        // NullPointerException.
        ValueFX valueFX = routingFacade.getDestinationToRouting().get(col);
        Value origin = valueFX.getOrigin();
        // The property is looked up again on each call rather than cached per column.
        BooleanProperty booleanPropertyForChannelOut = scopeSetFX.getSnapshottableBooleanProperty(origin, "value");
        return booleanPropertyForChannelOut;
    }
}
