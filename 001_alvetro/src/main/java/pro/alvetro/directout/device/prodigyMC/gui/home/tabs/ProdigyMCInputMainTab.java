/*
 * Builds the input main tab: a tab selector with seven input tabs, a grid showing input slot
 * names, and three families of per-input overlays (labels, trim and phase). Each tab's selection
 * callback decides which overlay of each family is visible and which input slot names the grid is
 * bound to. The selectors, the grid and the facade-backed tab titles all come from the same
 * VirtualDeviceFX taken from the home view. The MADI2 tab also ties its disable pane to the
 * device's "madiRedundancyMode" property.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.tabs;

import java.util.Objects;

import javafx.beans.binding.BooleanBinding;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.stage.UndecoratedStage;
import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.components.presentation.util.selectors.gain.TrimVisibleSelector;
import pro.alvetro.components.presentation.util.selectors.labels.LabelsVisibleSelector;
import pro.alvetro.components.presentation.util.selectors.phase.PhaseVisibleSelector;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.device.prodigyMC.gui.ProdigyMCTabNames;
import pro.alvetro.directout.device.prodigyMC.gui.home.ProdigyMCHome;
import pro.alvetro.directout.device.prodigyMC.gui.home.panes.dsp.inputmanager.ProdigyMCInputManagerSettingsPane;
import pro.alvetro.directout.device.prodigyMC.gui.home.panes.dsp.inputmanager.ProdigyMCInputManagerTab;
import pro.alvetro.directout.device.prodigyMC.gui.home.panes.input.ProdigyMCInputFormatsPane;
import pro.alvetro.directout.device.prodigyMC.gui.home.panes.input.ProdigyMCSlotsInTab;
import pro.alvetro.directout.device.prodigyMC.gui.home.panes.input.channels.ProdigyMCInputChannelsTab;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.SlotNamesGrid;
import pro.alvetro.directout.gui.prodigy.selectors.gain.input.Madi1INTrimSelector;
import pro.alvetro.directout.gui.prodigy.selectors.gain.input.Madi2INTrimSelector;
import pro.alvetro.directout.gui.prodigy.selectors.gain.input.Network1INTrimSelector;
import pro.alvetro.directout.gui.prodigy.selectors.gain.input.SlotsINTrimSelector;
import pro.alvetro.directout.gui.prodigy.selectors.labels.input.Madi1INLabelsSelector;
import pro.alvetro.directout.gui.prodigy.selectors.labels.input.Madi2INLabelsSelector;
import pro.alvetro.directout.gui.prodigy.selectors.labels.input.Network1INLabelsSelector;
import pro.alvetro.directout.gui.prodigy.selectors.labels.input.SlotsINLabelsSelector;
import pro.alvetro.directout.gui.prodigy.selectors.phase.input.Madi1INPhaseSelector;
import pro.alvetro.directout.gui.prodigy.selectors.phase.input.Madi2INPhaseSelector;
import pro.alvetro.directout.gui.prodigy.selectors.phase.input.Network1INPhaseSelector;
import pro.alvetro.directout.gui.prodigy.selectors.phase.input.SlotsINPhaseSelector;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ArraysUtils;

public class ProdigyMCInputMainTab extends TabStackPane {
    /**
     * Home view that owns this tab; it supplies the device model and is handed to
     * DeviceTabSelector.
     */
    private final ProdigyMCHome home;
    /**
     * Device model shared by every selector, the slot-name grid and the slot-name facade lookups.
     */
    private final VirtualDeviceFX virtualDeviceFX;

    private VBox outerContainer;
    /**
     * Grid whose bindings are swapped by changeSlotNamesBindings each time a tab is selected.
     */
    private SlotNamesGrid slotNamesGrid;

    /**
     * The device model is read from home before initialize() runs, because initialize passes it to
     * every selector and to the grid.
     */
    public ProdigyMCInputMainTab(ProdigyMCHome home) {
        this.home = home;
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        initialize();
    }

    /**
     * Builds the whole layout once from the constructor.
     */
    public void initialize() {
        // Padding
        setPadding(new Insets(0, 0, 15, 0));

        outerContainer = new VBox();
        outerContainer.setAlignment(Pos.CENTER);

        StackPane bottomOutputPane = new StackPane();
        bottomOutputPane.setPadding(new Insets(10));
        // Index 0 makes this pane the first child of the VBox, above the content area; it holds
        // the tab selector and the label selectors.
        outerContainer.getChildren().add(0, bottomOutputPane);

        // Slot names grid
        slotNamesGrid = new SlotNamesGrid(virtualDeviceFX);
        VBox.setVgrow(slotNamesGrid, Priority.ALWAYS);

        // The tab content is shown in innerContainer, which grows to fill the rest of the VBox
        // height.
        StackPane innerContainer = new StackPane(slotNamesGrid);
        VBox.setVgrow(innerContainer, Priority.ALWAYS);
        outerContainer.getChildren().add(innerContainer);

        // Selectors
        // Labels
        SlotsINLabelsSelector slotsINLabelsSelector = new SlotsINLabelsSelector(virtualDeviceFX);
        Network1INLabelsSelector network1INLabelsSelector = new Network1INLabelsSelector(virtualDeviceFX);
        Madi1INLabelsSelector madi1INLabelsSelector = new Madi1INLabelsSelector(virtualDeviceFX);
        Madi2INLabelsSelector madi2INLabelsSelector = new Madi2INLabelsSelector(virtualDeviceFX);
        // Each array groups the four selectors of one kind, in the same order, so updateSelectors
        // can show one member and hide the others.
        LabelsVisibleSelector[] labelsSelectors = new LabelsVisibleSelector[] {
                slotsINLabelsSelector,
                network1INLabelsSelector,
                madi1INLabelsSelector,
                madi2INLabelsSelector
        };
        // Trims
        SlotsINTrimSelector slotsINTrimSelector = new SlotsINTrimSelector(virtualDeviceFX);
        Network1INTrimSelector network1INTrimSelector = new Network1INTrimSelector(virtualDeviceFX);
        Madi1INTrimSelector madi1INTrimSelector = new Madi1INTrimSelector(virtualDeviceFX);
        Madi2INTrimSelector madi2INTrimSelector = new Madi2INTrimSelector(virtualDeviceFX);
        TrimVisibleSelector[] trimSelectors = new TrimVisibleSelector[] {
                slotsINTrimSelector,
                network1INTrimSelector,
                madi1INTrimSelector,
                madi2INTrimSelector
        };
        // Phases
        SlotsINPhaseSelector slotsINPhaseSelector = new SlotsINPhaseSelector(virtualDeviceFX);
        Network1INPhaseSelector network1INPhaseSelector = new Network1INPhaseSelector(virtualDeviceFX);
        Madi1INPhaseSelector madi1INPhaseSelector = new Madi1INPhaseSelector(virtualDeviceFX);
        Madi2INPhaseSelector madi2INPhaseSelector = new Madi2INPhaseSelector(virtualDeviceFX);
        PhaseVisibleSelector[] phaseSelectors = new PhaseVisibleSelector[] {
                slotsINPhaseSelector,
                network1INPhaseSelector,
                madi1INPhaseSelector,
                madi2INPhaseSelector
        };

        // TAB SELECTOR
        ProdigySlotsNamesFacade slotsNamesFacade = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX);
        ObservableList<ProdigySlotNameFacade> slotNameList = slotsNamesFacade.getSlotNamesIn();
        // Positions 8, 9 and 10 of the input slot-name list feed the MADI1, MADI2 and network tab
        // titles and match the indices given to changeSlotNamesBindings below; a list shorter than
        // 11 entries makes get throw IndexOutOfBoundsException.
        final ProdigySlotNameFacade madi1SlotNameFacade = slotNameList.get(8);
        final ProdigySlotNameFacade madi2SlotNameFacade = slotNameList.get(9);
        final ProdigySlotNameFacade net1SlotNameFacade = slotNameList.get(10);
        // Assigns the tabSelector field declared higher in the TabStackPane hierarchy; tab content
        // is placed into innerContainer.
        tabSelector = new DeviceTabSelector(home, innerContainer);
        tabSelector.addTab(
                TabInfo.create(ProdigyTabNames.Input.SLOTS, ProdigyMCSlotsInTab.class, (tabInfo, prodigyMCSlotsInTab) -> {
                    updateSelectors(labelsSelectors, slotsINLabelsSelector);
                    updateSelectors(trimSelectors, slotsINTrimSelector);
                    updateSelectors(phaseSelectors, slotsINPhaseSelector);
                    changeSlotNamesBindings(-1, -1, -1, -1);
                })
        );
        tabSelector.addTab(
                TabInfo.create(ProdigyTabNames.Input.MADI1, ProdigyMCInputChannelsTab.class, madi1SlotNameFacade.nameProperty().concat(" In"), (tabInfo, prodigyMCInputChannelsTab) -> {
                    prodigyMCInputChannelsTab.changeToMadi1();
                    updateSelectors(labelsSelectors, madi1INLabelsSelector);
                    updateSelectors(trimSelectors, madi1INTrimSelector);
                    updateSelectors(phaseSelectors, madi1INPhaseSelector);
                    // The same slot index goes to all four grid positions, so the grid shows only
                    // the MADI1 slot name; the window is then resized to fit the new content.
                    changeSlotNamesBindings(8, 8, 8, 8);
                    UndecoratedStage.resizeWindowFromNode(this);
                })
        );
        tabSelector.addTab(
                TabInfo.create(ProdigyTabNames.Input.MADI2, ProdigyMCInputChannelsTab.class, madi2SlotNameFacade.nameProperty().concat(" In"), (tabInfo, prodigyMCInputChannelsTab) -> {
                    prodigyMCInputChannelsTab.changeToMadi2();
                    updateSelectors(labelsSelectors, madi2INLabelsSelector);
                    updateSelectors(trimSelectors, madi2INTrimSelector);
                    updateSelectors(phaseSelectors, madi2INPhaseSelector);
                    changeSlotNamesBindings(9, 9, 9, 9);
                    UndecoratedStage.resizeWindowFromNode(this);

                    // A fresh binding is created on each selection of this tab; bind() drops any
                    // earlier binding on the same property, so bindings do not pile up.
                    StackPane disablePane = prodigyMCInputChannelsTab.getDisablePane();
                    disablePane.visibleProperty().bind(createMadiRedundancyBinding());
                })
        );
        tabSelector.addTab(
                TabInfo.create(ProdigyTabNames.Input.NETWORK, ProdigyMCInputChannelsTab.class, net1SlotNameFacade.nameProperty().concat(" In"), (tabInfo, prodigyMCInputChannelsTab) -> {
                    prodigyMCInputChannelsTab.changeToNetwork1();
                    updateSelectors(labelsSelectors, network1INLabelsSelector);
                    updateSelectors(trimSelectors, network1INTrimSelector);
                    updateSelectors(phaseSelectors, network1INPhaseSelector);
                    changeSlotNamesBindings(10, 10, 10, 10);
                    UndecoratedStage.resizeWindowFromNode(this);
                })
        );
        tabSelector.addTab(
                TabInfo.create(ProdigyTabNames.Input.FORMATS, ProdigyMCInputFormatsPane.class, (tabInfo, prodigyMPInputFormatsPane) -> {
                    // Passing null hides every selector of each kind, because no array element
                    // equals null.
                    updateSelectors(labelsSelectors, null);
                    updateSelectors(trimSelectors, null);
                    updateSelectors(phaseSelectors, null);
                    changeSlotNamesBindings(-1, -1, -1, -1);
                })
        );
        tabSelector.addTab(
                TabInfo.create(ProdigyMCTabNames.Input.INPUT_MANAGER, ProdigyMCInputManagerTab.class, (tabInfo, prodigyMCInputManagerTab) -> {
                    updateSelectors(labelsSelectors, null);
                    updateSelectors(trimSelectors, null);
                    updateSelectors(phaseSelectors, null);
                    changeSlotNamesBindings(-1, -1, -1, -1);
                })
        );
        tabSelector.addTab(
                TabInfo.create(ProdigyMCTabNames.Input.INPUT_MANAGER_SETTINGS, ProdigyMCInputManagerSettingsPane.class, (tabInfo, prodigyMCInputManagerSettingsPane) -> {
                    updateSelectors(labelsSelectors, null);
                    updateSelectors(trimSelectors, null);
                    updateSelectors(phaseSelectors, null);
                    changeSlotNamesBindings(-1, -1, -1, -1);
                })
        );
        // Called after all seven tabs are registered, so the tab list is complete before the first
        // tab is selected.
        tabSelector.selectFirstTab();

        // The label selectors share the top pane with the tab selector, while the trim and phase
        // selectors are stacked over the whole tab; the callbacks keep at most one of each kind
        // visible.
        bottomOutputPane.getChildren().setAll(tabSelector, slotsINLabelsSelector, madi1INLabelsSelector, madi2INLabelsSelector, network1INLabelsSelector);
        getChildren().addAll(outerContainer, slotsINTrimSelector, madi1INTrimSelector, madi2INTrimSelector, network1INTrimSelector, slotsINPhaseSelector, madi1INPhaseSelector, madi2INPhaseSelector, network1INPhaseSelector);
        setAlignment(Pos.CENTER);
    }

    /**
     * Sets each element visible only if it equals el. For example, passing madi1INTrimSelector
     * shows that selector and hides the other three; passing null hides all four.
     */
    private <T extends Node> void updateSelectors(final T[] arr, final T el) {
        ArraysUtils.foreach(arr, node -> node.setVisible(Objects.equals(node, el)));
    }

    /**
     * True whenever the MADI redundancy mode differs from the PRIORITY_OFF code, so the MADI2
     * disable pane shows while redundancy is active. The binding updates live as the property
     * changes.
     */
    private BooleanBinding createMadiRedundancyBinding() {
        final PropertyFX madiRedundancyMode = virtualDeviceFX.getProperty("madiRedundancyMode");
        return madiRedundancyMode.valueProperty().isNotEqualTo(ASMData.MadiRedundancy.PRIORITY_OFF.getCode());
    }

    /**
     * Looks up the device's slot-name facade again on each call and resolves one input facade per
     * index, then passes the four facades to the grid in argument order.
     */
    private void changeSlotNamesBindings(final int idx1, final int idx2, final int idx3, final int idx4) {
        final ProdigySlotsNamesFacade slotsNamesFacade = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX);
        final ProdigySlotNameFacade[] facades = new ProdigySlotNameFacade[] {
                slotsNamesFacade.getSlotNameFacadeIn(idx1),
                slotsNamesFacade.getSlotNameFacadeIn(idx2),
                slotsNamesFacade.getSlotNameFacadeIn(idx3),
                slotsNamesFacade.getSlotNameFacadeIn(idx4)
        };
        slotNamesGrid.changeBindings(facades);
    }
}
