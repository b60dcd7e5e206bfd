/*
 * Adapts the generic clock priority pane to the ProdigyMP device. It registers three sync sources:
 * NETWORK2, WCK2 and VIDEO. The VIDEO source gets its own hold LED, and every other source is left
 * to the parent. Each factory method passes its device and index arguments unchanged to the
 * matching ProdigyMP constructor, and the pane keeps no fields of its own.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.clock;

import java.util.Arrays;
import java.util.Objects;

import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMP.gui.controls.clock.src.label.ProdigyMPMadi2SrcIoSRCStatusLabel;
import pro.alvetro.directout.device.prodigyMP.gui.controls.clock.src.label.ProdigyMPNetbaseDuoSRCStatusLabel;
import pro.alvetro.directout.device.prodigyMP.gui.controls.clock.src.led.ProdigyMPMadi2SrcIoSRCLed;
import pro.alvetro.directout.device.prodigyMP.gui.controls.clock.src.led.ProdigyMPMadi2SrcIoStatusLed;
import pro.alvetro.directout.device.prodigyMP.gui.controls.clock.src.led.ProdigyMPMadiNetbaseSyncSourceLed;
import pro.alvetro.directout.device.prodigyMP.gui.controls.clock.src.led.ProdigyMPNetbaseDuoSRCLed;
import pro.alvetro.directout.device.prodigyMP.gui.controls.clock.src.led.ProdigyMPNetbaseDuoStatusLed;
import pro.alvetro.directout.device.prodigyMP.gui.controls.clock.src.led.ProdigyMPNetbaseDuoSyncSourceLed;
import pro.alvetro.directout.device.prodigyMP.gui.controls.clock.src.led.ProdigyMPNetworkStatusLed;
import pro.alvetro.directout.gui.generic.sync.led.NetbaseDuoStatusLed;
import pro.alvetro.directout.gui.generic.sync.led.NetbaseDuoSyncSourceLed;
import pro.alvetro.directout.gui.prodigy.clock.hold.VideoStatusHoldLed;
import pro.alvetro.directout.gui.prodigy.clock.priority.ClockPriorityPane;
import pro.alvetro.directout.gui.prodigy.clock.src.label.Madi2SrcIoSRCStatusLabel;
import pro.alvetro.directout.gui.prodigy.clock.src.label.NetbaseDuoSRCStatusLabel;
import pro.alvetro.directout.gui.prodigy.clock.src.led.Madi2SrcIoSRCLed;
import pro.alvetro.directout.gui.prodigy.clock.src.led.Madi2SrcIoStatusLed;
import pro.alvetro.directout.gui.prodigy.clock.src.led.MadiNetbaseSyncSourceLed;
import pro.alvetro.directout.gui.prodigy.clock.src.led.NetbaseDuoSRCLed;
import pro.alvetro.directout.gui.prodigy.status.led.NetworkStatusLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPClockPriorityPane extends ClockPriorityPane {

    public ProdigyMPClockPriorityPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    /**
     * Adds the three sources with a single addAll on the collection returned by
     * getAvailableSyncSources. Nothing is removed first, so any entries already present stay
     * beside them.
     */
    protected void setSyncSources() {
        getAvailableSyncSources().addAll(Arrays.asList(ProdigyData.SyncSource.NETWORK2,
                ProdigyData.SyncSource.WCK2,
                ProdigyData.SyncSource.VIDEO));
    }

    /**
     * Only VIDEO gets a VideoStatusHoldLed built from the pane's virtualDeviceFX. Objects.equals
     * makes a null source compare unequal to VIDEO, so null, NETWORK2, WCK2 and any other source
     * all go to the parent implementation.
     */
    @Override
    protected OnOffLed getStatusHoldLed(ProdigyData.SyncSource syncSource) {
        if (Objects.equals(syncSource, ProdigyData.SyncSource.VIDEO)) {
            return new VideoStatusHoldLed(virtualDeviceFX);
        }
        return super.getStatusHoldLed(syncSource);
    }

    /**
     * Builds the ProdigyMP variant of the Madi2SrcIo SRC LED, forwarding moduleIdx, slotIdx and
     * the input flag unchanged.
     */
    protected Madi2SrcIoSRCLed getMadi2SrcIoSRCLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx, boolean input) {
        return new ProdigyMPMadi2SrcIoSRCLed(virtualDeviceFX, moduleIdx, slotIdx, input);
    }

    protected NetbaseDuoSRCLed getNetbaseDuoSRCLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx, boolean input) {
        return new ProdigyMPNetbaseDuoSRCLed(virtualDeviceFX, moduleIdx, slotIdx, input);
    }

    /**
     * The cast to L is unchecked, so the caller's target type must be a supertype of
     * ProdigyMPMadi2SrcIoSRCStatusLabel. Otherwise a ClassCastException appears where the result
     * is assigned.
     */
    protected <L extends Madi2SrcIoSRCStatusLabel> L getMadi2SrcIoSRCStatusLabel(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx, boolean input) {
        return (L) new ProdigyMPMadi2SrcIoSRCStatusLabel(virtualDeviceFX, moduleIdx, slotIdx, input);
    }

    /**
     * Unlike the Madi2SrcIo label, this label takes no input flag and is identified by module and
     * slot only. It carries the same unchecked cast to L.
     */
    protected <L extends NetbaseDuoSRCStatusLabel> L getNetbaseDuoSRCStatusLabel(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        return (L) new ProdigyMPNetbaseDuoSRCStatusLabel(virtualDeviceFX, moduleIdx, slotIdx);
    }

    protected Madi2SrcIoStatusLed getMadi2SrcIoStatusLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        return new ProdigyMPMadi2SrcIoStatusLed(virtualDeviceFX, moduleIdx, slotIdx);
    }

    protected NetbaseDuoStatusLed getNetbaseDuoStatusLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        return new ProdigyMPNetbaseDuoStatusLed(virtualDeviceFX, moduleIdx, slotIdx);
    }

    /**
     * The network LED is keyed by module index alone, with no slot. Every LED built here receives
     * the same fixed 11.0 as its second constructor argument.
     */
    protected NetworkStatusLed getNetworkStatusLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx) {
        return new ProdigyMPNetworkStatusLed(virtualDeviceFX, 11.0, moduleIdx);
    }

    protected MadiNetbaseSyncSourceLed getMadiNetbaseSyncSourceLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        return new ProdigyMPMadiNetbaseSyncSourceLed(virtualDeviceFX, moduleIdx, slotIdx);
    }

    protected NetbaseDuoSyncSourceLed getNetbaseDuoSyncSourceLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        return new ProdigyMPNetbaseDuoSyncSourceLed(virtualDeviceFX, moduleIdx, slotIdx);
    }

}
