/*
 * Builds the device's output page. The base is a tab selector with analog and formats tabs. Three
 * overlays sit above it: a row with HI, LEVEL and LOW labels and two level LEDs, a gain-enable
 * button in the top-right corner, and an analog-out labels selector. All three show only while the
 * analog tab is active, which the callback passed with each TabInfo controls. After the layout is
 * built, initSnapshot ties the LED row and its labels to the DALevel property through
 * SnapshotComponentWrapper. It reads fields that initialize assigns, so it must run after them.
 */
package pro.alvetro.directout.device.andiamoMC.gui.home;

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
import pro.alvetro.directout.device.andiamoMC.gui.home.output.AndiamoMCAnalogOutPane;
import pro.alvetro.directout.device.andiamoMC.gui.home.output.AndiamoMCOutputFormatsPane;
import pro.alvetro.directout.gui.andiamo.AndiamoTabNames;
import pro.alvetro.directout.gui.andiamo.button.EnableGainBtn;
import pro.alvetro.directout.gui.andiamo.labels.AnalogOutLabelsSelector;
import pro.alvetro.directout.gui.andiamo.led.OutHighLevel;
import pro.alvetro.directout.gui.andiamo.led.OutLowLevel;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AndiamoMCOutputMainTab extends TabStackPane {

    private static final double LED_RADIUS = 8;

    private final AndiamoMCHome home;

    /**
     * Assigned in initialize and read again later by initSnapshot.
     */
    private VirtualDeviceFX virtualDeviceFX;

    /**
     * The high-level LED and the three labels are fields so initSnapshot can reach them after
     * initialize has built them.
     */
    private OutHighLevel outHighLevel;
    private Label hiLabel;
    private Label levelLabel;
    private Label lowLabel;

    public AndiamoMCOutputMainTab(AndiamoMCHome home) {
        this.home = home;
        initialize();
    }

    public void initialize() {

        // Gives the localized text for the HI, LEVEL and LOW labels.
        MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();

        final VBox container = new VBox();

        setPadding(new Insets(0.0, 0.0, 15.0, 0.0));
        container.setAlignment(Pos.CENTER);

        virtualDeviceFX = home.getVirtualDeviceFX();

        OutLowLevel outLowLevel = new OutLowLevel(virtualDeviceFX, 12);
        outHighLevel = new OutHighLevel(virtualDeviceFX, 12);

        hiLabel = createLabel(bundle.getString("hi_caps"));
        levelLabel = createLabel(bundle.getString("level_caps"));
        lowLabel = createLabel(bundle.getString("low_caps"));

        // Left to right with 10 px spacing: HI label, high LED, LEVEL label, low LED, LOW label.
        // outHighLevel's parent becomes this HBox, which initSnapshot depends on.
        HBox levelBox = new HBox(10, hiLabel, outHighLevel, levelLabel, outLowLevel, lowLabel);
        levelBox.setAlignment(Pos.CENTER_LEFT);
        // With pick-on-bounds off, clicks on the row's empty area reach the tab content below it.
        levelBox.setPickOnBounds(false);
        levelBox.setTranslateX(20);
        // Shifts the row 135 px up and 20 px right from where the centred StackPane places it.
        levelBox.setTranslateY(-135);

        EnableGainBtn btn = new EnableGainBtn(virtualDeviceFX);

        // Wrapping the button in its own StackPane lets TOP_RIGHT alignment pin it to the corner.
        // The 20 px left and 10 px down translation then offsets it from the edge.
        StackPane pane = new StackPane(btn);
        pane.setAlignment(Pos.TOP_RIGHT);
        pane.setPickOnBounds(false);
        pane.setTranslateX(-20);
        pane.setTranslateY(10);

        LabelsVisibleSelector analogOutLabelsSelector = new AnalogOutLabelsSelector(virtualDeviceFX);
        analogOutLabelsSelector.setAlignment(Pos.TOP_RIGHT);
        analogOutLabelsSelector.setPickOnBounds(false);
        // Sits 120 px left of the corner, so it lies beside the gain button instead of on top of
        // it.
        analogOutLabelsSelector.setTranslateX(-120);
        analogOutLabelsSelector.setTranslateY(10);

        tabSelector = new DeviceTabSelector(home, container);
        // Each tab callback sets all three overlays together, so they show or hide as one group.
        tabSelector.addTab(TabInfo.create(AndiamoTabNames.Output.ANALOG, AndiamoMCAnalogOutPane.class, (tabInfo, andiamo2DAAnalogOutPane) -> {
           pane.setVisible(true);
           levelBox.setVisible(true);
           analogOutLabelsSelector.setVisible(true);
        }));
        tabSelector.addTab(TabInfo.create(AndiamoTabNames.Output.FORMATS, AndiamoMCOutputFormatsPane.class, (tabInfo, andiamo2DAOutputFormatsPane) -> {
            pane.setVisible(false);
            levelBox.setVisible(false);
            analogOutLabelsSelector.setVisible(false);
        }));
        tabSelector.selectFirstTab();

        StackPane bottomOutputPane = new StackPane(tabSelector);
        bottomOutputPane.setPadding(new Insets(10));
        // Index 0 puts the tab selector first in the container's children.
        container.getChildren().add(0, bottomOutputPane);

        // Order matters: children added later draw on top, so the overlays must follow the
        // container.
        getChildren().addAll(container, levelBox, pane, analogOutLabelsSelector);
        setAlignment(Pos.CENTER);

        // Runs last because outHighLevel.getParent() only returns levelBox once the HBox has been
        // built.
        initSnapshot();

    }

    private void initSnapshot() {
        // Looks up the DALevel property and passes it, with the LED row and the three labels, to
        // SnapshotComponentWrapper.
        PropertyFX outLevel = virtualDeviceFX.getProperty("DALevel");
        SnapshotComponentWrapper.wrap(virtualDeviceFX, outLevel, outHighLevel.getParent(), hiLabel, lowLabel, levelLabel);
    }

    private Label createLabel(String text) {
        Label label = new Label(text);
        // All level labels use 12 pt Arial from FontManager.
        label.setFont(FontManager.getFont("Arial", 12));
        return label;
    }

}
