/*
 * Builds the output page of the device home: a tab selector with analog, bus and formats tabs,
 * with three overlays stacked above it. The overlays are a row of high and low level indicators
 * with captions, a gain-enable button, and a labels-visibility selector. The callback given with
 * each tab shows all three overlays for the analog tab and hides them for the bus and formats
 * tabs. After the layout is built, the level row and its captions are registered with a snapshot
 * wrapper bound to the device property "DALevel".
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
import pro.alvetro.directout.device.andiamo2.gui.home.output.Andiamo2AnalogOutPane;
import pro.alvetro.directout.device.andiamo2.gui.home.output.Andiamo2OutputFormatsPane;
import pro.alvetro.directout.gui.andiamo.AndiamoTabNames;
import pro.alvetro.directout.gui.andiamo.button.EnableGainBtn;
import pro.alvetro.directout.gui.andiamo.labels.AnalogOutLabelsSelector;
import pro.alvetro.directout.gui.andiamo.led.OutHighLevel;
import pro.alvetro.directout.gui.andiamo.led.OutLowLevel;
import pro.alvetro.directout.gui.andiamo.pane.output.Andiamo2SummingBusPane;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo2OutputMainTab extends TabStackPane {
    private static final double LED_RADIUS = 8.0;
    private final Andiamo2Home home;
    /**
     * Kept as a field so initSnapshot can reach its parent, the level row.
     */
    private OutHighLevel outHighLevel;
    /**
     * Read again by initSnapshot after initialize has finished.
     */
    private VirtualDeviceFX virtualDeviceFX;

    /**
     * Stored so that initSnapshot can pass the captions to the snapshot wrapper.
     */
    private Label levelLabel;
    private Label lowLabel;
    private Label hiLabel;

    /**
     * The home is assigned first because initialize pulls the virtual device from it.
     */
    public Andiamo2OutputMainTab(Andiamo2Home home) {
        this.home = home;
        initialize();
    }

    public void initialize() {
        VBox container = new VBox();
        this.setPadding(new Insets(0, 0, 15, 0));
        container.setAlignment(Pos.CENTER);

        this.virtualDeviceFX = this.home.getVirtualDeviceFX();
        this.outHighLevel = new OutHighLevel(virtualDeviceFX, 12);
        OutLowLevel outLowLevel = new OutLowLevel(this.home.getVirtualDeviceFX(), 12);

        MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();

        this.levelLabel = createLabel(bundle.getString("level_caps"));
        this.lowLabel = createLabel(bundle.getString("low_caps"));
        this.hiLabel = createLabel(bundle.getString("hi_caps"));
        // Left to right: the high caption, the high indicator, the level caption, the low
        // indicator and the low caption, spaced 10 pixels apart.
        HBox levelBox = new HBox(10, hiLabel, outHighLevel, levelLabel, outLowLevel, lowLabel);
        levelBox.setAlignment(Pos.CENTER_LEFT);
        // Clicks on the empty part of the row fall through to the tab content below it.
        levelBox.setPickOnBounds(false);
        levelBox.setTranslateX(20);
        // This row sits 15 pixels higher than the one on the input page, at -135 instead of -120.
        levelBox.setTranslateY(-135);

        EnableGainBtn btn = new EnableGainBtn(this.home.getVirtualDeviceFX());

        // The button is wrapped in its own pane so it can be pinned to the top right, 20 pixels in
        // from the right edge.
        StackPane pane = new StackPane(btn);
        pane.setAlignment(Pos.TOP_RIGHT);
        pane.setPickOnBounds(false);
        pane.setTranslateX(-20);
        pane.setTranslateY(10);

        LabelsVisibleSelector analogOutLabelsSelector = new AnalogOutLabelsSelector(virtualDeviceFX);
        analogOutLabelsSelector.setAlignment(Pos.TOP_RIGHT);
        analogOutLabelsSelector.setPickOnBounds(false);
        analogOutLabelsSelector.setTranslateX(-120);
        analogOutLabelsSelector.setTranslateY(10);

        this.tabSelector = new DeviceTabSelector(this.home, container);
        this.tabSelector.addTab(
                TabInfo.create(AndiamoTabNames.Output.ANALOG, Andiamo2AnalogOutPane.class,
                        (tabInfo, andiamo2DAAnalogOutPane) -> {
                            // Only the analog tab shows the gain button, the level row and the
                            // labels selector.
                            pane.setVisible(true);
                            levelBox.setVisible(true);
                            analogOutLabelsSelector.setVisible(true);
                        })
        );
        this.tabSelector.addTab(
                TabInfo.create(AndiamoTabNames.Output.BUS, Andiamo2SummingBusPane.class,
                        (tabInfo, andiamo2DAAnalogOutPane) -> {
                            pane.setVisible(false);
                            levelBox.setVisible(false);
                            analogOutLabelsSelector.setVisible(false);
                        })
        );
        this.tabSelector.addTab(
                TabInfo.create(AndiamoTabNames.Output.FORMATS, Andiamo2OutputFormatsPane.class,
                        (tabInfo, andiamo2DAOutputFormatsPane) -> {
                            pane.setVisible(false);
                            levelBox.setVisible(false);
                            analogOutLabelsSelector.setVisible(false);
                        })
        );

        // Selects the analog tab, which was added first.
        this.tabSelector.selectFirstTab();

        StackPane bottomOutputPane = new StackPane(this.tabSelector);
        bottomOutputPane.setPadding(new Insets(10));
        // Index 0 places the selector at the top of the VBox.
        container.getChildren().add(0, bottomOutputPane);

        // The overlays are added after the container so the StackPane paints them above it; the
        // button pane comes after the level row.
        this.getChildren().addAll(container, levelBox, pane, analogOutLabelsSelector);
        setAlignment(Pos.CENTER);
        // Called last because the level row must already contain outHighLevel for getParent() to
        // return it.
        this.initSnapshot();
    }

    private void initSnapshot() {
        PropertyFX outLevel = this.virtualDeviceFX.getProperty("DALevel");
        // The high indicator's parent is the level row, so the whole row is wrapped, with the
        // captions passed in high, low, level order.
        SnapshotComponentWrapper.wrap(this.virtualDeviceFX, outLevel,
                this.outHighLevel.getParent(), hiLabel, lowLabel, levelLabel);
    }

    private Label createLabel(String text) {
        Label label = new Label(text);
        label.setFont(FontManager.getFont("Arial", 12));
        return label;
    }
}
