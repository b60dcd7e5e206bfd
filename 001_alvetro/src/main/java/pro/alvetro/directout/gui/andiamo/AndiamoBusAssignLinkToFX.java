/*
 * Shows the device's "busRouting" property as a grid of output channels against input channels.
 * The stored list is turned into a set of pairs by the converter and drawn into the grid. An
 * invalidation listener on the property rebuilds the whole grid whenever the value changes. A
 * device must be set before init so that the converter and property exist.
 */
package pro.alvetro.directout.gui.andiamo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.WeakInvalidationListener;
import javafx.util.Pair;

import pro.alvetro.components.presentation.patchgrid.linktofx.LinkToFX;
import pro.alvetro.components.util.RefsHolder;
import pro.alvetro.directout.controller.andiamo.Andiamo2XTBusAssignConverter;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AndiamoBusAssignLinkToFX extends LinkToFX<ChannelOutFX, ChannelInFX> implements RefsHolder {
    private Andiamo2XTBusAssignConverter andiamoBusAssignConverter;
    private InvalidationListener invalidationListener;
    private HashSet<Object> refs;

    @Override
    public void setVirtualDeviceFX(VirtualDeviceFX virtualDeviceFX) {
        // The converter is built before handing the device to the base class, so it is in place by
        // the time the base class holds the device.
        andiamoBusAssignConverter = new Andiamo2XTBusAssignConverter(virtualDeviceFX);
        super.setVirtualDeviceFX(virtualDeviceFX);
    }

    protected void clearAndFillFromFXInternalFunction() {
        List<Integer> busRouting = (List<Integer>) getVirtualDeviceFX().getProperty("busRouting").getValue();
        // A missing value is treated as an empty routing list. The 192 is only an initial
        // capacity, so the list still has no entries.
        if (busRouting == null) busRouting = new ArrayList<>(192);
        Set<Pair<ChannelOutFX, ChannelInFX>> set = andiamoBusAssignConverter.convert(busRouting);
        // Every pair currently in the grid is removed before the converted set is added, so pairs
        // absent from the new value disappear.
        getInternalPatchService().getPatches().keySet().forEach(this::removeInGrid);
        set.forEach(this::addInGrid);
    }

    @Override
    protected void init() {
        PropertyFX propertyFX = getVirtualDeviceFX().getProperty("busRouting");
        invalidationListener = (Observable observable) -> clearAndFillFromFX();
        // Pinned here because the property keeps only a weak reference to the listener.
        storeStrongReference(invalidationListener);
        propertyFX.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
        clearAndFillFromFX();
        super.init();
    }

    @Override
    public HashSet<Object> getStrongReferencesSet() {
        if (refs == null) refs = new HashSet<>();
        return refs;
    }
}
