/*
 * Builds the main home tab for an Andiamo MC device and lays it out in three columns. The left
 * column holds sync-lock LEDs for INT, WCK, MADI1 and MADI2, plus the clock-base and sample-rate
 * buttons. The right column holds the mute-all button and the GPO1/GPO2 LEDs. The bordered centre
 * pane shows an AndiamoMCHomeLayout with an output-level column beside it. Every indicator is
 * built from the VirtualDeviceFX taken from the AndiamoMCHome passed in. Once the node tree is
 * complete, initSnapshot hands several groups of these controls, with their containers and a
 * device property, to SnapshotComponentWrapper.
 */
package pro.alvetro.directout.device.andiamoMC.gui.home;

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
import pro.alvetro.directout.gui.andiamo.led.GPO1;
import pro.alvetro.directout.gui.andiamo.led.GPO2;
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

public class AndiamoMCHomeMainTab extends TabStackPane {

	/**
	 * Radius for the LEDs in the left column; the GPO and output-level LEDs on the right pass 12
	 * instead.
	 */
	private static final double LED_RADIUS = 8;
	private static final double HBOX_SPACING = 7;
	private static final Color SEPARATOR_COLOR = Color.BLACK;

	/**
	 * These controls and labels are kept as fields because initSnapshot needs them after the
	 * constructor's local variables are gone.
	 */
	private final OutHighLevel outHighLevel;

	private final Label hiLabel;
	private final Label lowLabel;
	private final Label levelLabel;
	private final Label gpo1Label;
	private final Label gpo2Label;

	private final GPO1 gpo1;
	private final GPO2 gpo2;

	private final VirtualDeviceFX virtualDevice;

	private final ToggleButton muteAllBtn;

	public AndiamoMCHomeMainTab(AndiamoMCHome home) {
		super();

		this.virtualDevice = home.getVirtualDeviceFX();

		InternalSyncLockStatus isls = new InternalSyncLockStatus(virtualDevice, LED_RADIUS);

		VBox leftSide = new VBox(5, createLedBox("INT", isls));
        leftSide.setPadding(new Insets(10, 5, 0, 5));

		// The WCK row is built inline rather than through createLedBox because it carries two LEDs
		// and two labels; the transparent 10x1 rectangle puts a 10 px horizontal gap between the
		// lock LED and the termination LED.
		HBox wckLedBox = new HBox(HBOX_SPACING, new WCKSyncLockStatus(virtualDevice, LED_RADIUS), new Label("WCK"),
								  createSpacing(10, 1), new WCKTermStatus(virtualDevice, LED_RADIUS), new Label("75 Ω"));
		wckLedBox.setAlignment(Pos.CENTER_LEFT);
		leftSide.getChildren().add(wckLedBox);
		leftSide.getChildren().add(createLedBox(new Madi1Label(virtualDevice), new MADI1SyncLockStatus(virtualDevice, LED_RADIUS)));
		leftSide.getChildren().add(createLedBox(new Madi2Label(virtualDevice), new MADI2SyncLockStatus(virtualDevice, LED_RADIUS)));

		// The transparent 1x20 rectangle adds a fixed 20 px vertical gap above the clock-base and
		// sample-rate rows.
		leftSide.getChildren().add(createSpacing(1, 20));

		MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();
		BorderPane bpClockBase = new BorderPane();
		// The StackPane centres the label inside the BorderPane's left slot, which lines it up
		// with the button on the right.
		StackPane spClockBase = new StackPane(new Label(bundle.getString("clock_base")));
		bpClockBase.setLeft(spClockBase);
		bpClockBase.setRight(new ClockBaseBtn(virtualDevice));
		leftSide.getChildren().add(bpClockBase);

		// The 10x1 spacer in the centre slot adds 10 px to the row's preferred width between the
		// label and the button.
		BorderPane bpSampleRate = new BorderPane(createSpacing(10, 1));
		StackPane spSampleRate = new StackPane(new Label(bundle.getString("sample_rate")));
		bpSampleRate.setLeft(spSampleRate);
		bpSampleRate.setRight(new SampleRateBtn(virtualDevice));
		leftSide.getChildren().add(bpSampleRate);

		VBox rightSide = new VBox(5);
		muteAllBtn = new MuteAllBtn(home);
		rightSide.getChildren().add(new StackPane(muteAllBtn));


		rightSide.getChildren().add(createSpacing(1, 65));

		gpo1Label = new Label("GPO1");
		// The 12 passed here is the same value given to the output-level LEDs below, so the
		// right-hand indicators match each other.
		gpo1 = new GPO1(virtualDevice, 12);
		HBox gpo1sp = new HBox(5, gpo1, gpo1Label);
		gpo1sp.setAlignment(Pos.CENTER);
		rightSide.getChildren().add(gpo1sp);

		gpo2Label = new Label("GPO2");
		gpo2 = new GPO2(virtualDevice, 12);
		HBox gpo2sp = new HBox(5, gpo2, gpo2Label);
		gpo2sp.setAlignment(Pos.CENTER);
		rightSide.getChildren().add(gpo2sp);

		outHighLevel = new OutHighLevel(virtualDevice, 12);
		OutLowLevel outLowLevel = new OutLowLevel(virtualDevice, 12);

		hiLabel = createLabel(bundle.getString("hi_caps"));
		lowLabel = createLabel(bundle.getString("low_caps"));
		levelLabel = createLabel(bundle.getString("level_caps"));

		// Top to bottom: a 10 px spacer, HI, the high-level LED, LEVEL, the low-level LED, then
		// LOW.
		VBox vboxOutHighLow = new VBox(5, createSpacing(1, 10), hiLabel, outHighLevel, levelLabel, outLowLevel, lowLabel);
		vboxOutHighLow.setAlignment(Pos.CENTER);

		// BorderWidths run top, right, bottom, left, so (0, 1, 0, 1) draws 1 px black lines only
		// on the left and right of the centre pane, separating it from the side columns.
		Border border = new Border(new BorderStroke(SEPARATOR_COLOR, BorderStrokeStyle.SOLID, CornerRadii.EMPTY, new BorderWidths(0, 1, 0, 1), Insets.EMPTY));
		BorderPane pane = new BorderPane(new AndiamoMCHomeLayout(home));
		pane.setRight(vboxOutHighLow);
		pane.setBorder(border);

		vboxOutHighLow.setPadding(new Insets(0, 10, 0, 5));
		// setTranslateY shifts where the column is drawn, 25 px up, without changing the space the
		// layout gives it.
		vboxOutHighLow.setTranslateY(-25);
		pane.setPadding(new Insets(10, 0, 10, 55));
		leftSide.setPadding(new Insets(15, 10, 0, 10));
		rightSide.setPadding(new Insets(22, 10, 0, 10));

		BorderPane mainPane = new BorderPane(pane);
		mainPane.setLeft(leftSide);
		mainPane.setRight(rightSide);

		// setAll replaces any children the TabStackPane already had, leaving mainPane as its only
		// child.
		getChildren().setAll(mainPane);

		// Has to run last, because initSnapshot reads getParent() of outHighLevel, gpo1, gpo2 and
		// muteAllBtn, and those parents exist only after the containers above were built around
		// them.
		initSnapshot();
	}

	/**
	 * Each call passes the device, a device property, the container of the controls, and the
	 * controls themselves; the DALevel group also takes the HI, LEVEL and LOW labels.
	 */
	private void initSnapshot() {
		PropertyFX outLevel = virtualDevice.getProperty("DALevel");
		SnapshotComponentWrapper.wrap(virtualDevice, outLevel, outHighLevel.getParent(), hiLabel, levelLabel, lowLabel);

		PropertyFX gpo1Prop = virtualDevice.getProperty("GPO1");
		PropertyFX gpo2Prop = virtualDevice.getProperty("GPO2");
		SnapshotComponentWrapper.wrap(virtualDevice, gpo1Prop, gpo1.getParent(), gpo1, gpo1Label);
		SnapshotComponentWrapper.wrap(virtualDevice, gpo2Prop, gpo2.getParent(), gpo2, gpo2Label);

		PropertyFX muteAllProperty = virtualDevice.getProperty("muteAll");
		SnapshotComponentWrapper.wrap(virtualDevice, muteAllProperty, muteAllBtn.getParent(), muteAllBtn);

	}

	/**
	 * Used where the caption is fixed text; the overload below takes a ready-made Label such as
	 * Madi1Label.
	 */
	private HBox createLedBox(final String text, final ReadOnlyLed led) {
		HBox hb = new HBox(HBOX_SPACING, led, new Label(text));
		hb.setAlignment(Pos.CENTER_LEFT);
		return hb;
	}

	private HBox createLedBox(final Label text, final ReadOnlyLed led) {
		HBox hb = new HBox(HBOX_SPACING, led, text);
		hb.setAlignment(Pos.CENTER_LEFT);
		return hb;
	}

	/**
	 * A transparent rectangle acts as a fixed-size gap: w sets the horizontal space and h the
	 * vertical space it takes in a box.
	 */
	private Rectangle createSpacing(double w, double h) {
		Rectangle r = new Rectangle(w, h);
		r.setFill(Color.TRANSPARENT);
		return r;
	}

	/**
	 * Gives the HI, LEVEL and LOW captions Arial at size 12 through FontManager.
	 */
	private Label createLabel(String text) {
		Label label = new Label(text);
		label.setFont(FontManager.getFont("Arial", 12));
		return label;
	}


}
