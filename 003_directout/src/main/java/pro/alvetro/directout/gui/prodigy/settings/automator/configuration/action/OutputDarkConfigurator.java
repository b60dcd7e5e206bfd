/*
 * Abstract form for an output-dark action. The user first picks a slot type (AES, Madi or
 * Network), which loads that type's sync sources into the source combo. A slot or network source
 * then shows an extra combo in grid row 2, for a channel block or a netbase slot, and any other
 * source hides row 2. loadAction replays this sequence by selecting the type, running its handler,
 * selecting the source and running that handler, then filling the extra combo and the LED.
 * getConfiguration checks the required fields, marks the first missing one, and builds a map plus
 * a JSON "set" message with a boolean payload.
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
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi2SrcIoOutDark;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi4SrcIoOutDark;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadiOutDark;
import pro.alvetro.directout.gui.prodigy.ProdigyType;
import pro.alvetro.directout.gui.prodigy.settings.automator.AutomatorIOHelper;
import pro.alvetro.directout.gui.prodigy.settings.automator.combobox.ConfiguratorMadiNetbaseSlotCmb;
import pro.alvetro.directout.gui.prodigy.settings.automator.combobox.ConfiguratorSlotChannelsCmb;
import pro.alvetro.directout.gui.prodigy.settings.automator.combobox.ConfiguratorSyncSourceCmb;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.Configurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.ActionFX;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;

public abstract class OutputDarkConfigurator extends Configurator implements ActionRebuilder {

    /**
     * Labels shown in slotTypeCmb; the type handler compares against them and loadAction maps a
     * source's kind back to one of them.
     */
    protected static final String SLOT_TYPE_AES = "AES";
    protected static final String SLOT_TYPE_MADI = "Madi";
    protected static final String SLOT_TYPE_NET = "Network";

    protected ConfiguratorSyncSourceCmb sourceCmb;
    protected OnOffLed outputDarkLed;
    protected final ProdigyType deviceType;

    protected ConfiguratorSlotChannelsCmb slotChannelsCmb;
    protected ConfiguratorMadiNetbaseSlotCmb madiNetbaseSlotCmb;

    protected ComboBox<String> slotTypeCmb;

    public OutputDarkConfigurator(String theDeviceType) {
        super("OutputDarkConfigurator.fxml");
        // The string is turned into a ProdigyType once; loadAction uses it to choose the MX or
        // non-MX code table.
        this.deviceType = ProdigyType.from(theDeviceType);
    }

    @Override
    protected void initialize() {
        slotTypeCmb = new ComboBox<>();
        GridPaneUtilities.replaceNode(grid, slotTypeCmb, 1, 0);
        GUIHelper.setPrefWidth(slotTypeCmb, 225.0);
        slotTypeCmb.setItems(FXCollections.observableArrayList(SLOT_TYPE_AES, SLOT_TYPE_MADI, SLOT_TYPE_NET));
        // Rebuilds the source list for the chosen type; a null or unknown type leaves the current
        // list alone.
        slotTypeCmb.setOnAction(event -> {
            String slotType = slotTypeCmb.getSelectionModel().getSelectedItem();

            ObservableList<ProdigyData.SyncSource> items = null;

            if(Objects.equals(slotType, SLOT_TYPE_AES)) {
                items = buildAESItemList();
            } else if(Objects.equals(slotType, SLOT_TYPE_MADI)) {
                items = buildMadiItemList();
            } else if(Objects.equals(slotType, SLOT_TYPE_NET)) {
                items = buildNetworkItemList();
            }

            if(items == null) {
                return;
            }

            // Clearing the selection before swapping items keeps a source of the old type from
            // staying selected.
            sourceCmb.getSelectionModel().select(null);
            sourceCmb.setItems(items);
        });
        slotTypeCmb.setPromptText("Select Type");

        sourceCmb = new ConfiguratorSyncSourceCmb();
        // The source combo stays disabled until a slot type has been chosen.
        sourceCmb.disableProperty().bind(slotTypeCmb.getSelectionModel().selectedItemProperty().isNull());
        GridPaneUtilities.replaceNode(grid, sourceCmb, 1, 1);

        // Decides what row 2 shows. AES-slot sources show the channel-block combo, network sources
        // show the netbase-slot combo, and anything else, including a cleared selection, removes
        // both and collapses the row.
        sourceCmb.setOnAction(event -> {
            ProdigyData.SyncSource selectedSource = sourceCmb.getSelectionModel().getSelectedItem();

            if (selectedSource == null) {
                removeExtraGUI();
                return;
            }

            if (selectedSource.isSlot()) {
                // The contains check keeps a repeat selection of the same kind from resetting the
                // row layout.
                if (!grid.getChildren().contains(slotChannelsCmb)) {
                    GridPaneUtilities.replaceNode(grid, slotChannelsCmb, 1, 2);
                    RowConstraints theConstraint = grid.getRowConstraints().get(2);
                    theConstraint.setMaxHeight(Double.MAX_VALUE);
                    theConstraint.setPrefHeight(45.0);
                    // -1 is the computed-size value, so the row gets a preferred height of 45 and
                    // no upper limit while a combo is shown.
                    theConstraint.setMinHeight(-1);
                }
            } else if (selectedSource.isNetwork()) {
                if (!grid.getChildren().contains(madiNetbaseSlotCmb)) {
                    GridPaneUtilities.replaceNode(grid, madiNetbaseSlotCmb, 1, 2);
                    RowConstraints theConstraint = grid.getRowConstraints().get(2);
                    theConstraint.setMaxHeight(Double.MAX_VALUE);
                    theConstraint.setPrefHeight(45.0);
                    theConstraint.setMinHeight(-1);
                }
            } else {
                removeExtraGUI();
            }
        });

        //Extra rows are by default set to -1, -1, -1 which forces them to grow automatically. Set them to "none"
        RowConstraints theConstraint = grid.getRowConstraints().get(2);
        theConstraint.setMaxHeight(0);
        theConstraint.setPrefHeight(0);
        theConstraint.setMinHeight(0);

        // The handlers above only run on user actions or from loadAction, both after these combos
        // exist.
        slotChannelsCmb = new ConfiguratorSlotChannelsCmb();
        madiNetbaseSlotCmb = new ConfiguratorMadiNetbaseSlotCmb();
        // Subclasses may override setMadiNetbaseSlotItems to offer other netbase slots than A and
        // B.
        setMadiNetbaseSlotItems();

        outputDarkLed = new OnOffLed(225.0, 25.0);
        outputDarkLed.removeStandardTextListener();
        outputDarkLed.setShowText(true);
        outputDarkLed.getText().textProperty().bind(Bindings.when(outputDarkLed.selectedProperty()).then("Output Dark").otherwise("Active"));
        GridPaneUtilities.replaceNode(grid, outputDarkLed, 1, 3);
    }

    private void removeExtraGUI() {
        // Both extra combos are removed, whichever is showing, so the row ends up empty.
        grid.getChildren().remove(slotChannelsCmb);
        grid.getChildren().remove(madiNetbaseSlotCmb);

        //By default, extra rows are set to -1, -1, -1, meaning they have no limits, making them occupy as much space as possible
        //Set them to "none".
        RowConstraints theConstraint = grid.getRowConstraints().get(2);
        theConstraint.setMaxHeight(0);
        theConstraint.setPrefHeight(0);
        theConstraint.setMinHeight(0);
    }

    /**
     * By default only netbase slots A and B are offered; codes below 2 select the two-source
     * command in buildCommandObj.
     */
    protected void setMadiNetbaseSlotItems() {
        madiNetbaseSlotCmb.setItems(FXCollections.observableArrayList(ConfiguratorMadiNetbaseSlotCmb.MadiNetbaseSlot.SLOT_A, ConfiguratorMadiNetbaseSlotCmb.MadiNetbaseSlot.SLOT_B));
    }

    @Override
    public void loadAction(ActionFX actionFX) throws IncompleteConfigurationException {
        Map<String, Object> configuration = actionFX.getConfiguration();

        // syncSource is required; the extra keys checked later depend on which kind of source it
        // decodes to.
        Integer syncSource = (Integer) configuration.get("syncSource");
        if(syncSource == null) {
            throw new IncompleteConfigurationException();
        }

        boolean isMX = Objects.equals(deviceType, ProdigyType.MX);
        ProdigyData.SyncSource source = ProdigyData.SyncSource.getFromCode(syncSource, isMX);

        // isSlot is tested first, so a source that is an AES slot maps to the AES type; a source
        // of no known kind is rejected.
        String selectedSlotType = null;
        if(source.isSlot()) {
            selectedSlotType = SLOT_TYPE_AES;
        } else if(source.isMadi()) {
            selectedSlotType = SLOT_TYPE_MADI;
        } else if(source.isNetwork()) {
            selectedSlotType = SLOT_TYPE_NET;
        }

        if(selectedSlotType == null) {
            throw new IncompleteConfigurationException();
        }

        slotTypeCmb.getSelectionModel().select(selectedSlotType);
        // The handler is run directly so the source list for this type exists before the source is
        // selected; the handlers never read the event, so null is enough.
        slotTypeCmb.getOnAction().handle(null);

        sourceCmb.setSelectedSource(source);
        // Running the source handler adds the row-2 combo that the next block selects into.
        sourceCmb.getOnAction().handle(null);

        if(source.isSlot()) {
            Integer channelBlockCode = (Integer) configuration.get("channelBlock");
            if(channelBlockCode == null) {
                throw new IncompleteConfigurationException();
            }

            ConfiguratorSlotChannelsCmb.SlotChannelsBlock channelBlock = ConfiguratorSlotChannelsCmb.SlotChannelsBlock.getFromCode(channelBlockCode);
            slotChannelsCmb.getSelectionModel().select(channelBlock);

        } else if(source.isNetwork()) {
            Integer netbaseSlotCode = (Integer) configuration.get("netbaseSlot");
            if(netbaseSlotCode == null) {
                throw new IncompleteConfigurationException();
            }

            ConfiguratorMadiNetbaseSlotCmb.MadiNetbaseSlot netbaseSlot = ConfiguratorMadiNetbaseSlotCmb.MadiNetbaseSlot.getFromCode(netbaseSlotCode);
            madiNetbaseSlotCmb.getSelectionModel().select(netbaseSlot);
        }

        // value is checked last, so a configuration missing it has already updated every other
        // control.
        Boolean value = (Boolean) configuration.get("value");
        if(value == null) {
            throw new IncompleteConfigurationException();
        }
        outputDarkLed.setSelected(value);
    }

    @Override
    public Map<String, Object> getConfiguration() {
        // Previous error marks are cleared first; each failed check below marks one control and
        // returns null.
        clearHighlights(sourceCmb, slotChannelsCmb, madiNetbaseSlotCmb);
        Map<String, Object> map = new HashMap<>();

        ProdigyData.SyncSource source = sourceCmb.getSelectedSource();
        if(source == null) {
            highlightError(sourceCmb, true);
            return null;
        }
        map.put("syncSource", source.getCode());

        if(source.isSlot()) {
            //Add the channel block.
            ConfiguratorSlotChannelsCmb.SlotChannelsBlock channelBlock = slotChannelsCmb.getSelectionModel().getSelectedItem();
            if(channelBlock == null) {
                highlightError(slotChannelsCmb, true);
                return null;
            }

            map.put("channelBlock", channelBlock.getCode());

        } else if(source.isNetwork()) {
            //Add the Netbase slot.
            ConfiguratorMadiNetbaseSlotCmb.MadiNetbaseSlot netbaseSlot = madiNetbaseSlotCmb.getSelectionModel().getSelectedItem();
            if(netbaseSlot == null) {
                highlightError(madiNetbaseSlotCmb, true);
                return null;
            }

            map.put("netbaseSlot", netbaseSlot.getCode());
        }

        boolean value = outputDarkLed.isSelected();
        map.put("value", value);

        try {
            ObjectMapper mapper = AutomatorIOHelper.getJsonMapper();

            JSONMessage jsonMessage = new JSONMessage();
            jsonMessage.setType("set");

            // A source that is none of the three kinds gives an empty command, and the action then
            // yields no configuration.
            String commandName = buildCommandObj(source);
            if(commandName.isBlank()) {
                return null;
            }

            JsonNode obj = mapper.readTree(commandName);
            jsonMessage.setObj(obj);

            // Unlike the mute actions, this payload is a JSON boolean: true means output dark.
            JsonNode payload = JsonNodeFactory.instance.booleanNode(value);
            jsonMessage.setPayload(payload);

            String json = mapper.writeValueAsString(jsonMessage);
            json += "\n";
            map.put("json", json);

            return map;

        } catch (Exception t) {
            LogManager.getLogger().error(t.getMessage(), t);
            return null;
        }
    }

    /**
     * Turns the source into a command object. The slot index is the offset of the source's code
     * from the first code of its kind, so a source whose code is one above SLOT1 gives slot 1.
     */
    private String buildCommandObj(ProdigyData.SyncSource theSource) {
        if(theSource.isMadi()) {
            int code = theSource.getCode();
            int slot = code - ProdigyData.SyncSource.MADI1.getCode();
            return SetMadiOutDark.buildObj(slot);
        } else if(theSource.isSlot()) {
            int code = theSource.getCode();
            int slot = code - ProdigyData.SyncSource.SLOT1.getCode();

            // getConfiguration has already made sure a channel block is selected before it calls
            // this method.
            ConfiguratorSlotChannelsCmb.SlotChannelsBlock selectedItem = slotChannelsCmb.getSelectionModel().getSelectedItem();
            int idx = selectedItem.getCode();

            // AES commands take the slot first and the channel-block code second.
            return SetAESOutDark.buildObj(slot, idx);
        } else if(theSource.isNetwork()) {
            int code = theSource.getCode();
            int slot = code - ProdigyData.SyncSource.NETWORK1.getCode();

            ConfiguratorMadiNetbaseSlotCmb.MadiNetbaseSlot selectedItem = madiNetbaseSlotCmb.getSelectionModel().getSelectedItem();
            int idx = selectedItem.getCode();

            // Netbase slot codes below 2 use the two-source command and higher codes the
            // four-source one; both take the netbase index first and the slot second.
            if(idx < 2) {
                return SetMadi2SrcIoOutDark.buildObj(idx, slot);
            } else {
                return SetMadi4SrcIoOutDark.buildObj(idx, slot);
            }
        }

        return "";
    }

    /**
     * The MADI list is the same for every device; only the AES and network lists are left to
     * subclasses.
     */
    protected ObservableList<ProdigyData.SyncSource> buildMadiItemList() {
        return FXCollections.observableArrayList(
                ProdigyData.SyncSource.MADI1,
                ProdigyData.SyncSource.MADI2
        );
    }

    protected abstract ObservableList<ProdigyData.SyncSource> buildAESItemList();

    protected abstract ObservableList<ProdigyData.SyncSource> buildNetworkItemList();
}
