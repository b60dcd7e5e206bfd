/*
 * Builds the Input tab: an inner tab selector with AES, analog and formats panes, and three
 * overlays stacked above it: a level row of labels and two level LEDs, an AES label selector and
 * an analog label selector. Each inner tab's callback decides which overlays are visible, so only
 * the ones for the shown pane appear. After building, the level row and its labels are registered
 * for snapshots against the "ADLevel" property.
 */
package pro.alvetro.directout.device.andiamo2XT_SRC.gui.home;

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
import pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.input.Andiamo2XTSRCAESInPane;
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

public class Andiamo2XSRCTInputMainTab extends TabStackPane {
    private static final double LED_RADIUS = 8.0d;

    /**
     * Supplies the VirtualDeviceFX and acts as owner of the inner tab selector.
     */
    private final Andiamo2XTSRCHome home;
    private Label hiLabel;
    private InLowLevel inLowLevel;
    private Label levelLabel;
    private Label lowLabel;

    private VirtualDeviceFX virtualDeviceFX;

    public Andiamo2XSRCTInputMainTab(Andiamo2XTSRCHome andiamo2XTSRCHome) {
        this.home = andiamo2XTSRCHome;
        // initialize reads the virtual device from home, so home must be assigned first.
        initialize();
    }

    public void initialize() {
        VBox vBox = new VBox();
        setPadding(new Insets(0.0d, 0.0d, 15.0d, 0.0d));
        vBox.setAlignment(Pos.CENTER);
        // Stored in the field because initSnapshot reads it after the layout is built.
        this.virtualDeviceFX = this.home.getVirtualDeviceFX();
        InHighLevel inHighLevel = new InHighLevel(this.virtualDeviceFX, 12.0d);
        this.inLowLevel = new InLowLevel(this.home.getVirtualDeviceFX(), 12.0d);
        MultiBundle rBundle = DirectoutBundle.getAllBundlesAbove();
        this.hiLabel = createLabel(rBundle.getString("hi_caps"));
        this.levelLabel = createLabel(rBundle.getString("level_caps"));
        this.lowLabel = createLabel(rBundle.getString("low_caps"));
        // Spacing 10; left to right the row reads HI, high LED, LEVEL, low LED, LOW.
        HBox hBox = new HBox(10.0d, this.hiLabel, inHighLevel, this.levelLabel, this.inLowLevel, this.lowLabel);
        hBox.setAlignment(Pos.CENTER_LEFT);
        hBox.setPickOnBounds(false);
        hBox.setTranslateX(20.0d);
        // Translation moves the row up 120 px and right 20 px without changing its layout space in
        // the stack pane.
        hBox.setTranslateY(-120.0d);
        // Both label selectors share one position at the top right; the tab callbacks ensure at
        // most one is visible.
        final LabelsVisibleSelector selectorAES = new AESInLabelsSelector(this.virtualDeviceFX);
        selectorAES.setAlignment(Pos.TOP_RIGHT);
        selectorAES.setPickOnBounds(false);
        selectorAES.setTranslateX(-120.0d);
        selectorAES.setTranslateY(10.0d);
        final LabelsVisibleSelector selectorADA = new AnalogInLabelsSelector(this.virtualDeviceFX);
        selectorADA.setAlignment(Pos.TOP_RIGHT);
        selectorADA.setPickOnBounds(false);
        selectorADA.setTranslateX(-120.0d);
        selectorADA.setTranslateY(10.0d);
        // vBox is handed to the selector and later receives the selector's own pane at index 0.
        this.tabSelector = new DeviceTabSelector(this.home, vBox);
        // Each input tab shows only the overlays that belong to it
        this.tabSelector.addTab(TabInfo.create(AndiamoTabNames.Input.AES, Andiamo2XTSRCAESInPane.class, (tabInfo, andiamo2ADAnalogInPane) -> {
            hBox.setVisible(false);
            selectorAES.setVisible(true);
            selectorADA.setVisible(false);
        }));
        this.tabSelector.addTab(TabInfo.create(AndiamoTabNames.Input.ANALOG, Andiamo2XTSRCAnalogInPane.class, (tabInfo, andiamo2ADAnalogInPane) -> {
            hBox.setVisible(true);
            selectorAES.setVisible(false);
            selectorADA.setVisible(true);
        }));
        // Formats hides all three overlays.
        this.tabSelector.addTab(TabInfo.create(AndiamoTabNames.Input.FORMATS, Andiamo2XTSRCInputFormatsPane.class, (tabInfo, andiamo2ADInputFormatsPane) -> {
            hBox.setVisible(false);
            selectorAES.setVisible(false);
            selectorADA.setVisible(false);
        }));
        // AES is added first, so it is the tab selected here.
        this.tabSelector.selectFirstTab();
        StackPane bottomOutputPane = new StackPane(new Node[]{this.tabSelector});
        bottomOutputPane.setPadding(new Insets(10.0d));
        // Index 0 places the selector pane at the top of vBox, ahead of anything already added.
        vBox.getChildren().add(0, bottomOutputPane);
        // Child order sets the stacking: vBox is at the bottom and the overlays are drawn above
        // it. setPickOnBounds(false) lets clicks on their empty areas reach vBox.
        getChildren().addAll(new Node[]{vBox, hBox, selectorAES, selectorADA});
        setAlignment(Pos.CENTER);
        initSnapshot();
    }

    /**
     * inLowLevel's parent is hBox, so the whole level row and its three labels are wrapped
     * together with the "ADLevel" property.
     */
    private void initSnapshot() {
        PropertyFX inLevel = this.virtualDeviceFX.getProperty("ADLevel");
        var parent = this.inLowLevel.getParent();
        SnapshotComponentWrapper.wrap(this.virtualDeviceFX, inLevel, parent, this.hiLabel, this.levelLabel, this.lowLabel);
    }

    /**
     * All three level labels use Arial at 12.
     */
    private Label createLabel(String text) {
        Label label = new Label(text);
        label.setFont(FontManager.getFont("Arial", 12.0d));
        return label;
    }
}
