/*
 * Builds the input tab as a StackPane that overlays three nodes: a VBox holding a tab selector
 * with Analog and Formats tabs, an input level indicator row, and an analog-in labels selector.
 * The tab callbacks show the two overlays for the Analog tab and hide them for the Formats tab.
 * After layout, initSnapshot passes the ADLevel property, the indicator row and its labels to
 * SnapshotComponentWrapper.
 */
package pro.alvetro.directout.device.andiamo2AD.gui.home;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.selectors.labels.LabelsVisibleSelector;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.directout.device.andiamo2AD.gui.home.input.Andiamo2ADAnalogInPane;
import pro.alvetro.directout.device.andiamo2AD.gui.home.input.Andiamo2ADInputFormatsPane;
import pro.alvetro.directout.gui.andiamo.AndiamoTabNames;
import pro.alvetro.directout.gui.andiamo.labels.AnalogInLabelsSelector;
import pro.alvetro.directout.gui.andiamo.led.InHighLevel;
import pro.alvetro.directout.gui.andiamo.led.InLowLevel;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo2ADInputMainTab extends TabStackPane {

    private final static double LED_RADIUS = 8.0;

    private final Andiamo2ADHome home;
    /**
     * These are assigned in initialize and read by initSnapshot at its end, so they are set before
     * initSnapshot uses them.
     */
    private InLowLevel inLowLevel;
    private Label hiLabel;
    private Label levelLabel;
    private Label lowLabel;

    public Andiamo2ADInputMainTab(Andiamo2ADHome home) {
        this.home = home;
        // home is assigned before this call because initialize reads it right away.
        initialize();
    }

    public void initialize() {
        /// Setup
        VBox container = new VBox();
        // This padding applies to the tab pane itself and leaves 15 px free at the bottom.
        setPadding(new Insets(0, 0, 15, 0));
        container.setAlignment(Pos.CENTER);

        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        InHighLevel inHighLevel = new InHighLevel(virtualDeviceFX, 12.0);
        inLowLevel = new InLowLevel(virtualDeviceFX, 12.0);
        MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();
        hiLabel = createLabel(bundle.getString("hi_caps"));
        levelLabel = createLabel(bundle.getString("level_caps"));
        lowLabel = createLabel(bundle.getString("low_caps"));
        HBox levelBox = new HBox(10, hiLabel, inHighLevel, levelLabel, inLowLevel, lowLabel);
        levelBox.setAlignment(Pos.CENTER_LEFT);
        // With pickOnBounds off, the row catches clicks only on its visible children; clicks on
        // its empty area reach the nodes beneath it in the stack.
        levelBox.setPickOnBounds(false);
        levelBox.setTranslateX(20);
        // The StackPane centers the row; these translations move it 20 px right and 120 px up
        // without changing its layout bounds.
        levelBox.setTranslateY(-120);

        LabelsVisibleSelector analogInLabelsSelector = new AnalogInLabelsSelector(virtualDeviceFX);
        analogInLabelsSelector.setAlignment(Pos.TOP_RIGHT);
        analogInLabelsSelector.setPickOnBounds(false);
        analogInLabelsSelector.setTranslateX(-120);
        analogInLabelsSelector.setTranslateY(10);

        // tabSelector is a field inherited from TabStackPane. The container is passed to the
        // selector, and the selector itself is added to the container at index 0 below.
        tabSelector = new DeviceTabSelector(home, container);
        // Choosing the Analog tab shows both overlays.
        tabSelector.addTab(TabInfo.create(AndiamoTabNames.Input.ANALOG, Andiamo2ADAnalogInPane.class, (tabInfo, pane) -> {
            levelBox.setVisible(true);
            analogInLabelsSelector.setVisible(true);
        }));
        // Choosing the Formats tab hides both overlays so they do not cover the formats pane.
        tabSelector.addTab(TabInfo.create(AndiamoTabNames.Input.FORMATS, Andiamo2ADInputFormatsPane.class, (tabInfo, pane) -> {
            levelBox.setVisible(false);
            analogInLabelsSelector.setVisible(false);
        }));
        tabSelector.selectFirstTab();

        /// Set content
        StackPane buttonOutputPane = new StackPane(tabSelector);
        buttonOutputPane.setPadding(new Insets(10));
        // Inserting at index 0 puts the selector first in the VBox, ahead of anything else in it.
        container.getChildren().add(0, buttonOutputPane);
        // The order of addAll sets the stacking order: container at the bottom, then the level
        // row, with the labels selector on top.
        getChildren().addAll(container, levelBox, analogInLabelsSelector);

        setAlignment(Pos.CENTER);

        initSnapshot();
    }

    private void initSnapshot() {
        VirtualDeviceFX virtualDevice = home.getVirtualDeviceFX();
        PropertyFX inLevel = virtualDevice.getProperty("ADLevel");
        // Here getParent returns levelBox, the HBox that holds the indicators and all three
        // labels.
        SnapshotComponentWrapper.wrap(virtualDevice, inLevel, inLowLevel.getParent(), levelLabel, lowLabel, hiLabel);
    }

    private Label createLabel(String text) {

        Label label = new Label(text);
        label.setFont(FontManager.getFont("Arial", 12));
        return label;
    }
}
