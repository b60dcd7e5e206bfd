/*
 * Turns clicks on a grid of summing-bus columns and source rows into bus-assign changes for one
 * virtual device. Assignments are stored as per-bus lists of 32-bit words, with one bit per source
 * ordinal, split into an IO list and a DSP list. Patching is passed to the bus-assign facade,
 * while toggle and unpatch read or clear the bits directly. Each patch, toggle and unpatch first
 * checks the invalid-area service and click protection. A listener on the solo-bus flag blocks
 * buses 62 and 63 on that same service.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.sumbus;

import java.util.HashSet;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;

import pro.alvetro.components.presentation.patchgrid.ChannelToChannelRoutingPane;
import pro.alvetro.components.presentation.patchgrid.InvalidArea;
import pro.alvetro.components.presentation.patchgrid.InvalidAreaService;
import pro.alvetro.components.presentation.patchgrid.PatchPane;
import pro.alvetro.components.presentation.patchgrid.patch.PatchStrategy;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXRoutingFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXSoloFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXSummingBusChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.routing.ProdigyMXBusAssignFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ClickProtectionManager;

public class ProdigyMXBusAssignPatchStrategy implements PatchStrategy<ChannelFX, ChannelFX> {

    protected final VirtualDeviceFX virtualDeviceFX;
    protected final InvalidAreaService<ChannelFX, ChannelFX> invalidAreaService;
    protected final ProdigyMXRoutingFacade routingFacade;
    /**
     * Indexed by bus number, then by block of 32 source ordinals; bit n of word b marks ordinal
     * b*32+n as assigned to that bus.
     */
    protected final List<List<ValueFX>> assignIOSegments;
    /**
     * Same layout as the IO segments, but for DSP sources, whose ordinals are first reduced by
     * 2048.
     */
    final List<List<ValueFX>> assignDSPSegments;

    /*
        Strong reference to the listener, so that the weak listener registered on the
        solo bus property stays alive as long as this strategy does.
     */
    private final InvalidationListener strongListener;


    public ProdigyMXBusAssignPatchStrategy(
            ChannelToChannelRoutingPane routingPane,
            VirtualDeviceFX virtualDeviceFX) {
        // Must be set before the overridable getters below run, because they read this field.
        this.virtualDeviceFX = virtualDeviceFX;
        PatchPane<ChannelFX, ChannelFX> patchPane = routingPane.getPatchPane();
        invalidAreaService = patchPane.getInvalidAreaService();
        this.routingFacade = getRoutingFacade();
        this.assignIOSegments = getAssignIOSegments();
        ProdigyMXFacade theFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        assignDSPSegments = theFacade.getBusAssignFacade().getAssignDSPSegments();
        ProdigyMXSoloFacade soloFacade = theFacade.getSoloFacade();

        // While the solo bus is enabled, the last two summing busses are blocked for patching.
        this.strongListener = observable -> {
            if (soloFacade.isSoloBusEnable()) {
                // Fixed indices 62 and 63 of the summing-bus list; the casts expect those entries
                // to be summing-bus channels.
                ProdigyMXSummingBusChannelFX lSum = (ProdigyMXSummingBusChannelFX) theFacade.getDspFacade().getSummingBusses().get(62);
                ProdigyMXSummingBusChannelFX rSum = (ProdigyMXSummingBusChannelFX) theFacade.getDspFacade().getSummingBusses().get(63);

                HashSet<InvalidArea<ChannelFX, ChannelFX>> invalidAreaSet = new HashSet<>();
                invalidAreaSet.add(new InvalidArea<>(lSum, rSum));
                // Replaces the whole invalid-area set; the else branch empties it and clears every
                // disabled key, including any added by other code on this service.
                invalidAreaService.setInvalidAreaSet(invalidAreaSet);
                invalidAreaService.addDisabledKey(lSum);
                invalidAreaService.addDisabledKey(rSum);
            } else {
                invalidAreaService.getInvalidAreaSet().clear();
                invalidAreaService.clearDisabledKeys();
            }
        };
        // The weak wrapper means the property does not keep this strategy reachable; the
        // strongListener field keeps the listener alive for as long as the strategy lives.
        soloFacade.soloBusEnableProperty().addListener(new WeakInvalidationListener(strongListener));
        // Applies the current solo state at construction; the lambda ignores its observable
        // argument, so null is fine.
        strongListener.invalidated(null);
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own fields are
     * initialized.
     */
    protected ProdigyMXRoutingFacade getRoutingFacade() {
        return ProdigyMXFacade.getInstance(virtualDeviceFX).getRoutingFacade();
    }

    protected List<List<ValueFX>> getAssignIOSegments() {
        return ProdigyMXFacade.getInstance(virtualDeviceFX).getBusAssignFacade().getAssignIOSegments();
    }

    public void patch(ChannelFX key, ChannelFX val, int pickOff) {
        if (!invalidAreaService.validPatch(key, val)) return;
        boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();
        if (!clickEnabled) return;
        // Unlike toggle and unpatch, this method does not split IO and DSP sources itself; the
        // facade gets the raw ordinal and the pick-off.
        int defaultSourceOrdinal = routingFacade.getDefaultOrdinalFromSource(val);
        int sumBusIdx = key.getNumber();
        ProdigyMXBusAssignFacade busAssignFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getBusAssignFacade();
        busAssignFacade.assign(sumBusIdx, defaultSourceOrdinal, pickOff);
    }

    @Override
    public void patch(ChannelFX key, ChannelFX val) {
        // Uses pick-off 0.
        patch(key, val, 0);
    }

    @Override
    public void toggle(ChannelFX key, ChannelFX val) {
        if (!invalidAreaService.validPatch(key, val)) return;
        boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();
        if (!clickEnabled) return;
        int defaultSourceOrdinal = routingFacade.getDefaultOrdinalFromSource(val);
        // Ordinals below 1672 are looked up in the IO segments, and the rest in the DSP segments.
        // For example, ordinal 70 gives block 2 and module 6, so bit 6 of word 2 for the bus is
        // tested.
        if (defaultSourceOrdinal < 1672) {
            int module = defaultSourceOrdinal % 32;
            int block = defaultSourceOrdinal / 32;
            int busNumber = key.getNumber();
            ValueFX valueFX = assignIOSegments.get(busNumber).get(block);
            int value = (int) valueFX.getValue();
            boolean assigned = ((value >> module) & 1) == 1;
            if (assigned) {
                // patch and unpatch repeat the validity and click checks before changing anything.
                unpatch(key, val);
            } else {
                patch(key, val);
            }
        } else {
            // DSP SRC HERE!
            toggleDspSource(defaultSourceOrdinal, key, val);
        }
    }

    private void toggleDspSource(int sourceOrdinal, ChannelFX key, ChannelFX val) {
        // For example, ordinal 2085 becomes 37, which is block 1 and bit 5 of that bus's DSP
        // words.
        sourceOrdinal -= 2048;
        int module = sourceOrdinal % 32;
        int block = sourceOrdinal / 32;
        int busNumber = key.getNumber();
        List<ValueFX> busSegment = assignDSPSegments.get(busNumber);
        ValueFX valueFX = busSegment.get(block);
        int value = (int) valueFX.getValue();
        boolean assigned = ((value >> module) & 1) == 1;
        if (assigned) {
            unpatch(key, val);
        } else {
            patch(key, val);
        }
    }

    @Override
    public void unpatch(ChannelFX key, ChannelFX val) {
        if (!invalidAreaService.validPatch(key, val)) return;
        boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();
        if (!clickEnabled) return;
        int defaultSourceOrdinal = routingFacade.getDefaultOrdinalFromSource(val);
        if (defaultSourceOrdinal < 1672) {
            int module = defaultSourceOrdinal % 32;
            int block = defaultSourceOrdinal / 32;
            int busNumber = key.getNumber();
            ValueFX valueFX = assignIOSegments.get(busNumber).get(block);
            int value = (int) valueFX.getValue();
            // Clears only this source's bit and leaves the other sources in the same word
            // unchanged; for example, 0b10100000 with module 5 becomes 0b10000000.
            int mask = ~(1 << module);
            int update = value & mask;
            valueFX.setValue(update);
        } else {
            // DSP SRC HERE!
            unpatchDspSource(defaultSourceOrdinal, key, val);
        }
    }

    protected void unpatchDspSource(int sourceOrdinal, ChannelFX key, ChannelFX val) {
        // If the source permits multiple pick-offs, five consecutive ordinals are cleared,
        // starting at the source's own ordinal. The run can cross a block boundary: starting at
        // 30, it clears bits 30 and 31 of block 0 and bits 0 to 2 of block 1.
        boolean permitMultiplePickOff = routingFacade.permitsMultiplePickOff(val);
        sourceOrdinal -= 2048;
        if (permitMultiplePickOff) {
            for (int c = 0; c < 5; c++) {
                int loopValue = sourceOrdinal + c;
                int module = loopValue % 32;
                int block = loopValue / 32;
                int busNumber = key.getNumber();
                ValueFX valueFX = assignDSPSegments.get(busNumber).get(block);
                int value = (int) valueFX.getValue();
                int mask = ~(1 << module);
                int update = value & mask;
                valueFX.setValue(update);
            }
        } else {
            int module = sourceOrdinal % 32;
            int block = sourceOrdinal / 32;
            int busNumber = key.getNumber();
            ValueFX valueFX = assignDSPSegments.get(busNumber).get(block);
            int value = (int) valueFX.getValue();
            int mask = ~(1 << module);
            int update = value & mask;
            valueFX.setValue(update);
        }
    }


    @Override
    public void unpatchCol(ChannelFX key) {
        // Sets every IO and DSP word of this bus to 0, removing all its sources at once, and runs
        // without the validity or click-protection checks.
        int busNumber = key.getNumber();
        for (ValueFX valueFX : assignIOSegments.get(busNumber)) {
            valueFX.setValue(0);
        }
        for (ValueFX valueFX : assignDSPSegments.get(busNumber)) {
            valueFX.setValue(0);
        }
    }

    @Override
    public void unpatchRow(ChannelFX val) {
        // do nothing
    }

    public void clear() {
        // do nothing
    }
}
