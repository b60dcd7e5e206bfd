/*
 * Output-slot phase selector that replaces its children with one fixed-size toggle for
 * "slotsOUTPhase". The toggle is disabled while the snapshot service reports an edit scope.
 */
package pro.alvetro.directout.gui.prodigy.selectors.phase.output;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.scene.control.ToggleButton;

import pro.alvetro.components.presentation.util.selectors.phase.PhaseToggleButton;
import pro.alvetro.directout.gui.prodigy.selectors.phase.ProdigyPhaseVisibleSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.SnapshotService;

public class SlotsOUTPhaseSelector extends ProdigyPhaseVisibleSelector {
    /**
     * Kept in a field because it is registered only through a weak wrapper; without this strong
     * reference it could be collected and stop firing.
     */
    private final InvalidationListener invalidationListener;

    public SlotsOUTPhaseSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "slotsOUTPhase");
        ToggleButton phase = new PhaseToggleButton(virtualDeviceFX, "slotsOUTPhase");
        phase.setText("\u03a6 / OUT DARK");
        phase.setMinSize(USE_PREF_SIZE, USE_PREF_SIZE);
        phase.setMaxSize(USE_PREF_SIZE, USE_PREF_SIZE);
        phase.setPrefSize(110.0, 26.0);

        SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
        // Acts only when the edit-scope flag changes; re-enabling also resets opacity to 1, while
        // disabling leaves opacity untouched.
        this.invalidationListener = observable -> {
            if (snapshotService.isEditScopeSet()) {
                phase.setDisable(true);
            } else {
                phase.setDisable(false);
                phase.setOpacity(1);
            }
        };
        snapshotService.editScopeSetProperty().addListener(new WeakInvalidationListener(invalidationListener));

        // Clicks on empty parts of this pane reach the nodes beneath it; only the button itself
        // takes them.
        setPickOnBounds(false);
        getChildren().setAll(phase);
        init();
    }

    @Override
    protected void init() {
        super.init();
        // Keeps y at 56 from the base class but moves x from 940 to 910.
        setLayoutX(910);
    }
}
