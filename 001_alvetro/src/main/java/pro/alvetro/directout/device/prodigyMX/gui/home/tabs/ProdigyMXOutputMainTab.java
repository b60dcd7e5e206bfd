/*
 * Builds the output screen: a tab row over a slot-names grid, with one tab per network and MADI
 * output slot plus a formats tab. Each slot tab's callback shows only that slot's trim, phase and
 * labels selectors and switches the channels tab to the slot. It then rebinds the grid to that
 * slot's name facade and sets the grid's top padding. The selectors live in three maps keyed by
 * slot payload, are created once up front, and float over the content as unmanaged children of
 * this pane. The formats tab hides every selector and rebinds the grid with index -1.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.tabs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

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
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.gui.home.ProdigyMXHome;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.output.ProdigyMXOutputFormatsPane;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.output.channels.ProdigyMXOutputChannelsTab;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.SlotNamesGrid;
import pro.alvetro.directout.gui.prodigy.panels.channels.ProdigyChannelsTab;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXOutputMainTab extends TabStackPane {
    private final ProdigyMXHome home;
    private final VirtualDeviceFX virtualDeviceFX;

    /**
     * Grid shared by all tabs; each tab's callback rebinds it instead of building a new one.
     */
    private SlotNamesGrid slotNamesGrid;

    /**
     * The three maps share the same eight slot payload keys, filled by createSelector, and
     * updateSelectors reads them to decide which single entry of each is visible.
     */
    private Map<String, TrimVisibleSelector> trimSelectors;
    private Map<String, PhaseVisibleSelector> phaseSelectors;
    private Map<String, LabelsVisibleSelector> labelsSelectors;

    public ProdigyMXOutputMainTab(ProdigyMXHome home) {
        this.home = home;
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        initialize();
    }

    private void initialize() {
        // The maps must exist before createSelector runs and before any tab callback reaches
        // updateSelectors.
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

        setPadding(new Insets(0.0, 0.0, 15.0, 0.0));

        VBox outerContainer = new VBox();
        outerContainer.setAlignment(Pos.CENTER);

        // Created empty here and filled with the tab selector only after all tabs are registered.
        StackPane buttonOutputPane = new StackPane();
        GUIHelper.setPaddingTopBottom(buttonOutputPane, 10.0);
        outerContainer.getChildren().add(0, buttonOutputPane);

        slotNamesGrid = new SlotNamesGrid(virtualDeviceFX);

        StackPane innerContainer = new StackPane(slotNamesGrid);
        VBox.setVgrow(innerContainer, Priority.ALWAYS);
        outerContainer.getChildren().add(innerContainer);

        final ProdigySlotsNamesFacade slotsNamesFacade = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX);
        ObservableList<ProdigySlotNameFacade> slotNameList = slotsNamesFacade.getSlotNamesOut();
        // The outgoing slot names used for the tab labels sit at list positions 8 to 15: MADI1,
        // MADI2, then NETWORK1 to NETWORK6. The list needs at least 16 entries, or get throws
        // IndexOutOfBoundsException.
        final ProdigySlotNameFacade madi1SlotNameFacade = slotNameList.get(8);
        final ProdigySlotNameFacade madi2SlotNameFacade = slotNameList.get(9);
        final ProdigySlotNameFacade net1SlotNameFacade = slotNameList.get(10);
        final ProdigySlotNameFacade net2SlotNameFacade = slotNameList.get(11);
        final ProdigySlotNameFacade net3SlotNameFacade = slotNameList.get(12);
        final ProdigySlotNameFacade net4SlotNameFacade = slotNameList.get(13);
        final ProdigySlotNameFacade net5SlotNameFacade = slotNameList.get(14);
        final ProdigySlotNameFacade net6SlotNameFacade = slotNameList.get(15);

        // The selector receives innerContainer, the StackPane that already holds the grid, while
        // its buttons are placed in buttonOutputPane.
        tabSelector = new DeviceTabSelector(home, innerContainer);
        tabSelector.setMaxButtonWidth(120.0);

        // Each label is the slot name with " Out" appended as a bound string expression rather
        // than a fixed string, so a slot named "NET 1" gives "NET 1 Out". The callback receives
        // the created ProdigyMXOutputChannelsTab as theTab.
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Output.NETWORK1, ProdigyMXOutputChannelsTab.class, net1SlotNameFacade.nameProperty().concat(" Out"),
                (info, theTab) -> {
                    updateSelectors(ProdigyMXFacade.Slot.NETWORK1.getPayload(), theTab);
                    // NETWORK1 to NETWORK6 use out-facade indexes 0 to 5 here, and MADI1 and MADI2
                    // use 6 and 7, unlike the list positions 8 to 15 used for the labels. All four
                    // array entries get the same facade.
                    changeSlotNamesBindings(0, 0, 0, 0);
                    // Network tabs push the grid down by 74 px, while the MADI tabs use the grid's
                    // default padding.
                    slotNamesGrid.setTopPadding(74.0);
                }));
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Output.NETWORK2, ProdigyMXOutputChannelsTab.class, net2SlotNameFacade.nameProperty().concat(" Out"),
                (info, theTab) -> {
                    updateSelectors(ProdigyMXFacade.Slot.NETWORK2.getPayload(), theTab);
                    changeSlotNamesBindings(1, 1, 1, 1);
                    slotNamesGrid.setTopPadding(74.0);
                }));
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Output.NETWORK3, ProdigyMXOutputChannelsTab.class, net3SlotNameFacade.nameProperty().concat(" Out"),
                (info, theTab) -> {
                    updateSelectors(ProdigyMXFacade.Slot.NETWORK3.getPayload(), theTab);
                    changeSlotNamesBindings(2, 2, 2, 2);
                    slotNamesGrid.setTopPadding(74.0);
                }));
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Output.NETWORK4, ProdigyMXOutputChannelsTab.class, net4SlotNameFacade.nameProperty().concat(" Out"),
                (info, theTab) -> {
                    updateSelectors(ProdigyMXFacade.Slot.NETWORK4.getPayload(), theTab);
                    changeSlotNamesBindings(3, 3, 3, 3);
                    slotNamesGrid.setTopPadding(74.0);
                }));
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Output.NETWORK5, ProdigyMXOutputChannelsTab.class, net5SlotNameFacade.nameProperty().concat(" Out"),
                (info, theTab) -> {
                    updateSelectors(ProdigyMXFacade.Slot.NETWORK5.getPayload(), theTab);
                    changeSlotNamesBindings(4, 4, 4, 4);
                    slotNamesGrid.setTopPadding(74.0);
                }));
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Output.NETWORK6, ProdigyMXOutputChannelsTab.class, net6SlotNameFacade.nameProperty().concat(" Out"),
                (info, theTab) -> {
                    updateSelectors(ProdigyMXFacade.Slot.NETWORK6.getPayload(), theTab);
                    changeSlotNamesBindings(5, 5, 5, 5);
                    slotNamesGrid.setTopPadding(74.0);
                }));
        // The MADI tabs are registered after the network tabs, so NETWORK1, not MADI1, is the
        // first tab selected below.
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Output.MADI1, ProdigyMXOutputChannelsTab.class, madi1SlotNameFacade.nameProperty().concat(" Out"),
                (info, theTab) -> {
                    updateSelectors(ProdigyMXFacade.Slot.MADI1.getPayload(), theTab);
                    changeSlotNamesBindings(6, 6, 6, 6);
                    slotNamesGrid.setTopPadding(SlotNamesGrid.TOP_PADDING_DEFAULT);
                }));
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Output.MADI2, ProdigyMXOutputChannelsTab.class, madi2SlotNameFacade.nameProperty().concat(" Out"),
                (info, theTab) -> {
                    updateSelectors(ProdigyMXFacade.Slot.MADI2.getPayload(), theTab);
                    changeSlotNamesBindings(7, 7, 7, 7);
                    slotNamesGrid.setTopPadding(SlotNamesGrid.TOP_PADDING_DEFAULT);
                }));
        // Formats has no slot: it hides every selector and passes -1 for all four indexes. It
        // leaves the grid's top padding as the previous tab set it.
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Output.FORMATS, ProdigyMXOutputFormatsPane.class, (tabInfo, outFormatsPane) -> {
            hideSelectors();
            changeSlotNamesBindings(-1, -1, -1, -1);
        }));
        tabSelector.selectFirstTab();

        buttonOutputPane.getChildren().setAll(tabSelector);

        // Children are outerContainer first and then every selector, and a StackPane paints later
        // children on top, so the selectors sit over the grid. Map iteration order is unspecified,
        // which does not matter once updateSelectors has run, because then at most one selector
        // per map is visible.
        List<Node> tmp = new ArrayList<>();
        tmp.add(outerContainer);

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
     * computeIfAbsent builds each selector only when its key is new, so a repeated payload keeps
     * the first selector. Device parameter keys are the payload plus a suffix: payload P gives
     * POUTTrim, POUTPhase, and POUTLabels with PSources for the labels selector.
     */
    private void createSelector(String key) {
        trimSelectors.computeIfAbsent(key, (theKey) -> {
            TrimVisibleSelector selector = new TrimVisibleSelector(virtualDeviceFX, theKey + "OUTTrim");
            setSelector(selector, 1110, 70);
            return selector;
        });
        phaseSelectors.computeIfAbsent(key, (theKey) -> {
            PhaseVisibleSelector selector = new PhaseVisibleSelector(virtualDeviceFX, theKey + "OUTPhase");
            setSelector(selector, 980, 70);
            return selector;
        });
        labelsSelectors.computeIfAbsent(key, (theKey) -> {
            LabelsVisibleSelector selector = new LabelsVisibleSelector(virtualDeviceFX, theKey + "OUTLabels", theKey + "Sources");
            setSelector(selector, 1030, 10);
            return selector;
        });
    }

    /**
     * Unmanaged nodes are skipped by the StackPane's layout, so the fixed layoutX and layoutY stay
     * as given, in this pane's coordinates: trim at (1110, 70), phase at (980, 70) and labels at
     * (1030, 10).
     */
    private void setSelector(Node selector, double layoutX, double layoutY) {
        selector.setManaged(false);
        selector.setLayoutX(layoutX);
        selector.setLayoutY(layoutY);
    }

    /**
     * Shows the one entry in each map whose key equals key and hides the others; a key that
     * matches no entry hides them all. The channels tab is switched to the slot only after that,
     * and only when the tab is non-null, so passing null changes visibility alone.
     */
    private void updateSelectors(String key, ProdigyChannelsTab channelsTab) {
        for (Map.Entry<String, PhaseVisibleSelector> entry: phaseSelectors.entrySet()) {
            PhaseVisibleSelector selector = entry.getValue();
            boolean visible = Objects.equals(entry.getKey(), key);
            selector.setVisible(visible);
        }
        for (Map.Entry<String, TrimVisibleSelector> entry: trimSelectors.entrySet()) {
            TrimVisibleSelector selector = entry.getValue();
            boolean visible = Objects.equals(entry.getKey(), key);
            selector.setVisible(visible);
        }
        for (Map.Entry<String, LabelsVisibleSelector> entry: labelsSelectors.entrySet()) {
            LabelsVisibleSelector selector = entry.getValue();
            boolean visible = Objects.equals(entry.getKey(), key);
            selector.setVisible(visible);
        }
        if (channelsTab == null) {
            return;
        }
        channelsTab.changeChannels(key);
    }

    private void hideSelectors() {
        // Passes an empty key and a null tab, so every selector whose key differs is hidden and no
        // channels tab is touched.
        updateSelectors("", null);
    }

    /**
     * Looks up the four out facades by index on each call and hands them to the grid in parameter
     * order; every shown call passes the same index four times.
     */
    private void changeSlotNamesBindings(int idx1, int idx2, int idx3, int idx4) {
        final ProdigySlotsNamesFacade slotsNamesFacade = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX);

        ProdigySlotNameFacade facades[] = {
                slotsNamesFacade.getSlotNameFacadeOut(idx1),
                slotsNamesFacade.getSlotNameFacadeOut(idx2),
                slotsNamesFacade.getSlotNameFacadeOut(idx3),
                slotsNamesFacade.getSlotNameFacadeOut(idx4)};

        slotNamesGrid.changeBindings(facades);
    }
}
