/*
 * Mirrors the device's summing-bus assignments into the patch grid. For each of the 8 summing
 * busses and each of its 16 segment values, a listener rescans the 32 sources packed into that
 * segment and adds or removes the matching (bus, source) cell. Each listener runs once at setup,
 * so the grid starts in step with the current values. It is then attached weakly to the segment's
 * value property, while a strong reference in the refs set keeps it alive as long as this object
 * lives. The superclass init runs only after all 128 listeners are attached.
 */
package pro.alvetro.directout.device.andiamo3.gui.home.panes.sumbus;

import java.util.HashSet;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.util.Pair;

import pro.alvetro.components.presentation.patchgrid.linktofx.LinkToFX;
import pro.alvetro.components.util.RefsHolder;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3RoutingFacade;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3SumBusChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3BusAssignLinkToFX extends LinkToFX<ChannelFX, ChannelFX> implements RefsHolder {

    /**
     * Created lazily by getStrongReferencesSet; the listeners held here are the only strong
     * references behind the WeakInvalidationListener wrappers.
     */
    private HashSet<Object> refs;

    @Override
    protected void init() {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        Andiamo3Facade andiamo3Facade = Andiamo3Facade.getInstance(virtualDeviceFX);
        List<Andiamo3SumBusChannelFX> summingBusses = andiamo3Facade.getSummingBusses();

        // The bounds are fixed: 8 busses by 16 segments by 32 bits gives 512 source indices per
        // bus. getSummingBusses and getSumBusAssignIO must hold at least that many entries, or get
        // throws.
        for (int sumBus = 0; sumBus < 8; sumBus++) {
            final int finalSumBus = sumBus;
            final Andiamo3SumBusChannelFX destination = summingBusses.get(sumBus);
            for (int segment = 0; segment < 16; segment++) {
                final ValueFX segmentValue = andiamo3Facade.getSumBusAssignIO().get(sumBus).get(segment);
                final int finalSegment = segment;
                InvalidationListener listener = observable -> {
                    for (int bitIdx = 0; bitIdx < 32; bitIdx++) {
                        // The segment and the bit give a flat source index; segment 2, bit 5 gives
                        // 2*32+5 = 69.
                        int sourceIdx = finalSegment * 32 + bitIdx;
                        boolean set = andiamo3Facade.assignedToBus(finalSumBus, finalSegment, sourceIdx);
                        final Andiamo3RoutingFacade routingFacade = andiamo3Facade.getRoutingFacade();
                        int theSource = routingFacade.coredSourceToAlvetro(sourceIdx);
                        // The return leaves the whole listener, so the first source without a
                        // mapping or channel ends this segment's scan, and the bits after it are
                        // not updated in this pass.
                        if (theSource == -1) return;
                        ChannelFX sourceChannel = routingFacade.getSourceFromOrdinal(theSource);
                        if (sourceChannel == null) return;
                        if (set) {
                            addInGrid(new Pair<>(destination, sourceChannel));
                        } else {
                            removeInGrid(new Pair<>(destination, sourceChannel));
                        }
                    }
                };

                // The reference is stored before wrapping, because the weak wrapper alone would
                // let the lambda be collected and silently stop updates.
                this.storeStrongReference(listener);
                // The listener ignores its argument, so calling it with null fills the grid from
                // the current segment value before any change arrives.
                listener.invalidated(null);
                WeakInvalidationListener weakListener = new WeakInvalidationListener(listener);
                segmentValue.valueProperty().addListener(weakListener);
            }

        }

        super.init();
    }

    protected void clearAndFillFromFXInternalFunction() {

    }

    /**
     * Returns the same set on each call and creates it on the first.
     */
    public HashSet<Object> getStrongReferencesSet() {
        if(refs==null) {
            refs = new HashSet<>();
        }
        return refs;
    }

}
