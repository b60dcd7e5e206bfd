/*
 * Builds the device's home tab as a three-column BorderPane. The left column holds sync-lock LEDs
 * and the clock base and sample rate controls. The center pane holds Andiamo2ADHomeLayout, with an
 * input level column on its left and an output level column on its right. The right column holds
 * the mute-all button. Every indicator and button is built from the one VirtualDeviceFX of the
 * Andiamo2ADHome passed in. Once the layout is built, initSnapshot passes the level indicators and
 * their labels to SnapshotComponentWrapper with the ADLevel and DALevel properties, so the fields
 * it reads must already be assigned.
 */
package pro.alvetro.directout.device.andiamo2AD.gui.home;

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

public class Andiamo2ADHomeMainTab extends TabStackPane {

    /**
     * LED_RADIUS sizes every status LED; the level indicators take the literal 12.0 instead.
     */
    private final static double LED_RADIUS = 8.0;
    private final static double HBOX_SPACING = 7.0;
    private final static Color SEPARATOR_COLOR = Color.BLACK;

    private final VirtualDeviceFX virtualDevice;
    /**
     * These are fields, not locals, only because initSnapshot reads them after the constructor;
     * the matching inHighLevel and outLowLevel stay local.
     */
    private final InLowLevel inLowLevel;
    private final OutHighLevel outHighLevel;
    private final Label inHiLabel;
    private final Label inLevelLabel;
    private final Label inLowLabel;
    private final Label outHiLabel;
    private final Label outLevelLabel;
    private final Label outLowLabel;

    public Andiamo2ADHomeMainTab(Andiamo2ADHome deviceDetails) {

        /// Setup
        this.virtualDevice = deviceDetails.getVirtualDeviceFX();
        // The first row is the internal clock LED, which the one-argument createLedBox labels with
        // the fixed text INT.
        VBox leftBox = new VBox(5,
                createLedBox(new InternalSyncLockStatus(virtualDevice, LED_RADIUS)));
        leftBox.setPadding(new Insets(10, 5, 0, 5));
        // The word clock row has a lock LED and its text, a 10x1 transparent gap, then the
        // termination LED and its text, all in one HBox so they line up on a single line.
        HBox wck = new HBox(HBOX_SPACING,
                new WCKSyncLockStatus(virtualDevice, LED_RADIUS),
                new Label("WCK"),
                createSpacing(10, 1),
                new WCKTermStatus(virtualDevice, LED_RADIUS),
                new Label("75 Ω")
        );
        wck.setAlignment(Pos.CENTER_LEFT);
        leftBox.getChildren().add(wck);
        leftBox.getChildren().add(createLedBox(new Madi1Label(virtualDevice), new MADI1SyncLockStatus(virtualDevice, LED_RADIUS)));
        leftBox.getChildren().add(createLedBox(new Madi2Label(virtualDevice), new MADI2SyncLockStatus(virtualDevice, LED_RADIUS)));
        // This 1x20 transparent rectangle adds vertical space between the LED rows and the clock
        // controls below.
        leftBox.getChildren().add(createSpacing(1, 20));
        MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();
        BorderPane clockBase = new BorderPane();
        // A StackPane centers its child, so the label sits centered in the BorderPane's left
        // region next to the button on the right.
        clockBase.setLeft(new StackPane(new Label(bundle.getString("clock_base"))));
        clockBase.setRight(new ClockBaseBtn(virtualDevice));
        leftBox.getChildren().add(clockBase);
        // The 10x1 spacer fills the center region and keeps at least 10 px between label and
        // button; clockBase has no such center node.
        BorderPane sampleRate = new BorderPane(createSpacing(10, 1));
        sampleRate.setLeft(new StackPane(new Label(bundle.getString("sample_rate"))));
        sampleRate.setRight(new SampleRateBtn(virtualDevice));
        leftBox.getChildren().add(sampleRate);

        VBox rightBox = new VBox();
        ToggleButton muteAllBtn = new MuteAllBtn(deviceDetails);
        rightBox.getChildren().add(new StackPane(muteAllBtn));
        // The mute button is hidden but stays managed inside its StackPane, so it still takes
        // layout space in the right column.
        muteAllBtn.setVisible(false);

        InHighLevel inHighLevel = new InHighLevel(virtualDevice, 12.0);
        inLowLevel = new InLowLevel(virtualDevice, 12.0);
        inHiLabel = createLabel(bundle.getString("hi_caps"));
        inLevelLabel = createLabel(bundle.getString("level_caps"));
        inLowLabel = createLabel(bundle.getString("low_caps"));
        VBox centerLeftBox = new VBox(5, createSpacing(1, 10), inHiLabel, inHighLevel, inLevelLabel, inLowLevel, inLowLabel);
        centerLeftBox.setAlignment(Pos.CENTER);

        outHighLevel = new OutHighLevel(virtualDevice, 12.0);
        OutLowLevel outLowLevel = new OutLowLevel(virtualDevice, 12.0);
        outHiLabel = createLabel(bundle.getString("hi_caps"));
        outLevelLabel = createLabel(bundle.getString("level_caps"));
        outLowLabel = createLabel(bundle.getString("low_caps"));
        VBox centerRightBox = new VBox(5, createSpacing(1, 10), outHiLabel, outHighLevel, outLevelLabel, outLowLevel, outLowLabel);
        centerRightBox.setAlignment(Pos.CENTER);

        // The output level column is built and laid out but not shown; as a managed node it keeps
        // its space, so the center layout sits where it would if the column were visible.
        centerRightBox.setVisible(false);

        // BorderWidths runs top, right, bottom, left, so only 1 px vertical black lines are drawn
        // on the center pane's left and right edges, dividing it from the side columns.
        Border mainBorder = new Border(new BorderStroke(
                SEPARATOR_COLOR,
                BorderStrokeStyle.SOLID,
                CornerRadii.EMPTY,
                new BorderWidths(0, 1, 0, 1),
                Insets.EMPTY
        ));

        BorderPane centerPane = new BorderPane(new Andiamo2ADHomeLayout(deviceDetails));
        centerPane.setLeft(centerLeftBox);
        centerPane.setRight(centerRightBox);
        centerPane.setBorder(mainBorder);
        centerLeftBox.setPadding(new Insets(0, 5, 0, 10));
        // translateY moves the drawn column 25 px up without changing its layout bounds, so the
        // nodes around it do not move.
        centerLeftBox.setTranslateY(-25);
        centerRightBox.setPadding(new Insets(0, 10, 0, 5));
        centerRightBox.setTranslateY(-25);
        centerPane.setPadding(new Insets(10, 0, 10, 3));
        // This replaces the padding given when leftBox was first set up; this value is the one
        // that takes effect.
        leftBox.setPadding(new Insets(15, 10, 0, 10));
        // The 75 px top inset pushes the mute button down in the right column.
        rightBox.setPadding(new Insets(75, 10, 0, 10));

        /// Set content
        BorderPane borderPane = new BorderPane(centerPane);
        borderPane.setLeft(leftBox);
        borderPane.setRight(rightBox);

        // setAll replaces any existing children, so the tab holds exactly this one BorderPane.
        getChildren().setAll(borderPane);

        initSnapshot();
    }

    /**
     * This variant always uses the fixed text INT; the overload below takes its own label. Both
     * put the LED before the text.
     */
    private HBox createLedBox(ReadOnlyLed led) {

        HBox box = new HBox(HBOX_SPACING, led, new Label("INT"));
        box.setAlignment(Pos.CENTER_LEFT);
        return box;
    }

    private HBox createLedBox(Label label, ReadOnlyLed led) {

        HBox box = new HBox(HBOX_SPACING, led, label);
        box.setAlignment(Pos.CENTER_LEFT);
        return box;
    }

    /**
     * A transparent rectangle works as a fixed-size spacer: it takes up its width and height but
     * draws nothing.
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

    /**
     * Each call pairs a device property, looked up by name, with the parent of one level indicator
     * and its three labels. getParent here returns centerLeftBox or centerRightBox, so this must
     * run after those boxes hold the indicators.
     */
    private void initSnapshot() {
        PropertyFX inLevel = virtualDevice.getProperty("ADLevel");
        SnapshotComponentWrapper.wrap(virtualDevice, inLevel, inLowLevel.getParent(), inLevelLabel, inHiLabel, inLowLabel);

        PropertyFX outLevel = virtualDevice.getProperty("DALevel");
        SnapshotComponentWrapper.wrap(virtualDevice, outLevel, outHighLevel.getParent(), outHiLabel, outLevelLabel, outLowLabel);
    }
}
