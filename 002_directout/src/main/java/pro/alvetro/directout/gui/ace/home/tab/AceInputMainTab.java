/*
 * Builds the input page: a row of tab buttons above a slot-names grid, with trim, phase and labels
 * selectors floating over it. Each tab's callback shows the selector trio for its slot key or
 * hides them all, and rebinds the grid's four name cells to entries of the input slot-name list.
 * Channel tabs also switch their panel to that slot's channels. The three maps share the same
 * keys, one per non-hardware slot payload plus "slots". The maps and slotNamesGrid are filled
 * before any tab is added, because the tab callbacks read them.
 */
package pro.alvetro.directout.gui.ace.home.tab;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.selectors.gain.TrimVisibleSelector;
import pro.alvetro.components.presentation.util.selectors.labels.LabelsVisibleSelector;
import pro.alvetro.components.presentation.util.selectors.phase.PhaseVisibleSelector;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.MadiRedundancyFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.slotsnames.AceSlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.AceSlotsNamesFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.AceTabNames;
import pro.alvetro.directout.gui.ace.home.pane.AceSlotNamesGrid;
import pro.alvetro.directout.gui.ace.home.pane.inmng.AceInputManagerSettingsPane;
import pro.alvetro.directout.gui.ace.home.pane.input.AceInputFormatsPane;
import pro.alvetro.directout.gui.ace.home.pane.input.channel.AceInputChannelsPanel;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceInputMainTab extends TabStackPane {
    private final AceHome home;
    /**
     * Receives the four slot-name facades chosen by each tab callback through
     * changeSlotNamesBindings.
     */
    private AceSlotNamesGrid slotNamesGrid;
    /**
     * Keyed by slot payload or "slots"; each key has one trim, one phase and one labels selector
     * across the three maps.
     */
    private Map<String, TrimVisibleSelector> trimSelectors;
    private Map<String, PhaseVisibleSelector> phaseSelectors;
    private Map<String, LabelsVisibleSelector> labelsSelectors;

    public AceInputMainTab(AceHome home) {
        this.home = home;
        init();
    }

    private void init() {
        trimSelectors = new HashMap<>();
        phaseSelectors = new HashMap<>();
        labelsSelectors = new HashMap<>();
        // Hardware slots get no selector trio, so a tab whose key belongs to one would show no
        // selectors.
        List<AceFacade.Slot> tmpSlots = Arrays.stream(AceFacade.Slot.values()).filter(slot -> !slot.isHWSlot()).toList();
        //create all selectors
        for (AceFacade.Slot slot : tmpSlots) {
            String payload = slot.getPayload();
            createSelector(payload);
        }
        //create Slot Selector
        createSelector("slots");

        setPadding(new Insets(0, 0, 15, 0));
        // outerContainer
        VBox outerContainer = new VBox();
        outerContainer.setAlignment(Pos.CENTER);
        // add buttonOutputPane
        StackPane buttonOutputPane = new StackPane();
        GUIHelper.setPaddingTopBottom(buttonOutputPane, 10);
        // Index 0 puts the tab buttons above the grid in the VBox.
        outerContainer.getChildren().add(0, buttonOutputPane);
        //add slot names grid
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        slotNamesGrid = new AceSlotNamesGrid(virtualDeviceFX, ChannelCategory.IN);
        StackPane innerContainer = new StackPane(slotNamesGrid);
        // The grid's container takes all spare vertical space, leaving the buttons at their
        // preferred height.
        VBox.setVgrow(innerContainer, Priority.ALWAYS);
        outerContainer.getChildren().add(innerContainer);
        //init Slot Names
        AceSlotsNamesFacade slotsNamesFacade = AceSlotsNamesFacade.getInstance(virtualDeviceFX);
        // The tabs below read this list by position: entries 2 to 6 give the labels for MADI 1 to
        // 4 and Network, so its order must match those tabs. For example, the MADI 2 label is
        // entry 3's name followed by " In".
        ObservableList<AceSlotNameFacade> slotNameList = slotsNamesFacade.getSlotNamesIn();
        //input selectors
        this.tabSelector = new DeviceTabSelector(home, innerContainer);
        // create all tabs
        // Slots
        tabSelector.addTab(TabInfo.create(AceTabNames.Input.SLOTS,
                AceSlotsInTab.class,
                (info, theTab) -> {
                    updateSelectors("slots");
                    // Grid cells 0 and 1 show entries 0 and 1; -1 leaves cells 2 and 3 empty.
                    changeSlotNamesBindings(0, 1, -1, -1);
                }));
        // MADI 1
        tabSelector.addTab(TabInfo.create(AceTabNames.Input.MADI1,
                AceInputChannelsPanel.class,
                Bindings.concat(slotNameList.get(2).nameProperty(), " In"),
                (info, theTab) -> {
                    updateSelectors(AceFacade.Slot.MADI1.getPayload());
                    // Points the reused channel panel at this slot, so one panel class serves
                    // every channel tab.
                    theTab.changeChannels(AceFacade.Slot.MADI1.getPayload());
                    changeSlotNamesBindings(2);
                }));
        // MADI 2
        tabSelector.addTab(TabInfo.create(AceTabNames.Input.MADI2,
                AceInputChannelsPanel.class,
                Bindings.concat(slotNameList.get(3).nameProperty(), " In"),
                (info, theTab) -> {
                    updateSelectors(AceFacade.Slot.MADI2.getPayload());
                    theTab.changeChannels(AceFacade.Slot.MADI2.getPayload());
                    changeSlotNamesBindings(3);
                    StackPane disablePane = theTab.getDisablePane();
                    // The disable pane shows whenever the redundancy mode of MADI pair 1/2 = 0 is
                    // anything but PRIORITY_OFF. Calling bind on each selection replaces the
                    // previous binding rather than adding another.
                    disablePane.visibleProperty().bind(createMadiRedundancyBinding(1));
                }));
        // MADI 3
        tabSelector.addTab(TabInfo.create(AceTabNames.Input.MADI3,
                AceInputChannelsPanel.class,
                Bindings.concat(slotNameList.get(4).nameProperty(), " In"),
                (info, theTab) -> {
                    updateSelectors(AceFacade.Slot.MADI3.getPayload());
                    theTab.changeChannels(AceFacade.Slot.MADI3.getPayload());
                    changeSlotNamesBindings(4);
                }));
        // MADI 4
        tabSelector.addTab(TabInfo.create(AceTabNames.Input.MADI4,
                AceInputChannelsPanel.class,
                Bindings.concat(slotNameList.get(5).nameProperty(), " In"),
                (info, theTab) -> {
                    updateSelectors(AceFacade.Slot.MADI4.getPayload());
                    theTab.changeChannels(AceFacade.Slot.MADI4.getPayload());
                    changeSlotNamesBindings(5);
                    StackPane disablePane = theTab.getDisablePane();
                    // Index 3 gives pair 3/2 = 1, the second MADI pair.
                    disablePane.visibleProperty().bind(createMadiRedundancyBinding(3));
                }));
        // Network
        tabSelector.addTab(TabInfo.create(AceTabNames.Input.NETWORK1,
                AceInputChannelsPanel.class,
                Bindings.concat(slotNameList.get(6).nameProperty(), " In"),
                (info, theTab) -> {
                    updateSelectors(AceFacade.Slot.NETWORK1.getPayload());
                    theTab.changeChannels(AceFacade.Slot.NETWORK1.getPayload());
                    changeSlotNamesBindings(6);
                }));
        // Formats
        tabSelector.addTab(TabInfo.create(AceTabNames.Input.FORMATS,
                AceInputFormatsPane.class,
                (info, theTab) -> {
                    // Hides every selector and clears all four grid cells; the next two tabs do
                    // the same.
                    hideSelectors();
                    changeSlotNamesBindings(-1);
                }));
        //Input Manager Tab
        tabSelector.addTab(TabInfo.create(AceTabNames.Input.INPUT_MANAGER,
                AceInputManagerTab.class,
                (info, theTab) -> {
                    hideSelectors();
                    changeSlotNamesBindings(-1);
                }));
        //Input Manager Settings Tab
        tabSelector.addTab(TabInfo.create(AceTabNames.Input.INPUT_MANAGER_SETTINGS,
                AceInputManagerSettingsPane.class,
                (info, theTab) -> {
                    hideSelectors();
                    changeSlotNamesBindings(-1);
                }));
        //select first tab
        tabSelector.selectFirstTab();
        //add selector to the pane
        buttonOutputPane.getChildren().setAll(tabSelector);
        //create Selectors list for common view
        List<Node> tmp = new ArrayList<>();
        // The container goes first so that the selectors, added after it, are painted on top of it
        // in this StackPane.
        tmp.add(outerContainer);
        // HashMap iteration order is unspecified, so stacking order among selectors is arbitrary;
        // updateSelectors shows at most one per map.
        trimSelectors.forEach((key, value) -> {
            tmp.add(value);
        });
        phaseSelectors.forEach((key, value) -> {
            tmp.add(value);
        });
        labelsSelectors.forEach((key, value) -> {
            tmp.add(value);
        });
        getChildren().setAll(tmp);
        setAlignment(Pos.CENTER);
    }

    /**
     * computeIfAbsent means a repeated key keeps its existing selectors rather than creating new
     * ones. The device key is the slot key plus a suffix; for "slots" the trim selector gets
     * "slotsINTrim".
     */
    private void createSelector(String key) {
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        trimSelectors.computeIfAbsent(key, theKey -> {
            TrimVisibleSelector selector = new TrimVisibleSelector(virtualDeviceFX, theKey + "INTrim", false);
            setSelector(selector, 1110, 70);
            return selector;
        });
        phaseSelectors.computeIfAbsent(key, theKey -> {
            PhaseVisibleSelector selector = new PhaseVisibleSelector(virtualDeviceFX, theKey + "INPhase");
            setSelector(selector, 980, 70);
            return selector;
        });
        labelsSelectors.computeIfAbsent(key, theKey -> {
            LabelsVisibleSelector selector = new LabelsVisibleSelector(virtualDeviceFX, theKey + "INLabels");
            setSelector(selector, 1030, 10);
            return selector;
        });
    }

    /**
     * An unmanaged node is left out of the StackPane's layout, so the layoutX/layoutY values set
     * here fix its position in pixels from this pane's top-left corner.
     */
    private void setSelector(Node selector, double layoutX, double layoutY) {
        selector.setManaged(false);
        selector.setLayoutX(layoutX);
        selector.setLayoutY(layoutY);
    }

    /**
     * Shows only the selectors whose key equals the given key and hides the rest. A key with no
     * entry hides every selector.
     */
    private void updateSelectors(String key) {
        for (Map.Entry<String, PhaseVisibleSelector> entry : phaseSelectors.entrySet()) {
            PhaseVisibleSelector selector = entry.getValue();
            boolean visible = Objects.equals(entry.getKey(), key);
            selector.setVisible(visible);
        }
        for (Map.Entry<String, TrimVisibleSelector> entry : trimSelectors.entrySet()) {
            TrimVisibleSelector selector = entry.getValue();
            boolean visible = Objects.equals(entry.getKey(), key);
            selector.setVisible(visible);
        }
        for (Map.Entry<String, LabelsVisibleSelector> entry : labelsSelectors.entrySet()) {
            LabelsVisibleSelector selector = entry.getValue();
            boolean visible = Objects.equals(entry.getKey(), key);
            selector.setVisible(visible);
        }
    }

    private void hideSelectors() {
        // Hides everything, relying on no selector key being the empty string.
        updateSelectors("");
    }

    /**
     * Uses the same slot-name entry for all four cells; -1 empties all of them.
     */
    private void changeSlotNamesBindings(int idx) {
        changeSlotNamesBindings(idx, idx, idx, idx);
    }

    /**
     * Fills grid cell i from getSlotNamesIn().get(idx_i), or with null when idx_i is -1. Any other
     * index outside the list makes List.get throw IndexOutOfBoundsException before the grid is
     * touched.
     */
    private void changeSlotNamesBindings(int idx1, int idx2, int idx3, int idx4) {
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        AceSlotsNamesFacade slotsNamesFacade = AceSlotsNamesFacade.getInstance(virtualDeviceFX);
        AceSlotNameFacade[] facades = new AceSlotNameFacade[4];
        AceSlotNameFacade facade;

        facade = null;
        if (idx1 != -1) {
            facade = slotsNamesFacade.getSlotNamesIn().get(idx1);
        }
        facades[0] = facade;

        facade = null;
        if (idx2 != -1) {
            facade = slotsNamesFacade.getSlotNamesIn().get(idx2);
        }
        facades[1] = facade;

        facade = null;
        if (idx3 != -1) {
            facade = slotsNamesFacade.getSlotNamesIn().get(idx3);
        }
        facades[2] = facade;

        facade = null;
        if (idx4 != -1) {
            facade = slotsNamesFacade.getSlotNamesIn().get(idx4);
        }
        facades[3] = facade;

        slotNamesGrid.changeBindings(facades);
    }

    private BooleanBinding createMadiRedundancyBinding(int idx) {
        // Integer division maps input indexes 0 and 1 to pair 0, and 2 and 3 to pair 1.
        int madiPair = idx / 2;
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        MadiRedundancyFacade redundancyFacade = theFacade.getMadiRedundancyFacade(madiPair);
        // The binding tracks the mode property live, so the disable pane updates without
        // reselecting the tab.
        return Bindings.notEqual(redundancyFacade.modeProperty(), ASMData.MadiRedundancy.PRIORITY_OFF);
    }
}
