/*
 * Builds the output page of a ProdigyMC home view as a VBox with the tab selector's button row on
 * top and, under it, a container holding a slot-name grid that is also handed to the selector.
 * Four tabs (slots, MADI 1, MADI 2, network) each own a labels, a trim and a phase selector built
 * from the same VirtualDeviceFX, and a fifth tab, formats, owns none. Each tab's callback runs
 * updateSelectors so at most one selector of each kind stays visible, then changeSlotNamesBindings
 * points the grid at that port's slot names. The three port tabs also switch the
 * ProdigyMCOutputChannelsTab they receive to their port and resize the window.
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
import pro.alvetro.directout.device.prodigyMC.gui.home.ProdigyMCHome;
import pro.alvetro.directout.device.prodigyMC.gui.home.panes.output.ProdigyMCOutputFormatsPane;
import pro.alvetro.directout.device.prodigyMC.gui.home.panes.output.ProdigyMCSlotsOutTab;
import pro.alvetro.directout.device.prodigyMC.gui.home.panes.output.channels.ProdigyMCOutputChannelsTab;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.SlotNamesGrid;
import pro.alvetro.directout.gui.prodigy.selectors.gain.output.Madi1OUTTrimSelector;
import pro.alvetro.directout.gui.prodigy.selectors.gain.output.Madi2OUTTrimSelector;
import pro.alvetro.directout.gui.prodigy.selectors.gain.output.Network1OUTTrimSelector;
import pro.alvetro.directout.gui.prodigy.selectors.gain.output.SlotsOUTTrimSelector;
import pro.alvetro.directout.gui.prodigy.selectors.labels.output.Madi1OUTLabelsSelector;
import pro.alvetro.directout.gui.prodigy.selectors.labels.output.Madi2OUTLabelsSelector;
import pro.alvetro.directout.gui.prodigy.selectors.labels.output.Network1OUTLabelsSelector;
import pro.alvetro.directout.gui.prodigy.selectors.labels.output.SlotsOUTLabelsSelector;
import pro.alvetro.directout.gui.prodigy.selectors.phase.output.Madi1OUTPhaseSelector;
import pro.alvetro.directout.gui.prodigy.selectors.phase.output.Madi2OUTPhaseSelector;
import pro.alvetro.directout.gui.prodigy.selectors.phase.output.Network1OUTPhaseSelector;
import pro.alvetro.directout.gui.prodigy.selectors.phase.output.SlotsOUTPhaseSelector;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ArraysUtils;

public class ProdigyMCOutputMainTab extends TabStackPane {

    private final ProdigyMCHome home;
    /**
     * Device model read once in the constructor; every selector, the slot-name grid and the
     * redundancy binding are built from this same instance.
     */
    private final VirtualDeviceFX virtualDeviceFX;
    private VBox outerContainer;
    /**
     * Assigned in initialize before any tab is added, so changeSlotNamesBindings, which the tab
     * callbacks call, finds it set.
     */
    private SlotNamesGrid slotNamesGrid;

    public ProdigyMCOutputMainTab(ProdigyMCHome home) {
        this.home = home;
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        // Runs after virtualDeviceFX is assigned, since initialize builds every selector and the
        // grid from it.
        initialize();
    }

    public void initialize() {
        // Only the bottom is padded: 15 pixels below the page, none on the other sides.
        setPadding(new Insets(0, 0, 15, 0));

        outerContainer = new VBox();

        outerContainer.setAlignment(Pos.CENTER);

        StackPane bottomOutputPane = new StackPane();

        bottomOutputPane.setPadding(new Insets(10));
        // Inserted at index 0 so the tab button row comes before innerContainer, which is added
        // after it.
        outerContainer.getChildren().add(0, bottomOutputPane);

        slotNamesGrid = new SlotNamesGrid(virtualDeviceFX);
        VBox.setVgrow(slotNamesGrid, Priority.ALWAYS);

        // innerContainer is also passed to DeviceTabSelector below, so the selector and the grid
        // share this container.
        StackPane innerContainer = new StackPane(slotNamesGrid);
        VBox.setVgrow(innerContainer, Priority.ALWAYS);

        outerContainer.getChildren().add(innerContainer);

        var slotsOUTLabelsSelector = new SlotsOUTLabelsSelector(virtualDeviceFX);
        var network1OUTLabelsSelector = new Network1OUTLabelsSelector(virtualDeviceFX);
        var madi1OUTLabelsSelector = new Madi1OUTLabelsSelector(virtualDeviceFX);
        var madi2OUTLabelsSelector = new Madi2OUTLabelsSelector(virtualDeviceFX);

        // Each of the three arrays lists one selector per port in the same order; updateSelectors
        // uses them to show one and hide the rest.
        LabelsVisibleSelector[] labelsSelectors = {
            slotsOUTLabelsSelector,
            network1OUTLabelsSelector,
            madi1OUTLabelsSelector,
            madi2OUTLabelsSelector
        };

        var slotsOUTTrimSelector = new SlotsOUTTrimSelector(virtualDeviceFX);
        var network1OUTTrimSelector = new Network1OUTTrimSelector(virtualDeviceFX);
        var madi1OUTTrimSelector = new Madi1OUTTrimSelector(virtualDeviceFX);
        var madi2OUTTrimSelector = new Madi2OUTTrimSelector(virtualDeviceFX);

        TrimVisibleSelector[] trimSelectors = {
            slotsOUTTrimSelector,
            network1OUTTrimSelector,
            madi1OUTTrimSelector,
            madi2OUTTrimSelector
        };

        var slotsOUTPhaseSelector = new SlotsOUTPhaseSelector(virtualDeviceFX);
        var network1OUTPhaseSelector = new Network1OUTPhaseSelector(virtualDeviceFX);
        var madi1OUTPhaseSelector = new Madi1OUTPhaseSelector(virtualDeviceFX);
        var madi2OUTPhaseSelector = new Madi2OUTPhaseSelector(virtualDeviceFX);

        PhaseVisibleSelector[] phaseSelectors = {
            slotsOUTPhaseSelector,
            network1OUTPhaseSelector,
            madi1OUTPhaseSelector,
            madi2OUTPhaseSelector
        };

        // Tab titles are taken from the outbound slot-name list by fixed position: 8 for MADI 1, 9
        // for MADI 2, 10 for network, the same numbers each port tab later passes to
        // changeSlotNamesBindings. The list must hold at least 11 entries, or get throws
        // IndexOutOfBoundsException.
        ProdigySlotsNamesFacade slotsNamesFacade = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX);
        ObservableList<ProdigySlotNameFacade> slotNameList = slotsNamesFacade.getSlotNamesOut();
        ProdigySlotNameFacade madi1SlotNameFacade = slotNameList.get(8);
        ProdigySlotNameFacade madi2SlotNameFacade = slotNameList.get(9);
        ProdigySlotNameFacade net1SlotNameFacade = slotNameList.get(10);

        tabSelector = new DeviceTabSelector(home, innerContainer);
        // The slots tab shows its own selectors and passes -1 to all four grid positions, as the
        // formats tab does; what facade -1 yields is decided by getSlotNameFacadeOut.
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Output.SLOTS, ProdigyMCSlotsOutTab.class, (tabInfo, prodigyMCSlotsOutTab) -> {
            updateSelectors(labelsSelectors, slotsOUTLabelsSelector);
            updateSelectors(trimSelectors, slotsOUTTrimSelector);
            updateSelectors(phaseSelectors, slotsOUTPhaseSelector);
            changeSlotNamesBindings(-1, -1, -1, -1);
        }));
        // The title is a live string expression: the name at index 8 with " Out" appended, so a
        // name X shows as "X Out" and follows later renames of that slot.
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Output.MADI1, ProdigyMCOutputChannelsTab.class, madi1SlotNameFacade.nameProperty().concat(" Out"), (tabInfo,  prodigyMCOutputChannelsTab) -> {
            prodigyMCOutputChannelsTab.changeToMadi1();
            updateSelectors(labelsSelectors, madi1OUTLabelsSelector);
            updateSelectors(trimSelectors, madi1OUTTrimSelector);
            updateSelectors(phaseSelectors, madi1OUTPhaseSelector);
            changeSlotNamesBindings(8, 8, 8, 8);
            // Unlike the slots and formats tabs, each port tab resizes the window to fit this node
            // after switching content.
            UndecoratedStage.resizeWindowFromNode(this);
        }));
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Output.MADI2, ProdigyMCOutputChannelsTab.class, madi2SlotNameFacade.nameProperty().concat(" Out"), (tabInfo,  prodigyMCOutputChannelsTab) -> {
            prodigyMCOutputChannelsTab.changeToMadi2();
            updateSelectors(labelsSelectors, madi2OUTLabelsSelector);
            updateSelectors(trimSelectors, madi2OUTTrimSelector);
            updateSelectors(phaseSelectors, madi2OUTPhaseSelector);
            changeSlotNamesBindings(9, 9, 9, 9);
            UndecoratedStage.resizeWindowFromNode(this);
            StackPane disablePane = prodigyMCOutputChannelsTab.getDisablePane();
            // The disable pane is shown whenever MADI redundancy is not PRIORITY_OFF; binding
            // again on a later call replaces the earlier binding, since a JavaFX property unbinds
            // before rebinding.
            disablePane.visibleProperty().bind(createMadiRedundancyBinding());
        }));
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Output.NETWORK, ProdigyMCOutputChannelsTab.class, net1SlotNameFacade.nameProperty().concat(" Out"), (tabInfo,  prodigyMCOutputChannelsTab) -> {
            prodigyMCOutputChannelsTab.changeToNetwork1();
            updateSelectors(labelsSelectors, network1OUTLabelsSelector);
            updateSelectors(trimSelectors, network1OUTTrimSelector);
            updateSelectors(phaseSelectors, network1OUTPhaseSelector);
            changeSlotNamesBindings(10, 10, 10, 10);
            UndecoratedStage.resizeWindowFromNode(this);
        }));
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Output.FORMATS, ProdigyMCOutputFormatsPane.class, (tabInfo,  prodigyMCOutputFormatsPane) -> {
            // Passing null hides every selector in each array, because Objects.equals(node, null)
            // is false for each non-null node.
            updateSelectors(labelsSelectors, null);
            updateSelectors(trimSelectors, null);
            updateSelectors(phaseSelectors, null);
            changeSlotNamesBindings(-1, -1, -1, -1);
        }));
        // Called only after all five tabs are registered.
        tabSelector.selectFirstTab();

        // The labels selectors share this StackPane with the tab buttons, so they are layered over
        // that row; their order here does not matter for visibility, which the arrays control.
        bottomOutputPane.getChildren().setAll(
            tabSelector,
            slotsOUTLabelsSelector,
            madi1OUTLabelsSelector,
            madi2OUTLabelsSelector,
            network1OUTLabelsSelector
        );

        // Trim and phase selectors are later children than outerContainer, so they render on top
        // of the whole page; only the one updateSelectors left visible in each group shows.
        getChildren().addAll(
            outerContainer,
            slotsOUTTrimSelector,
            madi1OUTTrimSelector,
            madi2OUTTrimSelector,
            network1OUTTrimSelector,
            slotsOUTPhaseSelector,
            madi1OUTPhaseSelector,
            madi2OUTPhaseSelector,
            network1OUTPhaseSelector
        );

        setAlignment(Pos.CENTER);
    }

    /**
     * Makes the element equal to el visible and hides all others. Example: the four labels
     * selectors with el = madi1OUTLabelsSelector leave only the third visible. Because the test is
     * Objects.equals, a null el, or one not in arr, hides every element.
     */
    private <T extends Node> void updateSelectors(T[] arr, T el) {
        ArraysUtils.foreach(arr, node -> node.setVisible(Objects.equals(node, el)));
    }

    /**
     * Returns a binding that is true while the device property madiRedundancyMode holds any value
     * other than the PRIORITY_OFF code, and that follows later changes of that property.
     */
    private BooleanBinding createMadiRedundancyBinding() {
        PropertyFX madiRedundancyMode = virtualDeviceFX.getProperty("madiRedundancyMode");
        return madiRedundancyMode.valueProperty().isNotEqualTo(ASMData.MadiRedundancy.PRIORITY_OFF.getCode());
    }

    /**
     * Looks up four outbound slot-name facades, one per argument in order, and hands the array to
     * the grid to rebind. Every caller passes the same index four times: 8, 9 or 10 for a port
     * tab, -1 otherwise.
     */
    private void changeSlotNamesBindings(int idx1, int idx2, int idx3, int idx4) {
        ProdigySlotsNamesFacade slotsNamesFacade = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX);

        ProdigySlotNameFacade[] facades = {
                slotsNamesFacade.getSlotNameFacadeOut(idx1),
                slotsNamesFacade.getSlotNameFacadeOut(idx2),
                slotsNamesFacade.getSlotNameFacadeOut(idx3),
                slotsNamesFacade.getSlotNameFacadeOut(idx4)
        };

        slotNamesGrid.changeBindings(facades);
    }

}
