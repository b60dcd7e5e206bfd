/*
 * Builds the input section of the device home screen: a row of tabs for the slots, two MADI
 * inputs, two network inputs, input formats, the input manager and its settings, with a shared
 * slot names grid below them. Labels, trim and phase selector controls are created once for each
 * input source and stacked in the same places. The callback given for each tab shows only that
 * source's selectors, rebinds the grid to that source's slot names and shows or hides the license
 * hint texts. All shared nodes and bindings are created in initialize, before any tab is added,
 * because the tab callbacks capture them.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.tabs;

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
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;

import pro.alvetro.components.presentation.stage.UndecoratedStage;
import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.selectors.gain.TrimVisibleSelector;
import pro.alvetro.components.presentation.util.selectors.labels.LabelsVisibleSelector;
import pro.alvetro.components.presentation.util.selectors.phase.PhaseVisibleSelector;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;
import pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.inputmanager.ProdigyMPInputManagerTab;
import pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.settings.ProdigyMPDspInputManagerSettingsPane;
import pro.alvetro.directout.device.prodigyMP.gui.home.panes.input.ProdigyMPInputFormatsPane;
import pro.alvetro.directout.device.prodigyMP.gui.home.panes.input.ProdigyMPSlotsInTab;
import pro.alvetro.directout.device.prodigyMP.gui.home.panes.input.channels.ProdigyMPInputChannelsTab;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.SlotNamesGrid;
import pro.alvetro.directout.gui.prodigy.selectors.gain.input.Madi1INTrimSelector;
import pro.alvetro.directout.gui.prodigy.selectors.gain.input.Madi2INTrimSelector;
import pro.alvetro.directout.gui.prodigy.selectors.gain.input.Network1INTrimSelector;
import pro.alvetro.directout.gui.prodigy.selectors.gain.input.Network2INTrimSelector;
import pro.alvetro.directout.gui.prodigy.selectors.gain.input.SlotsINTrimSelector;
import pro.alvetro.directout.gui.prodigy.selectors.labels.input.Madi1INLabelsSelector;
import pro.alvetro.directout.gui.prodigy.selectors.labels.input.Madi2INLabelsSelector;
import pro.alvetro.directout.gui.prodigy.selectors.labels.input.Network1INLabelsSelector;
import pro.alvetro.directout.gui.prodigy.selectors.labels.input.Network2INLabelsSelector;
import pro.alvetro.directout.gui.prodigy.selectors.labels.input.SlotsINLabelsSelector;
import pro.alvetro.directout.gui.prodigy.selectors.phase.input.Madi1INPhaseSelector;
import pro.alvetro.directout.gui.prodigy.selectors.phase.input.Madi2INPhaseSelector;
import pro.alvetro.directout.gui.prodigy.selectors.phase.input.Network1INPhaseSelector;
import pro.alvetro.directout.gui.prodigy.selectors.phase.input.Network2INPhaseSelector;
import pro.alvetro.directout.gui.prodigy.selectors.phase.input.SlotsINPhaseSelector;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ArraysUtils;

/**
 * A stack pane whose children are the tabs-and-grid column plus the trim and phase selectors and
 * the two hint texts, all layered on one another.
 */
public class ProdigyMPInputMainTab extends TabStackPane {

    private final ProdigyMPHome home;
    /**
     * Taken from the home view once and passed to every selector, facade lookup and binding, so
     * all of them read the same device state.
     */
    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Created in initialize and rebound by changeSlotNamesBindings whenever a tab callback runs.
     */
    private SlotNamesGrid slotNamesGrid;

    /**
     * Floating hint for the network 2 tab, made visible by that tab's callback only when the
     * system license is MAVEN_NOW.
     */
    private Text net2MavenNowText;
    private Text slotsMavenNowText;

    /**
     * Needs home to already hold its virtual device, because initialize uses it at once to build
     * selectors and bindings.
     */
    public ProdigyMPInputMainTab(ProdigyMPHome home) {
        this.home = home;

        this.virtualDeviceFX = home.getVirtualDeviceFX();

        initialize();
    }

    /**
     * Builds the whole view; the Maven hint texts, the license binding and the selector arrays
     * must exist before the tabs are added, because the tab callbacks capture them.
     */
    public void initialize() {
        setPadding(new Insets(0, 0, 15, 0));

        // OUTER CONTAINER
        VBox outerContainer = new VBox();
        outerContainer.setAlignment(Pos.CENTER);

        // INPUT PANES BUTTONS PANE
        StackPane buttonOutputPane = new StackPane();
        buttonOutputPane.setPadding(new Insets(10));

        // Index 0 keeps the tab buttons above the grid, which is appended after them.
        outerContainer.getChildren().add(0, buttonOutputPane);

        // SLOT NAMES GRID
        slotNamesGrid = new SlotNamesGrid(virtualDeviceFX);
        // Lets the grid take the spare height when the pane is resized.
        VBox.setVgrow(slotNamesGrid, Priority.ALWAYS);

        // INNER CONTAINER
        StackPane innerContainer = new StackPane(slotNamesGrid);
        VBox.setVgrow(innerContainer, Priority.ALWAYS);

        outerContainer.getChildren().add(innerContainer);

        // LABELS
        SlotsINLabelsSelector slotsINLabelsSelector = new SlotsINLabelsSelector(virtualDeviceFX);
        Network1INLabelsSelector network1INLabelsSelector = new Network1INLabelsSelector(virtualDeviceFX);
        Network2INLabelsSelector network2INLabelsSelector = new Network2INLabelsSelector(virtualDeviceFX);
        Madi1INLabelsSelector madi1INLabelsSelector = new Madi1INLabelsSelector(virtualDeviceFX);
        Madi2INLabelsSelector madi2INLabelsSelector = new Madi2INLabelsSelector(virtualDeviceFX);

        // Holds every labels selector so updateSelectors can hide all but one; the trim and phase
        // arrays below are used the same way.
        LabelsVisibleSelector[] labelsSelectors = {slotsINLabelsSelector, network1INLabelsSelector, network2INLabelsSelector, madi1INLabelsSelector, madi2INLabelsSelector};

        // TRIM
        SlotsINTrimSelector slotsINTrimSelector = new SlotsINTrimSelector(virtualDeviceFX);
        Network1INTrimSelector network1INTrimSelector = new Network1INTrimSelector(virtualDeviceFX);
        Network2INTrimSelector network2INTrimSelector = new Network2INTrimSelector(virtualDeviceFX);
        Madi1INTrimSelector madi1INTrimSelector = new Madi1INTrimSelector(virtualDeviceFX);
        Madi2INTrimSelector madi2INTrimSelector = new Madi2INTrimSelector(virtualDeviceFX);

        TrimVisibleSelector[] trimSelectors = {slotsINTrimSelector, network1INTrimSelector, network2INTrimSelector, madi1INTrimSelector, madi2INTrimSelector};

        // PHASE
        SlotsINPhaseSelector slotsINPhaseSelector = new SlotsINPhaseSelector(virtualDeviceFX);
        Network1INPhaseSelector network1INPhaseSelector = new Network1INPhaseSelector(virtualDeviceFX);
        Network2INPhaseSelector network2INPhaseSelector = new Network2INPhaseSelector(virtualDeviceFX);
        Madi1INPhaseSelector madi1INPhaseSelector = new Madi1INPhaseSelector(virtualDeviceFX);
        Madi2INPhaseSelector madi2INPhaseSelector = new Madi2INPhaseSelector(virtualDeviceFX);

        PhaseVisibleSelector[] phaseSelectors = {slotsINPhaseSelector, network1INPhaseSelector, network2INPhaseSelector, madi1INPhaseSelector, madi2INPhaseSelector};

        // MAVEN NOW LICENSE HINTS
        slotsMavenNowText = new Text("Slots #3 & #4 not available with MAVEN system license");
        slotsMavenNowText.setFont(FontManager.getFont("Arial Bold", 13));
        slotsMavenNowText.setStyle("-fx-fill: -alvetro-accent-green;");
        slotsMavenNowText.setTextAlignment(TextAlignment.CENTER);
        slotsMavenNowText.setMouseTransparent(true);
        // Unmanaged, so the text sits at the fixed layoutX/layoutY below instead of being centred
        // by the StackPane, and does not change the pane's size.
        slotsMavenNowText.setManaged(false);
        slotsMavenNowText.setLayoutX(740);
        slotsMavenNowText.setLayoutY(107);
        // Starts hidden; only the Slots tab callback may show it.
        slotsMavenNowText.setVisible(false);

        net2MavenNowText = new Text("NET 2 not available with MAVEN system license");
        net2MavenNowText.setFont(FontManager.getFont("Arial Bold", 13));
        net2MavenNowText.setStyle("-fx-fill: -alvetro-accent-green;");
        net2MavenNowText.setTextAlignment(TextAlignment.CENTER);
        net2MavenNowText.setMouseTransparent(true);
        net2MavenNowText.setManaged(false);
        net2MavenNowText.setLayoutX(460);
        net2MavenNowText.setLayoutY(107);
        net2MavenNowText.setVisible(false);

        // Added before the outer container and the selectors, so those are drawn above the hints.
        getChildren().addAll(slotsMavenNowText, net2MavenNowText);

        PropertyFX licenseStatusProp = virtualDeviceFX.getStatusProperty("systemLicense");
        // Re-evaluated when the systemLicense status value changes; true only when its integer
        // code maps to SystemLicense.MAVEN_NOW.
        BooleanBinding licenseIsMavenNow = Bindings.createBooleanBinding(() -> {
            Integer code = licenseStatusProp.getValue(Integer.class);
            ProdigyData.SystemLicense fromCode = ProdigyData.SystemLicense.getFromCode(code);
            return Objects.equals(fromCode, ProdigyData.SystemLicense.MAVEN_NOW);
        }, licenseStatusProp.valueProperty());

        // SLOT NAMES IN FOR TABS
        ProdigySlotsNamesFacade slotsNamesFacade = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX);
        ObservableList<ProdigySlotNameFacade> slotNameList = slotsNamesFacade.getSlotNamesIn();
        // Positions 8 to 11 of the incoming slot name list give the MADI 1, MADI 2, NET 1 and NET
        // 2 names used in the tab titles; a list shorter than 12 entries makes get throw
        // IndexOutOfBoundsException here.
        ProdigySlotNameFacade madi1SlotNameFacade = slotNameList.get(8);
        ProdigySlotNameFacade madi2SlotNameFacade = slotNameList.get(9);
        ProdigySlotNameFacade net1SlotNameFacade = slotNameList.get(10);
        ProdigySlotNameFacade net2SlotNameFacade = slotNameList.get(11);

        // TABS
        tabSelector = new DeviceTabSelector(home, innerContainer);

        // SLOT IN TAB
        this.tabSelector.addTab(TabInfo.create(ProdigyTabNames.Input.SLOTS, ProdigyMPSlotsInTab.class, (tabInfo, prodigyMPSlotsInTab) -> {
            slotsMavenNowText.setVisible(licenseIsMavenNow.get());
            net2MavenNowText.setVisible(false);

            updateSelectors(labelsSelectors, slotsINLabelsSelector);
            updateSelectors(trimSelectors, slotsINTrimSelector);
            updateSelectors(phaseSelectors, slotsINPhaseSelector);

            // The slots tab binds the grid to four separate slot names, indices 0 to 3, while each
            // channel tab passes its own index four times.
            changeSlotNamesBindings(0, 1, 2, 3);
        }));

        // MADI 1 TAB
        this.tabSelector.addTab(TabInfo.create(ProdigyTabNames.Input.MADI1, ProdigyMPInputChannelsTab.class, madi1SlotNameFacade.nameProperty().concat(" In"), (tabInfo, prodigyMPInputChannelsTab) -> {
            slotsMavenNowText.setVisible(false);
            net2MavenNowText.setVisible(false);

            prodigyMPInputChannelsTab.changeToMadi1();
            updateSelectors(labelsSelectors, madi1INLabelsSelector);
            updateSelectors(trimSelectors, madi1INTrimSelector);
            updateSelectors(phaseSelectors, madi1INPhaseSelector);

            changeSlotNamesBindings(4, 4, 4, 4);
            // Resizes the window to fit the content of this channel tab.
            UndecoratedStage.resizeWindowFromNode(this);
        }));

        // MADI 2 TAB
        this.tabSelector.addTab(TabInfo.create(ProdigyTabNames.Input.MADI2, ProdigyMPInputChannelsTab.class, madi2SlotNameFacade.nameProperty().concat(" In"), (tabInfo, prodigyMPInputChannelsTab) -> {
            slotsMavenNowText.setVisible(false);
            net2MavenNowText.setVisible(false);

            prodigyMPInputChannelsTab.changeToMadi2();
            updateSelectors(labelsSelectors, madi2INLabelsSelector);
            updateSelectors(trimSelectors, madi2INTrimSelector);
            updateSelectors(phaseSelectors, madi2INPhaseSelector);

            changeSlotNamesBindings(5, 5, 5, 5);
            UndecoratedStage.resizeWindowFromNode(this);

            // A new binding is created each time this callback runs; bind replaces any earlier
            // binding on the disable pane's visibleProperty.
            StackPane disablePane = prodigyMPInputChannelsTab.getDisablePane();
            BooleanBinding binding = createMadiRedundancyBinding();
            disablePane.visibleProperty().bind(binding);
        }));

        // NETWORK 1 TAB
        this.tabSelector.addTab(TabInfo.create(ProdigyTabNames.Input.NETWORK1, ProdigyMPInputChannelsTab.class, net1SlotNameFacade.nameProperty().concat(" In"), (tabInfo, prodigyMPInputChannelsTab) -> {
            slotsMavenNowText.setVisible(false);
            net2MavenNowText.setVisible(false);

            prodigyMPInputChannelsTab.changeToNetwork1();
            updateSelectors(labelsSelectors, network1INLabelsSelector);
            updateSelectors(trimSelectors, network1INTrimSelector);
            updateSelectors(phaseSelectors, network1INPhaseSelector);

            changeSlotNamesBindings(6, 6, 6, 6);
            UndecoratedStage.resizeWindowFromNode(this);
        }));

        // NETWORK 2 TAB
        this.tabSelector.addTab(TabInfo.create(ProdigyTabNames.Input.NETWORK2, ProdigyMPInputChannelsTab.class, net2SlotNameFacade.nameProperty().concat(" In"), (tabInfo, prodigyMPInputChannelsTab) -> {
            slotsMavenNowText.setVisible(false);
            // Only the network 2 tab shows the NET 2 hint, and only under the MAVEN_NOW license.
            net2MavenNowText.setVisible(licenseIsMavenNow.get());

            prodigyMPInputChannelsTab.changeToNetwork2();
            updateSelectors(labelsSelectors, network2INLabelsSelector);
            updateSelectors(trimSelectors, network2INTrimSelector);
            updateSelectors(phaseSelectors, network2INPhaseSelector);

            changeSlotNamesBindings(7, 7, 7, 7);
            UndecoratedStage.resizeWindowFromNode(this);
        }));

        // FORMATS TAB
        this.tabSelector.addTab(TabInfo.create(ProdigyTabNames.Input.FORMATS, ProdigyMPInputFormatsPane.class, (tabInfo, prodigyMPInputFormatsPane) -> {
            slotsMavenNowText.setVisible(false);
            net2MavenNowText.setVisible(false);

            // Passing null hides every selector in the group, since no element equals null.
            updateSelectors(labelsSelectors, null);
            updateSelectors(trimSelectors, null);
            updateSelectors(phaseSelectors, null);

            // -1 is passed for all four positions on tabs that have no slot names.
            changeSlotNamesBindings(-1, -1, -1, -1);
        }));

        // INPUT MANAGER TAB
        this.tabSelector.addTab(TabInfo.create(ProdigyTabNames.Input.INPUT_MANAGER, ProdigyMPInputManagerTab.class, (tabInfo, inputManagerTab) -> {
            slotsMavenNowText.setVisible(false);
            net2MavenNowText.setVisible(false);

            updateSelectors(labelsSelectors, null);
            updateSelectors(trimSelectors, null);
            updateSelectors(phaseSelectors, null);

            changeSlotNamesBindings(-1, -1, -1, -1);

            UndecoratedStage.resizeWindowFromNode(this);
        }));

        // INPUT MANAGER SETTINGS TAB
        this.tabSelector.addTab(TabInfo.create(ProdigyTabNames.Input.INPUT_MANAGER_SETTINGS, ProdigyMPDspInputManagerSettingsPane.class, (tabInfo, settingsPane) -> {
            slotsMavenNowText.setVisible(false);
            net2MavenNowText.setVisible(false);

            updateSelectors(labelsSelectors, null);
            updateSelectors(trimSelectors, null);
            updateSelectors(phaseSelectors, null);

            changeSlotNamesBindings(-1, -1, -1, -1);
        }));

        // Selects the Slots tab, the first one added.
        this.tabSelector.selectFirstTab();

        // The tab selector and all five labels selectors share one StackPane, so they overlap; the
        // tab callbacks keep at most one labels selector visible.
        buttonOutputPane.getChildren().setAll(tabSelector, slotsINLabelsSelector, network1INLabelsSelector, network2INLabelsSelector, madi1INLabelsSelector, madi2INLabelsSelector);

        // The trim and phase selectors are children of this pane itself, layered over the outer
        // container and placed by the pane's centre alignment.
        getChildren().addAll(outerContainer, slotsINTrimSelector, madi1INTrimSelector, madi2INTrimSelector, network1INTrimSelector, network2INTrimSelector, slotsINPhaseSelector, madi1INPhaseSelector, madi2INPhaseSelector, network1INPhaseSelector, network2INPhaseSelector);
        setAlignment(Pos.CENTER);
    }

    // Shows only the given element of the array and hides the rest (all of them when el is null)
    private <T extends Node> void updateSelectors(T[] arr, T el) {
        ArraysUtils.foreach(arr, node -> node.setVisible(Objects.equals(node, el)));
    }

    /**
     * True whenever madiRedundancyMode holds any value other than the PRIORITY_OFF code; the MADI
     * 2 tab uses it to show its disable pane.
     */
    private BooleanBinding createMadiRedundancyBinding() {
        PropertyFX madiRedundancyMode = virtualDeviceFX.getProperty("madiRedundancyMode");
        return madiRedundancyMode.valueProperty().isNotEqualTo(ASMData.MadiRedundancy.PRIORITY_OFF.getCode());
    }

    /**
     * Looks up the incoming slot name facade for each of the four indices from the per-device
     * facade instance and hands all four to the grid in that order.
     */
    private void changeSlotNamesBindings(int idx1, int idx2, int idx3, int idx4) {
        ProdigySlotsNamesFacade slotsNamesFacade = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX);

        ProdigySlotNameFacade[] facades = new ProdigySlotNameFacade[]{slotsNamesFacade.getSlotNameFacadeIn(idx1),
                slotsNamesFacade.getSlotNameFacadeIn(idx2),
                slotsNamesFacade.getSlotNameFacadeIn(idx3),
                slotsNamesFacade.getSlotNameFacadeIn(idx4)};

        slotNamesGrid.changeBindings(facades);
    }
}
