/*
 * Adapts the shared clock priority pane for the Prodigy MC by limiting the selectable sync sources
 * to slots 5 to 8 and by supplying MC widgets through each LED and label factory the base class
 * declares. Each factory gets the device model plus module and slot indexes. Seven of the nine
 * pass the slot index, with the input flag where there is one, and leave the module index unused.
 * The network status LED uses neither index. Only the MADI/Netbase sync-source LED factory
 * forwards the module index as well.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.panes.clock;

import java.util.Arrays;

import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMC.gui.controls.clock.src.label.ProdigyMCMadi2SrcIoSRCStatusLabel;
import pro.alvetro.directout.device.prodigyMC.gui.controls.clock.src.label.ProdigyMCNetbaseDuoSRCStatusLabel;
import pro.alvetro.directout.device.prodigyMC.gui.controls.clock.src.led.ProdigyMCMadi2SrcIoSRCLed;
import pro.alvetro.directout.device.prodigyMC.gui.controls.clock.src.led.ProdigyMCMadi2SrcIoStatusLed;
import pro.alvetro.directout.device.prodigyMC.gui.controls.clock.src.led.ProdigyMCMadiNetbaseSyncSourceLed;
import pro.alvetro.directout.device.prodigyMC.gui.controls.clock.src.led.ProdigyMCNetbaseDuoSRCLed;
import pro.alvetro.directout.device.prodigyMC.gui.controls.clock.src.led.ProdigyMCNetbaseDuoStatusLed;
import pro.alvetro.directout.device.prodigyMC.gui.controls.clock.src.led.ProdigyMCNetbaseDuoSyncSourceLed;
import pro.alvetro.directout.device.prodigyMC.gui.controls.clock.src.led.ProdigyMCNetworkStatusLed;
import pro.alvetro.directout.gui.generic.sync.led.NetbaseDuoStatusLed;
import pro.alvetro.directout.gui.generic.sync.led.NetbaseDuoSyncSourceLed;
import pro.alvetro.directout.gui.prodigy.clock.priority.ClockPriorityPane;
import pro.alvetro.directout.gui.prodigy.clock.src.label.Madi2SrcIoSRCStatusLabel;
import pro.alvetro.directout.gui.prodigy.clock.src.label.NetbaseDuoSRCStatusLabel;
import pro.alvetro.directout.gui.prodigy.clock.src.led.Madi2SrcIoSRCLed;
import pro.alvetro.directout.gui.prodigy.clock.src.led.Madi2SrcIoStatusLed;
import pro.alvetro.directout.gui.prodigy.clock.src.led.MadiNetbaseSyncSourceLed;
import pro.alvetro.directout.gui.prodigy.clock.src.led.NetbaseDuoSRCLed;
import pro.alvetro.directout.gui.prodigy.status.led.NetworkStatusLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCClockPriorityPane extends ClockPriorityPane {
    public ProdigyMCClockPriorityPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected void setSyncSources() {
        // Appends to the list the base class provides rather than replacing it, so the four MC
        // slots follow whatever the list already holds, in order slot 5 through slot 8.
        getAvailableSyncSources().addAll(Arrays.asList(
                ProdigyData.SyncSource.SLOT5, ProdigyData.SyncSource.SLOT6,
                ProdigyData.SyncSource.SLOT7, ProdigyData.SyncSource.SLOT8));
    }

    @Override
    protected Madi2SrcIoSRCLed getMadi2SrcIoSRCLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx, boolean input) {
        // The module index is not forwarded; the LED is built from slot and direction alone, e.g.
        // slotIdx 6 with input true yields (device, 6, true) for any moduleIdx.
        return new ProdigyMCMadi2SrcIoSRCLed(virtualDeviceFX, slotIdx, input);
    }

    @Override
    protected NetbaseDuoSRCLed getNetbaseDuoSRCLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx, boolean input) {
        return new ProdigyMCNetbaseDuoSRCLed(virtualDeviceFX, slotIdx, input);
    }

    @Override
    protected <L extends Madi2SrcIoSRCStatusLabel> L getMadi2SrcIoSRCStatusLabel(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx, boolean input) {
        // The cast to L is unchecked, so the MC label is handed back as whatever label subtype the
        // caller's type parameter names; moduleIdx again plays no part.
        return (L) new ProdigyMCMadi2SrcIoSRCStatusLabel(virtualDeviceFX, slotIdx, input);
    }

    @Override
    protected <L extends NetbaseDuoSRCStatusLabel> L getNetbaseDuoSRCStatusLabel(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        // Unlike the MADI SRC label, no input flag is passed; the label is keyed by slot only.
        return (L) new ProdigyMCNetbaseDuoSRCStatusLabel(virtualDeviceFX, slotIdx);
    }

    @Override
    protected Madi2SrcIoStatusLed getMadi2SrcIoStatusLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        return new ProdigyMCMadi2SrcIoStatusLed(virtualDeviceFX, slotIdx);
    }

    @Override
    protected NetbaseDuoStatusLed getNetbaseDuoStatusLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        return new ProdigyMCNetbaseDuoStatusLed(virtualDeviceFX, slotIdx);
    }

    @Override
    protected NetworkStatusLed getNetworkStatusLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx) {
        // Neither the module index nor any slot is used; every call builds a LED from the device
        // and the fixed value 11.0.
        return new ProdigyMCNetworkStatusLed(virtualDeviceFX, 11.0);
    }

    @Override
    protected MadiNetbaseSyncSourceLed getMadiNetbaseSyncSourceLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        // The one factory in this pane that passes moduleIdx along with slotIdx.
        return new ProdigyMCMadiNetbaseSyncSourceLed(virtualDeviceFX, moduleIdx, slotIdx);
    }

    @Override
    protected NetbaseDuoSyncSourceLed getNetbaseDuoSyncSourceLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        return new ProdigyMCNetbaseDuoSyncSourceLed(virtualDeviceFX, slotIdx);
    }
}
