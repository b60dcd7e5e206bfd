/*
 * Builds the sync tab for one device, with the clock priority pane and the clock info pane side by
 * side. After laying them out, the constructor collects the snapshottable boolean flags of twelve
 * clock-related device properties. It then wraps two regions of the priority pane with those flags
 * through the snapshot wrapper. The tab's preferred height follows the priority pane's, so the tab
 * grows with it.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.tabs;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;
import pro.alvetro.directout.device.prodigyMP.gui.home.panes.clock.ProdigyMPClockInfoPane;
import pro.alvetro.directout.device.prodigyMP.gui.home.panes.clock.ProdigyMPClockPriorityPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;

public class ProdigyMPSyncMainTab extends RefsTabStackPane {
    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Kept as a field because initSnapshot reads its two regions after the layout is built.
     */
    private final ProdigyMPClockPriorityPane clockPriorityPane;

    public ProdigyMPSyncMainTab(ProdigyMPHome home) {
        this.virtualDeviceFX = home.getVirtualDeviceFX();

        this.clockPriorityPane = new ProdigyMPClockPriorityPane(this.virtualDeviceFX);
        final ProdigyMPClockInfoPane clockInfoPane = new ProdigyMPClockInfoPane(this.virtualDeviceFX);

        // Puts a spacing of 40 between the two panes, aligned to the top centre.
        final HBox hBox = new HBox(40, this.clockPriorityPane, clockInfoPane);
        hBox.setAlignment(Pos.TOP_CENTER);

        this.getChildren().add(hBox);
        this.setPadding(new Insets(15));

        // Height is the priority pane's preferred height plus 100; a height of 300 gives 400, and
        // the value updates whenever that binding changes.
        this.prefHeightProperty().bind(this.clockPriorityPane.prefHeightBindingProperty().add(100.0));

        // Must run after clockPriorityPane is assigned, since initSnapshot wraps its regions.
        this.initSnapshot();
    }

    private void initSnapshot() {
        final SnapshotScopeSetFX scopeSetFX = this.virtualDeviceFX.getSnapshotService().getScopeSetFX();
        final List<BooleanProperty> clockProps = new ArrayList<>();

        // Each property is looked up by name and its origin is passed to the scope set; the list
        // collects the flags for the clock priorities, the manual sync and then each auto-enable
        // entry, in this order.
        clockProps.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(this.virtualDeviceFX.getProperty("clockPriorities").getOrigin()));
        clockProps.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(this.virtualDeviceFX.getProperty("manualSync").getOrigin()));
        clockProps.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(this.virtualDeviceFX.getProperty("network1AutoEnable").getOrigin()));
        clockProps.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(this.virtualDeviceFX.getProperty("network2AutoEnable").getOrigin()));
        clockProps.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(this.virtualDeviceFX.getProperty("network3AutoEnable").getOrigin()));
        clockProps.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(this.virtualDeviceFX.getProperty("network4AutoEnable").getOrigin()));
        clockProps.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(this.virtualDeviceFX.getProperty("network5AutoEnable").getOrigin()));
        clockProps.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(this.virtualDeviceFX.getProperty("network6AutoEnable").getOrigin()));
        clockProps.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(this.virtualDeviceFX.getProperty("madi1AutoEnable").getOrigin()));
        clockProps.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(this.virtualDeviceFX.getProperty("madi2AutoEnable").getOrigin()));
        clockProps.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(this.virtualDeviceFX.getProperty("wck1AutoEnable").getOrigin()));
        clockProps.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(this.virtualDeviceFX.getProperty("ltcAutoEnable").getOrigin()));

        // Both regions are wrapped with the same set of flags; each call gets its own array from
        // toArray.
        SnapshotComponentWrapper.wrap(this.virtualDeviceFX, clockProps.toArray(new BooleanProperty[0]), this, clockPriorityPane.firstRegion);
        SnapshotComponentWrapper.wrap(this.virtualDeviceFX, clockProps.toArray(new BooleanProperty[0]), this, clockPriorityPane.secondRegion);
    }
}
