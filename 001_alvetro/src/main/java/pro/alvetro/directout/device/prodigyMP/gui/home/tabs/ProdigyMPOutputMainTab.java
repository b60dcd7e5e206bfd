/*
 * Builds the Prodigy MP output view: a row of tab buttons above a SlotNamesGrid, with per-source
 * label, trim and phase selectors stacked in the same panes. Each of the six tabs gets a callback
 * that shows the matching selector of each kind and hides the rest. For the channel tabs it also
 * tells the shared channel pane which output to show. It then rebinds the grid to that source's
 * slot names. Two notices sit at fixed positions and are shown only on the Slots and NET 2 tabs,
 * when the systemLicense status decodes to MAVEN_NOW.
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
import pro.alvetro.directout.device.prodigyMP.gui.home.panes.output.ProdigyMPOutputFormatsPane;
import pro.alvetro.directout.device.prodigyMP.gui.home.panes.output.ProdigyMPSlotsOutTab;
import pro.alvetro.directout.device.prodigyMP.gui.home.panes.output.channels.ProdigyMPOutputChannelsTab;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.SlotNamesGrid;
import pro.alvetro.directout.gui.prodigy.selectors.gain.output.Madi1OUTTrimSelector;
import pro.alvetro.directout.gui.prodigy.selectors.gain.output.Madi2OUTTrimSelector;
import pro.alvetro.directout.gui.prodigy.selectors.gain.output.Network1OUTTrimSelector;
import pro.alvetro.directout.gui.prodigy.selectors.gain.output.Network2OUTTrimSelector;
import pro.alvetro.directout.gui.prodigy.selectors.gain.output.SlotsOUTTrimSelector;
import pro.alvetro.directout.gui.prodigy.selectors.labels.output.Madi1OUTLabelsSelector;
import pro.alvetro.directout.gui.prodigy.selectors.labels.output.Madi2OUTLabelsSelector;
import pro.alvetro.directout.gui.prodigy.selectors.labels.output.Network1OUTLabelsSelector;
import pro.alvetro.directout.gui.prodigy.selectors.labels.output.Network2OUTLabelsSelector;
import pro.alvetro.directout.gui.prodigy.selectors.labels.output.SlotsOUTLabelsSelector;
import pro.alvetro.directout.gui.prodigy.selectors.phase.output.Madi1OUTPhaseSelector;
import pro.alvetro.directout.gui.prodigy.selectors.phase.output.Madi2OUTPhaseSelector;
import pro.alvetro.directout.gui.prodigy.selectors.phase.output.Network1OUTPhaseSelector;
import pro.alvetro.directout.gui.prodigy.selectors.phase.output.Network2OUTPhaseSelector;
import pro.alvetro.directout.gui.prodigy.selectors.phase.output.SlotsOUTPhaseSelector;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ArraysUtils;

public class ProdigyMPOutputMainTab extends TabStackPane {

    /**
     * Passed to DeviceTabSelector and used by the constructor to fetch the device model.
     */
    private final ProdigyMPHome home;

    /**
     * Cached from home before initialize runs, because the grid, every selector, the license
     * binding and the slot-name facades are all built from it.
     */
    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Column that ends up holding the tab button row at index 0 and the grid container below it.
     */
    private VBox outerContainer;

    private SlotNamesGrid slotNamesGrid;

    /**
     * Kept as fields so the tab callbacks can toggle their visibility after initialize returns.
     */
    private Text net2MavenNowText;
    private Text slotsMavenNowText;


    public ProdigyMPOutputMainTab(ProdigyMPHome home) {
        this.home = home;
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        initialize();
    }

    /**
     * Order matters here: the grid, the selectors and the notice texts must exist before
     * selectFirstTab, because that call runs the Slots tab callback, which touches all of them.
     */
    public void initialize() {
        this.setPadding(new Insets(0, 0, 15, 0));
        outerContainer = new VBox();
        outerContainer.setAlignment(Pos.CENTER);

        StackPane buttonOutputPane = new StackPane();
        buttonOutputPane.setPadding(new Insets(10));
        slotNamesGrid = new SlotNamesGrid(virtualDeviceFX);
        VBox.setVgrow(slotNamesGrid, Priority.ALWAYS);

        // The tab selector is given this container, which already holds the grid.
        StackPane innerContainer = new StackPane(slotNamesGrid);
        VBox.setVgrow(innerContainer, Priority.ALWAYS);
        outerContainer.getChildren().add(innerContainer);

        SlotsOUTLabelsSelector slotsOUTLabelsSelector = new SlotsOUTLabelsSelector(virtualDeviceFX);

        Network1OUTLabelsSelector network1OUTLabelsSelector = new Network1OUTLabelsSelector(virtualDeviceFX);
        Network2OUTLabelsSelector network2OUTLabelsSelector = new Network2OUTLabelsSelector(virtualDeviceFX);

        Madi1OUTLabelsSelector madi1OUTLabelsSelector = new Madi1OUTLabelsSelector(virtualDeviceFX);
        Madi2OUTLabelsSelector madi2OUTLabelsSelector = new Madi2OUTLabelsSelector(virtualDeviceFX);

        // Each array holds one selector per source in the order slots, network1, network2, madi1,
        // madi2; updateSelectors only hides selectors listed here, so a selector left out of its
        // array would stay visible on every tab.
        LabelsVisibleSelector[] labelsSelectors = new LabelsVisibleSelector[]{slotsOUTLabelsSelector, network1OUTLabelsSelector, network2OUTLabelsSelector, madi1OUTLabelsSelector, madi2OUTLabelsSelector};

        SlotsOUTTrimSelector slotsOUTTrimSelector = new SlotsOUTTrimSelector(virtualDeviceFX);

        Network1OUTTrimSelector network1OUTTrimSelector = new Network1OUTTrimSelector(virtualDeviceFX);
        Network2OUTTrimSelector network2OUTTrimSelector = new Network2OUTTrimSelector(virtualDeviceFX);

        Madi1OUTTrimSelector madi1OUTTrimSelector = new Madi1OUTTrimSelector(virtualDeviceFX);
        Madi2OUTTrimSelector madi2OUTTrimSelector = new Madi2OUTTrimSelector(virtualDeviceFX);

        TrimVisibleSelector[] trimSelectors = new TrimVisibleSelector[]{slotsOUTTrimSelector, network1OUTTrimSelector, network2OUTTrimSelector, madi1OUTTrimSelector, madi2OUTTrimSelector};

        SlotsOUTPhaseSelector slotsOUTPhaseSelector = new SlotsOUTPhaseSelector(virtualDeviceFX);

        Network1OUTPhaseSelector network1OUTPhaseSelector = new Network1OUTPhaseSelector(virtualDeviceFX);
        Network2OUTPhaseSelector network2OUTPhaseSelector = new Network2OUTPhaseSelector(virtualDeviceFX);

        Madi1OUTPhaseSelector madi1OUTPhaseSelector = new Madi1OUTPhaseSelector(virtualDeviceFX);
        Madi2OUTPhaseSelector madi2OUTPhaseSelector = new Madi2OUTPhaseSelector(virtualDeviceFX);

        PhaseVisibleSelector[] phaseSelectors = new PhaseVisibleSelector[]{slotsOUTPhaseSelector, network1OUTPhaseSelector, network2OUTPhaseSelector, madi1OUTPhaseSelector, madi2OUTPhaseSelector};

        // =========================================== MAVEN INFO ===========================================

        slotsMavenNowText = new Text("Slots #3 & #4 not available with MAVEN system license");
        slotsMavenNowText.setFont(FontManager.getFont("Arial Bold", 13));
        slotsMavenNowText.setStyle("-fx-fill: -alvetro-accent-green;");
        slotsMavenNowText.setTextAlignment(TextAlignment.CENTER);
        slotsMavenNowText.setMouseTransparent(true);
        // Unmanaged, so the parent StackPane does not lay it out and the fixed layoutX/layoutY
        // below take effect; mouse-transparent so clicks pass through to the controls underneath.
        slotsMavenNowText.setManaged(false);
        slotsMavenNowText.setLayoutX(740);
        slotsMavenNowText.setLayoutY(107);
        // Starts hidden; only the Slots tab callback can show this one.
        slotsMavenNowText.setVisible(false);

        net2MavenNowText = new Text("NET 2 not available with MAVEN system license");
        net2MavenNowText.setFont(FontManager.getFont("Arial Bold", 13));
        net2MavenNowText.setStyle("-fx-fill: -alvetro-accent-green;");
        net2MavenNowText.setTextAlignment(TextAlignment.CENTER);
        net2MavenNowText.setMouseTransparent(true);
        net2MavenNowText.setManaged(false);
        net2MavenNowText.setLayoutX(460);
        net2MavenNowText.setLayoutY(107);
        // Starts hidden; only the NET 2 tab callback can show this one.
        net2MavenNowText.setVisible(false);

        this.getChildren().addAll(slotsMavenNowText, net2MavenNowText);

        PropertyFX licenseStatusProp = virtualDeviceFX.getStatusProperty("systemLicense");
        // Reads the systemLicense status as an Integer, decodes it with SystemLicense.getFromCode
        // and compares the result with MAVEN_NOW through Objects.equals, so a null decode gives
        // false instead of throwing. The binding recomputes when the status value changes, but the
        // callbacks only sample it with get() when their tab's callback runs, so the notices are
        // not bound to it.
        BooleanBinding licenseIsMavenNow = Bindings.createBooleanBinding(()->{
            Integer code = (Integer) licenseStatusProp.getValue(Integer.class);
            ProdigyData.SystemLicense fromCode = ProdigyData.SystemLicense.getFromCode(code);
            return Objects.equals(fromCode, ProdigyData.SystemLicense.MAVEN_NOW);
        }, licenseStatusProp.valueProperty());

        ProdigySlotsNamesFacade slotsNamesFacade = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX);
        ObservableList<ProdigySlotNameFacade> slotNameList = slotsNamesFacade.getSlotNamesOut();

        // Positions 8 to 11 of the output slot-name list supply the MADI 1, MADI 2, NET 1 and NET
        // 2 tab captions. Each caption is the facade's name property concatenated with " Out", so
        // it follows renames; a name "A" shows as "A Out".
        ProdigySlotNameFacade madi1SlotNameFacade = slotNameList.get(8);
        ProdigySlotNameFacade madi2SlotNameFacade = slotNameList.get(9);

        ProdigySlotNameFacade net1SlotNameFacade = slotNameList.get(10);
        ProdigySlotNameFacade net2SlotNameFacade = slotNameList.get(11);

        // tabSelector is inherited from TabStackPane and is created here with innerContainer, the
        // pane that holds the grid.
        tabSelector = new DeviceTabSelector(home, innerContainer);
        // Slots tab: the notice reflects the license at the moment the callback runs, and the grid
        // gets four different facades, output indices 0, 1, 2 and 3, one per argument position.
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Output.SLOTS, ProdigyMPSlotsOutTab.class, (tabInfo, prodigyMPSlotsOutTab) -> {
            slotsMavenNowText.setVisible(licenseIsMavenNow.get());
            net2MavenNowText.setVisible(false);
            updateSelectors(labelsSelectors, slotsOUTLabelsSelector);
            updateSelectors(trimSelectors, slotsOUTTrimSelector);
            updateSelectors(phaseSelectors, slotsOUTPhaseSelector);
            changeSlotNamesBindings(0, 1, 2, 3);
        }));

        // All four channel tabs reuse ProdigyMPOutputChannelsTab and switch its source with a
        // changeTo call; each passes one index four times, here 4, so all four facades handed to
        // the grid are the same one.
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Output.MADI1, ProdigyMPOutputChannelsTab.class, madi1SlotNameFacade.nameProperty().concat(" Out"), (tabInfo, prodigyMPOutputChannelsTab) -> {
            slotsMavenNowText.setVisible(false);
            net2MavenNowText.setVisible(false);

            prodigyMPOutputChannelsTab.changeToMadi1();
            updateSelectors(labelsSelectors, madi1OUTLabelsSelector);
            updateSelectors(trimSelectors, madi1OUTTrimSelector);
            updateSelectors(phaseSelectors, madi1OUTPhaseSelector);
            changeSlotNamesBindings(4, 4, 4, 4);
            // Only the channel tabs resize the window from this node; the Slots and Formats
            // callbacks do not.
            UndecoratedStage.resizeWindowFromNode(this);
        }));
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Output.MADI2, ProdigyMPOutputChannelsTab.class, madi2SlotNameFacade.nameProperty().concat(" Out"), (tabInfo, prodigyMPOutputChannelsTab) -> {
            slotsMavenNowText.setVisible(false);
            net2MavenNowText.setVisible(false);
            prodigyMPOutputChannelsTab.changeToMadi2();
            updateSelectors(labelsSelectors, madi2OUTLabelsSelector);
            updateSelectors(trimSelectors, madi2OUTTrimSelector);
            updateSelectors(phaseSelectors, madi2OUTPhaseSelector);
            changeSlotNamesBindings(5, 5, 5, 5);
            UndecoratedStage.resizeWindowFromNode(this);

            StackPane disablePane = prodigyMPOutputChannelsTab.getDisablePane();
            // Shows the MADI 2 disable pane whenever madiRedundancyMode differs from PRIORITY_OFF.
            // A new binding is created each time this callback runs, and bind replaces whatever
            // binding the visible property had before.
            disablePane.visibleProperty().bind(createMadiRedundancyBinding());
        }));

        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Output.NETWORK1, ProdigyMPOutputChannelsTab.class, net1SlotNameFacade.nameProperty().concat(" Out"), (tabInfo, prodigyMPOutputChannelsTab) -> {
            slotsMavenNowText.setVisible(false);
            net2MavenNowText.setVisible(false);
            prodigyMPOutputChannelsTab.changeToNetwork1();
            updateSelectors(labelsSelectors, network1OUTLabelsSelector);
            updateSelectors(trimSelectors, network1OUTTrimSelector);
            updateSelectors(phaseSelectors, network1OUTPhaseSelector);
            changeSlotNamesBindings(6, 6, 6, 6);
            UndecoratedStage.resizeWindowFromNode(this);
        }));
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Output.NETWORK2, ProdigyMPOutputChannelsTab.class, net2SlotNameFacade.nameProperty().concat(" Out"), (tabInfo, prodigyMPOutputChannelsTab) -> {
            slotsMavenNowText.setVisible(false);
            // NET 2 is the only tab that may show the NET 2 notice, again sampled from the license
            // binding when the callback runs.
            net2MavenNowText.setVisible(licenseIsMavenNow.get());
            prodigyMPOutputChannelsTab.changeToNetwork2();
            updateSelectors(labelsSelectors, network2OUTLabelsSelector);
            updateSelectors(trimSelectors, network2OUTTrimSelector);
            updateSelectors(phaseSelectors, network2OUTPhaseSelector);
            changeSlotNamesBindings(7, 7, 7, 7);
            UndecoratedStage.resizeWindowFromNode(this);
        }));

        // Formats tab: passing null hides every label, trim and phase selector, and -1 is passed
        // for all four grid indices.
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Output.FORMATS, ProdigyMPOutputFormatsPane.class, (tabInfo, prodigyMPOutputFormatsPane) -> {
            slotsMavenNowText.setVisible(false);
            net2MavenNowText.setVisible(false);
            updateSelectors(labelsSelectors, null);
            updateSelectors(trimSelectors, null);
            updateSelectors(phaseSelectors, null);
            changeSlotNamesBindings(-1, -1, -1, -1);
        }));

        // Called only after every addTab, so the Slots callback can run with all selectors and the
        // grid in place.
        tabSelector.selectFirstTab();

        // The tab buttons and the five label selectors share one StackPane; updateSelectors keeps
        // at most one label selector visible over the buttons. The pane is inserted at index 0 so
        // it sits above the grid container.
        buttonOutputPane.getChildren().setAll(tabSelector, slotsOUTLabelsSelector, madi1OUTLabelsSelector, madi2OUTLabelsSelector, network1OUTLabelsSelector, network2OUTLabelsSelector);
        outerContainer.getChildren().add(0, buttonOutputPane);

        // Trim and phase selectors are stacked directly in this pane on top of outerContainer,
        // added after it so they render above it; at most one of each kind is visible.
        this.getChildren().addAll(outerContainer,
                slotsOUTTrimSelector, madi1OUTTrimSelector, madi2OUTTrimSelector, network1OUTTrimSelector, network2OUTTrimSelector,
                slotsOUTPhaseSelector, madi1OUTPhaseSelector, madi2OUTPhaseSelector, network1OUTPhaseSelector, network2OUTPhaseSelector

        );

        this.setAlignment(Pos.CENTER);
    }

    /**
     * Shows only the element equal to selected and hides every other one. For the order [slots,
     * net1, net2, madi1, madi2] with selected = madi1, only the fourth element stays visible; null
     * matches nothing and hides them all.
     */
    private <T extends Node> void updateSelectors(T[] selectors, T selected) {

        ArraysUtils.foreach(selectors, node -> {
            node.setVisible(Objects.equals(node, selected));
        });
    }

    /**
     * Builds a fresh binding on each call: true while the madiRedundancyMode value is not equal to
     * the code of MadiRedundancy.PRIORITY_OFF.
     */
    private BooleanBinding createMadiRedundancyBinding() {
        PropertyFX madiRedundancyMode = virtualDeviceFX.getProperty("madiRedundancyMode");
        return madiRedundancyMode.valueProperty().isNotEqualTo(ASMData.MadiRedundancy.PRIORITY_OFF.getCode());
    }

    /**
     * Looks up the four output facades at the given indices and hands them to the grid in argument
     * order. The Slots tab passes 0 to 3, a channel tab repeats its single index, and Formats
     * passes -1 for all four; what -1 yields is up to getSlotNameFacadeOut.
     */
    private void changeSlotNamesBindings(int idx1, int idx2, int idx3, int idx4) {
        ProdigySlotsNamesFacade slotsNamesFacade = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX);
        ProdigySlotNameFacade[] facades = new ProdigySlotNameFacade[]{
                slotsNamesFacade.getSlotNameFacadeOut(idx1),
                slotsNamesFacade.getSlotNameFacadeOut(idx2),
                slotsNamesFacade.getSlotNameFacadeOut(idx3),
                slotsNamesFacade.getSlotNameFacadeOut(idx4)
        };

        slotNamesGrid.changeBindings(facades);
    }
}
