/*
 * Implements the LEARN form for fader channels: the user picks channels from a table of the edit
 * controller's virtual channels and enters an OSC path, and apply writes a trigger of the pane's
 * type into each chosen channel. Multi mode expands a path wildcard into consecutive numbers and
 * pairs them with the selected channels in selection order. Single mode stores the path as typed
 * on the one selected channel. Loading the FXML runs initialize, which wires up the base form and
 * then switches to multi mode.
 */
package pro.alvetro.components.trigger.gui.readonly;

import java.io.IOException;

import javafx.beans.binding.Bindings;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.remote.VirtualFaderChannelFX;
import pro.alvetro.components.trigger.data.ReadOnlyTriggerData;
import pro.alvetro.components.trigger.osc.OSCManager;
import pro.alvetro.components.trigger.osc.ReadOnlyOSCData;

public class ReadOnlyTriggerCreationChannelPane extends ReadOnlyTriggerCreationPane {

    @FXML
    private TableView<VirtualFaderChannelFX> channelsTable;
    @FXML
    private TableColumn<VirtualFaderChannelFX, String> channelNumberCol;
    @FXML
    private TableColumn<VirtualFaderChannelFX, String> channelLabelCol;

    public ReadOnlyTriggerCreationChannelPane(int num, ReadOnlyTriggerData.ReadOnlyTriggerType triggerType) {
        super(num, triggerType);

        // Loading with this object as both root and controller injects the annotated fields and
        // calls initialize; if loading fails, the error is only logged and the pane stays empty.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/triggers/ReadOnlyChannelCreationPane.fxml"));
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

        channelsTable.getItems().setAll(editController.getVirtualChannels());

        channelNumberCol.setCellValueFactory(cellData -> {
            VirtualFaderChannelFX channelFX = cellData.getValue();
            // Channel numbers are stored from zero but shown from one, so channel 0 appears as
            // "1".
            return Bindings.createStringBinding(
                    () -> "" + (channelFX.getNumber() + 1), channelFX.numberProperty()
            );
        });

        channelLabelCol.setCellValueFactory(cellData -> {
            VirtualFaderChannelFX channelFX = cellData.getValue();
            return channelFX.labelProperty();
        });

        // Apply stays disabled while the path is empty, no OSC manager is chosen, multi mode lacks
        // a start or a count, or no channel is selected; the numeric checks happen only in apply.
        applyBtn.disableProperty().bind(
                oscPathField.textProperty().isEmpty()
                        .or(oscManagerCmb.getSelectionModel().selectedItemProperty().isNull())
                        .or(multiElement.selectedProperty().and(startIdxField.textProperty().isEmpty().or(countField.textProperty().isEmpty())))
                        .or(channelsTable.getSelectionModel().selectedItemProperty().isNull())
        );

        setMultiElement();
    }

    @Override
    protected void setMultiElement() {
        super.setMultiElement();
        // The default count is the configured number of channels, which matches the selectAll
        // below.
        countField.setText("" + AlvetroPreferencesFacade.getInstance().getRemoteControllerChannelsNumber());

        channelsTable.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        channelsTable.getSelectionModel().selectAll();
    }

    @Override
    protected void setSingleElement() {
        super.setSingleElement();
        channelsTable.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
        // Selects the channel at index num, the one the opening button belongs to.
        channelsTable.getSelectionModel().select(editController.getVirtualChannels().get(num));
    }


    @Override
    protected void apply() {
        @SuppressWarnings("unchecked")
        OSCManager selectedManager = (OSCManager) oscManagerCmb.getSelectionModel().getSelectedItem();
        if (multiElement.isSelected()) {
            ObservableList<VirtualFaderChannelFX> selectedChannels = channelsTable.getSelectionModel().getSelectedItems();
            int start, count;
            try {
                start = Integer.parseInt(startIdxField.getText().trim());
                count = Integer.parseInt(countField.getText().trim());
            } catch (NumberFormatException ignored) {
                showWarningPopup("Wrong number format", "Start Index or Count are not valid numbers.");
                return;
            }
            // A count of zero passes this check and leaves nothing assigned before the pane
            // closes.
            if (count < 0) {
                showWarningPopup("Wrong number format", "Count must be a positive number.");
                return;
            }
            if (count > selectedChannels.size()) {
                showWarningPopup("Count/selected channels mismatch",
                        String.format("Count is %d whilst the selected channels are %d." +
                                "Please, set count accordingly.", count, selectedChannels.size()));
                return;
            }
            String oscPath = oscPathField.getText().trim();
            if (!oscPath.contains(WILDCARD)) {
                showWarningPopup("Multi-Element configuration error",
                        "In multi-channel mode the OSC path must contain at least one \"" +
                                WILDCARD + "\"" +
                                "wildcard.");
                return;
            }

            for (int i = 0; i < count; i++) {
                // Each "%c" is replaced by start plus i, so with start 1 and count 3 the first
                // three selected channels get paths ending in 1, 2 and 3.
                String path = oscPath.replaceAll(WILDCARD, "" + (start + i));
                VirtualFaderChannelFX virtualFaderChannelFX = selectedChannels.get(i);
                virtualFaderChannelFX.setReadOnlyTrigger(triggerType, new ReadOnlyOSCData(selectedManager, path));
            }
        } else {
            // The disable binding on apply guarantees a channel is selected here.
            VirtualFaderChannelFX virtualFaderChannelFX = channelsTable.getSelectionModel().getSelectedItem();
            virtualFaderChannelFX.setReadOnlyTrigger(triggerType,
                    new ReadOnlyOSCData(selectedManager, oscPathField.getText().trim()));
        }

        close();
    }

}
