/*
 * Mirrors the routing facade's destination values in the patch grid and keeps them in sync. init
 * draws each destination's current state: -1 removes its patch, a default ordinal adds a plain
 * patch, and any other ordinal adds a CUSTOM patch with its text. It then attaches a change
 * listener that repeats this on every later value change. Each listener is kept alive in the refs
 * set and registered weakly on the property. The addInGrid override clears the destination column
 * first, so a destination never shows more than one source.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.routing;

import java.util.HashSet;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.util.Pair;

import pro.alvetro.components.presentation.patchgrid.linktofx.LinkToFX;
import pro.alvetro.components.presentation.patchgrid.patch.PatchState;
import pro.alvetro.components.util.RefsHolder;
import pro.alvetro.directout.device.prodigyMP.facade.routing.ProdigyMPRoutingFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;

/**
 * Prodigy MP specific implementation of LinkToFX. Stores the correct computation for the links verification.
 */
public class ProdigyMPLinkToFX extends LinkToFX<ChannelFX, ChannelFX> implements RefsHolder {


    /**
     * Strong references to the weakly registered listeners; created lazily by
     * getStrongReferencesSet.
     */
    private HashSet<Object> refs;

    @SuppressWarnings("unchecked")
    @Override
    protected void init() {

        ProdigyMPRoutingFacade routingFacade = ProdigyMPRoutingFacade.getInstance(getVirtualDeviceFX());

        Map<ChannelFX, ValueFX> channelToRoutingSource = routingFacade.getChannelToRoutingSource();

        for (Map.Entry<ChannelFX, ValueFX> entry : channelToRoutingSource.entrySet()) {

            final ChannelFX destinationChannel = entry.getKey();

            ValueFX value = entry.getValue();
            // The value is expected to hold an Integer ordinal that encodes the source, with -1
            // meaning unpatched.
            int initialOrdinal = (int) value.getValue();

            if (initialOrdinal == -1) { // -1 means unpatched
                removeInGrid(new Pair<>(destinationChannel, null));
            } else {

                ChannelFX sourceChannel = routingFacade.getSourceFromOrdinal(initialOrdinal);
                // Default ordinals draw a plain patch; any other ordinal is a custom patch
                // labelled with the facade's custom text.
                if ( routingFacade.isDefaultPatch(initialOrdinal) ) {

                    addInGrid(new Pair<>(destinationChannel, sourceChannel));
                } else { // is custom
                    addInGrid(new Pair<>(destinationChannel, sourceChannel),
                            PatchState.State.CUSTOM,
                            routingFacade.getCustomText(initialOrdinal));
                }
            }


            //Set Change Listener, ValueFX Edition
            ChangeListener<Object> changeListener = (observable, oldValue, newValue) -> {

                // Values that are not Integers are ignored.
                if (!(newValue instanceof Integer))
                    return;

                int intValue = ((Integer) newValue);
                if (intValue == -1) { // -1 means unpatched

                    // The old ordinal is resolved to its source so the exact cell that was patched
                    // can be removed.
                    ChannelFX oldSourceFromOrdinal = routingFacade.getSourceFromOrdinal((Integer) oldValue);
                    removeInGrid(new Pair<>(destinationChannel, oldSourceFromOrdinal));
                } else {

                    ChannelFX newSource = routingFacade.getSourceFromOrdinal(intValue);
                    if ( routingFacade.isDefaultPatch(intValue) ) {

                        addInGrid(new Pair<>(destinationChannel, newSource));

                    } else { // is custom

                        addInGrid(new Pair<>(destinationChannel, newSource), PatchState.State.CUSTOM,
                                routingFacade.getCustomText(intValue));
                    }
                }
            };

            // Without this strong reference the WeakChangeListener would let the lambda be
            // collected and the grid would stop following the value.
            storeStrongReference( changeListener );

            value.valueProperty().addListener(
                    new WeakChangeListener<Object>(changeListener));
        }
        super.init();
    }

    /**
     * Intentionally empty; the grid is filled in init and then updated by the listeners.
     */
    protected void clearAndFillFromFXInternalFunction() {
        // not used in this implementation
    }

    public HashSet<Object> getStrongReferencesSet() {

        if( refs == null )
            refs = new HashSet<>();

        return refs;
    }

    @Override
    protected void addInGrid(Pair<ChannelFX, ChannelFX> elementAdded, PatchState.State patchState, String patchText) {

        // A change from ordinal 5 to ordinal 7 calls only addInGrid, so clearing the column here
        // is what removes the previous source's cell.
        getPatchPane().getInternalPatchService().unpatchCol(elementAdded.getKey());

        super.addInGrid(elementAdded, patchState, patchText);

    }

}
