/*
 * Builds the main synchronisation page: a full clock priority pane and a clock info pane side by
 * side, with a height that tracks the priority pane. It then attaches snapshot wrappers to two
 * regions of the priority pane. Both wrappers get the same snapshottable boolean properties,
 * gathered from the device's snapshot scope set for several elements: the clock priorities, manual
 * sync, each slot's auto enable, the wck auto enable at index 0 and video auto enable.
 */
package pro.alvetro.directout.gui.ace.home.tab.sync;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.facade.ace.AceClockFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceSlotFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.home.pane.clock.AceClockInfoPane;
import pro.alvetro.directout.gui.ace.home.pane.clock.AceClockPriorityPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;

public class AceSyncMainTab extends TabStackPane {
    private final VirtualDeviceFX virtualDeviceFX;
    private final AceClockPriorityPane clockPriorityPane;

    public AceSyncMainTab(AceHome home) {
        this.virtualDeviceFX = home.getVirtualDeviceFX();

        clockPriorityPane = new AceClockPriorityPane(virtualDeviceFX);
        AceClockInfoPane clockInfoPane = new AceClockInfoPane(virtualDeviceFX);

        HBox hBox = new HBox(40, clockPriorityPane, clockInfoPane);
        hBox.setAlignment(Pos.TOP_CENTER);

        getChildren().add(hBox);
        setPadding(new Insets(15));

        // The bound height is the priority pane's height binding plus 100 pixels of room for
        // padding and the info pane's offset; a binding value of 250 gives 350.
        prefHeightProperty().bind(clockPriorityPane.prefHeightBindingProperty().add(100.0));

        // Snapshot setup runs last because it reads firstRegion and secondRegion from
        // clockPriorityPane, which must already be assigned.
        initSnapshot();
    }

    private void initSnapshot() {
        SnapshotScopeSetFX scopeSetFX = virtualDeviceFX.getSnapshotService().getScopeSetFX();

        List<BooleanProperty> props = new ArrayList<>();

        AceFacade facade = AceFacade.getInstance(virtualDeviceFX);
        AceClockFacade clockFacade = facade.getClockFacade();
        // Each call takes the origin of a domain element, and the results are appended to one
        // shared list. ArrayList.addAll keeps duplicates, so a property returned for two elements
        // appears twice.
        props.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("clockPriorities").getOrigin()));
        props.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(clockFacade.getManualSyncComponentDomainElementFX().getOrigin()));

        // There is one auto enable element per Slot enum constant, so adding a constant extends
        // this list with no change here.
        for (AceFacade.Slot slot : AceFacade.Slot.values()) {
            AceSlotFacade slotFacade = facade.getSlotFacade(slot);
            props.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(slotFacade.getAutoEnableComponentDomainElementFX().getOrigin()));
        }

        // With a bound of 1, only wck index 0 is read.
        for (int wckIdx = 0; wckIdx < 1; wckIdx++) {
            props.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(clockFacade.getWckAutoEnableComponentDomainElementFX(wckIdx).getOrigin()));
        }

        props.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(clockFacade.getVideoAutoEnableComponentDomainElementFX().getOrigin()));

        // toArray runs once per wrap call, so the two regions receive separate arrays with
        // identical contents.
        SnapshotComponentWrapper.wrap(virtualDeviceFX, props.toArray(new BooleanProperty[0]), this, clockPriorityPane.firstRegion);
        SnapshotComponentWrapper.wrap(virtualDeviceFX, props.toArray(new BooleanProperty[0]), this, clockPriorityPane.secondRegion);
    }
}
