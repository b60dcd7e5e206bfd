/*
 * Builds the input tab: a row of tab buttons above a slot-names grid, with floating trim, phase
 * and labels selectors stacked over it. Each selector type has its own map, and all three maps use
 * the same keys: the payload of every non-hardware slot, plus "slots". Selecting a tab shows only
 * the selectors under that tab's key, or hides them all. It also rebinds the grid's four name
 * positions to entries of the input slot-name list and sets the grid's top padding. Every selector
 * sits at fixed coordinates outside layout, so stacking order alone puts it above the content.
 */
package pro.alvetro.directout.device.maven.gui.home.tab;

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
import pro.alvetro.directout.device.maven.gui.MavenHome;
import pro.alvetro.directout.device.maven.gui.home.pane.input.MavenInputFormatsPane;
import pro.alvetro.directout.device.maven.gui.home.pane.input.channel.MavenInputChannelsPanel;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.slotsnames.MavenSlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.MavenSlotsNamesFacade;
import pro.alvetro.directout.gui.maven.MavenTabNames;
import pro.alvetro.directout.gui.maven.home.pane.MavenSlotNamesGrid;
import pro.alvetro.directout.gui.maven.home.pane.inmng.MavenInputManagerSettingsPane;
import pro.alvetro.directout.gui.maven.home.tab.MavenInputManagerTab;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenInputMainTab extends TabStackPane {

    private final MavenHome home;

    private MavenSlotNamesGrid slotNamesGrid;

    /**
     * Each key is created once by createSelector, so the three maps always hold the same key set.
     */
    private Map<String, TrimVisibleSelector> trimSelectors;
    private Map<String, PhaseVisibleSelector> phaseSelectors;
    private Map<String, LabelsVisibleSelector> labelsSelectors;

    public MavenInputMainTab(MavenHome home) {
        this.home = home;
        init();
    }

    private void init() {
        trimSelectors = new HashMap<>();
        phaseSelectors = new HashMap<>();
        labelsSelectors = new HashMap<>();
        final BasicMavenFacade.Slot[] deviceSlots = MavenFacade.SLOTS_AVAILABLE;
        // HW_SLOT1 and HW_SLOT2 are left out, so neither slot gets selectors. No tab here asks for
        // them.
        final List<BasicMavenFacade.Slot> tmpSlots = Arrays.stream(deviceSlots).filter(slot -> {
            final boolean isHwSlot = Objects.equals(slot, BasicMavenFacade.Slot.HW_SLOT1) || Objects.equals(slot, BasicMavenFacade.Slot.HW_SLOT2);
            return !isHwSlot;
        }).toList();
        for (BasicMavenFacade.Slot slot : tmpSlots) {
            final String payload = slot.getPayload();
            createSelector(payload);
        }
        // The extra "slots" key belongs to the SLOTS tab, which shows these selectors through
        // updateSelectors("slots").
        createSelector("slots");

        this.setPadding(new Insets(0, 0, 15, 0));
        final VBox outerContainer = new VBox();
        outerContainer.setAlignment(Pos.CENTER);
        final StackPane buttonOutputPane = new StackPane();
        GUIHelper.setPaddingTopBottom(buttonOutputPane, 10d);
        // The button pane goes in at index 0, so the tab buttons sit above the grid container that
        // is added next.
        outerContainer.getChildren().add(0, buttonOutputPane);

        final VirtualDeviceFX virtualDeviceFX = this.home.getVirtualDeviceFX();

        slotNamesGrid = new MavenSlotNamesGrid(virtualDeviceFX);
        final StackPane innerContainer = new StackPane(slotNamesGrid);
        VBox.setVgrow(innerContainer, Priority.ALWAYS);
        outerContainer.getChildren().add(innerContainer);
        final MavenSlotsNamesFacade slotsNamesFacade = MavenSlotsNamesFacade.getInstance(virtualDeviceFX);
        final ObservableList<MavenSlotNameFacade> slotNameList = slotsNamesFacade.getSlotNamesIn();

        // tabSelector is not declared in this class, so it is a field of the superclass. It gets
        // innerContainer along with the home.
        tabSelector = new DeviceTabSelector(home, innerContainer);
        tabSelector.addTab(TabInfo.create(MavenTabNames.Input.SLOTS, MavenSlotsInTab.class, (info, theTab) -> {
            slotNamesGrid.setTopPadding(MavenSlotNamesGrid.TOP_PADDING_DEFAULT);
            updateSelectors("slots");
            // Grid positions 0 and 1 show input names 0 and 1, and positions 2 and 3 are left
            // empty.
            changeSlotNamesBindings(0, 1, -1, -1);
        }));
        // The tab title is a live binding, so renaming entry 2 updates it at once: a name "A"
        // shows as "A In". These get() calls run during construction, so the list must already
        // hold at least five entries.
        tabSelector.addTab(TabInfo.create(MavenTabNames.Input.MADI1, MavenInputChannelsPanel.class, Bindings.concat(slotNameList.get(2).nameProperty(), " In"), (info, theTab) -> {
            slotNamesGrid.setTopPadding(MavenSlotNamesGrid.TOP_PADDING_DEFAULT);
            updateSelectors(BasicMavenFacade.Slot.MADI1.getPayload());
            theTab.changeChannels(BasicMavenFacade.Slot.MADI1.getPayload());
            changeSlotNamesBindings(2);
        }));
        tabSelector.addTab(TabInfo.create(MavenTabNames.Input.MADI2, MavenInputChannelsPanel.class, Bindings.concat(slotNameList.get(3).nameProperty(), " In"), (info, theTab) -> {
            slotNamesGrid.setTopPadding(MavenSlotNamesGrid.TOP_PADDING_DEFAULT);
            updateSelectors(BasicMavenFacade.Slot.MADI2.getPayload());
            theTab.changeChannels(BasicMavenFacade.Slot.MADI2.getPayload());
            changeSlotNamesBindings(3);

            // bind() replaces any earlier binding, so selecting this tab again only swaps in a new
            // binding. The disable pane shows whenever MADI redundancy is not PRIORITY_OFF.
            final StackPane disablePane = theTab.getDisablePane();
            disablePane.visibleProperty().bind(createMadiRedundancyBinding());
        }));
        tabSelector.addTab(TabInfo.create(MavenTabNames.Input.NETWORK1, MavenInputChannelsPanel.class, Bindings.concat(slotNameList.get(4).nameProperty(), " In"), (info, theTab) -> {
            // Only the NETWORK1 tab uses a top padding of 90 instead of the default.
            slotNamesGrid.setTopPadding(90);
            updateSelectors(BasicMavenFacade.Slot.NETWORK1.getPayload());
            theTab.changeChannels(BasicMavenFacade.Slot.NETWORK1.getPayload());
            changeSlotNamesBindings(4);
        }));

        // Tabs that have no per-slot selectors hide them all and clear all four grid positions.
        tabSelector.addTab(TabInfo.create(MavenTabNames.Input.FORMATS, MavenInputFormatsPane.class, (info, theTab) -> {
            hideSelectors();
            changeSlotNamesBindings(-1);
        }));

        tabSelector.addTab(TabInfo.create(MavenTabNames.Input.INPUT_MANAGER, MavenInputManagerTab.class, (info, theTab) -> {
            hideSelectors();
            changeSlotNamesBindings(-1);
        }));

        tabSelector.addTab(TabInfo.create(MavenTabNames.Input.INPUT_MANAGER_SETTINGS, MavenInputManagerSettingsPane.class, (info, theTab) -> {
            hideSelectors();
            changeSlotNamesBindings(-1);
        }));

        // Called only after every tab has been added.
        tabSelector.selectFirstTab();

        buttonOutputPane.getChildren().setAll(tabSelector);

        // In a StackPane, later children are drawn on top, so the container goes first and the
        // selectors cover it. Among the selectors, the order follows HashMap iteration and is not
        // fixed.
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

        this.getChildren().setAll(tmp);
        this.setAlignment(Pos.CENTER);
    }

    /**
     * computeIfAbsent builds each selector only once per key, so a repeated key adds nothing.
     * Property names are the key plus a suffix; "slots", for example, gives "slotsINTrim",
     * "slotsINPhase" and "slotsINLabels".
     */
    private void createSelector(String key) {
        final VirtualDeviceFX virtualDeviceFX = this.home.getVirtualDeviceFX();

        this.trimSelectors.computeIfAbsent(key, theKey -> {
            final TrimVisibleSelector selector = new TrimVisibleSelector(virtualDeviceFX, theKey + "INTrim", false);
            // The trim selector sits at (1110, 70), the phase selector at (980, 70) and the labels
            // selector at (1030, 10), so all three share the top-right area.
            setSelector(selector, 1110, 70);
            return selector;
        });

        this.phaseSelectors.computeIfAbsent(key, theKey -> {
            final PhaseVisibleSelector selector = new PhaseVisibleSelector(virtualDeviceFX, theKey + "INPhase");
            setSelector(selector, 980, 70);
            return selector;
        });

        this.labelsSelectors.computeIfAbsent(key, theKey -> {
            final LabelsVisibleSelector selector = new LabelsVisibleSelector(virtualDeviceFX, theKey + "INLabels");
            setSelector(selector, 1030, 10);
            return selector;
        });
    }

    /**
     * Unmanaged nodes are skipped by the parent's layout, so the StackPane does not centre them
     * and layoutX and layoutY set their position directly.
     */
    private void setSelector(Node selector, double layoutX, double layoutY) {
        selector.setManaged(false);
        selector.setLayoutX(layoutX);
        selector.setLayoutY(layoutY);
    }

    /**
     * In each of the three maps, only the entry whose key equals the given key becomes visible. A
     * key that is not in the maps hides every selector.
     */
    private void updateSelectors(String key) {
        for (Map.Entry<String, PhaseVisibleSelector> entry : phaseSelectors.entrySet()) {
            final PhaseVisibleSelector selector = entry.getValue();
            boolean visible = Objects.equals(entry.getKey(), key);
            selector.setVisible(visible);
        }

        for (Map.Entry<String, TrimVisibleSelector> entry : trimSelectors.entrySet()) {
            final TrimVisibleSelector selector = entry.getValue();
            boolean visible = Objects.equals(entry.getKey(), key);
            selector.setVisible(visible);

        }

        for (Map.Entry<String, LabelsVisibleSelector> entry : labelsSelectors.entrySet()) {
            final LabelsVisibleSelector selector = entry.getValue();
            boolean visible = Objects.equals(entry.getKey(), key);
            selector.setVisible(visible);
        }
    }

    private void hideSelectors() {
        updateSelectors("");
    }

    /**
     * Binds all four grid positions to the same entry; -1 clears them all.
     */
    private void changeSlotNamesBindings(int idx) {
       changeSlotNamesBindings(idx, idx, idx, idx);
    }

    /**
     * Each index picks an entry of the input slot-name list, and -1 puts null in that position.
     * Any other index outside the list throws IndexOutOfBoundsException. The four-element array
     * always goes to the grid in position order.
     */
    private void changeSlotNamesBindings(int idx1, int idx2, int idx3, int idx4) {
        final VirtualDeviceFX virtualDeviceFX = this.home.getVirtualDeviceFX();
        final MavenSlotsNamesFacade slotsNamesFacade = MavenSlotsNamesFacade.getInstance(virtualDeviceFX);
        MavenSlotNameFacade[] facades = new MavenSlotNameFacade[4];

        MavenSlotNameFacade facade = null;
        if (idx1 != -1) facade = slotsNamesFacade.getSlotNamesIn().get(idx1);
        facades[0] = facade;

        MavenSlotNameFacade facade1 = null;
        if (idx2 != -1) facade1 = slotsNamesFacade.getSlotNamesIn().get(idx2);
        facades[1] = facade1;

        MavenSlotNameFacade facade2 = null;
        if (idx3 != -1) facade2 = slotsNamesFacade.getSlotNamesIn().get(idx3);
        facades[2] = facade2;

        MavenSlotNameFacade facade3 = null;
        if (idx4 != -1) facade3 = slotsNamesFacade.getSlotNamesIn().get(idx4);
        facades[3] = facade3;

        this.slotNamesGrid.changeBindings(facades);
    }

    private BooleanBinding createMadiRedundancyBinding() {
        final VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        final PropertyFX madiRedundancyMode = virtualDeviceFX.getProperty("madiRedundancyMode");
        // The binding is true while the mode code differs from PRIORITY_OFF's code, and it follows
        // later changes to the property.
        return madiRedundancyMode.valueProperty().isNotEqualTo(ASMData.MadiRedundancy.PRIORITY_OFF.getCode());
    }
}
