/*
 * Supplies the ProdigyMX version of the clock priority pane. It keeps the base pane's layout and
 * logic and overrides the base pane's factory methods, so each LED, status label and fast SRC grid
 * the base asks for is the ProdigyMX variant, built from the same device, module and slot indices.
 * initialize() also lets the sources table show scrollbars, limits its height while no snapshot
 * edit scope is set, and redraws it on resize. setSyncSources() sets the clock sources offered.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.clock;

import java.util.Arrays;

import javafx.beans.binding.Bindings;
import javafx.scene.layout.GridPane;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMX.gui.controls.clock.src.fastsrc.ProdigyMXMadi4FastSrcGrid;
import pro.alvetro.directout.device.prodigyMX.gui.controls.clock.src.label.ProdigyMXMadi2SrcIoSRCStatusLabel;
import pro.alvetro.directout.device.prodigyMX.gui.controls.clock.src.label.ProdigyMXNetbaseDuoSRCStatusLabel;
import pro.alvetro.directout.device.prodigyMX.gui.controls.clock.src.led.ProdigyMXMadi2SrcIoSRCLed;
import pro.alvetro.directout.device.prodigyMX.gui.controls.clock.src.led.ProdigyMXMadi2SrcIoStatusLed;
import pro.alvetro.directout.device.prodigyMX.gui.controls.clock.src.led.ProdigyMXMadi4NetbaseLed;
import pro.alvetro.directout.device.prodigyMX.gui.controls.clock.src.led.ProdigyMXMadi4SrcIoStatusLed;
import pro.alvetro.directout.device.prodigyMX.gui.controls.clock.src.led.ProdigyMXMadiNetbaseSyncSourceLed;
import pro.alvetro.directout.device.prodigyMX.gui.controls.clock.src.led.ProdigyMXNetbaseDuoSRCLed;
import pro.alvetro.directout.device.prodigyMX.gui.controls.clock.src.led.ProdigyMXNetbaseDuoStatusLed;
import pro.alvetro.directout.device.prodigyMX.gui.controls.clock.src.led.ProdigyMXNetbaseDuoSyncSourceLed;
import pro.alvetro.directout.device.prodigyMX.gui.controls.clock.src.led.ProdigyMXNetworkStatusLed;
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
import pro.alvetro.domain.utils.SnapshotService;

public class ProdigyMXClockPriorityPane extends ClockPriorityPane {
    public ProdigyMXClockPriorityPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }


    /**
     * Height cap for the sources table while no edit scope is set.
     */
    private static final double TABLE_HEIGHT_MAX = 590;
    /**
     * Runs the base setup first, then changes the sources table that the base class exposes.
     */
    @Override
    protected void initialize() {
        super.initialize();

        // Taking this stylesheet off the table lets its scrollbars show, which matters once the
        // height cap below cuts rows off.
        sourcesTable.getStylesheets().remove(GUIHelper.UtilsStylesheet.INVISIBLE_TABLE_VIEW_SCROLLBARS.getPath());
        // The binding depends on editScopeSetProperty, so the cap is worked out again whenever the
        // edit scope is set or cleared. With no scope set the table is capped at 590; with one set
        // the cap is Double.MAX_VALUE, so in practice there is no cap.
        this.maxTableHeightProperty().bind(Bindings.createDoubleBinding(
                () -> {
                    // The service is fetched again on each evaluation, but the dependency is the
                    // property of the service taken when the binding was made.
                    SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
                    boolean editScopeSet = snapshotService.isEditScopeSet();
                    if (!editScopeSet) {
                        return TABLE_HEIGHT_MAX;
                    }
                    return Double.MAX_VALUE;
                }, virtualDeviceFX.getSnapshotService().editScopeSetProperty())
        );

        // Redraws the rows whenever the table's height changes, for example when the cap switches
        // between 590 and unlimited.
        sourcesTable.heightProperty().addListener(observable -> sourcesTable.refresh());
    }

    /**
     * Clearing first means repeated calls replace the list instead of adding the same sources
     * twice. Twelve sources are added in this order: the two internal rates, word clock, video,
     * two MADI ports, then six network sources.
     */
    @Override
    protected void setSyncSources() {
        this.getAvailableSyncSources().clear();
        this.getAvailableSyncSources().addAll(Arrays.asList(
                ProdigyData.SyncSource.INT_44_1,
                ProdigyData.SyncSource.INT_48,
                ProdigyData.SyncSource.WCK1,
                ProdigyData.SyncSource.VIDEO,
                ProdigyData.SyncSource.MADI1,
                ProdigyData.SyncSource.MADI2,

                ProdigyData.SyncSource.NETWORK1,
                ProdigyData.SyncSource.NETWORK2,
                ProdigyData.SyncSource.NETWORK3,
                ProdigyData.SyncSource.NETWORK4,
                ProdigyData.SyncSource.NETWORK5,
                ProdigyData.SyncSource.NETWORK6));
    }

    @Override
    protected NetworkStatusLed getNetworkStatusLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx) {
        // Passes a fixed 11.0 along with the module index. Unlike the slot-based factories, this
        // one takes no slot index.
        return new ProdigyMXNetworkStatusLed(virtualDeviceFX, 11.0, moduleIdx);
    }

    @Override
    protected Madi2SrcIoSRCLed getMadi2SrcIoSRCLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx, boolean input) {
        return new ProdigyMXMadi2SrcIoSRCLed(virtualDeviceFX, moduleIdx, slotIdx, input);
    }

    @Override
    protected NetbaseDuoSRCLed getNetbaseDuoSRCLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx, boolean input) {
        return new ProdigyMXNetbaseDuoSRCLed(virtualDeviceFX, moduleIdx, slotIdx, input);
    }

    /**
     * The declared return type is the MADI-2 SRC LED type, so the MADI-4 netbase LED returned here
     * must be a subtype of it.
     */
    @Override
    protected Madi2SrcIoSRCLed getMadi4NetbaseLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx, boolean input) {
        return new ProdigyMXMadi4NetbaseLed(virtualDeviceFX, moduleIdx, slotIdx, input);
    }

    @Override
    protected Madi2SrcIoStatusLed getMadi2SrcIoStatusLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        return new ProdigyMXMadi2SrcIoStatusLed(virtualDeviceFX, moduleIdx, slotIdx);
    }

    /**
     * Also declared with the MADI-2 status LED type, so the MADI-4 status LED is used wherever the
     * base expects that type.
     */
    @Override
    protected Madi2SrcIoStatusLed getMadi4SrcIoStatusLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        return new ProdigyMXMadi4SrcIoStatusLed(virtualDeviceFX, moduleIdx, slotIdx);
    }

    @Override
    protected NetbaseDuoStatusLed getNetbaseDuoStatusLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        return new ProdigyMXNetbaseDuoStatusLed(virtualDeviceFX, moduleIdx, slotIdx);
    }

    /**
     * The cast to L is unchecked. The caller receives the ProdigyMX label as whatever L it infers,
     * so L has to be a type this label actually is.
     */
    @Override
    protected <L extends Madi2SrcIoSRCStatusLabel> L getMadi2SrcIoSRCStatusLabel(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx, boolean input) {
        return (L)new ProdigyMXMadi2SrcIoSRCStatusLabel(virtualDeviceFX, moduleIdx, slotIdx, input);
    }

    /**
     * Same unchecked cast to L as above, here for the netbase duo SRC status label.
     */
    @Override
    protected <L extends NetbaseDuoSRCStatusLabel> L getNetbaseDuoSRCStatusLabel(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        return (L)new ProdigyMXNetbaseDuoSRCStatusLabel(virtualDeviceFX, moduleIdx, slotIdx);
    }

    @Override
    protected MadiNetbaseSyncSourceLed getMadiNetbaseSyncSourceLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        return new ProdigyMXMadiNetbaseSyncSourceLed(virtualDeviceFX, moduleIdx, slotIdx);
    }

    /**
     * The base class receives a plain GridPane, so nothing specific to the MADI-4 grid is visible
     * to it.
     */
    @Override
    protected GridPane getMadi4FastSrcGrid(VirtualDeviceFX virtualDeviceFX, int moduleIdx) {
        return new ProdigyMXMadi4FastSrcGrid(virtualDeviceFX, moduleIdx);
    }

    @Override
    protected NetbaseDuoSyncSourceLed getNetbaseDuoSyncSourceLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        return new ProdigyMXNetbaseDuoSyncSourceLed(virtualDeviceFX, moduleIdx, slotIdx);
    }
}
