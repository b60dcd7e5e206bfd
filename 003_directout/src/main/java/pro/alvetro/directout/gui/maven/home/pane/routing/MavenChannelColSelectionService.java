/*
 * Ties patch-grid column selection to snapshot scope. Each destination column is looked up in the
 * routing facade's destination-to-routing map. The resulting routing value's origin names a
 * snapshottable boolean "value" property in the device's scope set. include, exclude and
 * isIncluded all resolve that property the same way, then set it to true, set it to false, or read
 * it. The selection state therefore lives in the scope set, not in this object.
 */
package pro.alvetro.directout.gui.maven.home.pane.routing;

import javafx.beans.property.BooleanProperty;

import pro.alvetro.components.presentation.patchgrid.colselection.SelectionService;
import pro.alvetro.directout.facade.maven.MavenRoutingFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;
import pro.alvetro.domain.utils.SnapshotService;

public class MavenChannelColSelectionService implements SelectionService<ChannelFX> {

    private final MavenRoutingFacade routingFacade;
    private final SnapshotScopeSetFX scopeSetFX;

    public MavenChannelColSelectionService(VirtualDeviceFX virtualDeviceFX, MavenRoutingFacade routingFacade) {

        this.routingFacade = routingFacade;

        SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
        scopeSetFX = snapshotService.getScopeSetFX();

    }

    @Override
    public void include(final ChannelFX col) {
        BooleanProperty booleanPropertyForChannelOut = getBooleanProperty(col);
        booleanPropertyForChannelOut.set(true);
    }

    @Override
    public void exclude(final ChannelFX col) {
        BooleanProperty booleanPropertyForChannelOut = getBooleanProperty(col);
        booleanPropertyForChannelOut.set(false);
    }

    @Override
    public boolean isIncluded(ChannelFX col) {
        BooleanProperty booleanPropertyForChannelOut = getBooleanProperty(col);
        return booleanPropertyForChannelOut.get();
    }

    private BooleanProperty getBooleanProperty(ChannelFX col) {
        // A column missing from the map gives null here, and getOrigin() then throws, so only
        // destinations known to the routing facade may be passed in.
        ValueFX valueFX = routingFacade.getDestinationToRouting().get(col);

        Value origin = valueFX.getOrigin();

        return scopeSetFX.getSnapshottableBooleanProperty(origin, "value");
    }
}
