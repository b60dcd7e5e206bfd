/*
 * Assembles the home main tab as a three-column BorderPane. The left column holds clock sync-lock
 * LEDs (INT, AES, WCK with its termination LED, and two MADI), plus the clock base and sample-rate
 * buttons. The centre holds the SRC/SYNC layout, with input and output level indicators and their
 * captions down its right side. The right column holds a mute-all toggle. Every control reads the
 * VirtualDeviceFX taken from the given home. initSnapshot runs last, because it needs the level
 * indicators and the button to already have their parents.
 */
package pro.alvetro.directout.device.andiamo2XT_SRC.gui.home;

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

public class Andiamo2XTSRCHomeMainTab extends TabStackPane {
    private static final double HBOX_SPACING = 7;
    private static final Color SEPARATOR_COLOR = Color.BLACK;
    private static final double LED_RADIUS = 8;

    /**
     * These are kept as fields because initSnapshot needs them; inHighLevel and outLowLevel stay
     * local because only the parent of their neighbours is passed on.
     */
    private final InLowLevel inLowLevel;

    private final OutHighLevel outHighLevel;
    private final Label inHiLabel;
    private final Label inLowLabel;
    private final Label inLevelLabel;
    private final Label outHiLabel;
    private final Label outLevelLabel;
    private final Label outLowLabel;

    private final VirtualDeviceFX virtualDeviceFX;
    private final ToggleButton muteAllBtn;

    public Andiamo2XTSRCHomeMainTab(Andiamo2XTSRCHome deviceDetails) {
        virtualDeviceFX = deviceDetails.getVirtualDeviceFX();
        // INFO: left box
        VBox leftBox = new VBox(5.0,
            createLedBox("INT", new InternalSyncLockStatus(virtualDeviceFX, LED_RADIUS)),
            createLedBox("AES", new AESCompleteSyncLockStatus(virtualDeviceFX, LED_RADIUS)));

        leftBox.setPadding(new Insets(10.0, 5.0, 0.0, 5.0));

        HBox wck = new HBox(HBOX_SPACING,
                new WCKSyncLockStatus(virtualDeviceFX, LED_RADIUS),
                new Label("WCK"),
                createSpacing(10.0, 1.0),
                new WCKTermStatus(virtualDeviceFX, LED_RADIUS),
                new Label("75 Ω"));
        wck.setAlignment(Pos.CENTER_LEFT);
        leftBox.getChildren().add(wck);

        // The Label overload of createLedBox lets the MADI labels be supplied already built from
        // the device.
        leftBox.getChildren().add(createLedBox(new Madi1Label(virtualDeviceFX), new MADI1SyncLockStatus(virtualDeviceFX, LED_RADIUS)));
        leftBox.getChildren().add(createLedBox(new Madi2Label(virtualDeviceFX), new MADI2SyncLockStatus(virtualDeviceFX, LED_RADIUS)));
        // A transparent 25-unit-tall spacer separates the sync LEDs from the clock settings below
        // them.
        leftBox.getChildren().add(createSpacing(1.0,25.0));

        MultiBundle b = DirectoutBundle.getAllBundlesAbove();
        BorderPane clockBase = new BorderPane();
        clockBase.setLeft(new StackPane(new Label(b.getString("clock_base"))));
        clockBase.setRight(new ClockBaseBtn(virtualDeviceFX));
        leftBox.getChildren().add(clockBase);

        // A 10×1 spacer in the centre slot keeps a minimum gap between the caption on the left and
        // the button on the right.
        BorderPane sampleRate = new BorderPane(createSpacing(10.0,1.0));
        sampleRate.setLeft(new StackPane(new Label(b.getString("sample_rate"))));
        sampleRate.setRight(new SampleRateBtn(virtualDeviceFX));
        leftBox.getChildren().add(sampleRate);
        // INFO: right box
        muteAllBtn = new MuteAllBtn(deviceDetails);
        StackPane rightBox = new StackPane(muteAllBtn);

		InHighLevel inHighLevel = new InHighLevel(virtualDeviceFX, 12.0);
        inLowLevel = new InLowLevel(virtualDeviceFX, 12.0);
        outHighLevel = new OutHighLevel(virtualDeviceFX, 12.0);
		OutLowLevel outLowLevel = new OutLowLevel(virtualDeviceFX, 12.0);

        inHiLabel = createLabel(b.getString("hi_caps"));
        inLowLabel = createLabel(b.getString("low_caps"));
        inLevelLabel = createLabel(b.getString("level_caps"));
        outHiLabel = createLabel(b.getString("hi_caps"));
        outLevelLabel = createLabel(b.getString("level_caps"));
        outLowLabel = createLabel(b.getString("low_caps"));

        // From top to bottom, the input captions and indicators come first, then a 100-unit gap,
        // then the same set for the output. Both level groups share this box as their parent, so
        // both snapshot wraps receive the same node.
        VBox centerRightBox = new VBox(5.0,
                createSpacing(1.0, 10.0), inHiLabel, inHighLevel, inLevelLabel, inLowLevel, inLowLabel,
                createSpacing(1.0, 100.0), outHiLabel, outHighLevel, outLevelLabel, outLowLevel, outLowLabel);
        centerRightBox.setAlignment(Pos.CENTER);

        // BorderWidths are given as top, right, bottom, left, so only vertical 1-unit lines
        // appear, dividing the centre from the side columns.
        Border mainBorder = new Border(
                new BorderStroke(SEPARATOR_COLOR, BorderStrokeStyle.SOLID, CornerRadii.EMPTY, new BorderWidths(0, 1, 0, 1), Insets.EMPTY)
        );
        BorderPane centerPane = new BorderPane(new Andiamo2XTSRCHomeLayout(deviceDetails));
        centerPane.setBorder(mainBorder);
        centerPane.setRight(centerRightBox);

        centerRightBox.setPadding(new Insets(0.0, 10.0, 0.0, 5.0));
        centerRightBox.setTranslateY(-25);
        centerPane.setPadding(new Insets(10.0, 0.0, 10.0, 55));

        rightBox.setPadding(new Insets(0.0, 10.0, 0.0, 10.0));
        leftBox.setPadding(new Insets(90.0, 10.0, 0.0, 10.0));

        BorderPane borderPane = new BorderPane(centerPane);
        borderPane.setLeft(leftBox);
        borderPane.setRight(rightBox);
        // setAll replaces any existing children, leaving this BorderPane as the tab's only
        // content.
        getChildren().setAll(borderPane);
        initSnapshot();
    }

    /**
     * Links ADLevel to the input captions, DALevel to the output captions and muteAll to the
     * button. The parent passed for the button is rightBox.
     */
    private void initSnapshot() {
        PropertyFX inLevel = virtualDeviceFX.getProperty("ADLevel");
        SnapshotComponentWrapper.wrap(virtualDeviceFX, inLevel, inLowLevel.getParent(),
                inHiLabel, inLevelLabel, inLowLabel);
        PropertyFX outLevel = virtualDeviceFX.getProperty("DALevel");
        SnapshotComponentWrapper.wrap(virtualDeviceFX, outLevel, outHighLevel.getParent(),
                outHiLabel, outLevelLabel, outLowLabel);
        PropertyFX muteAllProperty = virtualDeviceFX.getProperty("muteAll");
        SnapshotComponentWrapper.wrap(virtualDeviceFX, muteAllProperty, muteAllBtn.getParent(), muteAllBtn);
    }

    /**
     * Places the LED to the left of a plain text label built from the string.
     */
    private HBox createLedBox(String label, ReadOnlyLed led) {
        HBox box = new HBox(HBOX_SPACING, led, new Label(label));
        box.setAlignment(Pos.CENTER_LEFT);
        return box;
    }

    /**
     * Same layout as the String overload, but uses the caller's Label unchanged.
     */
    private HBox createLedBox(Label label, ReadOnlyLed led) {
        HBox box = new HBox(HBOX_SPACING, led, label);
        box.setAlignment(Pos.CENTER_LEFT);
        return box;
    }


    /**
     * Gives a fixed-size gap that still takes part in layout while drawing nothing.
     */
    private Rectangle createSpacing(double width, double height) {
        Rectangle spacing = new Rectangle(width, height);
        spacing.setFill(Color.TRANSPARENT);
        return spacing;
    }

    /**
     * Captions use Arial 12 from FontManager.
     */
    private Label createLabel(String text) {
        Label label = new Label(text);
        label.setFont(FontManager.getFont("Arial", 12));
        return label;
    }
}
