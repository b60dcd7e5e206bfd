/*
 * Lets the user configure an automator action that switches an AES or MADI output between dark and
 * active, and turns the choices into a stored configuration map. Choosing a slot type refills the
 * source list, and choosing a source shows or collapses the channel-block row. loadAction replays
 * these same steps from a saved map. getConfiguration validates the choices and adds a one-line
 * JSON set command. Subclasses supply the AES source list for their device.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.RowConstraints;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetAESOutDark;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadiOutDark;
import pro.alvetro.directout.gui.prodigy.ProdigyType;
import pro.alvetro.directout.gui.prodigy.settings.automator.AutomatorIOHelper;
import pro.alvetro.directout.gui.prodigy.settings.automator.combobox.ConfiguratorSlotChannelsCmb;
import pro.alvetro.directout.gui.prodigy.settings.automator.combobox.ConfiguratorSyncSourceCmb;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.Configurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.ActionFX;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;

public abstract class OutputDarkConfigurator extends Configurator implements ActionRebuilder {
    /**
     * Key for the channel block code, which is written and read only when the source is a slot.
     */
    public static final String OBJ_CHANNEL_BLOCK = "channelBlock";
    protected static final String SLOT_TYPE_AES = "AES";
    protected static final String SLOT_TYPE_MADI = "Madi";

    protected ConfiguratorSyncSourceCmb sourceCmb;
    protected OnOffLed outputDarkLed;
    protected final ProdigyType deviceType;
    protected ConfiguratorSlotChannelsCmb slotChannelsCmb;
    protected ComboBox<String> slotTypeCmb;

    /**
     * The type string is resolved once here; loadAction compares it with MX when decoding stored
     * source codes.
     */
    public OutputDarkConfigurator(String deviceType) {
        super("OutputDarkConfigurator.fxml");
        this.deviceType = ProdigyType.from(deviceType);
    }

    @Override
    protected void initialize() {
        slotTypeCmb = new ComboBox<>();
        GridPaneUtilities.replaceNode(grid, slotTypeCmb, 1, 0);
        GUIHelper.setPrefWidth(slotTypeCmb, 225.0);
        slotTypeCmb.setItems(FXCollections.observableArrayList(SLOT_TYPE_AES, SLOT_TYPE_MADI));
        // Only the two known types produce a list; anything else leaves the source box untouched.
        // The selection is cleared before the items are swapped so a source from the previous type
        // is not kept.
        slotTypeCmb.setOnAction(event -> {
            String selectedItem = slotTypeCmb.getSelectionModel().getSelectedItem();
            ObservableList<ProdigyData.SyncSource> newItems = null;
            if (Objects.equals(selectedItem, SLOT_TYPE_AES)) {
                newItems = buildAESItemList();
            } else if (Objects.equals(selectedItem, SLOT_TYPE_MADI)) {
                newItems = buildMadiItemList();
            }
            if (newItems == null) {
                return;
            }
            sourceCmb.getSelectionModel().select(null);
            sourceCmb.setItems(newItems);
        });
        slotTypeCmb.setPromptText("Select Type");

        sourceCmb = new ConfiguratorSyncSourceCmb();
        // The source box stays disabled until a slot type is chosen.
        sourceCmb.disableProperty().bind(slotTypeCmb.getSelectionModel().selectedItemProperty().isNull());
        GridPaneUtilities.replaceNode(grid, sourceCmb, 1, 1);
        sourceCmb.setOnAction(event -> {
            ProdigyData.SyncSource selectedItem = sourceCmb.getSelectionModel().getSelectedItem();
            if (selectedItem == null) {
                return;
            }
            // Slot sources need a channel block, so its box is placed in row 2 and the row is
            // opened to a preferred height of 45, with -1 letting JavaFX compute the minimum. The
            // contains checks stop repeated selections from adding or removing the box twice.
            if (selectedItem.isSlot()) {
                if (!grid.getChildren().contains(slotChannelsCmb)) {
                    GridPaneUtilities.replaceNode(grid, slotChannelsCmb, 1, 2);
                    RowConstraints theConstraint = grid.getRowConstraints().get(2);
                    theConstraint.setMaxHeight(Double.MAX_VALUE);
                    theConstraint.setPrefHeight(45.0);
                    theConstraint.setMinHeight(-1);
                }
            } else {
                if (!grid.getChildren().contains(slotChannelsCmb)) {
                    return;
                }
                grid.getChildren().remove(slotChannelsCmb);
                RowConstraints theConstraint = grid.getRowConstraints().get(2);
                theConstraint.setMaxHeight(0.0);
                theConstraint.setPrefHeight(0.0);
                theConstraint.setMinHeight(0.0);
            }
        });

        // Row 2 starts collapsed to zero height because the channel block box is not yet in the
        // grid; the source handler opens it later.
        RowConstraints theConstraint = grid.getRowConstraints().get(2);
        theConstraint.setMaxHeight(0.0);
        theConstraint.setPrefHeight(0.0);
        theConstraint.setMinHeight(0.0);

        // The source handler reads this field only when it fires, by which time it has been
        // assigned.
        slotChannelsCmb = new ConfiguratorSlotChannelsCmb();

        outputDarkLed = new OnOffLed(225.0, 25.0);

        outputDarkLed.removeStandardTextListener();
        outputDarkLed.setShowText(true);

        // The label follows the selected state, reading Output Dark when selected and Active
        // otherwise, matching the boolean stored under value.
        outputDarkLed.getText().textProperty().bind(
                Bindings.when(outputDarkLed.selectedProperty()).then("Output Dark").otherwise("Active"));
        GridPaneUtilities.replaceNode(grid, outputDarkLed, 1, 3);
    }

    @Override
    public void loadAction(ActionFX actionFX) throws IncompleteConfigurationException {
        Map<String, Object> configuration = actionFX.getConfiguration();
        Integer sourceCode = (Integer) configuration.get("syncSource");
        if (sourceCode == null) {
            throw new IncompleteConfigurationException();
        }
        boolean isMX = Objects.equals(deviceType, ProdigyType.MX);
        ProdigyData.SyncSource fromCode = ProdigyData.SyncSource.getFromCode(sourceCode, isMX);

        String toSelect = null;
        // Slot sources belong to the AES type and MADI sources to the Madi type; a source that is
        // neither cannot be shown, so loading stops.
        if (fromCode.isSlot()) {
            toSelect = SLOT_TYPE_AES;
        } else if (fromCode.isMadi()) {
            toSelect = SLOT_TYPE_MADI;
        }
        if (toSelect == null) {
            throw new IncompleteConfigurationException();
        }
        slotTypeCmb.getSelectionModel().select(toSelect);
        slotTypeCmb.getOnAction().handle(null);
        sourceCmb.setSelectedSource(fromCode);
        sourceCmb.getOnAction().handle(null);
        if (fromCode.isSlot()) {
            Integer blockCode = (Integer) configuration.get(OBJ_CHANNEL_BLOCK);
            if (blockCode == null) {
                throw new IncompleteConfigurationException();
            }
            ConfiguratorSlotChannelsCmb.SlotChannelsBlock channelBlock =
                    ConfiguratorSlotChannelsCmb.SlotChannelsBlock.getFromCode(blockCode);
            slotChannelsCmb.getSelectionModel().select(channelBlock);
        }
        Boolean dark = (Boolean) configuration.get("value");
        if (dark == null) {
            throw new IncompleteConfigurationException();
        }
        outputDarkLed.setSelected(dark);
    }

    @Override
    public Map<String, Object> getConfiguration() {
        // Highlights from an earlier failed attempt are cleared first, so only current errors
        // show.
        clearHighlights(sourceCmb, slotChannelsCmb);
        Map<String, Object> map = new HashMap<>();
        ProdigyData.SyncSource source = sourceCmb.getSelectedSource();
        if (source == null) {
            highlightError(sourceCmb, true);
            return null;
        }
        map.put("syncSource", source.getCode());

        if (source.isSlot()) {
            ConfiguratorSlotChannelsCmb.SlotChannelsBlock channelBlock = slotChannelsCmb.getSelectionModel().getSelectedItem();
            if (channelBlock == null) {
                highlightError(slotChannelsCmb, true);
                return null;
            }
            map.put(OBJ_CHANNEL_BLOCK, channelBlock.getCode());
        }

        boolean dark = outputDarkLed.isSelected();
        map.put("value", dark);

        try {
            ObjectMapper mapper = AutomatorIOHelper.getJsonMapper();
            JSONMessage jsonMessage = new JSONMessage();
            jsonMessage.setType("set");

            String theCommand = buildCommandObj(source);
            // A blank command means the source is neither MADI nor slot, so no message can be
            // built.
            if (theCommand.isBlank()) {
                return null;
            }
            JsonNode obj = mapper.readTree(theCommand);
            jsonMessage.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.booleanNode(dark);
            jsonMessage.setPayload(payload);
            String json = mapper.writeValueAsString(jsonMessage) + "\n";
            map.put("json", json);
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
            return null;
        }
        return map;
    }

    /**
     * Turns the source into an index by subtracting the first code of its kind, so a source whose
     * code is two above SLOT1 gives slot 2. For slots, the selected channel block code is passed
     * as well; getConfiguration has already checked that a block is chosen.
     */
    private String buildCommandObj(ProdigyData.SyncSource theSource) {
        if (theSource.isMadi()) {
            int code = theSource.getCode();
            int slot = code - ProdigyData.SyncSource.MADI1.getCode();
            return SetMadiOutDark.buildObj(slot);
        } else if (theSource.isSlot()) {
            int code = theSource.getCode();
            int slot = code - ProdigyData.SyncSource.SLOT1.getCode();
            ConfiguratorSlotChannelsCmb.SlotChannelsBlock selectedItem = slotChannelsCmb.getSelectionModel().getSelectedItem();
            int idx = selectedItem.getCode();
            return SetAESOutDark.buildObj(slot, idx);
        }
        return "";
    }

    protected ObservableList<ProdigyData.SyncSource> buildMadiItemList() {
        return FXCollections.observableArrayList(ProdigyData.SyncSource.MADI1, ProdigyData.SyncSource.MADI2);
    }

    /**
     * Subclasses return the AES sources offered for their device type.
     */
    protected abstract ObservableList<ProdigyData.SyncSource> buildAESItemList();
}
