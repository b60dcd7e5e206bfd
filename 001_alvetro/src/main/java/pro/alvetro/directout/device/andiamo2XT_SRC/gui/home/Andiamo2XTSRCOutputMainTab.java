/*
 * Builds the output main tab: a DeviceTabSelector with AES, analog, summing-bus and formats tabs
 * sits in a centred container, and overlays are stacked above it. The overlays are an output-level
 * row, a gain-enable button and two label-visibility selectors. Each tab's callback sets which
 * overlays show: AES shows the gain button and the AES selector; analog shows the gain button, the
 * level row and the analog selector; bus and formats hide all of them. The constructor calls
 * initialize, which builds everything, selects the first tab and wraps the level row for
 * snapshots.
 */
package pro.alvetro.directout.device.andiamo2XT_SRC.gui.home;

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
import pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.output.Andiamo2XTSRCAESOutPane;
import pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.output.Andiamo2XTSRCAnalogOutPane;
import pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.output.Andiamo2XTSRCOutputFormatsPane;
import pro.alvetro.directout.gui.andiamo.AndiamoTabNames;
import pro.alvetro.directout.gui.andiamo.button.EnableGainBtn;
import pro.alvetro.directout.gui.andiamo.labels.AESOutLabelsSelector;
import pro.alvetro.directout.gui.andiamo.labels.AnalogOutLabelsSelector;
import pro.alvetro.directout.gui.andiamo.led.OutHighLevel;
import pro.alvetro.directout.gui.andiamo.led.OutLowLevel;
import pro.alvetro.directout.gui.andiamo.pane.output.Andiamo2SummingBusPane;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo2XTSRCOutputMainTab extends TabStackPane {

    private static final double LED_RADIUS = 8.0;

    /**
     * These fields are set in initialize and read by initSnapshot, so the snapshot setup must run
     * after they are assigned.
     */
    private final Andiamo2XTSRCHome home;
    private OutHighLevel outHighLevel;
    private VirtualDeviceFX virtualDeviceFX;
    private Label lowLabel;
    private Label hiLabel;
    private Label levelLabel;

    public Andiamo2XTSRCOutputMainTab(Andiamo2XTSRCHome home) {
        this.home = home;
        initialize();
    }

    public void initialize() {
        VBox container = new VBox();
        // This padding applies to the tab itself, giving it a 15-unit bottom margin, not to the
        // container.
        setPadding(new Insets(0.0, 0.0, 15.0, 0.0));
        container.setAlignment(Pos.CENTER);

        MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();

        virtualDeviceFX = home.getVirtualDeviceFX();
        outHighLevel = new OutHighLevel(virtualDeviceFX, 12.0);
        OutLowLevel outLowLevel = new OutLowLevel(home.getVirtualDeviceFX(), 12.0);
        lowLabel = createLabel(bundle.getString("low_caps"));
        hiLabel = createLabel(bundle.getString("hi_caps"));
        levelLabel = createLabel(bundle.getString("level_caps"));

        // From left to right the row shows the HI caption, the high indicator, the LEVEL caption,
        // the low indicator and the LOW caption. The -135 shift raises it above the tab content.
        HBox levelBox = new HBox(10, hiLabel, outHighLevel, levelLabel, outLowLevel, lowLabel);
        levelBox.setAlignment(Pos.CENTER_LEFT);
        // Turning off bounds picking lets clicks on the row's empty area reach the tab content
        // underneath.
        levelBox.setPickOnBounds(false);
        levelBox.setTranslateX(20.0);
        levelBox.setTranslateY(-135);

        EnableGainBtn btn = new EnableGainBtn(home.getVirtualDeviceFX());
        StackPane gainPane = new StackPane(btn);
        gainPane.setAlignment(Pos.TOP_RIGHT);
        gainPane.setPickOnBounds(false);
        gainPane.setTranslateX(-20);
        gainPane.setTranslateY(10);

        // Both selectors share the same top-right offset of (-120, 10). The tab callbacks never
        // make both visible at once, so they never overlap on screen.
        LabelsVisibleSelector aesOutLabelsSelector = new AESOutLabelsSelector(virtualDeviceFX);
        aesOutLabelsSelector.setAlignment(Pos.TOP_RIGHT);
        aesOutLabelsSelector.setPickOnBounds(false);
        aesOutLabelsSelector.setTranslateX(-120.0);
        aesOutLabelsSelector.setTranslateY(10.0);

        LabelsVisibleSelector analogOutLabelsSelector = new AnalogOutLabelsSelector(virtualDeviceFX);
        analogOutLabelsSelector.setAlignment(Pos.TOP_RIGHT);
        analogOutLabelsSelector.setPickOnBounds(false);
        analogOutLabelsSelector.setTranslateX(-120.0);
        analogOutLabelsSelector.setTranslateY(10.0);

        // tabSelector is not declared in this class, so this assigns a field inherited from
        // TabStackPane. Tabs are shown inside container.
        tabSelector = new DeviceTabSelector(home, container);

        // The callback ignores its tabInfo and pane arguments and only switches overlay visibility
        // for this tab.
        tabSelector.addTab(
                TabInfo.create(
                        AndiamoTabNames.Output.AES,
                        Andiamo2XTSRCAESOutPane.class,
                        (tabInfo, pane) -> {
                            gainPane.setVisible(true);
                            levelBox.setVisible(false);
                            aesOutLabelsSelector.setVisible(true);
                            analogOutLabelsSelector.setVisible(false);
                        })
        );

        tabSelector.addTab(
                TabInfo.create(
                        AndiamoTabNames.Output.ANALOG,
                        Andiamo2XTSRCAnalogOutPane.class,
                        (tabInfo, pane) -> {
                            gainPane.setVisible(true);
                            levelBox.setVisible(true);
                            aesOutLabelsSelector.setVisible(false);
                            analogOutLabelsSelector.setVisible(true);
                        })
        );

        tabSelector.addTab(
                TabInfo.create(
                        AndiamoTabNames.Output.BUS,
                        Andiamo2SummingBusPane.class,
                        (tabInfo, pane) -> {
                            gainPane.setVisible(false);
                            levelBox.setVisible(false);
                            aesOutLabelsSelector.setVisible(false);
                            analogOutLabelsSelector.setVisible(false);
                        })
        );

        tabSelector.addTab(
                TabInfo.create(AndiamoTabNames.Output.FORMATS, Andiamo2XTSRCOutputFormatsPane.class,
                        (tabInfo, pane) -> {
                            gainPane.setVisible(false);
                            levelBox.setVisible(false);
                            aesOutLabelsSelector.setVisible(false);
                            analogOutLabelsSelector.setVisible(false);
                        })
        );
        // Runs after all four tabs are added, so it selects AES, the first one added.
        tabSelector.selectFirstTab();

        StackPane bottomOutputPane = new StackPane(tabSelector);
        bottomOutputPane.setPadding(new Insets(10.0));
        // Index 0 places the tab area first in the container.
        container.getChildren().add(0, bottomOutputPane);


        // Children added later are drawn above earlier ones, so the overlays sit over the
        // container and gainPane is on top.
        getChildren().addAll(container, levelBox, aesOutLabelsSelector, analogOutLabelsSelector, gainPane);
        setAlignment(Pos.CENTER);
        initSnapshot();
    }

    /**
     * outHighLevel's parent is levelBox, so the whole level row is wrapped together with DALevel
     * and its three captions.
     */
    private void initSnapshot() {
        PropertyFX outLevel = virtualDeviceFX.getProperty("DALevel");
        SnapshotComponentWrapper.wrap(virtualDeviceFX, outLevel,
                outHighLevel.getParent(),
                hiLabel, levelLabel, lowLabel);
    }

    private Label createLabel(String text) {
        Label label = new Label(text);
        label.setFont(FontManager.getFont("Arial", 12));
        return label;
    }

}
