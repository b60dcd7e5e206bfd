/*
 * Builds the Andiamo 2 home tab as nested JavaFX boxes around an Andiamo2HomeLayout. The left
 * column holds the sync-lock LEDs, the clock base button and the sample rate button. The center
 * has input and output level LED columns with HI/LEVEL/LOW labels, and the right column holds the
 * mute all button. Once every node is placed, initSnapshot hands the "ADLevel", "DALevel" and
 * "muteAll" device properties, with a container and its controls, to
 * SnapshotComponentWrapper.wrap.
 */
package pro.alvetro.directout.device.andiamo2.gui.home;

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

/**
 * Main tab of the Andiamo 2 home view: sync status, clock settings, level switches and the mute all button
 * around the home layout.
 */
public class Andiamo2HomeMainTab extends TabStackPane {
    /**
     * Radius shared by the sync and termination LEDs; the level LEDs below use a fixed 12.0
     * instead.
     */
    private final static double LED_RADIUS = 8.0;
    /**
     * Gap between each LED and its label in every LED row.
     */
    private final static double HBOX_SPACING = 7;

    private final static Color SEPARATOR_COLOR = Color.BLACK;

    /** Its parent is wrapped for the input level snapshot */
    private final InLowLevel inLowLevel;
    /** Its parent is wrapped for the output level snapshot */
    private final OutHighLevel outHighLevel;

    /**
     * Kept as fields, not locals, because initSnapshot passes these labels to the snapshot
     * wrapper.
     */
    private final Label inputHiLabel;
    private final Label inputLevelLabel;
    private final Label inputLowLabel;

    private final Label outputHiLabel;
    private final Label outputLevelLabel;
    private final Label outputLowLabel;
    private final VirtualDeviceFX virtualDevice;

    /**
     * Holds a MuteAllBtn; its parent is also handed to the snapshot wrapper.
     */
    private final ToggleButton muteAllBtn;

    public Andiamo2HomeMainTab(Andiamo2Home home) {
        // Must be assigned first, since every control built below reads from this device.
        virtualDevice = home.getVirtualDeviceFX();

        // First row is the internal sync LED; the one-argument createLedBox labels it "INT".
        VBox leftBox = new VBox(5, createLedBox(new InternalSyncLockStatus(virtualDevice, LED_RADIUS)));
        leftBox.setPadding(new Insets(10, 5, 0, 5));

        // WCK row: lock LED and "WCK" label, a transparent 10x1 gap, then the termination LED
        // labelled "75 Ω".
        HBox wck = new HBox(HBOX_SPACING, new WCKSyncLockStatus(virtualDevice, LED_RADIUS), new Label("WCK"),
                createSpacing(10.0, 1.0),
                new WCKTermStatus(virtualDevice, LED_RADIUS), new Label("75 \u03a9"));
        wck.setAlignment(Pos.CENTER_LEFT);

        // The order of addAll sets the top-to-bottom order; the 1x20 spacer separates the LED rows
        // from the clock rows.
        leftBox.getChildren().addAll
                (
                        wck,
                        createLedBox(new Madi1Label(virtualDevice), new MADI1SyncLockStatus(virtualDevice, LED_RADIUS)),
                        createLedBox(new Madi2Label(virtualDevice), new MADI2SyncLockStatus(virtualDevice, LED_RADIUS)),
                        createSpacing(1.0, 20.0)
                );

        MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();

        StackPane sp1 = new StackPane(new Label(bundle.getString("clock_base")));
        // BorderPane pushes the label to the left edge and the button to the right edge of the
        // row.
        BorderPane clockBase = new BorderPane();
        clockBase.setLeft(sp1);
        clockBase.setRight(new ClockBaseBtn(virtualDevice));
        leftBox.getChildren().add(clockBase);

        StackPane sp2 = new StackPane(new Label(bundle.getString("sample_rate")));
        // The center slot holds only a 10x1 spacer, so the row keeps a minimum gap between label
        // and button.
        BorderPane sampleRate = new BorderPane(createSpacing(10, 1));
        sampleRate.setLeft(sp2);
        sampleRate.setRight(new SampleRateBtn(virtualDevice));
        leftBox.getChildren().add(sampleRate);


        VBox rightBox = new VBox();
        muteAllBtn = new MuteAllBtn(home);
        // The StackPane becomes muteAllBtn's parent, which is the node initSnapshot wraps for the
        // mute all property.
        rightBox.getChildren().add(new StackPane(muteAllBtn));
        InHighLevel inHighLevel = new InHighLevel(virtualDevice, 12.0);
        inLowLevel = new InLowLevel(virtualDevice, 12.0);
        inputHiLabel = createLabel(bundle.getString("hi_caps"));
        inputLevelLabel = createLabel(bundle.getString("level_caps"));
        inputLowLabel = createLabel(bundle.getString("low_caps"));
        // Column order from the top: 1x10 spacer, HI label, high LED, LEVEL label, low LED, LOW
        // label.
        VBox leftVBox = new VBox(5, createSpacing(1, 10),
                inputHiLabel, inHighLevel,
                inputLevelLabel, inLowLevel, inputLowLabel);
        leftVBox.setAlignment(Pos.CENTER);

        // Kept as a field only so initSnapshot can reach rightVBox through getParent().
        outHighLevel = new OutHighLevel(virtualDevice, 12.0);
        OutLowLevel outLowLevel = new OutLowLevel(virtualDevice, 12.0);
        outputHiLabel = createLabel(bundle.getString("hi_caps"));
        outputLevelLabel = createLabel(bundle.getString("level_caps"));
        outputLowLabel = createLabel(bundle.getString("low_caps"));

        VBox rightVBox = new VBox(5, createSpacing(1, 10),
                outputHiLabel, outHighLevel,
                outputLevelLabel, outLowLevel, outputLowLabel);
        rightVBox.setAlignment(Pos.CENTER);

        // Widths are top 0, right 1, bottom 0, left 1, so only vertical black lines separate the
        // center from the side columns.
        Border mainBorder = new Border(new BorderStroke(SEPARATOR_COLOR, BorderStrokeStyle.SOLID, CornerRadii.EMPTY,
                new BorderWidths(0, 1, 0, 1), Insets.EMPTY));

        BorderPane centerPane = new BorderPane(new Andiamo2HomeLayout(home));
        centerPane.setLeft(leftVBox);
        centerPane.setRight(rightVBox);
        centerPane.setBorder(mainBorder);

        leftVBox.setPadding(new Insets(0, 5, 0, 10));
        // Translation moves the column up 25 pixels visually without changing the space the layout
        // reserves for it.
        leftVBox.setTranslateY(-25.0);
        rightVBox.setPadding(new Insets(0, 10, 0, 5));
        rightVBox.setTranslateY(-25.0);
        centerPane.setPadding(new Insets(10, 0, 10, 3));

        // Replaces the padding given to leftBox when it was created.
        leftBox.setPadding(new Insets(15, 10, 0, 10));
        // A 75 pixel top inset moves the mute all button down from the top edge.
        rightBox.setPadding(new Insets(75, 10, 0, 10));

        BorderPane borderPane = new BorderPane(centerPane);
        borderPane.setLeft(leftBox);
        borderPane.setRight(rightBox);
        // setAll replaces any existing children of this pane with the single root BorderPane.
        getChildren().setAll(borderPane);

        // Must run last: getParent() returns the enclosing VBox or StackPane only after the nodes
        // above have been added to them.
        initSnapshot();
    }

    /**
     * inLowLevel.getParent() is leftVBox and outHighLevel.getParent() is rightVBox, so each level
     * group is wrapped as a whole column together with its three labels.
     */
    private void initSnapshot() {
        PropertyFX inLevel = virtualDevice.getProperty("ADLevel");
        SnapshotComponentWrapper.wrap(virtualDevice, inLevel, inLowLevel.getParent(),
                inputHiLabel, inputLevelLabel, inputLowLabel);

        PropertyFX outLevel = virtualDevice.getProperty("DALevel");
        SnapshotComponentWrapper.wrap(virtualDevice, outLevel, outHighLevel.getParent(),
                outputHiLabel, outputLevelLabel, outputLowLabel);

        PropertyFX muteAllProperty = virtualDevice.getProperty("muteAll");
        SnapshotComponentWrapper.wrap(virtualDevice, muteAllProperty, muteAllBtn.getParent(), muteAllBtn);

    }

    /**
     * Always labels the LED "INT"; rows needing another caption use the two-argument variant.
     */
    private HBox createLedBox(ReadOnlyLed led) {
        HBox box = new HBox(HBOX_SPACING, led, new Label("INT"));
        box.setAlignment(Pos.CENTER_LEFT);
        return box;
    }

    private HBox createLedBox(Label label, ReadOnlyLed led) {
        // The LED comes before the label, matching the WCK row.
        HBox box = new HBox(HBOX_SPACING, led, label);
        box.setAlignment(Pos.CENTER_LEFT);
        return box;
    }

    private Rectangle createSpacing(double width, double height) {
        // A transparent rectangle acts as a fixed-size gap that takes space but draws nothing.
        Rectangle spacing = new Rectangle(width, height);
        spacing.setFill(Color.TRANSPARENT);
        return spacing;
    }

    private Label createLabel(String text) {
        Label label = new Label(text);
        // All level labels share Arial 12 obtained through FontManager.
        label.setFont(FontManager.getFont("Arial", 12));
        return label;
    }
}
