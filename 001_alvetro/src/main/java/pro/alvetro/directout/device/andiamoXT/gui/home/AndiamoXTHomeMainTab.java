/*
 * Builds the Andiamo.XT home tab as three columns in a BorderPane. The left column holds sync-lock
 * LEDs for internal, AES, word clock and MADI, plus clock-base and sample-rate buttons. The centre
 * holds the shared 2XT home layout, with input and output level meters to its right, and the right
 * column holds a mute-all button. Every control reads the one VirtualDeviceFX taken from the home.
 * Once the tree is assembled, initSnapshot registers the meters and the mute button with
 * SnapshotComponentWrapper against the ADLevel, DALevel and muteAll properties.
 */
package pro.alvetro.directout.device.andiamoXT.gui.home;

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
import pro.alvetro.directout.device.andiamo2XT.gui.home.Andiamo2XTHomeLayout;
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

public class AndiamoXTHomeMainTab extends TabStackPane {
    /**
     * Radius passed to every sync-lock LED on this tab.
     */
    private static final double LED_RADIUS = 8;
    private static final double HBOX_SPACING = 7;
    private final static Color SEPARATOR_COLOR = Color.BLACK;
    /**
     * Kept as fields, with the six labels and muteAllBtn, because initSnapshot reads them after
     * the layout is built. inHighLevel and outLowLevel stay local because one meter per group is
     * enough to reach the shared parent.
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

    public AndiamoXTHomeMainTab(AndiamoXTHome home) {
        virtualDevice = home.getVirtualDeviceFX();

        VBox leftSectionBox = new VBox( 5,
                createLedBox("INT", new InternalSyncLockStatus(virtualDevice, LED_RADIUS)),
                createLedBox("AES", new AESCompleteSyncLockStatus(virtualDevice, LED_RADIUS))
        );
        // Replaced near the end of the constructor by a padding with a 105-pixel top inset.
        leftSectionBox.setPadding(new Insets(10, 5, 0, 5));

        // Word-clock row: lock LED and caption, a transparent 10-pixel gap, then the termination
        // LED and its caption.
        HBox wckBox = new HBox(HBOX_SPACING,
                new WCKSyncLockStatus(virtualDevice, LED_RADIUS),
                new Label("WCK"),
                createSpacing(10, 1),
                new WCKTermStatus(virtualDevice, LED_RADIUS),
                new Label("75 Ω")
        );
        wckBox.setAlignment(Pos.CENTER_LEFT);
        leftSectionBox.getChildren().add(wckBox);

        leftSectionBox.getChildren().add(createLedBox("MADI", new MADI1SyncLockStatus(virtualDevice, LED_RADIUS)));
        leftSectionBox.getChildren().add(createSpacing(1, 25));
        MultiBundle resourceBundle = DirectoutBundle.getAllBundlesAbove();
        BorderPane clockBaseBox = new BorderPane();
        clockBaseBox.setLeft(new StackPane(new Label(resourceBundle.getString("clock_base"))));
        clockBaseBox.setRight(new ClockBaseBtn(virtualDevice));
        leftSectionBox.getChildren().add(clockBaseBox);

        // A transparent 10×1 rectangle fills the centre slot, while the label and button are
        // placed at the left and right edges.
        BorderPane sampleRateBox = new BorderPane(createSpacing(10,1));
        sampleRateBox.setLeft(new StackPane(new Label(resourceBundle.getString("sample_rate"))));
        sampleRateBox.setRight(new SampleRateBtn(virtualDevice));
        leftSectionBox.getChildren().add(sampleRateBox);

        muteAllBtn = new MuteAllBtn(home);
        StackPane rightSectionBox = new StackPane(muteAllBtn);

        InHighLevel inHighLevel = new InHighLevel(virtualDevice, 12.0);
        inLowLevel = new InLowLevel(virtualDevice, 12.0);
        outHighLevel = new OutHighLevel(virtualDevice, 12.0);
        OutLowLevel outLowLevel = new OutLowLevel(virtualDevice, 12.0);

        // Each column gets its own Label instances because a JavaFX node can have only one parent;
        // the same bundle keys supply the texts.
        inHiLabel = createLabel(resourceBundle.getString("hi_caps"));
        inLowLabel = createLabel(resourceBundle.getString("low_caps"));
        inLevelLabel = createLabel(resourceBundle.getString("level_caps"));
        outHiLabel = createLabel(resourceBundle.getString("hi_caps"));
        outLevelLabel = createLabel(resourceBundle.getString("level_caps"));
        outLowLabel = createLabel(resourceBundle.getString("low_caps"));

        // Input group on top and output group below, split by a transparent 100-pixel-high
        // rectangle. Each group runs HI label, high meter, LEVEL label, low meter, LOW label.
        VBox levelsVBox = new VBox(5,
                createSpacing(1, 10),
                inHiLabel,
                inHighLevel,
                inLevelLabel,
                inLowLevel,
                inLowLabel,
                createSpacing(1, 100),
                outHiLabel,
                outHighLevel,
                outLevelLabel,
                outLowLevel,
                outLowLabel
        );
        levelsVBox.setAlignment(Pos.CENTER);

        // BorderWidths is top, right, bottom, left, so (0, 1, 0, 1) draws only two vertical
        // 1-pixel lines that mark the centre column off from the side columns.
        Border borderWithSides = new Border(new BorderStroke(
                SEPARATOR_COLOR,
                BorderStrokeStyle.SOLID,
                CornerRadii.EMPTY,
                new BorderWidths(0, 1, 0, 1),
                Insets.EMPTY
        ));

        BorderPane centerSectionBox = new BorderPane(new Andiamo2XTHomeLayout(home));
        centerSectionBox.setBorder(borderWithSides);
        centerSectionBox.setRight(levelsVBox);

        levelsVBox.setPadding(new Insets(0, 10, 0, 5));
        // Moves the meters 25 pixels up on screen without changing the space they take in the
        // layout.
        levelsVBox.setTranslateY(-25);
        centerSectionBox.setPadding(new Insets(10, 0, 10, 55));

        rightSectionBox.setPadding(new Insets(0, 10, 0, 10));
        // Overrides the padding set when leftSectionBox was created; the 105-pixel top inset
        // pushes the LEDs down the column.
        leftSectionBox.setPadding(new Insets(105, 10, 0, 10));

        BorderPane mainContainer = new BorderPane(centerSectionBox);
        mainContainer.setLeft(leftSectionBox);
        mainContainer.setRight(rightSectionBox);

        // setAll drops any existing children, leaving mainContainer as the only one.
        getChildren().setAll(mainContainer);
        // Must run last: the wrappers take the parents of the meters and the button, which exist
        // only once those nodes are inside levelsVBox and rightSectionBox.
        initSnapshot();
    }

    /**
     * Each wrap call pairs a device property with a container and the nodes that belong to that
     * property. For both level properties the container passed is levelsVBox, the common parent of
     * all four meters; for muteAll it is rightSectionBox.
     */
    private void initSnapshot(){
        PropertyFX inLevel = virtualDevice.getProperty("ADLevel");

        SnapshotComponentWrapper.wrap(
                virtualDevice,
                inLevel,
                inLowLevel.getParent(),
                new Node[]{inHiLabel,inLevelLabel,inLowLabel}
        );

        PropertyFX outLevel = virtualDevice.getProperty("DALevel");

        SnapshotComponentWrapper.wrap(
                virtualDevice,
                outLevel,
                outHighLevel.getParent(),
                new Node[]{outHiLabel,outLevelLabel,outLowLabel}
        );

        PropertyFX muteAllProperty = this.virtualDevice.getProperty("muteAll");

        SnapshotComponentWrapper.wrap(
                virtualDevice,
                muteAllProperty,
                muteAllBtn.getParent(),
                new Node[]{muteAllBtn}
        );
    }

    /**
     * An LED followed by its caption, left-aligned and spaced like the word-clock row.
     */
    private HBox createLedBox(String labelText, ReadOnlyLed led) {
        HBox box = new HBox(HBOX_SPACING, led, new Label(labelText));
        box.setAlignment(Pos.CENTER_LEFT);
        return box;
    }

    /**
     * Fixed-size gap: the rectangle takes layout space but draws nothing.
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
