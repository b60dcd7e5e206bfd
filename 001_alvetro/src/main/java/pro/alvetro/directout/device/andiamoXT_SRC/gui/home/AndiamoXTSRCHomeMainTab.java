/*
 * Builds the device's main home page as a three-column BorderPane. The left column holds sync-lock
 * LEDs and the clock-base and sample-rate buttons. The center holds the shared Andiamo2XTSRC home
 * layout with the input and output level LEDs to its right, and the right column holds the
 * mute-all button. Every control reads the VirtualDeviceFX taken from the owning home. After the
 * layout is built, initSnapshot ties the ADLevel, DALevel and muteAll properties to their controls
 * through SnapshotComponentWrapper.
 */
package pro.alvetro.directout.device.andiamoXT_SRC.gui.home;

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
import pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.Andiamo2XTSRCHomeLayout;
import pro.alvetro.directout.gui.andiamo.button.ClockBaseBtn;
import pro.alvetro.directout.gui.andiamo.button.MuteAllBtn;
import pro.alvetro.directout.gui.andiamo.button.SampleRateBtn;
import pro.alvetro.directout.gui.andiamo.led.AESCompleteSyncLockStatus;
import pro.alvetro.directout.gui.andiamo.led.InHighLevel;
import pro.alvetro.directout.gui.andiamo.led.InLowLevel;
import pro.alvetro.directout.gui.andiamo.led.InternalSyncLockStatus;
import pro.alvetro.directout.gui.andiamo.led.MADI1SyncLockStatus;
import pro.alvetro.directout.gui.andiamo.led.OutHighLevel;
import pro.alvetro.directout.gui.andiamo.led.OutLowLevel;
import pro.alvetro.directout.gui.andiamo.led.WCKSyncLockStatus;
import pro.alvetro.directout.gui.andiamo.led.WCKTermStatus;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AndiamoXTSRCHomeMainTab extends TabStackPane {

    /**
     * Radius for the sync LEDs; the four level LEDs use LED_RADIUS + 4, which is 12.
     */
    private static final double LED_RADIUS = 8.0;
    private static final double HBOX_SPACING = 7.0;
    /**
     * Colour of the 1 px lines drawn on the left and right edges of the center pane.
     */
    private static final Color SEPARATOR_COLOR = Color.BLACK;

    /**
     * Kept as fields, unlike their high/low partners, because initSnapshot needs them to reach
     * their parent box.
     */
    private final InLowLevel inLowLevel;
    private final OutHighLevel outHighLevel;

    private final Label inHiLabel;
    private final Label inLowLabel;
    private final Label inLevelLabel;

    private final Label outHiLabel;
    private final Label outLevelLabel;
    private final Label outLowLabel;
    private final VirtualDeviceFX virtualDevice;
    private final ToggleButton muteAllBtn;

    public AndiamoXTSRCHomeMainTab(Andiamo2XTSRCHome deviceDetails) {
        virtualDevice = deviceDetails.getVirtualDeviceFX();
        VBox leftBox = new VBox(5d, createLedBox("INT", new InternalSyncLockStatus(virtualDevice, LED_RADIUS)),
                createLedBox("AES", new AESCompleteSyncLockStatus(virtualDevice, LED_RADIUS)));
        // Replaced later in the constructor by Insets(105, 10, 0, 10), so this value never takes
        // effect.
        leftBox.setPadding(new Insets(10, 5, 0, 5));

        // A 10 x 1 transparent spacer separates the WCK lock LED and its caption from the
        // termination LED and its caption.
        HBox wck = new HBox(HBOX_SPACING, new WCKSyncLockStatus(virtualDevice, LED_RADIUS),
                new Label("WCK"), createSpacing(10, 1),
                new WCKTermStatus(virtualDevice, LED_RADIUS), new Label("75 Ω"));
        wck.setAlignment(Pos.CENTER_LEFT);
        leftBox.getChildren().add(wck);

        leftBox.getChildren().add(createLedBox("MADI", new MADI1SyncLockStatus(virtualDevice, LED_RADIUS)));
        leftBox.getChildren().add(createSpacing(1, 25));

        BorderPane clockBase = new BorderPane();
        // One MultiBundle supplies every localized caption on this page.
        MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();
        clockBase.setLeft(new StackPane(new Label(bundle.getString("clock_base"))));
        clockBase.setRight(new ClockBaseBtn(virtualDevice));
        leftBox.getChildren().add(clockBase);

        // The 10 x 1 spacer in the center keeps a gap between the caption on the left and the
        // button on the right.
        BorderPane sampleRate = new BorderPane(createSpacing(10, 1));
        sampleRate.setLeft(new StackPane(new Label(bundle.getString("sample_rate"))));
        sampleRate.setRight(new SampleRateBtn(virtualDevice));
        leftBox.getChildren().add(sampleRate);

        muteAllBtn = new MuteAllBtn(deviceDetails);

        StackPane rightBox = new StackPane(muteAllBtn);

        final InHighLevel inHighLevel = new InHighLevel(virtualDevice, LED_RADIUS + 4d);
        inLowLevel = new InLowLevel(virtualDevice, LED_RADIUS + 4d);
        outHighLevel = new OutHighLevel(virtualDevice, LED_RADIUS + 4d);
        final OutLowLevel outLowLevel = new OutLowLevel(virtualDevice, LED_RADIUS + 4d);

        // The input and output captions are separate Label instances even though they share text.
        // A JavaFX node can have only one parent, and each set is wrapped separately in
        // initSnapshot.
        inHiLabel = createLabel(bundle.getString("hi_caps"));
        inLowLabel = createLabel(bundle.getString("low_caps"));
        inLevelLabel = createLabel(bundle.getString("level_caps"));

        outHiLabel = createLabel(bundle.getString("hi_caps"));
        outLevelLabel = createLabel(bundle.getString("level_caps"));
        outLowLabel = createLabel(bundle.getString("low_caps"));

        // Top to bottom: a 10 px gap, the input HI/LEVEL/LOW captions around their LEDs, a 100 px
        // gap, then the output set.
        VBox centerRightBox = new VBox(5d, createSpacing(1, 10),
                inHiLabel, inHighLevel, inLevelLabel, inLowLevel, inLowLabel,
                createSpacing(1, 100),
                outHiLabel, outHighLevel, outLevelLabel, outLowLevel, outLowLabel);
        centerRightBox.setAlignment(Pos.CENTER);

        // BorderWidths(0, 1, 0, 1) means top, right, bottom, left, so only vertical separators
        // appear between the three columns.
        Border mainBorder = new Border(new BorderStroke(SEPARATOR_COLOR, BorderStrokeStyle.SOLID,
                CornerRadii.EMPTY, new BorderWidths(0, 1, 0, 1), Insets.EMPTY));

        BorderPane centerPane = new BorderPane(new Andiamo2XTSRCHomeLayout(deviceDetails));
        centerPane.setBorder(mainBorder);
        centerPane.setRight(centerRightBox);
        centerRightBox.setPadding(new Insets(0, 10, 0, 5));
        // Shifts the level column 25 px up without changing its layout bounds.
        centerRightBox.setTranslateY(-25);
        centerPane.setPadding(new Insets(10, 0, 10, 55));
        rightBox.setPadding(new Insets(0, 10, 0, 10));
        leftBox.setPadding(new Insets(105, 10, 0, 10));

        BorderPane borderPane = new BorderPane(centerPane);
        borderPane.setLeft(leftBox);
        borderPane.setRight(rightBox);

        // setAll replaces any children already on this pane with the finished layout.
        this.getChildren().setAll(borderPane);

        // Must stay after the layout is assembled: initSnapshot uses getParent() of the LEDs and
        // the mute button, which is null until they are added to a container.
        initSnapshot();
    }

    private void initSnapshot() {
        PropertyFX inLevel = virtualDevice.getProperty("ADLevel");
        // inLowLevel.getParent() and outHighLevel.getParent() are both centerRightBox. The input
        // and output wraps therefore pass the same container but different properties and labels.
        SnapshotComponentWrapper.wrap(virtualDevice, inLevel, inLowLevel.getParent(), inHiLabel, inLevelLabel, inLowLabel);

        PropertyFX outLevel = virtualDevice.getProperty("DALevel");
        SnapshotComponentWrapper.wrap(virtualDevice, outLevel, outHighLevel.getParent(), outHiLabel, outLevelLabel, outLowLabel);

        PropertyFX muteAllProperty = virtualDevice.getProperty("muteAll");
        // muteAllBtn's parent is rightBox, the StackPane created around it in the constructor.
        SnapshotComponentWrapper.wrap(virtualDevice, muteAllProperty, muteAllBtn.getParent(),muteAllBtn );
    }

    private HBox createLedBox(String label, ReadOnlyLed led) {
        HBox box = new HBox(HBOX_SPACING, led, new Label(label));
        box.setAlignment(Pos.CENTER_LEFT);
        return box;
    }

    /**
     * A transparent rectangle that takes up layout space without drawing anything, used as a
     * fixed-size gap.
     */
    private Rectangle createSpacing(double width, double height) {
        Rectangle spacing = new Rectangle(width, height);
        spacing.setFill(Color.TRANSPARENT);
        return spacing;
    }

    private Label createLabel(String text) {
        Label label = new Label(text);
        label.setFont(FontManager.getFont("Arial", 12));
        return label;
    }

}
