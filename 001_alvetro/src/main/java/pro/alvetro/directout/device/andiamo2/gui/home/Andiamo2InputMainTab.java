/*
 * Builds the input page of the device home: a tab selector with an analog tab and a formats tab,
 * with two overlays stacked above it. One overlay is a row of high and low level indicators with
 * captions; the other is a labels-visibility selector. The callback given with each tab shows both
 * overlays for the analog tab and hides them for the formats tab. Once the layout is built, the
 * level row and its captions are registered with a snapshot wrapper bound to the device property
 * "ADLevel".
 */
package pro.alvetro.directout.device.andiamo2.gui.home;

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
import pro.alvetro.directout.device.andiamo2.gui.home.input.Andiamo2AnalogInPane;
import pro.alvetro.directout.device.andiamo2.gui.home.input.Andiamo2InputFormatsPane;
import pro.alvetro.directout.gui.andiamo.AndiamoTabNames;
import pro.alvetro.directout.gui.andiamo.labels.AnalogInLabelsSelector;
import pro.alvetro.directout.gui.andiamo.led.InHighLevel;
import pro.alvetro.directout.gui.andiamo.led.InLowLevel;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo2InputMainTab extends TabStackPane {
    private static final double LED_RADIUS = 8.0;
    private final Andiamo2Home home;
    /**
     * Kept as a field because initSnapshot reads it after initialize has run.
     */
    private VirtualDeviceFX virtualDeviceFX;
    /**
     * Kept as a field so initSnapshot can reach its parent, the level row built in initialize.
     */
    private InLowLevel inLowLevel;

    /**
     * The three captions are stored so that initSnapshot can hand them to the snapshot wrapper.
     */
    private Label levelLabel;
    private Label lowLabel;
    private Label hiLabel;

    /**
     * The home must be assigned before initialize runs, because initialize reads the virtual
     * device from it.
     */
    public Andiamo2InputMainTab(Andiamo2Home home) {
        this.home = home;
        initialize();
    }

    public void initialize() {
        VBox container = new VBox();
        this.setPadding(new Insets(0, 0, 15, 0));
        container.setAlignment(Pos.CENTER);

        // Supplies the localized text for the caption keys used below.
        MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();

        virtualDeviceFX = this.home.getVirtualDeviceFX();
        this.inLowLevel = new InLowLevel(virtualDeviceFX, 12);
        InHighLevel inHighLevel = new InHighLevel(virtualDeviceFX, 12);

        this.levelLabel = createLabel(bundle.getString("level_caps"));
        this.lowLabel = createLabel(bundle.getString("low_caps"));
        this.hiLabel = createLabel(bundle.getString("hi_caps"));
        // Order from left to right is the high caption, the high indicator, the level caption, the
        // low indicator and the low caption, spaced 10 pixels apart.
        HBox levelBox = new HBox(10, hiLabel, inHighLevel, levelLabel, inLowLevel, lowLabel);
        levelBox.setAlignment(Pos.CENTER_LEFT);
        // With picking off for the empty bounds, clicks outside the row's own children reach the
        // tab content beneath it.
        levelBox.setPickOnBounds(false);
        // These offsets are applied on top of the stack pane's centre alignment, so -120 lifts the
        // row above the middle.
        levelBox.setTranslateX(20);
        levelBox.setTranslateY(-120);

        LabelsVisibleSelector analogInLabelsSelector = new AnalogInLabelsSelector(virtualDeviceFX);
        analogInLabelsSelector.setAlignment(Pos.TOP_RIGHT);
        analogInLabelsSelector.setPickOnBounds(false);
        analogInLabelsSelector.setTranslateX(-120);
        analogInLabelsSelector.setTranslateY(10);

        this.tabSelector = new DeviceTabSelector(home, container);
        // The analog callback makes both overlays visible again after they were hidden by the
        // formats tab.
        this.tabSelector.addTab(
                TabInfo.create(AndiamoTabNames.Input.ANALOG, Andiamo2AnalogInPane.class,
                        (tabInfo, andiamo2ADAnalogInPane) -> {
                            levelBox.setVisible(true);
                            analogInLabelsSelector.setVisible(true);
                        })
        );
        this.tabSelector.addTab(
                TabInfo.create(AndiamoTabNames.Input.FORMATS, Andiamo2InputFormatsPane.class,
                        (tabInfo, andiamo2ADInputFormatsPane) -> {
                            levelBox.setVisible(false);
                            analogInLabelsSelector.setVisible(false);
                        })
        );

        // The first tab added is the analog tab.
        this.tabSelector.selectFirstTab();

        StackPane bottomOutputPane = new StackPane(this.tabSelector);
        bottomOutputPane.setPadding(new Insets(10));
        // Index 0 puts the selector at the top of the VBox.
        container.getChildren().add(0, bottomOutputPane);

        // In a StackPane later children are painted on top, so the overlays are added after the
        // container to sit above it.
        this.getChildren().addAll(container, levelBox, analogInLabelsSelector);
        setAlignment(Pos.CENTER);
        // This runs last because it needs the level row to exist as the indicator's parent.
        this.initSnapshot();
    }

    private void initSnapshot() {
        PropertyFX inLevel = this.virtualDeviceFX.getProperty("ADLevel");
        // getParent() returns the level row, so the whole indicator row is wrapped together with
        // its three captions.
        SnapshotComponentWrapper.wrap(this.virtualDeviceFX, inLevel, this.inLowLevel.getParent(),
                levelLabel, lowLabel, hiLabel);
    }

    private Label createLabel(String text) {
        Label label = new Label(text);
        label.setFont(FontManager.getFont("Arial", 12));
        return label;
    }
}
