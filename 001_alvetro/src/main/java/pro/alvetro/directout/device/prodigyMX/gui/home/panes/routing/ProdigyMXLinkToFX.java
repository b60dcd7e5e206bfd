/*
 * Keeps the patch grid in step with the MX router. init walks each destination in the routing
 * facade's destination-to-routing map and draws its current patch from the integer in its value.
 * It also attaches a listener that redraws the patch when that integer changes, and only
 * afterwards calls the base init. Listeners are held strongly in refs but registered weakly.
 * Adding a patch first unpatches the destination column.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.routing;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.util.Pair;

import pro.alvetro.components.presentation.patchgrid.linktofx.LinkToFX;
import pro.alvetro.components.presentation.patchgrid.patch.PatchState;
import pro.alvetro.components.util.RefsHolder;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXRoutingFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXLinkToFX extends LinkToFX<ChannelFX, ChannelFX> implements RefsHolder {

    private HashSet<Object> refs;

    /*intercetta il cambiamento su se stesso (e lo deligo al padre che fa qualcosa nel supermetodo) e intercetta i cambiamenti di patching operati
    dai dispositivi periferici: in tal caso occorre dire al padre di aggiornare*/
    @Override
    protected void init() {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        ProdigyMXFacade facade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        ProdigyMXRoutingFacade routingFacade = facade.getRoutingFacade();

        Set<Map.Entry<ChannelFX, ValueFX>> entries = routingFacade.getDestinationToRouting().entrySet();//equivale alla lista delle destinazioni del router

        for (Map.Entry<ChannelFX, ValueFX> entry : entries) {
            ChannelFX destination = entry.getKey();
            ValueFX valueFX = entry.getValue();

            // The value is a source ordinal, and -1 means the destination has no source.
            int initialization = (int) valueFX.getValue(Integer.class);

            if (initialization == -1) {
                // No earlier source is known at startup, so the pair is removed with a null
                // source.
                removeInGrid(new Pair<>(destination, null));
            }
            else {
                ChannelFX sourceChannel = routingFacade.getSourceFromOrdinal(initialization);
                // Default patches are drawn plainly, while any other ordinal is drawn in the
                // CUSTOM state with the facade's text for that ordinal.
                boolean isDefault = routingFacade.isDefaultPatch(initialization);
                if (isDefault) {
                    addInGrid(new Pair<>(destination, sourceChannel));
                }
                else {
                    addInGrid(new Pair<>(destination, sourceChannel), PatchState.State.CUSTOM, routingFacade.getCustomText(initialization));
                }
            }

            ChangeListener<Object> listener = (observable, oldValue, newValue) -> {
                // Changes carrying anything other than an Integer are ignored.
                if (!(newValue instanceof Integer)) {
                    return;
                }
                int intValue = ((Integer) newValue).intValue();
                if (intValue == -1) {
                    // The source to remove is recovered from the old ordinal: a change from 5 to
                    // -1 removes the pair of this destination and the source at ordinal 5.
                    ChannelFX oldSourceFromOrdinal = routingFacade.getSourceFromOrdinal(((Integer) oldValue).intValue());
                    removeInGrid(new Pair<>(destination, oldSourceFromOrdinal));
                }
                else {
                    ChannelFX sourceChannel = routingFacade.getSourceFromOrdinal(intValue);
                    boolean isDefault = routingFacade.isDefaultPatch(intValue);
                    if (isDefault) {
                        addInGrid(new Pair<>(destination, sourceChannel));
                    }
                    else {
                        addInGrid(new Pair<>(destination, sourceChannel), PatchState.State.CUSTOM, routingFacade.getCustomText(intValue));
                    }
                }
            };
            // The weak wrapper alone would let the lambda be collected, and the strong reference
            // in refs keeps it registered for as long as this object lives.
            storeStrongReference(listener);
            valueFX.valueProperty().addListener(new WeakChangeListener<>(listener));
        }
        super.init();
    }

    @Override
    protected void addInGrid(Pair<ChannelFX, ChannelFX> elementAdded, PatchState.State patchState, String patchText) {
        // Clears any patch in the destination column before the new one is added, so a repatch
        // replaces the old source in the grid.
        getPatchPane().getInternalPatchService().unpatchCol(elementAdded.getKey());
        super.addInGrid(elementAdded, patchState, patchText);
    }


    protected void clearAndFillFromFXInternalFunction() {
        //Nothing to do...
    }

    public HashSet<Object> getStrongReferencesSet() {
        // The set is created on first request and reused afterwards.
        if (refs == null) {
            refs = new HashSet();
        }
        return refs;
    }




}
