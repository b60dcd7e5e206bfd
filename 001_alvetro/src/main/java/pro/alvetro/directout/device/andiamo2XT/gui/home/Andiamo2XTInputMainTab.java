/*
 * Builds the device's input page: a tab selector with AES, analog and formats tabs, stacked under
 * three overlays. The overlays are a level row with high and low level indicators and captions, an
 * AES label selector and an analog label selector. Each tab's callback sets which overlays are
 * visible: the level row and analog labels on the analog tab, the AES labels on the AES tab, and
 * none on formats. After the layout is built, initSnapshot wraps the level row together with the
 * device's ADLevel property.
 */
package pro.alvetro.directout.device.andiamo2XT.gui.home;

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
import pro.alvetro.directout.device.andiamo2XT.gui.home.input.Andiamo2XTAESInPane;
import pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.Andiamo2XTSRCHome;
import pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.input.Andiamo2XTSRCAnalogInPane;
import pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.input.Andiamo2XTSRCInputFormatsPane;
import pro.alvetro.directout.gui.andiamo.AndiamoTabNames;
import pro.alvetro.directout.gui.andiamo.labels.AESInLabelsSelector;
import pro.alvetro.directout.gui.andiamo.labels.AnalogInLabelsSelector;
import pro.alvetro.directout.gui.andiamo.led.InHighLevel;
import pro.alvetro.directout.gui.andiamo.led.InLowLevel;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo2XTInputMainTab extends TabStackPane {

    private static final double LED_RADIUS = 8;

    private final Andiamo2XTSRCHome home;
    private VirtualDeviceFX virtualDeviceFX;

    private InLowLevel inLowLevel;
    private Label hiLabel, lowLabel, levelLabel;;


    public Andiamo2XTInputMainTab(Andiamo2XTSRCHome home) {
        this.home = home;
        initialize();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void initialize() {

        VBox container = new VBox();
        // Sets the padding on this tab pane itself, not on the inner container.
        setPadding(new Insets(0, 0, 15, 0));

        container.setAlignment(Pos.CENTER);

        MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();

        virtualDeviceFX = home.getVirtualDeviceFX();

        inLowLevel = new InLowLevel(virtualDeviceFX,12);
        InHighLevel inHighLevel = new InHighLevel(virtualDeviceFX,12);

        hiLabel = createLabel(bundle.getString("hi_caps"));
        lowLabel = createLabel(bundle.getString("low_caps"));
        levelLabel = createLabel(bundle.getString("level_caps"));

        HBox levelBox = new HBox(10, hiLabel, inHighLevel, levelLabel, inLowLevel, lowLabel);
        levelBox.setAlignment(Pos.CENTER_LEFT);

        // With pickOnBounds off, clicks on empty parts of the overlay pass through to the tab
        // content stacked below it.
        levelBox.setPickOnBounds(false);
        levelBox.setTranslateX(20);
        levelBox.setTranslateY(-120);

        // Both label selectors use the same alignment and offsets, so they share one spot. The tab
        // callbacks show at most one of them at a time.
        LabelsVisibleSelector aesInLabelsSelector = new AESInLabelsSelector(virtualDeviceFX);
        aesInLabelsSelector.setAlignment(Pos.TOP_RIGHT);
        aesInLabelsSelector.setPickOnBounds(false);
        aesInLabelsSelector.setTranslateX(-120);
        aesInLabelsSelector.setTranslateY(10);

        LabelsVisibleSelector analogInLabelsSelector = new AnalogInLabelsSelector(virtualDeviceFX);
        analogInLabelsSelector.setAlignment(Pos.TOP_RIGHT);
        analogInLabelsSelector.setPickOnBounds(false);
        analogInLabelsSelector.setTranslateX(-120);
        analogInLabelsSelector.setTranslateY(10);


        this.tabSelector = new DeviceTabSelector(home, container);

        // Each tab's callback sets the visibility of all three overlays, so the result does not
        // depend on which tab was shown before.
        this.tabSelector.addTab(TabInfo.create(AndiamoTabNames.Input.AES,
                Andiamo2XTAESInPane.class,(tabInfo, andiamo2ADAnalogInPane) -> {
                    levelBox.setVisible(false);
                    aesInLabelsSelector.setVisible(true);
                    analogInLabelsSelector.setVisible(false);
                })
        );
        this.tabSelector.addTab(TabInfo.create(AndiamoTabNames.Input.ANALOG,
                Andiamo2XTSRCAnalogInPane.class,(tabInfo, andiamo2ADAnalogInPane) -> {
                    levelBox.setVisible(true);
                    aesInLabelsSelector.setVisible(false);
                    analogInLabelsSelector.setVisible(true);

                })
        );
        this.tabSelector.addTab(TabInfo.create(AndiamoTabNames.Input.FORMATS,
                Andiamo2XTSRCInputFormatsPane.class,(tabInfo, andiamo2ADInputFormatsPane) -> {
                    levelBox.setVisible(false);
                    aesInLabelsSelector.setVisible(false);
                    analogInLabelsSelector.setVisible(false);
                })
        );
        this.tabSelector.selectFirstTab();

        StackPane bottomOutputPane = new StackPane(tabSelector);
        bottomOutputPane.setPadding(new Insets(10));

        // Inserted at index 0, so the tab selector comes before any other children of the
        // container.
        container.getChildren().add(0, bottomOutputPane);
        // In a StackPane, later children are drawn over earlier ones. The overlays are therefore
        // painted on top of the container.
        this.getChildren().addAll(container, levelBox, analogInLabelsSelector, aesInLabelsSelector);
        setAlignment(Pos.CENTER);

        // Must run after levelBox is built, because inLowLevel.getParent() is levelBox only once
        // the indicator has been added to it.
        initSnapshot();
    }


    private void initSnapshot() {
        PropertyFX inLevel = virtualDeviceFX.getProperty("ADLevel");
        // The wrapped node is the whole level row, and the three caption labels are passed
        // alongside it.
        SnapshotComponentWrapper.wrap(virtualDeviceFX, inLevel, inLowLevel.getParent(), new Node[] {hiLabel, lowLabel, levelLabel});
    }

    /**
     * Each caption label uses a 12-point Arial font from the font manager.
     */
    private Label createLabel(String text) {
        Label label = new Label(text);
        label.setFont(FontManager.getFont("Arial", 12));
        return label;
    }
}
