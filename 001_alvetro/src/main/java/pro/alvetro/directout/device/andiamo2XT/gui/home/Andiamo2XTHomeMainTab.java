/*
 * Home tab of the 2.XT. On the left is a column of sync lock LEDs with the clock base and sample
 * rate buttons. The center holds the Andiamo2XTHomeLayout overlay, framed by vertical lines, next
 * to a column of input and output level LEDs. A mute-all button sits on the right. The constructor
 * builds everything from the home's virtual device and ends with initSnapshot, which ties the
 * level and mute controls to the "ADLevel", "DALevel" and "muteAll" properties for snapshot
 * display.
 */
package pro.alvetro.directout.device.andiamo2XT.gui.home;

import static javafx.scene.paint.Color.BLACK;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.ReadOnlyLed;
import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.Andiamo2XTSRCHome;
import pro.alvetro.directout.gui.andiamo.button.ClockBaseBtn;
import pro.alvetro.directout.gui.andiamo.button.MuteAllBtn;
import pro.alvetro.directout.gui.andiamo.button.SampleRateBtn;
import pro.alvetro.directout.gui.andiamo.labels.Madi1Label;
import pro.alvetro.directout.gui.andiamo.labels.Madi2Label;
import pro.alvetro.directout.gui.andiamo.led.AESCompleteSyncLockStatus;
import pro.alvetro.directout.gui.andiamo.led.InHighLevel;
import pro.alvetro.directout.gui.andiamo.led.InLowLevel;
import pro.alvetro.directout.gui.andiamo.led.InternalSyncLockStatus;
import pro.alvetro.directout.gui.andiamo.led.MADI1SyncLockStatus;
import pro.alvetro.directout.gui.andiamo.led.MADI2SyncLockStatus;
import pro.alvetro.directout.gui.andiamo.led.OutHighLevel;
import pro.alvetro.directout.gui.andiamo.led.OutLowLevel;
import pro.alvetro.directout.gui.andiamo.led.WCKSyncLockStatus;
import pro.alvetro.directout.gui.andiamo.led.WCKTermStatus;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo2XTHomeMainTab extends TabStackPane {

    private static final double LED_RADIUS = 8;
    private static final double HBOX_SPACING = 7;
    private static final Color SEPARATOR_COLOR = BLACK;

    /**
     * These controls are fields because initSnapshot reaches them after construction. inHighLevel
     * and outLowLevel stay local, since their shared parent is found through inLowLevel and
     * outHighLevel.
     */
    private final InLowLevel inLowLevel;
    private final OutHighLevel outHighLevel;
    private final Label inHiLabel;
    private final Label inLevelLabel;
    private final Label inLowLabel;
    private final Label outHiLabel;
    private final Label outLevelLabel;
    private final Label outLowLabel;
    private final VirtualDeviceFX virtualDevice;
    private final ToggleButton muteAllBtn;

    public Andiamo2XTHomeMainTab(Andiamo2XTSRCHome deviceDetails) {
        virtualDevice = deviceDetails.getVirtualDeviceFX();

        // From top to bottom, the column holds INT and AES, then WCK, the two MADI rows, a 25-high
        // gap, and the clock base and sample rate rows.
        VBox leftBox = new VBox(5, createLedBox("INT", new InternalSyncLockStatus(virtualDevice, LED_RADIUS)),
                createLedBox("AES", new AESCompleteSyncLockStatus(virtualDevice, LED_RADIUS)));
        leftBox.setPadding(new Insets(10, 5, 0, 5));

        // The WCK row carries two LEDs: sync lock and, after a 10-wide gap, the 75 Ω termination
        // state.
        HBox wck = new HBox(HBOX_SPACING, new WCKSyncLockStatus(virtualDevice, LED_RADIUS), new Label("WCK"),
                createSpacing(10, 1), new WCKTermStatus(virtualDevice, LED_RADIUS), new Label("75 Ω"));
        wck.setAlignment(Pos.CENTER_LEFT);
        leftBox.getChildren().add(wck);


        // These rows use the Label overload of createLedBox because the MADI captions are labels
        // built from the virtual device, not fixed text.
        leftBox.getChildren().add(createLedBox(new Madi1Label(virtualDevice), new MADI1SyncLockStatus(virtualDevice, LED_RADIUS)));
        leftBox.getChildren().add(createLedBox(new Madi2Label(virtualDevice), new MADI2SyncLockStatus(virtualDevice, LED_RADIUS)));
        leftBox.getChildren().add(createSpacing(1, 25));

        MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();
        BorderPane clockBase = new BorderPane();
        clockBase.setLeft(new StackPane(new Label(bundle.getString("clock_base"))));
        clockBase.setRight(new ClockBaseBtn(virtualDevice));
        leftBox.getChildren().add(clockBase);

        BorderPane sampleRate = new BorderPane(createSpacing(10, 1));
        sampleRate.setLeft(new StackPane(new Label(bundle.getString("sample_rate"))));
        sampleRate.setRight(new SampleRateBtn(virtualDevice));
        leftBox.getChildren().add(sampleRate);

        muteAllBtn = new MuteAllBtn(deviceDetails);
        StackPane rightBox = new StackPane(muteAllBtn);

        inLowLevel = new InLowLevel(virtualDevice, 12);
        InHighLevel inHighLevel = new InHighLevel(virtualDevice, 12);
        outHighLevel = new OutHighLevel(virtualDevice, 12);
        OutLowLevel outLowLevel = new OutLowLevel(virtualDevice, 12);

        inHiLabel = createLabel(bundle.getString("hi_caps"));
        inLevelLabel = createLabel(bundle.getString("level_caps"));
        inLowLabel = createLabel(bundle.getString("low_caps"));
        outHiLabel = createLabel(bundle.getString("hi_caps"));
        outLevelLabel = createLabel(bundle.getString("level_caps"));
        outLowLabel = createLabel(bundle.getString("low_caps"));
        // The input block comes first, hi label above low label, then a 100-high gap and the
        // output block in the same order. This puts inLowLevel and outHighLevel inside
        // centerRightBox, the parent that initSnapshot wraps.
        VBox centerRightBox = new VBox(5, createSpacing(1, 10), inHiLabel, inHighLevel, inLevelLabel, inLowLevel, inLowLabel,
                createSpacing(1, 100), outHiLabel, outHighLevel, outLevelLabel, outLowLevel, outLowLabel);
        centerRightBox.setAlignment(Pos.CENTER);

        // BorderWidths run top, right, bottom, left, so only the left and right edges of the
        // center get a 1-pixel line.
        Border mainBorder = new Border(new BorderStroke[]{new BorderStroke(SEPARATOR_COLOR,
                BorderStrokeStyle.SOLID, CornerRadii.EMPTY, new BorderWidths(0,
                1, 0, 1), Insets.EMPTY)});

        BorderPane centerPane = new BorderPane(new Andiamo2XTHomeLayout(deviceDetails));
        centerPane.setBorder(mainBorder);
        centerPane.setRight(centerRightBox);
        centerRightBox.setPadding(new Insets(0, 10, 0, 5));
        // Lifts the level column 25 up relative to the layout beside it.
        centerRightBox.setTranslateY(-25);
        centerPane.setPadding(new Insets(10, 0, 10, 55));

        rightBox.setPadding(new Insets(0, 10, 0, 10));
        // This padding replaces the one set when leftBox was built, pushing the column 90 down.
        leftBox.setPadding(new Insets(90, 10, 0, 10));
        BorderPane borderPane = new BorderPane(centerPane);
        borderPane.setLeft(leftBox);
        borderPane.setRight(rightBox);
        getChildren().setAll(borderPane);

        // Must run last, because it reads getParent() of controls, and that stays null until they
        // are added to their boxes above.
        initSnapshot();
    }

    private void initSnapshot() {
        PropertyFX inLevel = virtualDevice.getProperty("ADLevel");
        // Each call wraps a control's parent box together with the labels tied to the property.
        // inLowLevel.getParent() and outHighLevel.getParent() are both centerRightBox, so both
        // level wraps target the same box, while the mute wrap targets rightBox.
        SnapshotComponentWrapper.wrap(virtualDevice, inLevel, inLowLevel.getParent(), inHiLabel, inLevelLabel, inLowLabel);
        PropertyFX outLevel = virtualDevice.getProperty("DALevel");
        SnapshotComponentWrapper.wrap(virtualDevice, outLevel, outHighLevel.getParent(), outHiLabel, outLevelLabel, outLowLabel);
        PropertyFX muteAllProperty = virtualDevice.getProperty("muteAll");
        SnapshotComponentWrapper.wrap(virtualDevice, muteAllProperty, muteAllBtn.getParent(), muteAllBtn);

    }

    /**
     * The String form wraps the text in a plain Label, and the Label form below takes a ready-made
     * label. Both place the LED left of its caption, vertically centred.
     */
    private HBox createLedBox(String label, ReadOnlyLed led) {
        HBox box = new HBox(HBOX_SPACING, led, new Label(label));
        box.setAlignment(Pos.CENTER_LEFT);
        return box;
    }

    private HBox createLedBox(Label label, ReadOnlyLed led) {
        HBox box = new HBox(HBOX_SPACING, led, label);
        box.setAlignment(Pos.CENTER_LEFT);
        return box;
    }

    private Rectangle createSpacing(double width, double height) {
        Rectangle spacing = new Rectangle(width, height);
        spacing.setFill(Color.TRANSPARENT);
        return spacing;
    }

    /**
     * The level column captions use Arial at size 12 from FontManager, while the left column's
     * labels keep the default font.
     */
    private Label createLabel(String text) {
        Label label = new Label(text);
        label.setFont(FontManager.getFont("Arial", 12));
        return label;
    }
}
