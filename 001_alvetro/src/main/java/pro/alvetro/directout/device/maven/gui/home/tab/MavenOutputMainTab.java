/*
 * Builds the output section: a tab selector above a shared slot names grid, with tabs for slot
 * faders, MADI1, MADI2, NETWORK1 and formats. Each non-hardware slot payload, plus the key
 * "slots", gets one set of three overlay selectors (trim, phase, labels). These are created once,
 * placed at fixed coordinates and stacked over the content. Selecting a tab shows only the set for
 * that tab's key and rebinds the names grid to the matching slot name facades. The MADI2 tab also
 * gets a disable pane that is visible whenever MADI redundancy is not off.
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
import javafx.beans.value.ObservableValue;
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
import pro.alvetro.directout.device.maven.gui.home.pane.output.MavenOutputFormatsPane;
import pro.alvetro.directout.device.maven.gui.home.pane.output.channel.MavenOutputChannelsPanel;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.slotsnames.MavenSlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.MavenSlotsNamesFacade;
import pro.alvetro.directout.gui.maven.MavenTabNames;
import pro.alvetro.directout.gui.maven.home.pane.MavenSlotNamesGrid;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenOutputMainTab extends TabStackPane {

    private final MavenHome home;
    /**
     * Created once and shared by all tabs; each tab's select callback rebinds it instead of
     * building a new grid.
     */
    private MavenSlotNamesGrid slotNamesGrid;
    /**
     * Keyed by slot payload or "slots". The three maps always hold the same keys, because
     * createSelector fills all of them together.
     */
    private Map<String, TrimVisibleSelector> trimSelectors;
    private Map<String, PhaseVisibleSelector> phaseSelectors;
    private Map<String, LabelsVisibleSelector> labelsSelectors;

    public MavenOutputMainTab(MavenHome home) {
        this.home = home;
        init();
    }

    private void init() {
        this.trimSelectors = new HashMap<>();
        this.phaseSelectors = new HashMap<>();
        this.labelsSelectors = new HashMap<>();

        // Hardware slots 1 and 2 are filtered out, so they get no selectors; every other available
        // slot gets a set keyed by its payload.
        BasicMavenFacade.Slot[] deviceSlots = MavenFacade.SLOTS_AVAILABLE;
        List<BasicMavenFacade.Slot> tmpSlots = Arrays.stream(deviceSlots)
                .filter(slot -> {
                    final boolean isHwSlot = Objects.equals(slot, BasicMavenFacade.Slot.HW_SLOT1)
                            || Objects.equals(slot, BasicMavenFacade.Slot.HW_SLOT2);
                    return !isHwSlot;
                }).toList();

        for(BasicMavenFacade.Slot slot : tmpSlots) {
            String payload = slot.getPayload();
            createSelector(payload);
        }
        // Extra key for the slots tab, whose callback calls updateSelectors with "slots".
        createSelector("slots");

        setPadding(new Insets(0.0, 0, 15.0, 0));

        VBox outerContainer = new VBox();
        outerContainer.setAlignment(Pos.CENTER);

        StackPane buttonOutputPane = new StackPane();
        GUIHelper.setPaddingTopBottom(buttonOutputPane, 10.0);
        // Index 0 places the tab buttons above the content container added below.
        outerContainer.getChildren().add(0, buttonOutputPane);

        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        // Must exist before the tabs are added, because every tab callback uses slotNamesGrid when
        // that tab is selected.
        slotNamesGrid = new MavenSlotNamesGrid(virtualDeviceFX);
        StackPane innerContainer = new StackPane(slotNamesGrid);
        VBox.setVgrow(innerContainer, Priority.ALWAYS);

        outerContainer.getChildren().add(innerContainer);
        MavenSlotsNamesFacade slotsNamesFacade = MavenSlotsNamesFacade.getInstance(virtualDeviceFX);
        // Indices 2, 3 and 4 of this list feed the MADI1, MADI2 and NETWORK1 titles and bindings.
        // The list needs at least five entries, or get throws IndexOutOfBoundsException.
        ObservableList<MavenSlotNameFacade> slotNameList = slotsNamesFacade.getSlotNamesOut();

        tabSelector = new DeviceTabSelector(home, innerContainer);
        tabSelector.addTab(
                TabInfo.create(MavenTabNames.Output.SLOTS, MavenSlotsOutTab.class,
                        (info, theTab) -> {
                            slotNamesGrid.setTopPadding(MavenSlotNamesGrid.TOP_PADDING_DEFAULT);
                            updateSelectors("slots");
                            // Grid rows 0 and 1 show slot name entries 0 and 1; rows 2 and 3 are
                            // left null.
                            changeSlotNamesBindings(0, 1, -1, -1);
                        })
        );

        tabSelector.addTab(
                TabInfo.create(MavenTabNames.Output.MADI1, MavenOutputChannelsPanel.class,
                        (ObservableValue) Bindings.concat(slotNameList.get(2).nameProperty(), " Out"),
                        (info, theTab) -> {
                            slotNamesGrid.setTopPadding(MavenSlotNamesGrid.TOP_PADDING_DEFAULT);
                            updateSelectors(BasicMavenFacade.Slot.MADI1.getPayload());
                            theTab.changeChannels(BasicMavenFacade.Slot.MADI1.getPayload());
                            // Single-index overload: all four grid rows bind to slot name entry 2.
                            changeSlotNamesBindings(2);
                        })
        );

        tabSelector.addTab(
                TabInfo.create(MavenTabNames.Output.MADI2, MavenOutputChannelsPanel.class,
                        (ObservableValue) Bindings.concat(slotNameList.get(3).nameProperty(), " Out"),
                        (info, theTab) -> {
                            slotNamesGrid.setTopPadding(MavenSlotNamesGrid.TOP_PADDING_DEFAULT);
                            updateSelectors(BasicMavenFacade.Slot.MADI2.getPayload());
                            theTab.changeChannels(BasicMavenFacade.Slot.MADI2.getPayload());
                            changeSlotNamesBindings(3);

                            StackPane disablePane = theTab.getDisablePane();
                            // Property.bind replaces any earlier binding, so selecting this tab
                            // again does not stack bindings on visibleProperty.
                            disablePane.visibleProperty().bind(createMadiRedundancyBinding());
                        })
        );

        tabSelector.addTab(
                TabInfo.create(MavenTabNames.Output.NETWORK1, MavenOutputChannelsPanel.class,
                        (ObservableValue) Bindings.concat(slotNameList.get(4).nameProperty(), " Out"),
                        (info, theTab) -> {
                            // The network tab uses a fixed top padding of 90 for the grid; the
                            // other channel tabs use the grid's default.
                            slotNamesGrid.setTopPadding(90.0);
                            updateSelectors(BasicMavenFacade.Slot.NETWORK1.getPayload());
                            theTab.changeChannels(BasicMavenFacade.Slot.NETWORK1.getPayload());
                            changeSlotNamesBindings(4);
                        })
        );
        tabSelector.addTab(
                TabInfo.create(MavenTabNames.Output.FORMATS, MavenOutputFormatsPane.class,
                        (info, theTab) -> {
                            // No selector key is "", so this hides every selector, and -1 leaves
                            // all four grid rows null.
                            hideSelectors();
                            changeSlotNamesBindings(-1);
                        })
        );
        tabSelector.selectFirstTab();
        buttonOutputPane.getChildren().setAll(tabSelector);
        List<Node> tmp = new ArrayList<>();
        tmp.add(outerContainer);
        // The content is added first, so the selectors stack above it. HashMap iteration sets the
        // order among the selectors, so that order is not fixed.
        trimSelectors.forEach((key, value) -> tmp.add(value));
        phaseSelectors.forEach((key, value) -> tmp.add(value));
        labelsSelectors.forEach((key, value) -> tmp.add(value));
        getChildren().setAll(tmp);
        setAlignment(Pos.CENTER);
    }

    /**
     * computeIfAbsent makes a repeated key a no-op, so each key gets exactly one selector per map.
     * Names are built from the key: for example, "slots" yields "slotsOUTTrim", "slotsOUTPhase",
     * "slotsOUTLabels" and "slotsSources".
     */
    private void createSelector(String key) {
        final VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();

        trimSelectors.computeIfAbsent(key, theKey -> {
            TrimVisibleSelector selector = new TrimVisibleSelector(virtualDeviceFX, theKey + "OUTTrim", false);
            setSelector(selector, 1110, 70.0);
            return selector;
        });

        phaseSelectors.computeIfAbsent(key, theKey -> {
            PhaseVisibleSelector selector = new PhaseVisibleSelector(virtualDeviceFX, theKey + "OUTPhase");
            // Only the "slots" phase selector gets the wider 110x26 button and its own text.
            if (Objects.equals(key, "slots")) {
                selector.setButtonText("\u03a6 / OUT DARK");
                selector.setButtonSize(110, 26);
            }
            setSelector(selector, 980.0, 70.0);
            return selector;
        });

        labelsSelectors.computeIfAbsent(key, theKey -> {
            LabelsVisibleSelector selector = new LabelsVisibleSelector(virtualDeviceFX, theKey + "OUTLabels", theKey + "Sources");
            setSelector(selector, 1030.0, 10.0);
            return selector;
        });
    }

    /**
     * An unmanaged node is skipped by the StackPane's layout, so layoutX and layoutY fix its
     * absolute position instead of it being centred.
     */
    private void setSelector(Node selector, double layoutX, double layoutY) {
        selector.setManaged(false);
        selector.setLayoutX(layoutX);
        selector.setLayoutY(layoutY);
    }

    /**
     * Makes a selector visible only when its map key equals key. A key with no entry hides all of
     * them.
     */
    private void updateSelectors(String key) {
        for(Map.Entry<String, PhaseVisibleSelector> entry : this.phaseSelectors.entrySet()) {
            PhaseVisibleSelector selector = entry.getValue();
            boolean visible = Objects.equals(entry.getKey(), key);
            selector.setVisible(visible);
        }
        for(Map.Entry<String, TrimVisibleSelector> entry : this.trimSelectors.entrySet()) {
            TrimVisibleSelector selector = entry.getValue();
            boolean visible = Objects.equals(entry.getKey(), key);
            selector.setVisible(visible);
        }
        for(Map.Entry<String, LabelsVisibleSelector> entry : this.labelsSelectors.entrySet()) {
            LabelsVisibleSelector selector = entry.getValue();
            boolean visible = Objects.equals(entry.getKey(), key);
            selector.setVisible(visible);
        }
    }

    private void hideSelectors() {
        updateSelectors("");
    }
    private void changeSlotNamesBindings(int idx) {
        changeSlotNamesBindings(idx, idx, idx, idx);
    }

    /**
     * Each -1 leaves that grid row null; any other value indexes the output slot name list. The
     * four facades are passed to the grid in row order.
     */
    private void changeSlotNamesBindings(int idx1, int idx2, int idx3, int idx4) {
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        MavenSlotsNamesFacade slotsNamesFacade = MavenSlotsNamesFacade.getInstance(virtualDeviceFX);
        MavenSlotNameFacade[] facades = new MavenSlotNameFacade[4];
        MavenSlotNameFacade facade = null;
        if (idx1 != -1) facade = slotsNamesFacade.getSlotNamesOut()
                .get(idx1);
        facades[0] = facade;
        MavenSlotNameFacade facade1 = null;
        if (idx2 != -1) facade1 = slotsNamesFacade.getSlotNamesOut()
                .get(idx2);
        facades[1] = facade1;
        MavenSlotNameFacade facade2 = null;
        if (idx3 != -1) facade2 = slotsNamesFacade.getSlotNamesOut()
                .get(idx3);
        facades[2] = facade2;
        MavenSlotNameFacade facade3 = null;
        if (idx4 != -1) facade3 = slotsNamesFacade.getSlotNamesOut()
                .get(idx4);
        facades[3] = facade3;
        slotNamesGrid.changeBindings(facades);
    }

    /**
     * The binding is true whenever madiRedundancyMode holds any value other than the PRIORITY_OFF
     * code, so the MADI2 disable pane shows in every mode except off.
     */
    private BooleanBinding createMadiRedundancyBinding() {
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        PropertyFX madiRedundancyMode = virtualDeviceFX.getProperty("madiRedundancyMode");
        return madiRedundancyMode.valueProperty()
                .isNotEqualTo(ASMData.MadiRedundancy.PRIORITY_OFF.getCode());
    }
}
