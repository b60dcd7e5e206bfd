/*
 * Input page of the home view. A nested tab selector switches between the AES, analog and
 * input-format panes, while a level LED row and two label-visibility selectors float over it in
 * this StackPane. The callback given with each tab sets all three overlays: analog shows the level
 * row and the analog label selector, AES shows only the AES label selector, and formats shows
 * none. The constructor runs initialize, which ends by registering the ADLevel property with its
 * LEDs and labels for snapshots.
 */
package pro.alvetro.directout.device.andiamoXT_SRC.gui.home;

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
import pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.Andiamo2XTSRCHome;
import pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.input.Andiamo2XTSRCAESInPane;
import pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.input.Andiamo2XTSRCAnalogInPane;
import pro.alvetro.directout.device.andiamoXT.gui.home.input.AndiamoXTInputFormatsPane;
import pro.alvetro.directout.gui.andiamo.AndiamoTabNames;
import pro.alvetro.directout.gui.andiamo.labels.AESInLabelsSelector;
import pro.alvetro.directout.gui.andiamo.labels.AnalogInLabelsSelector;
import pro.alvetro.directout.gui.andiamo.led.InHighLevel;
import pro.alvetro.directout.gui.andiamo.led.InLowLevel;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AndiamoXTSRCInputMainTab extends TabStackPane {

    private static final double LED_RADIUS = 8.0;
    /**
     * The owning home view; it supplies the VirtualDeviceFX and is handed to the nested
     * DeviceTabSelector.
     */
    private final Andiamo2XTSRCHome home;
    /**
     * Set in initialize and read by initSnapshot, so initialize must run first.
     */
    private InLowLevel inLowLevel;
    private VirtualDeviceFX virtualDeviceFX;

    private Label hiLabel;
    private Label lowLabel;
    private Label levelLabel;

    public AndiamoXTSRCInputMainTab(Andiamo2XTSRCHome home) {
        this.home = home;
        initialize();
    }

    public void initialize() {
        VBox container = new VBox();
        // This padding applies to the tab pane itself, leaving 15 px below the content.
        setPadding(new Insets(0,0,15,0));
        container.setAlignment(Pos.CENTER);

        MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();

        virtualDeviceFX = home.getVirtualDeviceFX();
        final InHighLevel inHighLevel = new InHighLevel(virtualDeviceFX, LED_RADIUS + 4);
        inLowLevel = new InLowLevel(home.getVirtualDeviceFX(), LED_RADIUS + 4);

        hiLabel = createLabel(bundle.getString("hi_caps"));
        lowLabel = createLabel(bundle.getString("low_caps"));
        levelLabel = createLabel(bundle.getString("level_caps"));

        // Items are spaced 10 px apart; the row reads HI, high LED, LEVEL, low LED, LOW from left
        // to right.
        HBox levelBox = new HBox(10, hiLabel, inHighLevel, levelLabel, inLowLevel, lowLabel);
        levelBox.setAlignment(Pos.CENTER_LEFT);
        // With pick-on-bounds off, clicks on the empty parts of this overlay reach the tab content
        // underneath instead of stopping at its bounds.
        levelBox.setPickOnBounds(false);
        levelBox.setTranslateX(20);
        levelBox.setTranslateY(-120);

        LabelsVisibleSelector aesInLabelsSelector = new AESInLabelsSelector(virtualDeviceFX);
        aesInLabelsSelector.setAlignment(Pos.TOP_RIGHT);
        aesInLabelsSelector.setPickOnBounds(false);
        // Both label selectors share the same top-right alignment and offset. Once a tab callback
        // has run, at most one of them is visible.
        aesInLabelsSelector.setTranslateX(-120);
        aesInLabelsSelector.setTranslateY(10);

        LabelsVisibleSelector analogInLabelsSelector = new AnalogInLabelsSelector(virtualDeviceFX);
        analogInLabelsSelector.setAlignment(Pos.TOP_RIGHT);
        analogInLabelsSelector.setPickOnBounds(false);
        analogInLabelsSelector.setTranslateX(-120);
        analogInLabelsSelector.setTranslateY(10);

        this.tabSelector = new DeviceTabSelector(home, container);
        this.tabSelector.addTab(TabInfo.create(AndiamoTabNames.Input.AES, Andiamo2XTSRCAESInPane.class,
                ((tabInfo, andiamo2ADAnalogInPane) -> {
                    levelBox.setVisible(false);
                    aesInLabelsSelector.setVisible(true);
                    analogInLabelsSelector.setVisible(false);
                })));

        this.tabSelector.addTab(TabInfo.create(AndiamoTabNames.Input.ANALOG, Andiamo2XTSRCAnalogInPane.class,
                ((tabInfo, andiamo2ADAnalogInPane) -> {
                    levelBox.setVisible(true);
                    aesInLabelsSelector.setVisible(false);
                    analogInLabelsSelector.setVisible(true);
                })));
        this.tabSelector.addTab(TabInfo.create(AndiamoTabNames.Input.FORMATS, AndiamoXTInputFormatsPane.class,
                ((tabInfo, andiamo2ADInputFormatsPane) -> {
                    levelBox.setVisible(false);
                    aesInLabelsSelector.setVisible(false);
                    analogInLabelsSelector.setVisible(false);
                })));
        tabSelector.selectFirstTab();

        StackPane bottomOutputPane = new StackPane(this.tabSelector);

        bottomOutputPane.setPadding(new Insets(10));

        // Inserting at index 0 puts the selector ahead of anything already in container.
        container.getChildren().add(0, bottomOutputPane);

        // Order matters: a StackPane paints later children on top, so the level row and the label
        // selectors are drawn over the tab content container.
        getChildren().addAll(container, levelBox, aesInLabelsSelector, analogInLabelsSelector);

        // This centers the children in the StackPane, and each overlay's translate offsets then
        // move it away from that centered position.
        setAlignment(Pos.CENTER);
        initSnapshot();
    }

    private void initSnapshot() {
        PropertyFX inLevel = virtualDeviceFX.getProperty("ADLevel");
        // The container passed is levelBox, the parent of inLowLevel, and the labels are passed in
        // low, level, hi order.
        SnapshotComponentWrapper.wrap(virtualDeviceFX, inLevel, inLowLevel.getParent(), lowLabel, levelLabel, hiLabel);
    }

    private Label createLabel(String text) {
        Label label = new Label(text);
        label.setFont(FontManager.getFont("Arial", 12));
        return label;
    }
}
