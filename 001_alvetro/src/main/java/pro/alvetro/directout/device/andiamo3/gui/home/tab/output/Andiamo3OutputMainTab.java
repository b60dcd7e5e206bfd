/*
 * Builds the output tab of the device home: a tab selector over four channel tabs (Analog, Madi1,
 * Madi2, Network) and a formats pane, with one trim selector per channel tab placed over the
 * content as unmanaged nodes. Each tab callback shows only the matching trim selector, passes the
 * same key to the channels tab, shows the slot type grid only on Network and makes the redundancy
 * text opaque only on Madi2. The trimSelectors map is filled before any tab is added, since the
 * callbacks read it when they run.
 */
package pro.alvetro.directout.device.andiamo3.gui.home.tab.output;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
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
import pro.alvetro.directout.device.andiamo3.gui.home.panes.output.Andiamo3OutputChannelsTab;
import pro.alvetro.directout.device.andiamo3.gui.home.panes.output.Andiamo3OutputFormatsPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3OutputMainTab extends RefsTabStackPane {

    private final Andiamo3Home home;
    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Keyed by the same strings the tab callbacks pass to updateSelectors; as a HashMap it gives
     * no fixed order when the selectors are added as children.
     */
    private Map<String, TrimVisibleSelector> trimSelectors;

    public Andiamo3OutputMainTab(Andiamo3Home home) {
        this.home = home;
        virtualDeviceFX = home.getVirtualDeviceFX();
        init();
    }

    /**
     * Ends with setAll on the children, so a second call replaces the whole tree and starts a new
     * trimSelectors map rather than adding to the old one.
     */
    public void init() {
        trimSelectors = new HashMap<>();

        createSelector("Analog");
        createSelector("Madi1");
        createSelector("Madi2");
        createSelector("Network");

        Andiamo3SlotTypeGrid slotTypeGrid = new Andiamo3SlotTypeGrid(virtualDeviceFX);
        StackPane innerContainer = new StackPane(slotTypeGrid);
        innerContainer.setAlignment(Pos.TOP_CENTER);
        VBox.setVgrow(innerContainer, Priority.ALWAYS);

        VBox container = new VBox(innerContainer);
        // The bottom padding of 15 is set on this pane itself, not on container.
        setPadding(new Insets(0, 0, 15, 0));
        container.setAlignment(Pos.CENTER);

        Andiamo3MadiRedundancyText madiRedText = new Andiamo3MadiRedundancyText(virtualDeviceFX);
        // Unmanaged, so the VBox neither sizes nor stacks it as a row; it stays at the fixed
        // layout position 521, 105 over the other content.
        madiRedText.setManaged(false);
        madiRedText.setStyle("-fx-fill: -alvetro-accent-orange; -fx-font-size: 14px;");
        madiRedText.setLayoutX(521);
        madiRedText.setLayoutY(105);
        container.getChildren().add(madiRedText);

        // The selector gets innerContainer, the same StackPane that holds the slot type grid the
        // callbacks show and hide.
        tabSelector = new DeviceTabSelector(home, innerContainer);

        tabSelector.addTab(TabInfo.create(Andiamo3TabNames.Output.ANALOG, Andiamo3OutputChannelsTab.class, (tabInfo, theTab) -> {
            updateSelectors("Analog", theTab);
            slotTypeGrid.setVisible(false);
            madiRedText.setOpacity(0);
        }));
        tabSelector.addTab(TabInfo.create(Andiamo3TabNames.Output.MADI1, Andiamo3OutputChannelsTab.class, (tabInfo, theTab) -> {
            updateSelectors("Madi1", theTab);
            slotTypeGrid.setVisible(false);
            madiRedText.setOpacity(0);
        }));
        tabSelector.addTab(TabInfo.create(Andiamo3TabNames.Output.MADI2, Andiamo3OutputChannelsTab.class, (tabInfo, theTab) -> {
            updateSelectors("Madi2", theTab);
            // Covers the Madi2 channels with the disable pane while redundancy mode is ON; bind
            // replaces any earlier binding, so rerunning this callback does not stack bindings.
            theTab.getDisablePane().visibleProperty()
                    .bind(Andiamo3Facade.getInstance(virtualDeviceFX).madiRedModeProperty().isEqualTo(Andiamo3Data.MadiRedundancyMode.ON));
            slotTypeGrid.setVisible(false);
            madiRedText.setOpacity(1);
        }));
        tabSelector.addTab(TabInfo.create(Andiamo3TabNames.Output.NETWORK, Andiamo3OutputChannelsTab.class, (tabInfo, theTab) -> {
            updateSelectors("Network", theTab);
            slotTypeGrid.setVisible(true);
            madiRedText.setOpacity(0);
        }));
        tabSelector.addTab(TabInfo.create(Andiamo3TabNames.Output.FORMATS, Andiamo3OutputFormatsPane.class, (tabInfo, andiamo3OutputFormatsPane) -> {
            // Formats has no channels tab, so every trim selector is hidden and no channel change
            // is requested.
            hideSelectors();
            slotTypeGrid.setVisible(false);
            madiRedText.setOpacity(0);
        }));

        tabSelector.selectFirstTab();

        StackPane selectorPane = new StackPane(tabSelector);
        selectorPane.setPadding(new Insets(10));
        // Index 0 puts the selector strip above innerContainer and the redundancy text in the
        // VBox.
        container.getChildren().add(0, selectorPane);

        List<Node> tmp = new ArrayList<>();
        tmp.add(container);

        // Added after container, so the trim selectors are drawn on top of it at their fixed
        // position 1120, 30.
        trimSelectors.forEach((key, value) -> tmp.add(value));

        getChildren().setAll(tmp);
    }

    /**
     * computeIfAbsent builds each key's selector once; only the name given to the selector changes
     * for Analog, while the map key stays "Analog". For example "Madi1" gives "madi1OUTTrim" and
     * "Analog" gives "slotsOUTTrim".
     */
    private void createSelector(String key) {
        trimSelectors.computeIfAbsent(key, theKey -> {
            if (Objects.equals(theKey, "Analog"))
                theKey = "slots";

            TrimVisibleSelector selector = new TrimVisibleSelector(virtualDeviceFX, theKey.toLowerCase(Locale.ROOT) + "OUTTrim");
            setSelector(selector, 1120, 30);
            return selector;
        });
    }

    /**
     * Unmanaged nodes are not positioned by the parent StackPane, so the layoutX and layoutY set
     * here are kept.
     */
    private void setSelector(Node selector, double layoutX, double layoutY) {
        selector.setManaged(false);
        selector.setLayoutX(layoutX);
        selector.setLayoutY(layoutY);
    }

    /**
     * Each selector is visible only if its key equals key, so at most one shows; a key not in the
     * map, such as "", hides all of them. A null channelsTab skips changeChannels.
     */
    private void updateSelectors(String key, Andiamo3OutputChannelsTab channelsTab) {
        for (var entry : trimSelectors.entrySet()) {
            entry.getValue().setVisible(Objects.equals(entry.getKey(), key));
        }
        if (channelsTab == null) {
            return;
        }
        channelsTab.changeChannels(key);
    }

    private void hideSelectors() {
        // The empty key matches no map entry and the null tab skips the channel change, so this
        // only hides.
        updateSelectors("", null);
    }
}
