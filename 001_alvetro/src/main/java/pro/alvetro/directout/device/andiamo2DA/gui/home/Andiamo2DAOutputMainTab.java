/*
 * Builds the output section of the device home. It holds a tab selector that switches between the
 * analog output pane and the output formats pane. Overlay controls sit on top of it and are placed
 * by translation: a row of hi/level/low labels with two level LEDs, a gain-enable button and an
 * analog label selector. The tab callbacks show these overlays only for the analog tab, and the
 * level row is registered with the snapshot wrapper against the device's DALevel property.
 */
package pro.alvetro.directout.device.andiamo2DA.gui.home;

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
import pro.alvetro.directout.device.andiamo2DA.gui.home.output.Andiamo2DAAnalogOutPane;
import pro.alvetro.directout.device.andiamo2DA.gui.home.output.Andiamo2DAOutputFormatsPane;
import pro.alvetro.directout.gui.andiamo.AndiamoTabNames;
import pro.alvetro.directout.gui.andiamo.button.EnableGainBtn;
import pro.alvetro.directout.gui.andiamo.labels.AnalogOutLabelsSelector;
import pro.alvetro.directout.gui.andiamo.led.OutHighLevel;
import pro.alvetro.directout.gui.andiamo.led.OutLowLevel;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo2DAOutputMainTab extends TabStackPane {

    /**
     * Base size for the two level LEDs; both are built with 8 × 1.5 = 12.
     */
    private static final double LED_RADIUS = 8D;

    private final Andiamo2DAHome home;

    /**
     * Kept as a field so initSnapshot can reach the row that contains it through getParent.
     */
    private OutHighLevel outHighLevel;
    private VirtualDeviceFX virtualDeviceFX;
    /**
     * The three labels are fields because initSnapshot passes them to the snapshot wrapper along
     * with the LED row.
     */
    private Label hiLabel;
    private Label levelLabel;
    private Label lowLabel;

    public Andiamo2DAOutputMainTab(Andiamo2DAHome home) {
        this.home = home;
        initialize();
    }

    public void initialize() {
        VBox container = new VBox();
        setPadding(new Insets(0, 0, 15, 0));
        container.setAlignment(Pos.CENTER);

        virtualDeviceFX = home.getVirtualDeviceFX();

        outHighLevel = new OutHighLevel(virtualDeviceFX, LED_RADIUS * 1.5);
        OutLowLevel outLowLevel = new OutLowLevel(virtualDeviceFX, LED_RADIUS * 1.5);
        MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();
        hiLabel = createLabel(bundle.getString("hi_caps"));
        levelLabel = createLabel(bundle.getString("level_caps"));
        lowLabel = createLabel(bundle.getString("low_caps"));

        HBox levelBox = new HBox(10, hiLabel, outHighLevel, levelLabel, outLowLevel, lowLabel);
        levelBox.setAlignment(Pos.CENTER_LEFT);
        // With pick-on-bounds off, clicks on empty parts of the overlay fall through to the tab
        // content underneath instead of being caught by the overlay's bounding box.
        levelBox.setPickOnBounds(false);
        levelBox.setTranslateX(20);
        levelBox.setTranslateY(-135);

        EnableGainBtn btn = new EnableGainBtn(virtualDeviceFX);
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

        // tabSelector is the field inherited from TabStackPane; it is created with home and
        // container before any tab is added.
        tabSelector = new DeviceTabSelector(home, container);

        // Each tab's callback sets the visibility of the three overlays: ANALOG shows them and
        // FORMATS hides them, so the gain button, level row and label selector appear only with
        // the analog pane.
        tabSelector.addTab(TabInfo.create(AndiamoTabNames.Output.ANALOG, Andiamo2DAAnalogOutPane.class, (tabInfo, andiamo2DAAnalogOutPane) -> {
            pane.setVisible(true);
            levelBox.setVisible(true);
            analogOutLabelsSelector.setVisible(true);
        }));

        tabSelector.addTab(TabInfo.create(AndiamoTabNames.Output.FORMATS, Andiamo2DAOutputFormatsPane.class, (tabInfo, andiamo2DAOutputFormatsPane) -> {
            pane.setVisible(false);
            levelBox.setVisible(false);
            analogOutLabelsSelector.setVisible(false);
        }));

        tabSelector.selectFirstTab();

        StackPane bottomOutputPane = new StackPane(tabSelector);
        bottomOutputPane.setPadding(new Insets(10));
        container.getChildren().add(0, bottomOutputPane);

        // The overlays are added after container so the StackPane draws them above the tab
        // content.
        getChildren().addAll(container, levelBox, pane, analogOutLabelsSelector);
        setAlignment(Pos.CENTER);

        // Must run after the row is built, because it uses outHighLevel.getParent(), which is
        // levelBox only once the LED has been added to it.
        initSnapshot();
    }

    private void initSnapshot() {
        PropertyFX outLevel = virtualDeviceFX.getProperty("DALevel");
        SnapshotComponentWrapper.wrap(virtualDeviceFX, outLevel, outHighLevel.getParent(), lowLabel, levelLabel, hiLabel);
    }

    private Label createLabel(String text) {
        Label label = new Label(text);
        label.setFont(FontManager.getFont("Arial", 12D));
        return label;
    }
}
