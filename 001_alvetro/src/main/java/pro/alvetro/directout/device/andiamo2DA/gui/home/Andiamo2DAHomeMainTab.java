/*
 * Builds the device's home screen as one bordered layout with three parts. The left column holds
 * read-only sync-lock LEDs (internal, word clock with its termination LED, two MADI inputs) above
 * the clock base and sample rate buttons. The centre pane holds Andiamo2DAHomeLayout between an
 * input and an output level column, and the right column holds the mute-all button. Every control
 * gets the same VirtualDeviceFX taken from the Andiamo2DAHome passed in. Once the node tree is
 * built, initSnapshot hands the level columns and the mute button, with their device properties,
 * to SnapshotComponentWrapper.
 */
package pro.alvetro.directout.device.andiamo2DA.gui.home;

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

public class Andiamo2DAHomeMainTab extends TabStackPane {

    /**
     * LED_RADIUS is passed to every sync LED so they match in size, and HBOX_SPACING is the gap
     * between an LED and its text in each row.
     */
    private static final double LED_RADIUS = 8.0;
    private static final double HBOX_SPACING = 7.0;
    private static final Color SEPARATOR_COLOR = Color.BLACK;

    /**
     * These are kept as fields, unlike inHighLevel and outLowLevel, because initSnapshot needs
     * them after the constructor: inLowLevel and outHighLevel only to reach their parent column,
     * and the labels and button to be wrapped.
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

    public Andiamo2DAHomeMainTab(Andiamo2DAHome deviceDetails) {

        this.virtualDevice = deviceDetails.getVirtualDeviceFX();

        // Left Section - Sync and Clock Controls
        VBox leftBox = new VBox(5,
                createLedBox("INT", new InternalSyncLockStatus(virtualDevice, LED_RADIUS))
        );
        leftBox.setPadding(new Insets(10, 5, 0, 5));

        // This is the word clock row: the lock LED and its label, a 10 px transparent gap, then
        // the termination LED labelled 75 Ω.
        HBox wck = new HBox(HBOX_SPACING,
                new WCKSyncLockStatus(virtualDevice, LED_RADIUS),
                new Label("WCK"),
                createSpacing(10, 1),
                new WCKTermStatus(virtualDevice, LED_RADIUS),
                new Label("75 \u03A9")
        );
        wck.setAlignment(Pos.CENTER_LEFT);
        leftBox.getChildren().add(wck);

        // Madi1Label and Madi2Label are Label subclasses built from the device, so these rows use
        // the Label overload of createLedBox rather than the String one.
        leftBox.getChildren().add(createLedBox(new Madi1Label(virtualDevice), new MADI1SyncLockStatus(virtualDevice, LED_RADIUS)));
        leftBox.getChildren().add(createLedBox(new Madi2Label(virtualDevice), new MADI2SyncLockStatus(virtualDevice, LED_RADIUS)));
        // A 1 x 20 transparent rectangle separates the LED rows from the clock controls.
        leftBox.getChildren().add(createSpacing(1, 20));

        // Captions below come from the merged bundle under the keys clock_base, sample_rate,
        // hi_caps, level_caps and low_caps.
        MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();
        // The BorderPane pins the caption to the left edge of the column and the button to the
        // right edge.
        BorderPane clockBase = new BorderPane();
        clockBase.setLeft(new StackPane(new Label(bundle.getString("clock_base"))));
        clockBase.setRight(new ClockBaseBtn(virtualDevice));
        leftBox.getChildren().add(clockBase);

        // The 10 x 1 spacer in the centre slot keeps at least 10 px between the caption and the
        // button.
        BorderPane sampleRate = new BorderPane(createSpacing(10, 1));
        sampleRate.setLeft(new StackPane(new Label(bundle.getString("sample_rate"))));
        sampleRate.setRight(new SampleRateBtn(virtualDevice));
        leftBox.getChildren().add(sampleRate);

        // Right Section - Mute Control
        VBox rightBox = new VBox();
        muteAllBtn = new MuteAllBtn(deviceDetails);
        rightBox.getChildren().add(new StackPane(muteAllBtn));

        // Level indicators beside the center layout
        InHighLevel inHighLevel = new InHighLevel(virtualDevice, 12);
        inLowLevel = new InLowLevel(virtualDevice, 12);
        inHiLabel = createLabel(bundle.getString("hi_caps"));
        inLevelLabel = createLabel(bundle.getString("level_caps"));
        inLowLabel = createLabel(bundle.getString("low_caps"));
        // From top to bottom, the input column holds a 10 px spacer, the HI caption, the high LED,
        // the LEVEL caption, the low LED and the LOW caption.
        VBox centerLeftBox = new VBox(5,
                createSpacing(1, 10),
                inHiLabel,
                inHighLevel,
                inLevelLabel,
                inLowLevel,
                inLowLabel
        );
        centerLeftBox.setAlignment(Pos.CENTER);
        // The input column is set invisible, so it still takes its width in the BorderPane but
        // shows nothing.
        centerLeftBox.setVisible(false);
        outHighLevel = new OutHighLevel(virtualDevice, 12);
        OutLowLevel outLowLevel = new OutLowLevel(virtualDevice, 12);
        outHiLabel = createLabel(bundle.getString("hi_caps"));
        outLevelLabel = createLabel(bundle.getString("level_caps"));
        outLowLabel = createLabel(bundle.getString("low_caps"));
        VBox centerRightBox = new VBox(5,
                createSpacing(1, 10),
                outHiLabel,
                outHighLevel,
                outLevelLabel,
                outLowLevel,
                outLowLabel
        );
        centerRightBox.setAlignment(Pos.CENTER);

        // Centered Section
        Border mainBorder = new Border(
                new BorderStroke(SEPARATOR_COLOR, BorderStrokeStyle.SOLID,
                        CornerRadii.EMPTY, new BorderWidths(0, 1, 0, 1), Insets.EMPTY)
        );
        BorderPane centerPane = new BorderPane(new Andiamo2DAHomeLayout(deviceDetails));
        centerPane.setLeft(centerLeftBox);
        centerPane.setRight(centerRightBox);
        centerPane.setBorder(mainBorder);
        centerLeftBox.setPadding(new Insets(0, 5, 0, 10));
        // translateY draws the level columns 25 px higher without changing the space the
        // BorderPane reserves for them.
        centerLeftBox.setTranslateY(-25);
        centerRightBox.setPadding(new Insets(0, 10, 0, 5));
        centerRightBox.setTranslateY(-25);
        centerPane.setPadding(new Insets(10, 0, 10, 3));

        // Right and Left Sections Positioning
        leftBox.setPadding(new Insets(15, 10, 0, 10));
        rightBox.setPadding(new Insets(75, 10, 0, 10));

        // Principal Section
        BorderPane borderPane = new BorderPane(centerPane);
        borderPane.setLeft(leftBox);
        borderPane.setRight(rightBox);
        // setAll replaces any existing children of this pane with the single root layout.
        getChildren().setAll(borderPane);
        // This must run after the columns and the button's StackPane exist, because initSnapshot
        // reaches them through getParent(), which is null for a node not yet inside a container.
        initSnapshot();
    }

    /**
     * Each wrap call pairs a device property with the container of its controls and the nodes that
     * show it: ADLevel with the input column, DALevel with the output column and muteAll with the
     * button's StackPane.
     */
    private void initSnapshot() {

        PropertyFX inLevel = virtualDevice.getProperty("ADLevel");
        SnapshotComponentWrapper.wrap(
                virtualDevice,
                inLevel,
                inLowLevel.getParent(),
                inHiLabel, inLevelLabel, inLowLabel
        );

        PropertyFX outLevel = virtualDevice.getProperty("DALevel");
        SnapshotComponentWrapper.wrap(
                virtualDevice,
                outLevel,
                outHighLevel.getParent(),
                outHiLabel, outLevelLabel, outLowLabel
        );

        PropertyFX muteAllProperty = virtualDevice.getProperty("muteAll");
        SnapshotComponentWrapper.wrap(
                virtualDevice,
                muteAllProperty,
                muteAllBtn.getParent(),
                muteAllBtn
        );

    }

    /**
     * Both overloads build an LED row with the LED first and the text after it, vertically
     * centred; this one wraps a plain string in a new Label, and the next takes a ready-made
     * Label.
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

    /**
     * A transparent rectangle takes up layout space without being seen, so it serves as a
     * fixed-size gap.
     */
    private Rectangle createSpacing(double width, double height) {
        Rectangle spacing = new Rectangle(width, height);
        spacing.setFill(Color.TRANSPARENT);
        return spacing;
    }

    /**
     * Level captions use Arial 12 from FontManager, unlike the default-font labels elsewhere in
     * this tab.
     */
    private Label createLabel(String text) {
        Label label = new Label(text);
        label.setFont(FontManager.getFont("Arial", 12));
        return label;
    }

}
