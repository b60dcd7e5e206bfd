/*
 * Builds the input area of the device GUI: a tab selector with Analog, MADI 1, MADI 2, Network and
 * Formats tabs above a content area, plus one trim selector per channel tab floating over the
 * page. Each tab's callback shows the matching trim selector, tells a channels tab which source to
 * list, and toggles the slot type grid and the MADI redundancy text. The trim selectors share one
 * map, filled in init() before any tab is added, and that map drives both their visibility and the
 * children set on this pane.
 */
package pro.alvetro.directout.device.andiamo3.gui.home.tab.input;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.components.presentation.util.selectors.gain.TrimVisibleSelector;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.device.andiamo3.gui.Andiamo3Home;
import pro.alvetro.directout.device.andiamo3.gui.Andiamo3TabNames;
import pro.alvetro.directout.device.andiamo3.gui.controls.text.Andiamo3MadiRedundancyText;
import pro.alvetro.directout.device.andiamo3.gui.home.panes.Andiamo3SlotTypeGrid;
import pro.alvetro.directout.device.andiamo3.gui.home.panes.input.Andiamo3InputChannelsTab;
import pro.alvetro.directout.device.andiamo3.gui.home.panes.input.Andiamo3InputFormatsPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3InputMainTab extends RefsTabStackPane {
    private final Andiamo3Home home;
    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Maps the tab key to its trim selector; recreated on every init() call.
     */
    private Map<String, TrimVisibleSelector> trimSelectors;

    public Andiamo3InputMainTab(Andiamo3Home home) {
        this.home = home;
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        init();
    }

    /**
     * Every selector must exist before the tabs are added and selectFirstTab() is called, because
     * the tab callbacks look them up in the map.
     */
    public void init() {
        trimSelectors = new HashMap<>();
        createSelector("Analog");
        createSelector("Madi1");
        createSelector("Madi2");
        createSelector("Network");
        GridPane slotTypeGrid = new Andiamo3SlotTypeGrid(virtualDeviceFX);
        StackPane innerContainer = new StackPane(slotTypeGrid);
        innerContainer.setAlignment(Pos.TOP_CENTER);
        VBox.setVgrow(innerContainer, Priority.ALWAYS);
        VBox container = new VBox(innerContainer);

        // Adds space below the page content.
        setPadding(new Insets(0, 0, 15, 0));
        container.setAlignment(Pos.CENTER);

        // Overlay placed at fixed coordinates inside the VBox; it stays in the children list and
        // is shown or hidden only through opacity.
        Andiamo3MadiRedundancyText madiRedText = new Andiamo3MadiRedundancyText(virtualDeviceFX);
        madiRedText.setManaged(false);
        madiRedText.setStyle("-fx-fill: -alvetro-accent-orange; -fx-font-size: 14px;");
        madiRedText.setLayoutX(521);
        madiRedText.setLayoutY(105);
        container.getChildren().add(madiRedText);

        tabSelector = new DeviceTabSelector(home, innerContainer);
        // Channel tabs share one pane class and differ only by the key passed to updateSelectors,
        // which also calls changeChannels with that key.
        tabSelector.addTab(TabInfo.create(Andiamo3TabNames.Input.ANALOG, Andiamo3InputChannelsTab.class, (tabInfo, theTab) -> {
            updateSelectors("Analog", theTab);
            slotTypeGrid.setVisible(false);
            madiRedText.setOpacity(0);
        }));
        tabSelector.addTab(TabInfo.create(Andiamo3TabNames.Input.MADI1, Andiamo3InputChannelsTab.class, (tabInfo, theTab) -> {
            updateSelectors("Madi1", theTab);
            slotTypeGrid.setVisible(false);
            madiRedText.setOpacity(0);
        }));
        tabSelector.addTab(TabInfo.create(Andiamo3TabNames.Input.MADI2, Andiamo3InputChannelsTab.class, (tabInfo, theTab) -> {
            updateSelectors("Madi2", theTab);
            // The MADI 2 channels are covered by the tab's disable pane whenever the combined
            // redundancy mode is ON.
            theTab.getDisablePane().visibleProperty().bind(Andiamo3Facade
                    .getInstance(virtualDeviceFX).combinedMadiRedModeProperty()
                    .isEqualTo(Andiamo3Data.MadiRedundancyMode.ON));
            slotTypeGrid.setVisible(false);
            madiRedText.setOpacity(1);
        }));
        tabSelector.addTab(TabInfo.create(Andiamo3TabNames.Input.NETWORK, Andiamo3InputChannelsTab.class, (tabInfo, theTab) -> {
            updateSelectors("Network", theTab);
            slotTypeGrid.setVisible(true);
            madiRedText.setOpacity(0);
        }));
        // Formats has no trim or channel key, so all trim selectors are hidden.
        tabSelector.addTab(TabInfo.create(Andiamo3TabNames.Input.FORMATS, Andiamo3InputFormatsPane.class, (tabInfo, andiamo3InputFormatsPane) -> {
            hideSelectors();
            slotTypeGrid.setVisible(false);
            madiRedText.setOpacity(0);
        }));
        tabSelector.selectFirstTab();

        StackPane selectorPane = new StackPane(tabSelector);
        selectorPane.setPadding(new Insets(10));
        container.getChildren().add(0, selectorPane);
        List<Node> tmp = new ArrayList<>();
        tmp.add(container);
        // The selectors are added after the container, so StackPane draws them on top of it; they
        // all share one position, so HashMap order doesn't matter.
        trimSelectors.forEach((key, value) -> tmp.add(value));
        getChildren().setAll(tmp);
    }

    private void createSelector(String key) {
        // A duplicate key keeps its first selector. Reassigning theKey only changes the property
        // name and not the map key, so "Analog" stays the key but binds "slotsINTrim", while
        // "Madi1" binds "madi1INTrim".
        trimSelectors.computeIfAbsent(key, theKey -> {
            // the analog inputs use the slots trim property
            if (Objects.equals(theKey, "Analog")) {
                theKey = "slots";
            }
            // Locale.ROOT keeps the lowercase conversion independent of the user's locale.
            TrimVisibleSelector selector = new TrimVisibleSelector(virtualDeviceFX, theKey.toLowerCase(Locale.ROOT) + "INTrim");
            setSelector(selector, 1120, 30);
            return selector;
        });
    }

    /**
     * Unmanaged, so the parent StackPane neither centres nor resizes it, and the given coordinates
     * hold.
     */
    private void setSelector(Node selector, double layoutX, double layoutY) {
        selector.setManaged(false);
        selector.setLayoutX(layoutX);
        selector.setLayoutY(layoutY);
    }

    private void updateSelectors(String key, Andiamo3InputChannelsTab channelsTab) {
        // Exactly one selector is visible when the key matches; an unknown key such as "" hides
        // them all.
        for (Map.Entry<String, TrimVisibleSelector> entry : trimSelectors.entrySet()) {
            entry.getValue().setVisible(Objects.equals(entry.getKey(), key));
        }
        // A null tab means there is no channel list to refresh, as for the Formats tab.
        if (channelsTab == null) {
            return;
        }

        channelsTab.changeChannels(key);
    }

    private void hideSelectors() {
        updateSelectors("", null);
    }
}
