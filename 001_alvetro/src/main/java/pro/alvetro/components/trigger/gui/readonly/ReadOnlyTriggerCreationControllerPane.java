/*
 * Implements the LEARN form for controller-level elements, which the edit controller addresses by
 * index instead of by channel. Multi mode writes count triggers of the pane's type; both the
 * default and the maximum count are 16 for action labels and 12 for layer labels. Single mode
 * writes one trigger at index num with the path as typed. The base initialize runs first, so the
 * edit controller and manager list exist before multi mode fills in defaults.
 */
package pro.alvetro.components.trigger.gui.readonly;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.remote.RemoteControllers;
import pro.alvetro.components.trigger.data.ReadOnlyTriggerData;
import pro.alvetro.components.trigger.osc.OSCManager;
import pro.alvetro.components.trigger.osc.ReadOnlyOSCData;

public class ReadOnlyTriggerCreationControllerPane extends ReadOnlyTriggerCreationPane {


    public ReadOnlyTriggerCreationControllerPane(int num, ReadOnlyTriggerData.ReadOnlyTriggerType triggerType) {
        super(num, triggerType);

        // Loading with this object as root and controller injects the annotated fields and
        // triggers initialize; a load failure is logged and leaves the pane empty.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/triggers/ReadOnlyControllerCreationPane.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @Override
    @FXML
    protected void initialize() {
        super.initialize();
        // Uses the same gating as the channel form minus the channel selection: an empty path, no
        // manager, or multi mode missing a start or count keeps apply disabled.
        applyBtn.disableProperty().bind(
                oscPathField.textProperty().isEmpty()
                        .or(oscManagerCmb.getSelectionModel().selectedItemProperty().isNull())
                        .or(multiElement.selectedProperty().and(startIdxField.textProperty().isEmpty().or(countField.textProperty().isEmpty())))
        );

        setMultiElement();
    }

    @Override
    protected void setMultiElement() {
        super.setMultiElement();
        // For any other trigger type, the count field keeps whatever it already held.
        if (triggerType == ReadOnlyTriggerData.ReadOnlyTriggerType.LAYER_LABEL) {
            countField.setText("12");
        }
        if (triggerType == ReadOnlyTriggerData.ReadOnlyTriggerType.ACTION_LABEL) {
            countField.setText("16");
        }
    }

    @Override
    protected void apply() {
        @SuppressWarnings("unchecked")
        OSCManager selectedManager = (OSCManager) oscManagerCmb.getSelectionModel().getSelectedItem();
        if (multiElement.isSelected()) {
            int start, count;
            try {
                start = Integer.parseInt(startIdxField.getText().trim());
                count = Integer.parseInt(countField.getText().trim());
            } catch (NumberFormatException ignored) {
                showWarningPopup("Wrong number format", "Start Index or Count are not valid numbers.");
                return;
            }
            if (count < 0) {
                showWarningPopup("Wrong number format", "Count must be a positive number.");
                return;
            }

            // Only action and layer labels have an upper bound; other types accept any
            // non-negative count.
            if (triggerType == ReadOnlyTriggerData.ReadOnlyTriggerType.ACTION_LABEL) {
                if (count > 16) {
                    showWarningPopup("Count/functions mismatch",
                            String.format("Count is %d whilst the total number of functions is %d." +
                                    "Please, set count accordingly.", count, 16));
                    return;
                }
            } else if (triggerType == ReadOnlyTriggerData.ReadOnlyTriggerType.LAYER_LABEL) {
                if (count > 12) {
                    showWarningPopup("Count/layers mismatch",
                            String.format("Count is %d whilst the total number of layers is %d." +
                                    "Please, set count accordingly.", count, 12));
                    return;
                }
            }

            String oscPath = oscPathField.getText().trim();
            if (!oscPath.contains(WILDCARD)) {
                showWarningPopup("Multi-Element configuration error",
                        "In multi-element mode the OSC path must contain at least one \"" +
                                WILDCARD + "\"" +
                                "wildcard.");
                return;
            }

            // Target indices run from 0 to count-1, while start only offsets the number written
            // into the path. For example, start 5 and count 2 give index 0 the path with "5" and
            // index 1 the path with "6".
            for (int i = 0; i < count; i++) {
                String path = oscPath.replaceAll(WILDCARD, "" + (start + i));
                RemoteControllers.getInstance().getEditController().setReadOnlyTrigger(i, triggerType, new ReadOnlyOSCData(selectedManager, path));
            }
        } else {
            // num is the element index given to the opening button.
            RemoteControllers.getInstance().getEditController().setReadOnlyTrigger(num, triggerType,
                    new ReadOnlyOSCData(selectedManager, oscPathField.getText().trim()));
        }

        close();
    }

}
