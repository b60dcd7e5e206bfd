/*
 * Keeps the patch grid in step with the device's routing values. Each routing value belongs to one
 * destination channel, picked by its list index, and holds the ordinal of its source channel, with
 * -1 meaning unpatched. init reads every value once to draw the starting crosspoints. It then
 * attaches a weak change listener to each value, which adds or removes crosspoints as the value
 * changes. The listeners are held strongly through this object, so they live as long as it does.
 * addInGrid clears a destination's column before placing a patch, so each destination shows a
 * single source.
 */
package pro.alvetro.directout.device.andiamo3.gui.home.panes.routing.matrix;

import java.util.HashSet;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.util.Pair;

import pro.alvetro.components.presentation.patchgrid.linktofx.LinkToFX;
import pro.alvetro.components.presentation.patchgrid.patch.PatchState;
import pro.alvetro.components.util.RefsHolder;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3RoutingFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3LinkToFX extends LinkToFX<ChannelFX,ChannelFX> implements RefsHolder {

    /**
     * Created lazily by getStrongReferencesSet; holds the listener lambdas that the weak listeners
     * point to.
     */
    private HashSet<Object> refs;

    @Override
    protected void init(){

        VirtualDeviceFX virtualDevice = getVirtualDeviceFX();
        Andiamo3Facade facade = Andiamo3Facade.getInstance(virtualDevice);
        Andiamo3RoutingFacade routingFacade = facade.getRoutingFacade();

        List<ValueFX> routingValues = routingFacade.getRoutingValues();

        // The index i doubles as the destination ordinal, so the order of routingValues must match
        // getDestinationFromOrdinal.
        for (int i = 0; i < routingValues.size() ; i++) {
            ValueFX routingValueFx = routingValues.get(i);
            ChannelFX valueFX = routingFacade.getDestinationFromOrdinal(i);

            Integer startSourceOrdinal = (Integer) routingValueFx.getValue(Integer.class);

            // An unpatched destination has no source to pair with, so the pair carries null as its
            // value.
            if(startSourceOrdinal == -1){
                removeInGrid(new Pair<>(valueFX, null));
            }else{
                ChannelFX channelFX = routingFacade.getSourceFromOrdinal(startSourceOrdinal);
                addInGrid(new Pair<>(valueFX, channelFX));
            }

            var chl = (ChangeListener<Object>) (observable, oldValue, newValue) -> {

                // Values that are not Integers are ignored and leave the grid as it is.
                if(!(newValue instanceof Integer)){
                    return;
                }

                int newSourceOrdinal = (Integer) newValue;

                // On unpatch the old ordinal finds the crosspoint to remove; for example, a change
                // from 5 to -1 removes the pair of this destination and source 5.
                if(newSourceOrdinal == -1) {
                    ChannelFX startSource = routingFacade.getSourceFromOrdinal((Integer) oldValue);
                    removeInGrid(new Pair<>(valueFX, startSource));
                } else{
                    ChannelFX endSource = routingFacade.getSourceFromOrdinal(newSourceOrdinal);
                    addInGrid(new Pair<>(valueFX, endSource));
                }

            };

            // held strongly here so the weak listener lives as long as this object
            storeStrongReference(chl);
            routingValueFx.valueProperty().addListener(new WeakChangeListener<>(chl));
        }
        // Called only after every value has been read and given a listener.
        super.init();
    }

    protected void clearAndFillFromFXInternalFunction() {
    }

    @Override
    protected void addInGrid(Pair<ChannelFX, ChannelFX> elementAdded, PatchState.State patchState, String patchText) {
        // a destination has a single source, so clear its column first
        getPatchPane().getInternalPatchService().unpatchCol(elementAdded.getKey());
        super.addInGrid(elementAdded, patchState, patchText);
    }

    /**
     * The set is created on the first call and the same instance is returned afterwards.
     */
    public HashSet<Object> getStrongReferencesSet() {
        if(refs == null) refs = new HashSet<>();
        return refs;
    }
}
