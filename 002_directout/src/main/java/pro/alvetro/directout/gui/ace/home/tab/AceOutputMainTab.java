/*
 * Builds the Ace output tab: a device tab selector for the slots page, four MADI ports, one
 * network port and the formats page, shown over a slot-names grid. Floating trim, phase and labels
 * selectors are layered on top. init creates one selector set for each non-hardware slot payload
 * and one for "slots", keeping them in three maps. Each tab's callback shows only the selector set
 * for its payload, points its channel panel at that payload and rebinds the names grid to the
 * matching output slot-name facades. The MADI 2 and MADI 4 tabs also bind their disable pane to a
 * redundancy pair's mode.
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
import pro.alvetro.directout.facade.MadiRedundancyFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.slotsnames.AceSlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.AceSlotsNamesFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.AceTabNames;
import pro.alvetro.directout.gui.ace.home.pane.AceSlotNamesGrid;
import pro.alvetro.directout.gui.ace.home.pane.output.AceOutputFormatsPane;
import pro.alvetro.directout.gui.ace.home.pane.output.channel.AceOutputChannelsPanel;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceOutputMainTab extends TabStackPane {

    private final AceHome home;
    /**
     * Created in init, and rebound by changeSlotNamesBindings whenever a tab callback runs.
     */
    private AceSlotNamesGrid slotNamesGrid;
    /**
     * All three maps share the same keys, a slot payload or "slots", which is what lets
     * updateSelectors show one matching set at a time.
     */
    private Map<String, TrimVisibleSelector> trimSelectors;
    private Map<String, PhaseVisibleSelector> phaseSelectors;
    private Map<String, LabelsVisibleSelector> labelsSelectors;

    public AceOutputMainTab(AceHome home) {
        super();
        this.home = home;

        init();
    }

    private void init() {
        trimSelectors = new HashMap<>();
        phaseSelectors = new HashMap<>();
        labelsSelectors = new HashMap<>();

        // Hardware slots get no selectors: only slots whose isHWSlot is false contribute a payload
        // key.
        List<AceFacade.Slot> tmpSlots = Arrays.stream(AceFacade.Slot.values()).filter(slot -> !slot.isHWSlot()).toList();

        for(AceFacade.Slot slot: tmpSlots) {
            String payload = slot.getPayload();
            createSelector(payload);
        }

        // The slots page has its own selector set under the key "slots", which its tab callback
        // passes to updateSelectors.
        String slots = "slots";
        createSelector(slots);

        setPadding(new Insets(0, 0, 15, 0));

        VBox outerContainer = new VBox();

        outerContainer.setAlignment(Pos.CENTER);

        StackPane buttonOutputPane = new StackPane();

        GUIHelper.setPaddingTopBottom(buttonOutputPane, 10);

        // The tab buttons go in at index 0, so they come before the content container added next.
        outerContainer.getChildren().add(0, buttonOutputPane);

        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();

        slotNamesGrid = new AceSlotNamesGrid(virtualDeviceFX, ChannelCategory.OUT);

        StackPane innerContainer = new StackPane(slotNamesGrid);

        // The content container takes all spare vertical space in the outer box.
        VBox.setVgrow(innerContainer, Priority.ALWAYS);

        outerContainer.getChildren().add(innerContainer);

        AceSlotsNamesFacade slotsNamesFacade = AceSlotsNamesFacade.getInstance(virtualDeviceFX);

        // The tab titles below read fixed indices of this list, 2 to 5 for MADI 1 to 4 and 6 for
        // the network port. The list must therefore hold at least seven entries when init runs, or
        // List.get throws.
        ObservableList<AceSlotNameFacade> slotNameList = slotsNamesFacade.getSlotNamesOut();

        // The selector is given innerContainer, the stack that also holds the slot-names grid.
        tabSelector = new DeviceTabSelector(home, innerContainer);

        // The slots page shows the "slots" selectors and binds the first two grid entries to
        // output slot names 0 and 1. The other two become null, because -1 maps to null.
        tabSelector.addTab(TabInfo.create(AceTabNames.Output.SLOTS, AceSlotsOutTab.class, (info, theTab) -> {
            updateSelectors("slots");

            changeSlotNamesBindings(0, 1, -1, -1);
        }));

        // The title joins the slot's live name with " Out", so renaming slot 2 renames this tab
        // too. changeSlotNamesBindings(2) then fills all four grid entries with that same facade.
        tabSelector.addTab(TabInfo.create(AceTabNames.Output.MADI1, AceOutputChannelsPanel.class,
                (ObservableValue) Bindings.concat(slotNameList.get(2).nameProperty(), " Out"), (info, theTab) -> {
                    updateSelectors(AceFacade.Slot.MADI1.getPayload());

                    theTab.changeChannels(AceFacade.Slot.MADI1.getPayload());

                    changeSlotNamesBindings(2);
                }));

        tabSelector.addTab(TabInfo.create(AceTabNames.Output.MADI2, AceOutputChannelsPanel.class,
                (ObservableValue) Bindings.concat(slotNameList.get(3).nameProperty(), " Out"), (info, theTab) -> {
            updateSelectors(AceFacade.Slot.MADI2.getPayload());

            theTab.changeChannels(AceFacade.Slot.MADI2.getPayload());

            changeSlotNamesBindings(3);

            StackPane disablePane = theTab.getDisablePane();

            // The MADI 2 disable pane is shown while redundancy pair 0 is in any mode other than
            // PRIORITY_OFF. Index 1 maps to pair 0 by integer division.
            disablePane.visibleProperty().bind(createMadiRedundancyBinding(1));
        }));

        tabSelector.addTab(TabInfo.create(AceTabNames.Output.MADI3, AceOutputChannelsPanel.class,
                (ObservableValue) Bindings.concat(slotNameList.get(4).nameProperty(), " Out"), (info, theTab) -> {
            updateSelectors(AceFacade.Slot.MADI3.getPayload());

            theTab.changeChannels(AceFacade.Slot.MADI3.getPayload());

            changeSlotNamesBindings(4);
        }));

        tabSelector.addTab(TabInfo.create(AceTabNames.Output.MADI4, AceOutputChannelsPanel.class,
                (ObservableValue) Bindings.concat(slotNameList.get(5).nameProperty(), " Out"), (info, theTab) -> {
            updateSelectors(AceFacade.Slot.MADI4.getPayload());

            theTab.changeChannels(AceFacade.Slot.MADI4.getPayload());

            changeSlotNamesBindings(5);

            StackPane disablePane = theTab.getDisablePane();

            // MADI 4 passes index 3, which maps to redundancy pair 1.
            disablePane.visibleProperty().bind(createMadiRedundancyBinding(3));
        }));

        tabSelector.addTab(TabInfo.create(AceTabNames.Output.NETWORK1, AceOutputChannelsPanel.class,
                (ObservableValue) Bindings.concat(slotNameList.get(6).nameProperty(), " Out"), (info, theTab) -> {

            updateSelectors(AceFacade.Slot.NETWORK1.getPayload());

            theTab.changeChannels(AceFacade.Slot.NETWORK1.getPayload());

            changeSlotNamesBindings(6);
        }));

        // The formats page shows no selectors and clears the grid, because
        // changeSlotNamesBindings(-1) passes four nulls.
        tabSelector.addTab(TabInfo.create(AceTabNames.Output.FORMATS, AceOutputFormatsPane.class, (info, theTab) -> {
            hideSelectors();

            changeSlotNamesBindings(-1);
        }));

        // Called only after every tab has been added, so the first tab added, SLOTS, is the one
        // selected.
        tabSelector.selectFirstTab();

        buttonOutputPane.getChildren().setAll(tabSelector);

        List<Node> tmp = new ArrayList<>();

        tmp.add(outerContainer);

        // The selectors are added after the outer container, so the stack paints them above it.
        // Their order among themselves follows HashMap iteration and is unspecified.
        trimSelectors.forEach((key,value)->tmp.add(value));
        phaseSelectors.forEach((key,value)->tmp.add(value));
        labelsSelectors.forEach((key,value)->tmp.add(value));

        getChildren().setAll(tmp);
        setAlignment(Pos.CENTER);
    }

    /**
     * Creates the trim, phase and labels selectors for one key, each only when its map has no
     * entry yet, so a repeated key keeps the existing selectors. Property names are built from the
     * key: for example, "slots" yields "slotsOUTTrim", "slotsOUTPhase", "slotsOUTLabels" and
     * "slotsSources".
     */
    private void createSelector(String key) {
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();

        trimSelectors.computeIfAbsent(key, theKey -> {
            TrimVisibleSelector selector = new TrimVisibleSelector(virtualDeviceFX, theKey + "OUTTrim", false);
            // Trim is placed at x 1110 and phase at x 980, both at y 70; labels go to x 1030, y
            // 10. All three are positioned absolutely through setSelector.
            setSelector(selector, 1110.0, 70.0);
            return selector;
        });

        phaseSelectors.computeIfAbsent(key, theKey -> {
            PhaseVisibleSelector selector = new PhaseVisibleSelector(virtualDeviceFX, theKey + "OUTPhase");
            // Only the "slots" phase selector gets the combined Φ / OUT DARK caption and a wider
            // 110 by 26 button.
            if (Objects.equals(key, "slots")) {
                selector.setButtonText("\u03A6" + " / OUT DARK");
                selector.setButtonSize(110.0, 26.0);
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
     * The StackPane layout skips unmanaged nodes, so the given layoutX and layoutY remain the
     * selector's position instead of it being centered.
     */
    private void setSelector(Node selector, double layoutX, double layoutY) {
        selector.setManaged(false);
        selector.setLayoutX(layoutX);
        selector.setLayoutY(layoutY);
    }

    /**
     * Shows only the selectors stored under key and hides every other one in the three maps. A key
     * with no entry hides them all.
     */
    private void updateSelectors(String key) {
        for(Map.Entry<String, PhaseVisibleSelector> entry: phaseSelectors.entrySet()) {
            PhaseVisibleSelector selector = entry.getValue();

            boolean visible = Objects.equals(entry.getKey(), key);

            selector.setVisible(visible);
        }

        for(Map.Entry<String, TrimVisibleSelector> entry: trimSelectors.entrySet()) {
            TrimVisibleSelector selector = entry.getValue();

            boolean visible = Objects.equals(entry.getKey(), key);

            selector.setVisible(visible);
        }

        for(Map.Entry<String, LabelsVisibleSelector> entry: labelsSelectors.entrySet()) {
            LabelsVisibleSelector selector = entry.getValue();

            boolean visible = Objects.equals(entry.getKey(), key);

            selector.setVisible(visible);
        }
    }

    private void hideSelectors() {
        // Passes the empty key, so every selector whose key differs from it is hidden.
        updateSelectors("");
    }

    /**
     * Shorthand that puts the same index in all four grid entries, so -1 clears all four.
     */
    private void changeSlotNamesBindings(int idx) {
        changeSlotNamesBindings(idx, idx, idx, idx);
    }

    /**
     * Looks up four output slot-name facades by index, using null for any index of -1, and hands
     * them to the grid in argument order. For example, (0, 1, -1, -1) gives facades 0 and 1
     * followed by two nulls. Any other index outside the list's range throws from List.get.
     */
    private void changeSlotNamesBindings(int idx1, int idx2, int idx3, int idx4) {
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        AceSlotsNamesFacade slotsNamesFacade = AceSlotsNamesFacade.getInstance(virtualDeviceFX);

        AceSlotNameFacade[] facades = new AceSlotNameFacade[4];

        AceSlotNameFacade facade = null;

        if (idx1 != -1) {
            facade = slotsNamesFacade.getSlotNamesOut().get(idx1);
        }

        facades[0] = facade;

        AceSlotNameFacade facade1 = null;

        if (idx2 != -1) {
            facade1 = slotsNamesFacade.getSlotNamesOut().get(idx2);
        }

        facades[1] = facade1;

        AceSlotNameFacade facade2 = null;

        if (idx3 != -1) {
            facade2 = slotsNamesFacade.getSlotNamesOut().get(idx3);
        }

        facades[2] = facade2;

        AceSlotNameFacade facade3 = null;

        if (idx4 != -1) {
            facade3 = slotsNamesFacade.getSlotNamesOut().get(idx4);
        }

        facades[3] = facade3;

        slotNamesGrid.changeBindings(facades);
    }

    private BooleanBinding createMadiRedundancyBinding(int idx) {

        // Integer division groups the ports in pairs: idx 0 and 1 give pair 0, and idx 2 and 3
        // give pair 1.
        int madiPair = idx / 2;

        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        MadiRedundancyFacade redundancyFacade = theFacade.getMadiRedundancyFacade(madiPair);
        // True whenever the pair's redundancy mode differs from PRIORITY_OFF, and it follows later
        // changes to the mode property.
        return Bindings.notEqual(redundancyFacade.modeProperty(), ASMData.MadiRedundancy.PRIORITY_OFF);
    }
}
