/*
 * Builds the first-generation home tab as one BorderPane. The left column holds sync-lock LEDs
 * with the clock base and sample rate buttons. The right column holds the mute-all button. The
 * centre holds the shared second-generation layout, flanked by columns of input and output level
 * LEDs. All widgets read the virtual device taken from the home view. After the layout is built,
 * initSnapshot wraps the level columns and the mute button in snapshot wrappers tied to device
 * properties; this depends on those nodes already having parents.
 */
package pro.alvetro.directout.device.andiamo.gui.home;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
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
import pro.alvetro.directout.device.andiamo2.gui.home.Andiamo2HomeLayout;
import pro.alvetro.directout.gui.andiamo.button.ClockBaseBtn;
import pro.alvetro.directout.gui.andiamo.button.MuteAllBtn;
import pro.alvetro.directout.gui.andiamo.button.SampleRateBtn;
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

public class Andiamo1HomeMainTab extends TabStackPane {
    private static final double LED_RADIUS = 8.0;
    private static final double HBOX_SPACING = 7.0;
    private static final Color SEPARATOR_COLOR = Color.BLACK;

    /**
     * These are fields only because initSnapshot needs them. The low input LED and the high output
     * LED give access to their column's parent, and the labels are handed to the wrappers.
     */
    private final InLowLevel inLowLevel;
    private final OutHighLevel outHighLevel;
    private final Label hiLabel;
    private final Label levelLabel;
    private final Label lowLabel;
    private final Label hiOLabel;
    private final Label levelOLabel;
    private final Label lowOLabel;
    private final VirtualDeviceFX virtualDevice;
    private final ToggleButton muteAllBtn;

    public Andiamo1HomeMainTab(Andiamo1Home home) {
        this.virtualDevice = home.getVirtualDeviceFX();

        // Left Box
        VBox leftBox = new VBox(5, createLedBox("INT", new InternalSyncLockStatus(virtualDevice, LED_RADIUS)));
        leftBox.setPadding(new Insets(10, 5, 0, 5));

        // The WCK row puts the sync-lock LED and the termination LED on one line, with a 10 px
        // transparent spacer between them.
        HBox wck = new HBox(HBOX_SPACING, new WCKSyncLockStatus(virtualDevice, LED_RADIUS), new Label("WCK"),
                createSpacing(10, 1), new WCKTermStatus(virtualDevice, LED_RADIUS), new Label("75 Ω"));
        wck.setAlignment(Pos.CENTER_LEFT);
        leftBox.getChildren().add(wck);

        leftBox.getChildren().add(createLedBox("MADI", new MADI1SyncLockStatus(virtualDevice, LED_RADIUS)));
        // A 1 by 20 transparent rectangle adds vertical space above the buttons.
        leftBox.getChildren().add(createSpacing(1, 20));

        BorderPane clockBase = new BorderPane();
        // The text of the labels below is looked up by key in this merged bundle.
        MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();
        clockBase.setLeft(new StackPane(new Label(bundle.getString("clock_base"))));
        clockBase.setRight(new ClockBaseBtn(virtualDevice));
        leftBox.getChildren().add(clockBase);
        // The centre of this pane is a 10 by 1 spacer that keeps the label and the button apart.
        BorderPane sampleRate = new BorderPane(createSpacing(10, 1));
        sampleRate.setLeft(new StackPane(new Label(bundle.getString("sample_rate"))));
        sampleRate.setRight(new SampleRateBtn(virtualDevice));
        leftBox.getChildren().add(sampleRate);

        // Right Box
        VBox rightBox = new VBox();
        // Takes the home view itself rather than the device.
        muteAllBtn = new MuteAllBtn(home);
        rightBox.getChildren().add(new StackPane(muteAllBtn));

        // Center Left Box
        InHighLevel inHighLevel = new InHighLevel(virtualDevice, 12);
        // Each level column stacks, from the top: a 1 by 10 spacer, hi label, high LED, level
        // label, low LED, low label.
        inLowLevel = new InLowLevel(virtualDevice, 12);
        hiLabel = createLabel(bundle.getString("hi_caps"));
        levelLabel = createLabel(bundle.getString("level_caps"));
        lowLabel = createLabel(bundle.getString("low_caps"));

        VBox centerLeftBox = new VBox(5, createSpacing(1, 10), hiLabel, inHighLevel, levelLabel, inLowLevel, lowLabel);
        centerLeftBox.setAlignment(Pos.CENTER);

        // Center Right Box
        outHighLevel = new OutHighLevel(virtualDevice, 12);
        OutLowLevel outLowLevel = new OutLowLevel(virtualDevice, 12);
        hiOLabel = createLabel(bundle.getString("hi_caps"));
        levelOLabel = createLabel(bundle.getString("level_caps"));
        lowOLabel = createLabel(bundle.getString("low_caps"));

        VBox centerRightBox = new VBox(5, createSpacing(1, 10), hiOLabel, outHighLevel, levelOLabel, outLowLevel, lowOLabel);
        centerRightBox.setAlignment(Pos.CENTER);

        // Center Box
        Border mainBorder = new Border(new BorderStroke(
                SEPARATOR_COLOR, BorderStrokeStyle.SOLID, CornerRadii.EMPTY, new BorderWidths(0, 1, 0, 1), Insets.EMPTY));

        BorderPane centerPane = new BorderPane(new Andiamo2HomeLayout(home));
        centerPane.setLeft(centerLeftBox);
        centerPane.setRight(centerRightBox);
        // mainBorder has widths 0, 1, 0, 1 in top, right, bottom, left order. It therefore draws
        // only vertical lines on the left and right edges of the centre pane, separating it from
        // the side columns.
        centerPane.setBorder(mainBorder);
        centerLeftBox.setPadding(new Insets(0, 5, 0, 10));
        // translateY draws the column 25 px higher without changing the space the BorderPane
        // reserves for it.
        centerLeftBox.setTranslateY(-25);
        centerRightBox.setPadding(new Insets(0, 10, 0, 5));
        centerRightBox.setTranslateY(-25);

        // Adding Main Box
        BorderPane borderPane = new BorderPane(centerPane);

        // Setting Padding and Adjusting Layout
        centerPane.setPadding(new Insets(10, 0, 10, 3));
        // This replaces the padding set when leftBox was built, so 30, 10, 0, 10 is what applies.
        leftBox.setPadding(new Insets(30, 10, 0, 10));
        // 75 px of top padding pushes the mute-all button down the right column.
        rightBox.setPadding(new Insets(75, 10, 0, 10));

        // Setting Left, Center, and Right Components
        borderPane.setLeft(leftBox);
        borderPane.setRight(rightBox);

        // Adding Main Box to Children
        this.getChildren().setAll(borderPane);

        // Must run after the nodes are placed in containers, because the wrappers use getParent of
        // the LEDs and of the button.
        initSnapshot();
    }

    private void initSnapshot(){
        PropertyFX inLevel = virtualDevice.getProperty("ADLevel");
        // The parent of inLowLevel is centerLeftBox, so the whole input column, labels included,
        // is wrapped for the ADLevel property.
        SnapshotComponentWrapper.wrap(virtualDevice, inLevel, inLowLevel.getParent(), new Node[]{lowLabel, levelLabel, hiLabel});
        PropertyFX outLevel = virtualDevice.getProperty("DALevel");
        // The same is done for DALevel, through the output column that holds outHighLevel.
        SnapshotComponentWrapper.wrap(virtualDevice, outLevel, outHighLevel.getParent(), new Node[]{lowOLabel, hiOLabel, levelOLabel });
        PropertyFX muteAllProperty = virtualDevice.getProperty("muteAll");
        // The parent of muteAllBtn is the StackPane created for it in rightBox.
        SnapshotComponentWrapper.wrap(virtualDevice, muteAllProperty, muteAllBtn.getParent(), muteAllBtn);
    }

    /**
     * Places the LED before its text label, vertically centred.
     */
    private HBox createLedBox(String label, ReadOnlyLed led) {
        HBox box = new HBox(HBOX_SPACING, led, new Label(label));
        box.setAlignment(Pos.CENTER_LEFT);
        return box;
    }

    /**
     * The fill is transparent, so the rectangle only takes up space.
     */
    private Rectangle createSpacing(double width, double height) {
        Rectangle spacing = new Rectangle(width, height);
        spacing.setFill(Color.TRANSPARENT);
        return spacing;
    }

    private Label createLabel(String text) {
        Label label = new Label(text);
        label.setFont(FontManager.getFont("Arial", 12.0));
        return label;
    }
}
