/*
 * A patch-grid strategy that turns clicks on a bus-by-source grid into bits in per-bus assignment
 * words. Each summing bus has two lists of 32-bit ValueFX words: IO segments for source ordinals
 * below 2048 and DSP segments for ordinals from 2048 up. A source's place is its ordinal,
 * converted by the constants for IO or reduced by 2048 for DSP, split into word index (divided by
 * 32) and bit (modulo 32). Setting a bit goes through the bus-assign facade's assign, while
 * clearing is done here by masking the word directly. patch, toggle and unpatch each check the
 * invalid-area service and the click-protection manager first, and a solo-bus listener blocks the
 * summing buses at list indices 62 and 63 while solo bus is enabled.
 */
package pro.alvetro.directout.gui.maven.home.pane.dsp.bus;

import java.util.HashSet;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;

import pro.alvetro.components.presentation.patchgrid.ChannelToChannelRoutingPane;
import pro.alvetro.components.presentation.patchgrid.InvalidArea;
import pro.alvetro.components.presentation.patchgrid.InvalidAreaService;
import pro.alvetro.components.presentation.patchgrid.PatchPane;
import pro.alvetro.components.presentation.patchgrid.patch.PatchStrategy;
import pro.alvetro.directout.controller.json.maven.domain.constants.BasicMavenConstants;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.MavenRoutingFacade;
import pro.alvetro.directout.facade.maven.busassign.BasicMavenBusAssignFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenSummingBusChannelFX;
import pro.alvetro.directout.facade.maven.solo.MavenSoloFacade;
import pro.alvetro.directout.gui.maven.MavenType;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ClickProtectionManager;

public class MavenBusAssignPatchStrategy implements PatchStrategy<ChannelFX,ChannelFX> {
    protected final VirtualDeviceFX virtualDeviceFX;
    protected final InvalidAreaService<ChannelFX, ChannelFX> invalidAreaService;
    protected final MavenRoutingFacade routingFacade;
    /**
     * Indexed first by bus number, then by word index; each word holds the assignment bits of 32
     * sources.
     */
    protected final List<List<ValueFX>> assignIOSegments;
    /**
     * Same layout as assignIOSegments, but for sources at ordinal 2048 and above.
     */
    final List<List<ValueFX>> assignDSPSegments;
    /**
     * Kept in a field because it is registered only through a WeakInvalidationListener; without
     * this reference it could be garbage collected and stop reacting while this strategy is alive.
     */
    private final InvalidationListener strongListener;
    private final BasicMavenConstants constants;

    public MavenBusAssignPatchStrategy(ChannelToChannelRoutingPane routingPane,
                                     VirtualDeviceFX virtualDeviceFX
    ) {
        this.virtualDeviceFX = virtualDeviceFX;

        // These constants map IO source ordinals to bit positions in toggle and unpatch.
        constants = MavenType.getConstants(virtualDeviceFX);

        final PatchPane<ChannelFX, ChannelFX> patchPane = routingPane.getPatchPane();
        invalidAreaService = patchPane.getInvalidAreaService();
        // getRoutingFacade and getAssignIOSegments are overridable and called from the
        // constructor, so an override runs before the subclass's own fields are set; both rely on
        // virtualDeviceFX being assigned above.
        routingFacade = getRoutingFacade();
        this.assignIOSegments = getAssignIOSegments();
        final MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
        assignDSPSegments = theFacade.getBusAssignFacade().getAssignDSPSegments();
        final MavenSoloFacade soloFacade = theFacade.getSoloFacade();
        strongListener = ( observable) -> {
            // While solo bus is enabled, the pair at summing-bus indices 62 and 63 becomes an
            // invalid area and both are disabled keys; otherwise the invalid areas and disabled
            // keys are cleared.
            if( soloFacade.isSoloBusEnable() ) {
                final MavenDspFacade dspFacade = theFacade.getDspFacade();
                final List<MavenSummingBusChannelFX> summingBusses = dspFacade.getSummingBusses();
                final MavenSummingBusChannelFX left = summingBusses.get(62);
                final MavenSummingBusChannelFX right = summingBusses.get(63);
                final HashSet<InvalidArea<ChannelFX, ChannelFX>> invalidAreaSet = new HashSet<>();
                invalidAreaSet.add( new InvalidArea<>( left, right ) );
                invalidAreaService.setInvalidAreaSet( invalidAreaSet );
                invalidAreaService.addDisabledKey( left );
                invalidAreaService.addDisabledKey( right );
            } else {
                invalidAreaService.getInvalidAreaSet().clear();
                invalidAreaService.clearDisabledKeys();
            }
        };

        soloFacade.soloBusEnableProperty().addListener(new WeakInvalidationListener(strongListener));

        // Runs once at construction so the grid matches the current solo state, because
        // invalidation listeners fire only on later changes.
        strongListener.invalidated( null );
    }

    protected MavenRoutingFacade getRoutingFacade() {
        final MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
        return theFacade.getRoutingFacade();
    }

    protected List<List<ValueFX>> getAssignIOSegments() {
        final MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
        return theFacade.getBusAssignFacade().getAssignIOSegments();
    }

    /**
     * key is the summing bus and val the source; the bit is set by the facade's assign with the
     * given pickOff, and this method does not split IO from DSP sources.
     */
    public void patch(ChannelFX key, ChannelFX val, int pickOff) {
        if( !invalidAreaService.validPatch(key,val) ) {
            return;
        }

        // Checked after the validity test; while clicks are disabled, the patch is dropped.
        final boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();
        if (!clickEnabled) {
            return;
        }

        final int defaultSourceOrdinal = routingFacade.getDefaultOrdinalFromSource(val);
        final int sumBusIdx = key.getNumber();
        final MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
        final BasicMavenBusAssignFacade busAssignFacade = theFacade.getBusAssignFacade();
        busAssignFacade.assign( sumBusIdx, defaultSourceOrdinal, pickOff);
    }

    @Override
    public void patch(ChannelFX key, ChannelFX val) {
        // A plain patch uses pick-off 0.
        patch(key, val, 0);
    }

    @Override
    public void toggle(ChannelFX key, ChannelFX val) {
        if( !invalidAreaService.validPatch(key,val) ) {
            return;
        }

        final boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();
        if (!clickEnabled) {
            return;
        }

        final int defaultSourceOrdinal = routingFacade.getDefaultOrdinalFromSource(val);

        // Are we in the source or dsp src ord range
        if (defaultSourceOrdinal < 2048) {
            final int coredIn = constants.alvetroToCoredIn(defaultSourceOrdinal);
            final int bus_number = key.getNumber();
            final List<ValueFX> segments = assignIOSegments.get(bus_number);
            final int chIdx = coredIn % 32;
            // Example: coredIn 70 gives block 2 and chIdx 6, so bit 6 of the bus's third IO word
            // decides whether the source is assigned.
            final int block = coredIn / 32;
            final ValueFX valueFX = segments.get(block);
            final int assignment = (int) valueFX.getValue(Integer.class);
            final boolean assigned = ((assignment >> chIdx) & 0x0001) == 1;
            // The bit only picks patch or unpatch, and both repeat the validity and click checks
            // before writing.
            if (assigned) {
                unpatch(key, val);
            } else {
                patch(key, val);
            }
        } else {
            toggleDspSource( defaultSourceOrdinal, key, val );
        }
    }

    private void toggleDspSource(int sourceOrdinal, ChannelFX key, ChannelFX val ) {
        // Example: ordinal 2085 becomes 37, giving block 1 and module 5 in the bus's DSP words.
        sourceOrdinal = sourceOrdinal - 2048;
        final int module = sourceOrdinal % 32;
        final int block = sourceOrdinal / 32;
        final int busNumber = key.getNumber();
        final List<ValueFX> busSegment = this.assignDSPSegments.get(busNumber);
        final ValueFX valueFX = busSegment.get(block);
        final int value = (int) valueFX.getValue();
        final boolean assigned = ((value >> module) & 0x0001)==1;
        if( assigned ) {
            unpatch(key, val);
        } else {
            patch(key, val);
        }
    }

    @Override
    public void unpatch(ChannelFX key, ChannelFX val) {
        if( !invalidAreaService.validPatch(key,val) ) {
            return;
        }

        final boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();
        if (!clickEnabled) {
            return;
        }

        final int defaultSourceOrdinal = routingFacade.getDefaultOrdinalFromSource(val);
        if (defaultSourceOrdinal < 2048) {
            // Converted the same way as in toggle, so toggle and unpatch test and clear the same
            // bit.
            final int coredIn = constants.alvetroToCoredIn(defaultSourceOrdinal);
            final int module = coredIn % 32;  // 0 based offset from start of a 32 wide word
            final int block = coredIn / 32;  // 32 bit words in the segment

            final int bus_number = key.getNumber();
            final ValueFX valueFX = assignIOSegments.get(bus_number).get(block);
            final int value = (int) valueFX.getValue();
            // Example: module 3 gives a mask with only bit 3 at zero, so the AND clears this
            // source and keeps the bus's other sources in the same word.
            final int mask = ~(1 << module);
            final int update = value & mask;
            valueFX.setValue(update);
        } else {
            unpatchDspSource(defaultSourceOrdinal, key, val);
        }
    }

    protected void unpatchDspSource(int sourceOrdinal, ChannelFX key, ChannelFX val) {
        // When the source allows multiple pick-offs, five consecutive DSP ordinals from this one
        // are cleared, one bit each, and they can span two words: 30 clears bits 30 and 31 of word
        // 0 and bits 0 to 2 of word 1.
        final boolean permitMultiplePickOff = routingFacade.permitsMultiplePickOff(val);
        sourceOrdinal = sourceOrdinal - 2048;
        if (permitMultiplePickOff) {
            for (int c=0; c<5; c++) {
                int loopValue = sourceOrdinal + c;
                final int module = loopValue % 32;
                final int block = loopValue / 32;

                final int bus_number = key.getNumber();
                final ValueFX valueFX = assignDSPSegments.get(bus_number).get(block);
                final int value = (int) valueFX.getValue();
                final int mask = ~(1 << module);
                final int update = value & mask;
                valueFX.setValue(update);
            }
        } else {
            final int module = sourceOrdinal % 32;
            final int block = sourceOrdinal / 32;
            final int bus_number = key.getNumber();
            final ValueFX valueFX = assignDSPSegments.get(bus_number).get(block);
            final int value = (int) valueFX.getValue();
            final int mask = ~(1 << module);
            final int update = value & mask;
            valueFX.setValue(update);
        }
    }

    @Override
    public void unpatchCol(ChannelFX key) {
        final int bus_number = key.getNumber();
        // Zeroes every IO and DSP word of this bus, removing all its sources at once; unlike the
        // other methods, it does not check the invalid-area service or click protection.
        for(ValueFX valueFX: assignIOSegments.get(bus_number)) {
            valueFX.setValue(0);
        }
        for(ValueFX valueFX: assignDSPSegments.get(bus_number)) {
            valueFX.setValue(0);
        }
    }

    @Override
    public void unpatchRow(ChannelFX val) {
        // Do nothing
    }

    public void clear() {
    }
}
