/*
 * Builds the input tab from three parts: a tab selector, a slot-names grid below it, and a
 * floating trim, phase and labels selector for each of eight input slots (six network, two MADI).
 * The selectors are stacked over the content at fixed coordinates. Selecting a channel tab shows
 * only that slot's three selectors and switches the channel tab to the slot's key. It also rebinds
 * the grid to that slot's name facade and sets the grid's top padding. The formats, input manager
 * and settings tabs hide every selector and rebind the grid with -1. The MADI2 tab also binds a
 * disable overlay to the MADI redundancy mode.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.tabs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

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
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.gui.ProdigyMXTabNames;
import pro.alvetro.directout.device.prodigyMX.gui.home.ProdigyMXHome;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.inputmanager.ProdigyMXInputManagerSettingsTab;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.inputmanager.ProdigyMXInputManagerTab;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.input.ProdigyMXInputFormatsPane;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.input.channels.ProdigyMXInputChannelsTab;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.SlotNamesGrid;
import pro.alvetro.directout.gui.prodigy.panels.channels.ProdigyChannelsTab;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXInputMainTab extends TabStackPane {
    private final ProdigyMXHome home;
    private final VirtualDeviceFX virtualDeviceFX;
    private SlotNamesGrid slotNamesGrid;

    /**
     * Each map is keyed by a slot payload string and holds one selector per slot; updateSelectors
     * compares against these keys.
     */
    private Map<String, TrimVisibleSelector> trimSelectors;
    private Map<String, PhaseVisibleSelector> phaseSelectors;
    private Map<String, LabelsVisibleSelector> labelsSelectors;

    public ProdigyMXInputMainTab(ProdigyMXHome home) {
        this.home = home;
        virtualDeviceFX = home.getVirtualDeviceFX();

        initialize();
    }

    private void initialize() {
        // The maps must be filled before the node list at the end of this method is built, because
        // that list copies their values.
        trimSelectors = new HashMap<>();
        phaseSelectors = new HashMap<>();
        labelsSelectors = new HashMap<>();

        createSelector(ProdigyMXFacade.Slot.MADI1.getPayload());
        createSelector(ProdigyMXFacade.Slot.MADI2.getPayload());
        createSelector(ProdigyMXFacade.Slot.NETWORK1.getPayload());
        createSelector(ProdigyMXFacade.Slot.NETWORK2.getPayload());
        createSelector(ProdigyMXFacade.Slot.NETWORK3.getPayload());
        createSelector(ProdigyMXFacade.Slot.NETWORK4.getPayload());
        createSelector(ProdigyMXFacade.Slot.NETWORK5.getPayload());
        createSelector(ProdigyMXFacade.Slot.NETWORK6.getPayload());

        setPadding(new Insets(0, 0, 15, 0));
        VBox outerContainer = new VBox();
        outerContainer.setAlignment(Pos.CENTER);

        StackPane buttonOutputPane = new StackPane();
        GUIHelper.setPaddingTopBottom(buttonOutputPane, 10);
        outerContainer.getChildren().add(0, buttonOutputPane);

        slotNamesGrid = new SlotNamesGrid(virtualDeviceFX);
        var innerContainer = new StackPane(slotNamesGrid);

        VBox.setVgrow(innerContainer, Priority.ALWAYS);

        outerContainer.getChildren().add(innerContainer);

        ProdigySlotsNamesFacade slotsNamesFacade = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX);
        ObservableList<ProdigySlotNameFacade> slotNameList = slotsNamesFacade.getSlotNamesIn();

        // Tab labels read the name list at positions 8 to 15, while changeSlotNamesBindings uses
        // getSlotNameFacadeIn with 0 to 7. These are separate numberings: NETWORK1, for example,
        // takes its label from position 10 and binds the grid with index 0.
        ProdigySlotNameFacade madi1SlotNameFacade = slotNameList.get(8);
        ProdigySlotNameFacade madi2SlotNameFacade = slotNameList.get(9);
        ProdigySlotNameFacade net1SlotNameFacade = slotNameList.get(10);
        ProdigySlotNameFacade net2SlotNameFacade = slotNameList.get(11);
        ProdigySlotNameFacade net3SlotNameFacade = slotNameList.get(12);
        ProdigySlotNameFacade net4SlotNameFacade = slotNameList.get(13);
        ProdigySlotNameFacade net5SlotNameFacade = slotNameList.get(14);
        ProdigySlotNameFacade net6SlotNameFacade = slotNameList.get(15);

        // Each label is the slot name with " In" appended through concat, so the label follows
        // later renames of the slot. Each callback receives the tab's content instance on
        // selection.
        tabSelector = new DeviceTabSelector(home, innerContainer);
        tabSelector.setMaxButtonWidth(120);
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Input.NETWORK1, ProdigyMXInputChannelsTab.class, net1SlotNameFacade.nameProperty().concat(" In"), (info, theTab) -> {
            updateSelectors(ProdigyMXFacade.Slot.NETWORK1.getPayload(), theTab);
            changeSlotNamesBindings(0, 0, 0, 0);
            // Network tabs place the grid at a top padding of 74, while MADI tabs use the grid
            // default.
            slotNamesGrid.setTopPadding(74);
        }));
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Input.NETWORK2, ProdigyMXInputChannelsTab.class, net2SlotNameFacade.nameProperty().concat(" In"), (info, theTab) -> {
            updateSelectors(ProdigyMXFacade.Slot.NETWORK2.getPayload(), theTab);
            changeSlotNamesBindings(1, 1, 1, 1);
            slotNamesGrid.setTopPadding(74);
        }));
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Input.NETWORK3, ProdigyMXInputChannelsTab.class, net3SlotNameFacade.nameProperty().concat(" In"), (info, theTab) -> {
            updateSelectors(ProdigyMXFacade.Slot.NETWORK3.getPayload(), theTab);
            changeSlotNamesBindings(2, 2, 2, 2);
            slotNamesGrid.setTopPadding(74);
        }));
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Input.NETWORK4, ProdigyMXInputChannelsTab.class, net4SlotNameFacade.nameProperty().concat(" In"), (info, theTab) -> {
            updateSelectors(ProdigyMXFacade.Slot.NETWORK4.getPayload(), theTab);
            changeSlotNamesBindings(3, 3, 3, 3);
            slotNamesGrid.setTopPadding(74);
        }));
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Input.NETWORK5, ProdigyMXInputChannelsTab.class, net5SlotNameFacade.nameProperty().concat(" In"), (info, theTab) -> {
            updateSelectors(ProdigyMXFacade.Slot.NETWORK5.getPayload(), theTab);
            changeSlotNamesBindings(4, 4, 4, 4);
            slotNamesGrid.setTopPadding(74);
        }));
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Input.NETWORK6, ProdigyMXInputChannelsTab.class, net6SlotNameFacade.nameProperty().concat(" In"), (info, theTab) -> {
            updateSelectors(ProdigyMXFacade.Slot.NETWORK6.getPayload(), theTab);
            changeSlotNamesBindings(5, 5, 5, 5);
            slotNamesGrid.setTopPadding(74);
        }));

        // The grid keeps the last padding it was given, so MADI tabs must reset it to the default
        // after a network tab has set 74.
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Input.MADI1, ProdigyMXInputChannelsTab.class, madi1SlotNameFacade.nameProperty().concat(" In"), (info, theTab) -> {
            updateSelectors(ProdigyMXFacade.Slot.MADI1.getPayload(), theTab);
            changeSlotNamesBindings(6, 6, 6, 6);
            slotNamesGrid.setTopPadding(SlotNamesGrid.TOP_PADDING_DEFAULT);
        }));
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Input.MADI2, ProdigyMXInputChannelsTab.class, madi2SlotNameFacade.nameProperty().concat(" In"), (info, theTab) -> {
            updateSelectors(ProdigyMXFacade.Slot.MADI2.getPayload(), theTab);
            changeSlotNamesBindings(7, 7, 7, 7);
            // Rebinding on every selection of this tab replaces the previous binding, because
            // JavaFX bind drops the old one first.
            var disablePane = theTab.getDisablePane();
            disablePane.visibleProperty().bind(createMadiRedundancyBinding());
            slotNamesGrid.setTopPadding(SlotNamesGrid.TOP_PADDING_DEFAULT);
        }));

        // Non-channel tabs hide all selectors and pass no channels tab, so updateSelectors skips
        // changeChannels.
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Input.FORMATS, ProdigyMXInputFormatsPane.class, (tabInfo, inFormatsPane) -> {
            hideSelectors();
            changeSlotNamesBindings(-1, -1, -1, -1);
        }));
        tabSelector.addTab(TabInfo.create(ProdigyMXTabNames.Input.INPUT_MANAGER, ProdigyMXInputManagerTab.class, (tabInfo, prodigyMXInputManagerTab) -> {
            hideSelectors();
            changeSlotNamesBindings(-1, -1, -1, -1);
        }));
        tabSelector.addTab(TabInfo.create(ProdigyMXTabNames.Input.INPUT_MANAGER_SETTINGS, ProdigyMXInputManagerSettingsTab.class, (tabInfo, prodigyMXInputManagerSettingsTab) -> {
            hideSelectors();
            changeSlotNamesBindings(-1, -1, -1, -1);
        }));

        // The first tab added is NETWORK1.
        tabSelector.selectFirstTab();

        buttonOutputPane.getChildren().setAll(tabSelector);

        List<Node> tmp = new ArrayList<>();
        // outerContainer goes first, so the selectors added after it paint above the content.
        tmp.add(outerContainer);

        // All eight selectors of one kind share the same coordinates; updateSelectors keeps only
        // the active slot's selector visible, so the overlap never shows.
        trimSelectors.forEach((key, value) -> tmp.add(value));
        phaseSelectors.forEach((key, value) -> tmp.add(value));
        labelsSelectors.forEach((key, value) -> tmp.add(value));

        getChildren().setAll(tmp);
        setAlignment(Pos.CENTER);
    }

    /**
     * Creates a trim, phase and labels selector for one slot. computeIfAbsent makes a repeated key
     * reuse the existing selector. Each selector gets a property name built from the key, for
     * example key + "INTrim".
     */
    private void createSelector(String key) {
        trimSelectors.computeIfAbsent(key, theKey -> {
            TrimVisibleSelector selector = new TrimVisibleSelector(virtualDeviceFX, theKey + "INTrim", false);
            // Fixed positions: trim at (1110, 70), phase at (980, 70), labels at (1030, 10).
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
     * Unmanaged nodes are not positioned by this StackPane, so layoutX and layoutY act as fixed
     * coordinates inside it.
     */
    private void setSelector(Node selector, double layoutX, double layoutY) {
        selector.setManaged(false);
        selector.setLayoutX(layoutX);
        selector.setLayoutY(layoutY);
    }


    /**
     * Shows, in each of the three maps, only the selector whose key equals the given key and hides
     * the rest. It then switches the channels tab to that key when a tab is given.
     */
    private void updateSelectors(String key, ProdigyChannelsTab channelsTab) {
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
        // A null tab means only visibility changes; hideSelectors relies on this.
        if(channelsTab == null) {
            return;
        }
        channelsTab.changeChannels(key);
    }

    private void hideSelectors() {
        // Passes an empty key and no channels tab, so every selector keyed by any other string is
        // hidden and no channel switch happens.
        updateSelectors("", null);
    }

    /**
     * Fetches the input slot-name facade for each of the four indices and hands them to the grid
     * in that order. Channel tabs pass the same index four times, for example 2, 2, 2, 2 for
     * NETWORK3, and the other tabs pass -1.
     */
    private void changeSlotNamesBindings(int idx1, int idx2, int idx3, int idx4) {
        ProdigySlotsNamesFacade slotsNamesFacade = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX);
        ProdigySlotNameFacade[] facades = new ProdigySlotNameFacade[]{
                slotsNamesFacade.getSlotNameFacadeIn(idx1),
                slotsNamesFacade.getSlotNameFacadeIn(idx2),
                slotsNamesFacade.getSlotNameFacadeIn(idx3),
                slotsNamesFacade.getSlotNameFacadeIn(idx4),
        };
        slotNamesGrid.changeBindings(facades);
    }

    /**
     * True whenever the redundancy mode's value differs from the PRIORITY_OFF code. The MADI2
     * disable pane is therefore hidden only while redundancy priority is off.
     */
    private BooleanBinding createMadiRedundancyBinding() {
        PropertyFX madiRedundancyMode = virtualDeviceFX.getProperty("madiRedundancyMode");
        return madiRedundancyMode.valueProperty().isNotEqualTo(ASMData.MadiRedundancy.PRIORITY_OFF.getCode());
    }
}
