/*
 * Mirrors the device's per-destination routing values into the patch grid. During init it walks
 * each destination-to-routing entry, turns the routing ordinal into a source channel, and adds a
 * default patch or a CUSTOM patch with custom text; when the ordinal is outside the accepted
 * ranges, it removes the destination's patch instead. It then attaches a listener to each routing
 * value that repeats the same decision whenever a new Integer arrives. The listeners are kept
 * strongly in this object's reference set and registered only weakly on the values, so they stay
 * active as long as this object does.
 */
package pro.alvetro.directout.gui.ace.home.pane.routing;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.util.Pair;

import pro.alvetro.components.presentation.patchgrid.linktofx.LinkToFX;
import pro.alvetro.components.presentation.patchgrid.patch.PatchState;
import pro.alvetro.components.util.RefsHolder;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceRoutingFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceLinkToFX extends LinkToFX<ChannelFX, ChannelFX> implements RefsHolder {
    /**
     * Backing set returned by getStrongReferencesSet, created lazily on its first call.
     */
    private HashSet<Object> refs;

    @Override
    protected void init() {

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceRoutingFacade routingFacade = theFacade.getRoutingFacade();
        Set<Map.Entry<ChannelFX, ValueFX>> entries = routingFacade.getDestinationToRouting().entrySet();
        for (Map.Entry<ChannelFX, ValueFX> entry : entries) {


            ChannelFX destination = entry.getKey();
            ValueFX valueFX = entry.getValue();

            // The routing value is read as an Integer and unboxed, so the ordinal is the raw
            // number stored in the ValueFX.
            int routing = (int)valueFX.getValue(Integer.class);
            // Accepted ordinals are 0 to 807 and 2048 to 3040 inclusive: 500 and 2100 become
            // patches, while -1, 900 and 3041 fall to the removal branch.
            final int INPUT_TOTAL = 808;

            // Values from the input total up to 2048 are not valid sources
            if(routing >= 0 && !((routing >= INPUT_TOTAL) && (routing <2048)) && routing <=3040){

                ChannelFX sourceChannel = routingFacade.getSourceFromOrdinal(routing);
                // Default patches use the plain add, and other ordinals are marked CUSTOM with the
                // facade's custom text for that ordinal.
                boolean isDefault = routingFacade.isDefaultPatch(routing);
                if(isDefault) {
                    addInGrid(new Pair<>(destination, sourceChannel));
                }
                else{
                    addInGrid(new Pair<>(destination, sourceChannel), PatchState.State.CUSTOM ,routingFacade.getCustomText(routing));
                }
            }else{

                // For an out-of-range value at load time there is no source channel, so the
                // removal names only the destination.
                removeInGrid(new Pair<>(destination,null));
            }


            // The lambda captures this entry's destination and the routing facade, so each
            // destination gets its own listener.
            ChangeListener<Object> listener = (observable, oldValue, newValue) -> {

                // Any non-Integer value, including null, is ignored and leaves the grid unchanged.
                if(!(newValue instanceof Integer)){
                    return;
                }

                int newRouting = (int)newValue;


                if(newRouting >= 0 && !((newRouting >= INPUT_TOTAL) && (newRouting <2048)) && newRouting <=3040){

                    ChannelFX newSourceChannel = routingFacade.getSourceFromOrdinal(newRouting);
                    boolean newIsDefault = routingFacade.isDefaultPatch(newRouting);
                    if(newIsDefault) {
                        addInGrid(new Pair<>(destination, newSourceChannel));
                    }
                    else{
                        addInGrid(new Pair<>(destination, newSourceChannel), PatchState.State.CUSTOM ,routingFacade.getCustomText(newRouting));
                    }

                }else{


                    // The removal pairs the destination with the source decoded from the previous
                    // value, which is the patch the grid currently shows.
                    ChannelFX oldSourceFromOrdinal = routingFacade.getSourceFromOrdinal((Integer) oldValue);
                    removeInGrid(new Pair<>(destination,oldSourceFromOrdinal));
                }

            };
            // Holding the listener strongly here keeps the WeakChangeListener below from losing it
            // to garbage collection.
            storeStrongReference(listener);
            valueFX.valueProperty().addListener(new WeakChangeListener<>(listener));

        }
        // The superclass init runs only after all routing entries have been loaded and their
        // listeners attached.
        super.init();
    }

    @Override
    protected void addInGrid(Pair<ChannelFX, ChannelFX> elementAdded, PatchState.State patchState, String patchText) {
        // The destination's column is cleared before the new patch is added, so this
        // three-argument form leaves one source per destination.
        getPatchPane().getInternalPatchService().unpatchCol(elementAdded.getKey());
        super.addInGrid(elementAdded, patchState, patchText);
    }

    protected void clearAndFillFromFXInternalFunction() {
        // intentionally empty
    }

    /**
     * The set is created on the first call, and later calls return the same instance.
     */
    public HashSet<Object> getStrongReferencesSet() {
        if (refs == null) {
            refs = new HashSet<>();
        }
        return refs;
    }
}
