/*
 * Lays out the clock priority pane and the clock info pane side by side, and hooks the priority
 * pane into snapshot scope selection. The constructor builds both panes from the home's virtual
 * device and sizes the tab from the priority pane. It then calls initSnapshot, which must come
 * after clockPriorityPane is assigned because it wraps that pane's regions. initSnapshot gathers
 * the snapshottable boolean properties of several clock and slot elements into one list and hands
 * the same set to both regions.
 */
package pro.alvetro.directout.device.maven.gui.home.tab;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.device.maven.gui.home.pane.clock.MavenClockInfoPane;
import pro.alvetro.directout.device.maven.gui.home.pane.clock.MavenClockPriorityPane;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenClockFacade;
import pro.alvetro.directout.facade.maven.MavenSlotFacade;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;

/**
 * Main sync tab with clock priorities and clock info side by side. The priority pane's two regions
 * are also wired to snapshot scope selection.
 */
public class MavenSyncMainTab extends TabStackPane {
    private final VirtualDeviceFX virtualDeviceFX;
    private final MavenClockPriorityPane clockPriorityPane;

    public MavenSyncMainTab(BasicMavenHome home) {
        this.virtualDeviceFX = home.getVirtualDeviceFX();

        clockPriorityPane = new MavenClockPriorityPane(virtualDeviceFX);
        MavenClockInfoPane clockInfoPane = new MavenClockInfoPane(virtualDeviceFX);

        HBox hBox = new HBox(40, clockPriorityPane, clockInfoPane);
        hBox.setAlignment(Pos.TOP_CENTER);

        getChildren().add(hBox);
        setPadding(new Insets(15));

        // The height follows the priority pane's preferred height plus 100, so a reported 300
        // makes the tab ask for 400.
        prefHeightProperty().bind(clockPriorityPane.prefHeightBindingProperty().add(100.0));

        initSnapshot();
    }

    private void initSnapshot() {
        SnapshotScopeSetFX scopeSetFX = virtualDeviceFX.getSnapshotService().getScopeSetFX();

        // Properties from every element below are pooled here, so both regions are wrapped with
        // exactly the same set.
        List<BooleanProperty> props = new ArrayList<>();

        BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenClockFacade clockFacade = facade.getClockFacade();
        props.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("clockPriorities").getOrigin()));
        props.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(clockFacade.getManualSyncComponentDomainElementFX().getOrigin()));

        // Each available slot adds its auto-enable element. With no available slots, this loop
        // adds nothing.
        for (BasicMavenFacade.Slot slot : facade.getAvailableSlots()) {
            MavenSlotFacade slotFacade = facade.getSlotFacade(slot);
            props.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(slotFacade.getAutoEnableComponentDomainElementFX().getOrigin()));
        }

        // The bound is 1, so only index 0 is read.
        for (int wckIdx = 0; wckIdx < 1; wckIdx++) {
            props.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(clockFacade.getWckAutoEnableComponentDomainElementFX(wckIdx).getOrigin()));
        }

        props.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(clockFacade.getVideoAutoEnableComponentDomainElementFX().getOrigin()));

        // Each call builds its own array from the list, so the two wraps never share one array
        // object.
        SnapshotComponentWrapper.wrap(virtualDeviceFX, props.toArray(new BooleanProperty[0]), this, clockPriorityPane.firstRegion);
        SnapshotComponentWrapper.wrap(virtualDeviceFX, props.toArray(new BooleanProperty[0]), this, clockPriorityPane.secondRegion);
    }
}
