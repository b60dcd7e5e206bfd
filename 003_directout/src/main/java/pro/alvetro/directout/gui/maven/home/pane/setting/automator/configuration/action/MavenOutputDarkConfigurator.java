/*
 * Edits an automator action that switches a device output dark or active, turning combo-box
 * choices into a stored configuration map plus a ready-to-send JSON "set" message. The user picks
 * a slot type, which fills the source list from the sync sources the device reports. The chosen
 * source then decides whether a channel-block picker, a netbase-slot picker or neither appears in
 * grid row 2. getConfiguration reads the controls back into map keys and a command object.
 * loadAction replays a saved map by selecting the same controls in order and firing their handlers
 * by hand.
 */
package pro.alvetro.directout.gui.maven.home.pane.setting.automator.configuration.action;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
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
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.controller.json.maven.socket.command.SetMavenMadiOutDark;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetAESOutDark;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi2SrcIoOutDark;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi4SrcIoOutDark;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.gui.maven.cmb.setting.automator.MavenConfiguratorSyncSourceCmb;
import pro.alvetro.directout.gui.prodigy.settings.automator.AutomatorIOHelper;
import pro.alvetro.directout.gui.prodigy.settings.automator.combobox.ConfiguratorMadiNetbaseSlotCmb;
import pro.alvetro.directout.gui.prodigy.settings.automator.combobox.ConfiguratorSlotChannelsCmb;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.Configurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.ActionRebuilder;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.ActionFX;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Column 1 of the inherited grid holds the controls: row 0 is the slot type, row 1 the source, row
 * 2 the optional extra picker and row 3 the dark LED. The grid must define at least three row
 * constraints, since row 2's constraint is fetched by index.
 */
public class MavenOutputDarkConfigurator extends Configurator implements ActionRebuilder {
    /**
     * loadAction maps a stored source back to one of these labels. The type handler compares the
     * selection to them with Objects.equals, so a null selection matches none of them.
     */
    protected static final String SLOT_TYPE_AES = "AES";
    protected static final String SLOT_TYPE_MADI = "Madi";
    protected static final String SLOT_TYPE_NET = "Network";

    private ComboBox<String> slotTypeCmb;
    private MavenConfiguratorSyncSourceCmb sourceCmb;
    /**
     * Shown only for slot sources; its selected block code is stored as channelBlock and passed as
     * the second argument of the AES command.
     */
    private ConfiguratorSlotChannelsCmb slotChannelsCmb;
    /**
     * Shown only for network sources; its code chooses between the 2-source and the 4-source
     * command in buildCommandObj.
     */
    private ConfiguratorMadiNetbaseSlotCmb madiNetbaseSlotCmb;
    /**
     * Selected means dark; its state becomes both the stored value and the boolean payload.
     */
    private OnOffLed outputDarkLed;


    /**
     * The controls are built right after the super constructor, which is given the FXML name and
     * must leave grid ready for replaceNode.
     */
    protected MavenOutputDarkConfigurator(VirtualDeviceFX virtualDeviceFX) {
        super("OutputDarkConfigurator.fxml");
        initWithDevice(virtualDeviceFX);
    }

    /**
     * Does nothing; all controls are built in initWithDevice, which needs the device passed to the
     * constructor.
     */
    @Override
    protected void initialize() {
    }

    private void initWithDevice(VirtualDeviceFX virtualDeviceFX) {
        slotTypeCmb = new ComboBox<>();
        GridPaneUtilities.replaceNode(grid, slotTypeCmb, 1, 0);
        GUIHelper.setPrefWidth(slotTypeCmb, 225);
        slotTypeCmb.setItems(FXCollections.observableArrayList(SLOT_TYPE_AES, SLOT_TYPE_MADI, SLOT_TYPE_NET));
        // Rebuilds the source list for the chosen type; for example, choosing Network keeps only
        // the device's sources whose isNetwork is true. A null selection builds nothing and leaves
        // the current list in place.
        slotTypeCmb.setOnAction(event -> {
            String selectedItem = slotTypeCmb.getSelectionModel().getSelectedItem();
            ObservableList<MavenData.SyncSource> newItems = null;
            if (Objects.equals(selectedItem, SLOT_TYPE_AES)) {
                newItems = buildAESItemList(virtualDeviceFX);
            } else if (Objects.equals(selectedItem, SLOT_TYPE_MADI)) {
                newItems = buildMadiItemList(virtualDeviceFX);
            } else if (Objects.equals(selectedItem, SLOT_TYPE_NET)) {
                newItems = buildNetworkItemList(virtualDeviceFX);
            }
            if (newItems == null) {
                return;
            }
            // prevent validation error
            sourceCmb.getSelectionModel().select(null);

            // The new list replaces any sources of a previously chosen type, so a source from
            // another type cannot stay selected.
            sourceCmb.setItems(newItems);
        });
        slotTypeCmb.setPromptText("Select Type");

        sourceCmb = new MavenConfiguratorSyncSourceCmb();
        // Stays disabled until a slot type is selected, so no source can be chosen before the list
        // has been filled.
        sourceCmb.disableProperty().bind(slotTypeCmb.getSelectionModel().selectedItemProperty().isNull());
        GridPaneUtilities.replaceNode(grid, sourceCmb, 1, 1);
        // Puts the picker the chosen source needs into row 2, or collapses the row. Slot sources
        // get the channel-block picker and network sources the netbase-slot picker; any other
        // source, and a null selection, removes both.
        sourceCmb.setOnAction(event -> {
            MavenData.SyncSource selectedItem = sourceCmb.getSelectionModel().getSelectedItem();
            if (selectedItem == null) {
                removeExtraGUI();
                return;
            }
            if (selectedItem.isSlot()) {
                // The contains check avoids re-adding a picker that is already shown. After the
                // picker goes in at column 1, row 2, the row is opened to a preferred height of
                // 45, with min -1 (computed size) and no max limit.
                if (!grid.getChildren().contains(slotChannelsCmb)) {
                    GridPaneUtilities.replaceNode(grid, slotChannelsCmb, 1, 2);
                    RowConstraints theConstraint = grid.getRowConstraints().get(2);
                    theConstraint.setMaxHeight(Double.MAX_VALUE);
                    theConstraint.setPrefHeight(45);
                    theConstraint.setMinHeight(-1);
                }
            } else if (selectedItem.isNetwork()) {
                if (!grid.getChildren().contains(madiNetbaseSlotCmb)) {
                    GridPaneUtilities.replaceNode(grid, madiNetbaseSlotCmb, 1, 2);
                    RowConstraints theConstraint = grid.getRowConstraints().get(2);
                    theConstraint.setMaxHeight(Double.MAX_VALUE);
                    theConstraint.setPrefHeight(45);
                    theConstraint.setMinHeight(-1);
                }
            } else {
                removeExtraGUI();
            }
        });
        // prevent from growing
        RowConstraints theConstraint = grid.getRowConstraints().get(2);
        // Row 2 starts at zero height, so the empty slot takes no space until a source needs a
        // picker.
        theConstraint.setMaxHeight(0);
        theConstraint.setPrefHeight(0);
        theConstraint.setMinHeight(0);

        slotChannelsCmb = new ConfiguratorSlotChannelsCmb();

        madiNetbaseSlotCmb = new ConfiguratorMadiNetbaseSlotCmb();
        // Netbase slot choices are every MadiNetbaseSlot value; slotChannelsCmb gets no items
        // here.
        madiNetbaseSlotCmb.setItems(FXCollections.observableArrayList(ConfiguratorMadiNetbaseSlotCmb.MadiNetbaseSlot.values()));

        outputDarkLed = new OnOffLed(225, 25);
        // The LED's standard text listener is removed before its text is bound, so the binding is
        // the only source of the label: Output Dark when selected, Active otherwise.
        outputDarkLed.removeStandardTextListener();
        outputDarkLed.setShowText(true);
        outputDarkLed.getText().textProperty()
                .bind(Bindings.when(outputDarkLed.selectedProperty())
                        .then("Output Dark")
                        .otherwise("Active")
                );
        GridPaneUtilities.replaceNode(grid, outputDarkLed, 1, 3);
    }

    /**
     * Takes both optional pickers out of the grid and collapses row 2 again. Removing a node that
     * is not present has no effect, so this works whichever picker was shown.
     */
    private void removeExtraGUI() {
        grid.getChildren().remove(slotChannelsCmb);
        grid.getChildren().remove(madiNetbaseSlotCmb);
        // prevent from growing
        RowConstraints theConstraint = grid.getRowConstraints().get(2);
        theConstraint.setMaxHeight(0);
        theConstraint.setPrefHeight(0);
        theConstraint.setMinHeight(0);
    }

    /**
     * Restores the controls from a saved configuration, and the order matters. The type is
     * selected and its handler run so the source list holds the stored source. Then the source
     * handler runs so the right picker sits in row 2 before its value is selected. Each missing
     * key, or a source matching no type, throws IncompleteConfigurationException. The casts assume
     * Integer and Boolean values.
     */
    @Override
    public void loadAction(ActionFX actionFX) throws IncompleteConfigurationException {
        Map<String, Object> configuration = actionFX.getConfiguration();
        // the slot type is derived from the stored sync source
        Integer sourceCode = (Integer) configuration.get("syncSource");
        if (sourceCode == null) {
            throw new IncompleteConfigurationException();
        }
        MavenData.SyncSource fromCode = MavenData.SyncSource.getFromCode(sourceCode);
        String toSelect = null;
        // Slot sources are listed under the AES type, so isSlot maps to AES.
        if (fromCode.isSlot()) {
            toSelect = SLOT_TYPE_AES;
        } else if (fromCode.isMadi()) {
            toSelect = SLOT_TYPE_MADI;
        } else if (fromCode.isNetwork()) {
            toSelect = SLOT_TYPE_NET;
        }
        if (toSelect == null) {
            throw new IncompleteConfigurationException();
        }
        // Invoking the handler after selecting fills sourceCmb from the device; the handler never
        // reads its event, so null is accepted.
        slotTypeCmb.getSelectionModel().select(toSelect);
        // the handling occurs within setOnAction, so call it
        slotTypeCmb.getOnAction().handle(null);

        // Comes after the type handler, so the list already holds this type's sources when the
        // stored one is selected.
        sourceCmb.setSelectedSource(fromCode);
        // the handling occurs within setOnAction, so call it
        sourceCmb.getOnAction().handle(null);

        // MADI sources store no extra key, so only slot and network sources read one here.
        if (fromCode.isSlot()) {
            Integer blockCode = (Integer) configuration.get("channelBlock");
            if (blockCode == null) {
                throw new IncompleteConfigurationException();
            }
            ConfiguratorSlotChannelsCmb.SlotChannelsBlock channelBlock = ConfiguratorSlotChannelsCmb.SlotChannelsBlock.getFromCode(blockCode);
            slotChannelsCmb.getSelectionModel().select(channelBlock);
        } else if (fromCode.isNetwork()) {
            Integer slotCode = (Integer) configuration.get("netbaseSlot");
            if (slotCode == null) {
                throw new IncompleteConfigurationException();
            }
            ConfiguratorMadiNetbaseSlotCmb.MadiNetbaseSlot netbaseSlot = ConfiguratorMadiNetbaseSlotCmb.MadiNetbaseSlot.getFromCode(slotCode);
            madiNetbaseSlotCmb.getSelectionModel().select(netbaseSlot);
        }

        // Required for every source type; true turns the LED on as Output Dark.
        Boolean dark = (Boolean) configuration.get("value");
        if (dark == null) {
            throw new IncompleteConfigurationException();
        }
        outputDarkLed.setSelected(dark);
    }

    /**
     * Builds the map that loadAction reads back: syncSource, then channelBlock for slot sources or
     * netbaseSlot for network sources, then value and json. Highlights from an earlier call are
     * cleared first. Returns null after highlighting the first missing choice, when no command can
     * be built, or when building the JSON fails.
     */
    @Override
    public Map<String, Object> getConfiguration() {
        clearHighlights(sourceCmb, slotChannelsCmb, madiNetbaseSlotCmb);

        HashMap<String, Object> map = new HashMap<>();

        MavenData.SyncSource source = sourceCmb.getSelectedSource();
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
            map.put("channelBlock", channelBlock.getCode());
        } else if (source.isNetwork()) {
            ConfiguratorMadiNetbaseSlotCmb.MadiNetbaseSlot netbaseSlot = madiNetbaseSlotCmb.getSelectionModel().getSelectedItem();
            if (netbaseSlot == null) {
                highlightError(madiNetbaseSlotCmb, true);
                return null;
            }
            map.put("netbaseSlot", netbaseSlot.getCode());
        }

        boolean dark = outputDarkLed.isSelected();
        map.put("value", dark);

        // The message has type set, its obj is the parsed command object, its payload is the dark
        // flag, and a newline is appended after serializing.
        try {
            ObjectMapper mapper = AutomatorIOHelper.getJsonMapper();
            JSONMessage jsonMessage = new JSONMessage();
            jsonMessage.setType("set");

            String theCommand = buildCommandObj(source);
            // Blank only when the source is none of slot, MADI or network, so there is no command
            // to send for it.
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
     * Turns a source into a device command string by subtracting the code of the first source of
     * its kind, giving a zero-based offset. For example, a source whose code is two above MADI1's
     * gives slot 2. MADI and slot offsets are taken against ProdigyData codes, network offsets
     * against MavenData's NETWORK1. Any other source gives an empty string.
     */
    private String buildCommandObj(MavenData.SyncSource theSource) {
        if (theSource.isMadi()) {
            int code = theSource.getCode();
            int slot = code - ProdigyData.SyncSource.MADI1.getCode();
            return SetMavenMadiOutDark.buildObj(slot);
        } else if (theSource.isSlot()) {
            int code = theSource.getCode();
            int slot = code - ProdigyData.SyncSource.SLOT1.getCode();

            // Read from the picker rather than from the map; getConfiguration has already checked
            // it is not null before calling here.
            ConfiguratorSlotChannelsCmb.SlotChannelsBlock selectedItem = slotChannelsCmb.getSelectionModel().getSelectedItem();
            int idx = selectedItem.getCode();
            return SetAESOutDark.buildObj(slot, idx);
        } else if (theSource.isNetwork()) {
            int code = theSource.getCode();
            int slot = code - MavenData.SyncSource.NETWORK1.getCode();

            ConfiguratorMadiNetbaseSlotCmb.MadiNetbaseSlot selectedItem = madiNetbaseSlotCmb.getSelectionModel().getSelectedItem();
            int idx = selectedItem.getCode();
            // Netbase slot codes below 2 use the 2-source command and all others the 4-source one,
            // so code 1 gives SetMadi2SrcIoOutDark and code 3 gives SetMadi4SrcIoOutDark. Both
            // take the code first and the offset second, the reverse of the AES call.
            if (idx < 2) {
                return SetMadi2SrcIoOutDark.buildObj(idx, slot);
            } else {
                return SetMadi4SrcIoOutDark.buildObj(idx, slot);
            }
        }
        return "";
    }


    /**
     * Returns the device's available sources that are MADI, in the order the facade reports them.
     * Stream.toList yields an unmodifiable list that observableList wraps, so nothing can be added
     * to or removed from the result.
     */
    protected ObservableList<MavenData.SyncSource> buildMadiItemList(VirtualDeviceFX virtualDeviceFX) {
        BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        // ask the device which sync sources are actually available
        MavenData.SyncSource[] availableSyncSources = facade.getAvailableSyncSources();

        List<MavenData.SyncSource> list = Arrays
                .stream(availableSyncSources)
                .filter(MavenData.SyncSource::isMadi)
                .toList();

        return FXCollections.observableList(list);
    }

    /**
     * Works like buildMadiItemList but keeps slot sources, which appear under the AES type.
     */
    protected ObservableList<MavenData.SyncSource> buildAESItemList(VirtualDeviceFX virtualDeviceFX) {
        BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        // ask the device which sync sources are actually available
        MavenData.SyncSource[] availableSyncSources = facade.getAvailableSyncSources();

        List<MavenData.SyncSource> list = Arrays
                .stream(availableSyncSources)
                .filter(MavenData.SyncSource::isSlot)
                .toList();

        return FXCollections.observableList(list);
    }

    /**
     * Works like buildMadiItemList but keeps network sources.
     */
    protected ObservableList<MavenData.SyncSource> buildNetworkItemList(VirtualDeviceFX virtualDeviceFX) {
        BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        // ask the device which sync sources are actually available
        MavenData.SyncSource[] availableSyncSources = facade.getAvailableSyncSources();

        List<MavenData.SyncSource> list = Arrays
                .stream(availableSyncSources)
                .filter(MavenData.SyncSource::isNetwork)
                .toList();

        return FXCollections.observableList(list);
    }
}
