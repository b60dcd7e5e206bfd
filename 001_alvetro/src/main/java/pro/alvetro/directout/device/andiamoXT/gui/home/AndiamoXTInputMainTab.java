/*
 * Input tab of the Andiamo.XT home, with its own sub-tabs for AES, analog and input formats. Three
 * overlays, an input level row and two label-visibility selectors, are stacked in this StackPane
 * above the container that holds the sub-tab selector. Each sub-tab's callback decides which
 * overlays show: AES shows the AES label selector, Analog shows the level row and the analog label
 * selector, and Formats shows none. initSnapshot then registers the level row with the ADLevel
 * property.
 */
package pro.alvetro.directout.device.andiamoXT.gui.home;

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
import pro.alvetro.directout.device.andiamoXT.gui.home.input.AndiamoXTInputFormatsPane;
import pro.alvetro.directout.gui.andiamo.AndiamoTabNames;
import pro.alvetro.directout.gui.andiamo.labels.AESInLabelsSelector;
import pro.alvetro.directout.gui.andiamo.labels.AnalogInLabelsSelector;
import pro.alvetro.directout.gui.andiamo.led.InHighLevel;
import pro.alvetro.directout.gui.andiamo.led.InLowLevel;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AndiamoXTInputMainTab extends TabStackPane {

    private final static double LED_RADIUS = 8;
    /**
     * Typed as the SRC home, the superclass of AndiamoXTHome; only getVirtualDeviceFX is used from
     * it.
     */
    private final Andiamo2XTSRCHome home;
    /**
     * Set in initialize and read by initSnapshot, as are the three labels.
     */
    private InLowLevel inLowLevel;
    private VirtualDeviceFX virtualDeviceFX;
    private Label hiLabel;
    private Label levelLabel;
    private Label lowLabel;

    public AndiamoXTInputMainTab(AndiamoXTHome home) {
        super();
        this.home = home;
        initialize();
    }

    /**
     * Builds the whole tab; the constructor calls it once. Each run appends a new container and
     * new overlays to this pane's children.
     */
    public void initialize() {
        VBox container = new VBox();
        setPadding(new Insets(0, 0, 15, 0));

        container.setAlignment(Pos.CENTER);
        MultiBundle resourceBundle = DirectoutBundle.getAllBundlesAbove();
        virtualDeviceFX = home.getVirtualDeviceFX();
        InHighLevel inHighLevel = new InHighLevel(virtualDeviceFX, 12.0);
        inLowLevel = new InLowLevel(home.getVirtualDeviceFX(), 12.0);

        hiLabel = createLabel(resourceBundle.getString("hi_caps"));
        levelLabel = createLabel(resourceBundle.getString("level_caps"));
        lowLabel = createLabel(resourceBundle.getString("low_caps"));

        HBox levelBox = new HBox(10, hiLabel, inHighLevel,levelLabel,inLowLevel,lowLabel);
        levelBox.setAlignment(Pos.CENTER_LEFT);
        // With pick-on-bounds off, clicks on the row's empty areas reach the nodes underneath
        // instead of being caught by its bounding box. The same setting is applied to both
        // selectors.
        levelBox.setPickOnBounds(false);
        levelBox.setTranslateX(20);
        levelBox.setTranslateY(-120);

        // Both selectors get the same alignment and offset, so they share the top-right spot; each
        // tab callback leaves at most one of them visible.
        LabelsVisibleSelector aesInLabelsVisible = new AESInLabelsSelector(virtualDeviceFX);
        aesInLabelsVisible.setAlignment(Pos.TOP_RIGHT);
        aesInLabelsVisible.setPickOnBounds(false);
        aesInLabelsVisible.setTranslateX(-120);
        aesInLabelsVisible.setTranslateY(10);

        LabelsVisibleSelector analogInLabelsVisible = new AnalogInLabelsSelector(virtualDeviceFX);
        analogInLabelsVisible.setAlignment(Pos.TOP_RIGHT);
        analogInLabelsVisible.setPickOnBounds(false);
        analogInLabelsVisible.setTranslateX(-120);
        analogInLabelsVisible.setTranslateY(10);

        tabSelector = new DeviceTabSelector(home,container);
        // Each tab's callback sets all three overlays explicitly, so the result depends only on
        // which tab ran it, not on the tab shown before.
        tabSelector.addTab(TabInfo.create(AndiamoTabNames.Input.AES, Andiamo2XTAESInPane.class,
                (tabInfo,pane)->{
                    levelBox.setVisible(false);
                    aesInLabelsVisible.setVisible(true);
                    analogInLabelsVisible.setVisible(false);
                }));
        tabSelector.addTab(TabInfo.create(AndiamoTabNames.Input.ANALOG, Andiamo2XTSRCAnalogInPane.class,((tabInfo, pane) -> {
            levelBox.setVisible(true);
            aesInLabelsVisible.setVisible(false);
            analogInLabelsVisible.setVisible(true);
        })));
        tabSelector.addTab(TabInfo.create(AndiamoTabNames.Input.FORMATS, AndiamoXTInputFormatsPane.class,((tabInfo,pane)->{
            levelBox.setVisible(false);
            aesInLabelsVisible.setVisible(false);
            analogInLabelsVisible.setVisible(false);
        })));

        // Opens AES, the first tab added.
        tabSelector.selectFirstTab();

        StackPane bottomOutputPane = new StackPane(tabSelector);
        bottomOutputPane.setPadding(new Insets(10.0));
        container.getChildren().add(0,bottomOutputPane);
        // StackPane draws later children on top, so the overlays are added after the container and
        // cover it.
        getChildren().addAll(container,levelBox, aesInLabelsVisible, analogInLabelsVisible);
        setAlignment(Pos.CENTER);
        initSnapshot();
    }

    private void initSnapshot(){
        // inLowLevel's parent is levelBox, so the whole level row is wrapped, with its three
        // labels passed as the related nodes.
        PropertyFX inLevel = virtualDeviceFX.getProperty("ADLevel");
        SnapshotComponentWrapper.wrap(
                virtualDeviceFX,
                inLevel,
                inLowLevel.getParent(),
                new Node[]{hiLabel,lowLabel,levelLabel}
                );
    }

    private Label createLabel(String text) {
        Label label = new Label(text);
        label.setFont(FontManager.getFont("Arial", 12));
        return label;
    }

}
