/*
 * Edits a trigger on the last recalled snapshot position of a virtual device, firing either on any
 * change or on one chosen snapshot. The combo box, its display converter and the message label
 * binding all share the device's snapshot list, so list changes renumber the entries and update
 * the message. Stored values are zero-based list indexes, while the combo box and the label show
 * one-based numbers. getConfiguration and loadTrigger exchange this index under the "value" key,
 * and an absent key means any change.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.Configurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.led.CustomValueSelector;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.TriggerFX;
import pro.alvetro.domain.FX.modelFX.SnapshotFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SnapshotTriggerConfigurator extends Configurator implements TriggerRebuilder {

    private VirtualDeviceFX virtualDeviceFX;
    private ComboBox<SnapshotFX> snapshotCmb;
    private CustomValueSelector customValueSelector;
    @FXML
    private Label msgLabel;

    public SnapshotTriggerConfigurator(VirtualDeviceFX virtualDeviceFX) {
        super("SnapshotTriggerConfigurator.fxml");
        initWithDevice(virtualDeviceFX);
    }

    /**
     * Runs from the constructor after the superclass constructor has returned, because the
     * controls depend on the device passed in. The inherited grid and the msgLabel field must
     * already exist at this point, which is also why initialize is left empty.
     */
    protected void initWithDevice(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        ObservableList<SnapshotFX> snapshotList = virtualDeviceFX.getRealObservableSnapshotList();

        customValueSelector = new CustomValueSelector();
        GridPaneUtilities.replaceNode(grid, customValueSelector, 1, 1);
        // customLockedProperty is held true while the device has no snapshots.
        customValueSelector.customLockedProperty().bind(Bindings.size(snapshotList).isEqualTo(0));

        snapshotCmb = new ComboBox<>();
        GridPaneUtilities.replaceNode(grid, snapshotCmb, 1, 2);
        GUIHelper.setPrefWidth(snapshotCmb, 225.);
        snapshotCmb.setPromptText("Select Snapshot");
        snapshotCmb.setItems(snapshotList);
        snapshotCmb.setConverter(new StringConverter<>() {
            @Override
            public String toString(SnapshotFX object) {
                if (object == null)
                    return "";
                // The position is looked up on each render, so a third snapshot named Intro shows
                // as "#3 (Intro)" and its number shifts if the list is reordered.
                int position = snapshotList.indexOf(object) + 1;
                return "#" + position + " (" + object.getName() + ")";
            }

            @Override
            public SnapshotFX fromString(String string) {
                return null;
            }
        });
        snapshotCmb.disableProperty().bind(customValueSelector.customMode().not());

        // Recomputed whenever the snapshot list, the mode or the selection changes; these are the
        // three dependencies passed after the lambda.
        msgLabel.textProperty().bind(Bindings.createStringBinding(() -> {
                    boolean customMode = customValueSelector.isCustomMode();
                    if (customMode) {
                        SnapshotFX selectedItem = snapshotCmb.getSelectionModel().getSelectedItem();
                        if (selectedItem != null) {
                            int position = snapshotList.indexOf(selectedItem) + 1;
                            return "Trigger when last recalled snapshot position value is equal to #" + position;
                        }
                    }
                    return "Trigger when last recalled snapshot position value changes";
                }, snapshotList, customValueSelector.customMode(),
                snapshotCmb.getSelectionModel().selectedItemProperty()));

    }

    @Override
    protected void initialize() {
    }

    @Override
    public void loadTrigger(TriggerFX triggerFX) throws IncompleteConfigurationException {
        Map<String, Object> configuration = triggerFX.getConfiguration();

        Integer snapshotPosition = (Integer) configuration.get("value");
        if (snapshotPosition != null) {
            // The stored value is used directly as an index into the combo box items, the same
            // list the converter numbers from.
            SnapshotFX snapshotFX = snapshotCmb.getItems().get(snapshotPosition);
            // Returns without touching the mode when no item is found at that index.
            if (snapshotFX == null)
                return;
            snapshotCmb.getSelectionModel().select(snapshotFX);
            customValueSelector.setCustomMode();
        }
        else
            customValueSelector.setAllValuesMode();
    }

    @Override
    public Map<String, Object> getConfiguration() {
        // Clears any earlier error mark, so a selection that is now valid is not left highlighted.
        clearHighlights(snapshotCmb);

        Map<String, Object> map = new HashMap<>();
        String obj = "[\"last_snapshot_recalled_pos\"]";
        map.put("obj", obj);
        if (customValueSelector.isCustomMode()) {
            SnapshotFX selectedItem = snapshotCmb.getSelectionModel().getSelectedItem();
            if (selectedItem == null) {
                highlightError(snapshotCmb, true);
                // Null signals that custom mode has no snapshot chosen, and the combo box is
                // marked as the field to fix.
                return null;
            }
            ObservableList<SnapshotFX> observableSnapshotList = virtualDeviceFX.getObservableSnapshotList();
            if (observableSnapshotList.contains(selectedItem)) {
                // Stores the zero-based index, so the snapshot shown as #1 is saved as 0; this is
                // the index loadTrigger reads back.
                int position = observableSnapshotList.indexOf(selectedItem);
                map.put("value", position);
            }
        }
        return map;
    }

}
