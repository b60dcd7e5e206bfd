/*
 * Keeps the patch grid in step with the routing facade. Each destination's routing value holds -1
 * for unpatched, or an ordinal that the facade resolves to a source channel and classifies as a
 * default patch or a custom patch with text. init draws the current state, then attaches a weak
 * change listener to each value that applies the same mapping on later changes. The listener
 * lambdas are held in a lazily created strong-reference set so they are not garbage-collected.
 */
package pro.alvetro.directout.gui.maven.home.pane.routing;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.util.Pair;

import pro.alvetro.components.presentation.patchgrid.linktofx.LinkToFX;
import pro.alvetro.components.presentation.patchgrid.patch.PatchState;
import pro.alvetro.components.util.RefsHolder;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenRoutingFacade;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenLinkToFX extends LinkToFX<ChannelFX, ChannelFX> implements RefsHolder {

    private HashSet<Object> refs;

    @Override
    protected void clearAndFillFromFXInternalFunction() {

    }

    @Override
    protected void init() {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        final MavenRoutingFacade routingFacade = facade.getRoutingFacade();

        Set<Map.Entry<ChannelFX, ValueFX>> entries = routingFacade.getDestinationToRouting().entrySet();
        for(Map.Entry<ChannelFX, ValueFX> entry: entries) {

            ChannelFX destination = entry.getKey();
            ValueFX valueFX = entry.getValue();

            // The value is unboxed to int, so every routing value must hold a non-null Integer
            // here.
            int initialization = valueFX.getValue(Integer.class);

            if (initialization == -1) {
                // At load time there is no previous source to name, so removal passes a null
                // source for this destination.
                removeInGrid(new Pair<>(destination, null));
            } else {
                final ChannelFX sourceChannel = routingFacade.getSourceFromOrdinal(initialization);

                boolean isDefault = routingFacade.isDefaultPatch(initialization);

                if (isDefault) {
                    addInGrid(new Pair<>(destination, sourceChannel));
                } else {
                    addInGrid(new Pair<>(destination, sourceChannel), PatchState.State.CUSTOM, routingFacade.getCustomText(initialization));
                }
            }


            // add listeners
            ChangeListener<Object> listener = (observable, oldValue, newValue) -> {
                // Non-Integer new values are ignored.
                if (!(newValue instanceof Integer)) return;

                int intValue = (int) newValue;
                if (intValue == -1) {
                    // The previous ordinal identifies the source to clear. For example, a change
                    // from 12 to -1 removes the pair (destination, source of 12). The cast
                    // requires oldValue to be an Integer.
                    ChannelFX oldSourceFromOrdinal = routingFacade.getSourceFromOrdinal((int) oldValue);
                    removeInGrid(new Pair<>(destination, oldSourceFromOrdinal));
                } else {
                    final ChannelFX sourceChannel = routingFacade.getSourceFromOrdinal(intValue);

                    boolean isDefault = routingFacade.isDefaultPatch(intValue);

                    if (isDefault) {
                        addInGrid(new Pair<>(destination, sourceChannel));
                    } else {
                        addInGrid(new Pair<>(destination, sourceChannel), PatchState.State.CUSTOM, routingFacade.getCustomText(intValue));
                    }

                }
            };

            storeStrongReference(listener);
            valueFX.valueProperty().addListener(new WeakChangeListener<>(listener));
        }


        super.init();
    }

    @Override
    protected void addInGrid(Pair<ChannelFX, ChannelFX> elementAdded, PatchState.State patchState, String patchText) {
        // Unpatching the column first makes a new patch replace the old one. For example, ordinal
        // 3 followed by 7 leaves only 7's source on the destination.
        getPatchPane().getInternalPatchService().unpatchCol(elementAdded.getKey());
        super.addInGrid(elementAdded, patchState, patchText);
    }

    @Override
    public HashSet<Object> getStrongReferencesSet() {
        // Created on first request, so the listeners stored from init share one set.
        if (refs==null){
            refs = new HashSet<>();
        }
        return refs;
    }
}
