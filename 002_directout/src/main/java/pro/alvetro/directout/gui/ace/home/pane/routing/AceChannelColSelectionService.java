/*
 * Links a patch grid's column-selection interface to the device's snapshot scope set, so that
 * selecting or clearing a destination column switches whether that destination's routing value is
 * part of the scope. Each call resolves the column to its routing value's "value" flag in the
 * scope set, then reads or writes that flag.
 */
package pro.alvetro.directout.gui.ace.home.pane.routing;

import javafx.beans.property.BooleanProperty;

import pro.alvetro.components.presentation.patchgrid.colselection.SelectionService;
import pro.alvetro.directout.facade.ace.AceRoutingFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;
import pro.alvetro.domain.utils.SnapshotService;

public class AceChannelColSelectionService implements SelectionService<ChannelFX> {

    private final AceRoutingFacade routingFacade;
    /**
     * Scope set read once from the device's snapshot service; every include, exclude and
     * isIncluded call reads or writes its properties.
     */
    private final SnapshotScopeSetFX scopeSetFX;

    public AceChannelColSelectionService(VirtualDeviceFX virtualDeviceFX, AceRoutingFacade routingFacade) {
        this.routingFacade = routingFacade;
        SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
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

    /**
     * The column must be a key of the routing facade's destination-to-routing map, since the
     * looked-up ValueFX is used without a null check; its origin Value plus the property name
     * "value" pick which scope-set flag is returned.
     */
    private BooleanProperty getBooleanProperty(ChannelFX col) {
        ValueFX valueFX = routingFacade.getDestinationToRouting().get(col);
        Value origin = valueFX.getOrigin();
        return scopeSetFX.getSnapshottableBooleanProperty(origin, "value");
    }

}
