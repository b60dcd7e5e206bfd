/*
 * Builds the first-generation input tab: a nested tab selector that switches between the analog
 * input pane and the input formats pane. An input level LED row and an analog label selector float
 * over the tabs. Callbacks registered with each tab show the two overlays only while the analog
 * tab is active. As on the home tab, initSnapshot ties the level row to the ADLevel property once
 * the row is placed in the layout.
 */
package pro.alvetro.directout.device.andiamo.gui.home;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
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
import pro.alvetro.directout.device.andiamo.gui.home.input.Andiamo1InputFormatsPane;
import pro.alvetro.directout.device.andiamo2.gui.home.input.Andiamo2AnalogInPane;
import pro.alvetro.directout.gui.andiamo.AndiamoTabNames;
import pro.alvetro.directout.gui.andiamo.labels.AnalogInLabelsSelector;
import pro.alvetro.directout.gui.andiamo.led.InHighLevel;
import pro.alvetro.directout.gui.andiamo.led.InLowLevel;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo1InputMainTab extends TabStackPane {
    private static final double LED_RADIUS = 8;

    private final Andiamo1Home home;
    /**
     * These fields are set by initialize, not by the constructor, so they stay null until
     * initialize has run; initSnapshot relies on them.
     */
    private InLowLevel inLowLevel;
    private VirtualDeviceFX virtualDeviceFX;
    private Label levelLabel;
    private Label lowLabel;
    private Label hiLabel;

    public Andiamo1InputMainTab(Andiamo1Home home) {
        this.home = home;
        initialize();
    }

    /**
     * Called from the constructor; home must already be assigned, because the device and the tab
     * selector both come from it.
     */
    public void initialize() {
        // Main Container
        VBox container = new VBox();
        this.setPadding(new Insets(0, 0, 15, 0));
        container.setAlignment(Pos.CENTER);

        this.virtualDeviceFX = home.getVirtualDeviceFX();

        InHighLevel inHighLevel = new InHighLevel(virtualDeviceFX, 12);
        inLowLevel = new InLowLevel(home.getVirtualDeviceFX(), 12);
        MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();
        levelLabel = createLabel(bundle.getString("level_caps"));
        lowLabel = createLabel(bundle.getString("low_caps"));
        hiLabel = createLabel(bundle.getString("hi_caps"));
        HBox levelBox = new HBox(10, hiLabel, inHighLevel, levelLabel, inLowLevel, lowLabel);
        levelBox.setAlignment(Pos.CENTER_LEFT);
        // With pick-on-bounds off, clicks on empty parts of the row reach the tabs underneath
        // instead of being caught by the row's bounds.
        levelBox.setPickOnBounds(false);
        // This node is centred by the enclosing StackPane, and the translation then shifts it 20
        // px right and 120 px up.
        levelBox.setTranslateX(20);
        levelBox.setTranslateY(-120);

        LabelsVisibleSelector analogInLabelsSelector = new AnalogInLabelsSelector(virtualDeviceFX);
        analogInLabelsSelector.setAlignment(Pos.TOP_RIGHT);
        analogInLabelsSelector.setPickOnBounds(false);
        // Like levelBox, this overlay is placed by the centred stack and then shifted, here 120 px
        // left and 10 px down.
        analogInLabelsSelector.setTranslateX(-120);
        analogInLabelsSelector.setTranslateY(10);

        // Tab Selector
        tabSelector = new DeviceTabSelector(home, container);

        // Add Analog In Tab
        tabSelector.addTab(TabInfo.create(AndiamoTabNames.Input.ANALOG, Andiamo2AnalogInPane.class, (tabInfo, andiamo2ADAnalogInPane) -> {
            // Selecting the analog tab makes both overlays visible; the formats callback below
            // hides them again, so they stay off the formats pane.
            levelBox.setVisible(true);
            analogInLabelsSelector.setVisible(true);
        }));

        // Add Input Formats Tab
        tabSelector.addTab(TabInfo.create(AndiamoTabNames.Input.FORMATS, Andiamo1InputFormatsPane.class, (tabInfo, andiamo2ADInputFormatsPane) -> {
            levelBox.setVisible(false);
            analogInLabelsSelector.setVisible(false);
        }));

        // Select First Tab
        tabSelector.selectFirstTab();

        // Bottom Output Pane
        StackPane bottomOutputPane = new StackPane(tabSelector);
        bottomOutputPane.setPadding(new Insets(10));

        // Add Components to Container
        container.getChildren().add(0, bottomOutputPane);
        // The overlays are added after container, so they are drawn above it in the stack.
        this.getChildren().addAll(container, levelBox, analogInLabelsSelector);
        this.setAlignment(Pos.CENTER);
        initSnapshot();
    }

    private void initSnapshot(){
        PropertyFX inLevel = virtualDeviceFX.getProperty("ADLevel");
        // The parent of inLowLevel is levelBox, so the whole row, with its labels, is wrapped for
        // ADLevel.
        SnapshotComponentWrapper.wrap(virtualDeviceFX, inLevel, inLowLevel.getParent(), new Node[]{lowLabel, hiLabel, levelLabel});
    }

    private Label createLabel(String text) {
        Label label = new Label(text);
        label.setFont(FontManager.getFont("Arial", 12));
        return label;
    }
}
