/*
 * Builds a device home screen's main tab from an FXML layout and fills its placeholder cells with
 * device-bound LEDs, buttons, labels, meter views and connector graphics. Every one of them is
 * created from the one VirtualDeviceFX that the home object supplies. Construction runs in a fixed
 * order: loading the FXML injects the annotated panes and calls initialize, which creates the
 * controls. setBindings then looks up device properties, attaches one shared listener and groups
 * controls with their properties through SnapshotComponentWrapper, and updateStatus draws the
 * first state. Afterwards each change of a watched property reruns updateStatus, which picks the
 * connector graphic for each of the four levels panes and shows or hides the remote-lock cover.
 */
package pro.alvetro.directout.device.madiSRC.gui.home.tabs;

import java.io.IOException;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.clock.ClockFrequencyLed;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.clock.ClockSourceLed;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.connectors.Connector;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.connectors.Madi1InputCrossConnector;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.connectors.Madi1InputNotConnector;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.connectors.Madi1InputSoloConnector;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.connectors.Madi1InputSplitConnector;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.connectors.Madi1OutputNormalConnector;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.connectors.Madi1OutputSplitConnector;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.connectors.Madi2InputCrossConnector;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.connectors.Madi2InputNotConnector;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.connectors.Madi2InputSoloConnector;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.connectors.Madi2InputSplitConnector;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.connectors.Madi2OutputNormalConnector;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.connectors.Madi2OutputSplitConnector;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.inputfs.InputFS1FrequencyLed;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.inputfs.InputFS1SetButton;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.inputfs.InputFS2FrequencyLed;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.inputfs.InputFS2SetButton;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.inputfs.InputFS4FrequencyLed;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.inputfs.InputFS4SetButton;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.inputfslabel.InputFS1Label;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.inputfslabel.InputFS2Label;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.inputfslabel.InputFS4Label;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.inputlevels.Madi1InputInfoLed;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.inputlevels.Madi1InputMetersEye;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.inputlevels.Madi1InputSelect;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.inputlevels.Madi2InputInfoLed;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.inputlevels.Madi2InputMetersEye;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.inputlevels.Madi2InputSelect;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.madi1.Madi1InputChannelCountLed;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.madi1.Madi1InputFrameTypeLed;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.madi1.Madi1InputFrequencyLed;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.madi2.Madi2InputChannelCountLed;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.madi2.Madi2InputFrameTypeLed;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.madi2.Madi2InputFrequencyLed;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.madiout.MadiOutputChannelCountLed;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.madiout.MadiOutputFrameTypeLed;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.madiout.MadiOutputFrequencyLed;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.mode.ModeNormalLed;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.mode.ModeSplitLed;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.outputformat.Channel56Led;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.outputformat.Channel64Led;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.outputformat.Frame48Led;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.outputformat.Frame96Led;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.outputfs.OutputFS1FrequencyLed;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.outputfs.OutputFS1SetButton;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.outputfs.OutputFS2FrequencyLed;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.outputfs.OutputFS2SetButton;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.outputfs.OutputFS4FrequencyLed;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.outputfs.OutputFS4SetButton;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.outputfslabel.OutputFS1Label;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.outputfslabel.OutputFS2Label;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.outputfslabel.OutputFS4Label;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.outputlevels.Madi1OutputInfoLed;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.outputlevels.Madi1OutputMetersEye;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.outputlevels.Madi2OutputInfoLed;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.outputlevels.Madi2OutputMetersEye;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.remotelock.RemoteLockLed;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.src.BypassLed;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.src.SRCButton;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.src.TrueBypassLed;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.sync.Madi1LockLed;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.sync.Madi1SyncLed;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.sync.Madi2LockLed;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.sync.Madi2SyncLed;
import pro.alvetro.directout.device.madiSRC.gui.home.MadiSRCHome;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * The tab is itself the FXML root and its own controller, so the loader wires the fx:id fields
 * below and calls initialize on this instance.
 */
public class MadiSRCHomeMainTab extends RefsTabStackPane {

	/**
	 * Source of the VirtualDeviceFX for every control and property lookup. It must be assigned
	 * before the FXML is loaded, because initialize reads it during the load.
	 */
	private final MadiSRCHome home;

	/**
	 * The loader injects these by matching each fx:id to a field name. They stay null until load()
	 * returns, so nothing that runs earlier may touch them.
	 */
	@FXML
	private GridPane modePane, inputFSPane, clockRefPane, outputFSPane, outputFormatPane, madiIN1Pane, madiIN2Pane,
			madiOUT1Pane, madiOUT2Pane;

	/**
	 * Its children at indexes 2, 4 and 5 are replaced in initialize, so the layout must give this
	 * box at least six children.
	 */
	@FXML
	private VBox srcBox;

	/**
	 * Each of the four levels panes keeps its connector graphic at child index 0 and an HBox at
	 * index 1. The eye panes and remoteLockPane have their whole content replaced, and
	 * remoteBlackPane is only shown or hidden.
	 */
	@FXML
	private StackPane madiIN1LevelsPane, madiIN2LevelsPane, madiOUT1LevelsPane, madiOUT2LevelsPane, remoteLockPane,
			remoteBlackPane, madi1INEyePane, madi2INEyePane, madi1OUTEyePane, madi2OUTEyePane;

	/**
	 * Device values read by updateStatus and watched for changes. They are assigned in
	 * setBindings, so updateStatus cannot run before that.
	 */
	private PropertyFX splitModeEnabled, inputSelected, madiInputFS, madiOutputFS, madi1InputSync, madi2InputSync;
	/**
	 * Connector graphics are created once and reused on every update. Each instance is only ever
	 * placed in one pane, so madi1 inputs go only in madiIN1LevelsPane and madi2 inputs only in
	 * madiIN2LevelsPane. This matters because a JavaFX node has at most one parent, and sharing an
	 * instance would pull it out of the other pane.
	 */
	private Madi1InputNotConnector madi1InputNotConnector;
	private Madi1InputSoloConnector madi1InputSoloConnector;
	private Madi1InputSplitConnector madi1InputSplitConnector;
	private Madi1InputCrossConnector madi1InputCrossConnector;
	private Madi2InputNotConnector madi2InputNotConnector;
	private Madi2InputSoloConnector madi2InputSoloConnector;
	private Madi2InputSplitConnector madi2InputSplitConnector;
	private Madi2InputCrossConnector madi2InputCrossConnector;

	/**
	 * Output-side counterparts, following the same one-pane-per-instance rule for
	 * madiOUT1LevelsPane and madiOUT2LevelsPane.
	 */
	private Madi1OutputNormalConnector madi1OutputNormalConnector;
	private Madi1OutputSplitConnector madi1OutputSplitConnector;
	private Madi2OutputNormalConnector madi2OutputNormalConnector;
	private Madi2OutputSplitConnector madi2OutputSplitConnector;

	private PropertyFX remoteLock;

	/**
	 * Kept as fields, unlike most controls, because initSnapshots passes them and their parents to
	 * SnapshotComponentWrapper after initialize has built them.
	 */
	private BypassLed bypassLed;
	private TrueBypassLed trueBypassLed;
	private Channel56Led channel56Led;
	private Channel64Led channel64Led;
	private Frame96Led frame96Led;
	private Frame48Led frame48Led;

	/**
	 * Kept as fields for the same reason: initSnapshots groups both selects and the SRC button
	 * with their properties.
	 */
	private Madi1InputSelect madi1InputSelect;
	private Madi2InputSelect madi2InputSelect;
	private SRCButton srcButton;

	/**
	 * The steps must stay in this order: home before load, load (which calls initialize) before
	 * setBindings, and setBindings before updateStatus. Each step reads fields that the step
	 * before it sets.
	 */
	public MadiSRCHomeMainTab(MadiSRCHome home) {
		super();
		this.home = home;
		final FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/madiSRC/HomeMainTab.fxml"));
		fxmlLoader.setResources(DirectoutBundle.getAllBundlesAbove());
		fxmlLoader.setController(this);
		// setRoot(this) makes the loader fill this existing instance instead of creating a new
		// root, which requires the layout to declare an fx:root of a compatible type.
		fxmlLoader.setRoot(this);
		try {
			fxmlLoader.load();
		} catch (IOException exception) {
			// An unreadable layout becomes an unchecked exception, so construction fails outright
			// instead of leaving a tab with null panes.
			throw new RuntimeException(exception);
		}
		setBindings();
		updateStatus();
	}

	/**
	 * The FXML loader calls this after injecting all fields. It creates each device control and
	 * puts it into the loaded layout at fixed grid positions and child indexes, which must match
	 * the FXML. The connectors are only constructed here; updateStatus is what first places them.
	 */
	@FXML
	private void initialize() {
		final VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();

		// Both mode LEDs share one ToggleGroup, so selecting one deselects the other.
		final ToggleGroup modeGroup = new ToggleGroup();
		final ModeNormalLed modeNormalLed = new ModeNormalLed(virtualDeviceFX);
		final ModeSplitLed modeSplitLed = new ModeSplitLed(virtualDeviceFX);
		modeNormalLed.setToggleGroup(modeGroup);
		modeSplitLed.setToggleGroup(modeGroup);
		GridPaneUtilities.replaceNode(modePane, modeNormalLed, 0, 1);
		GridPaneUtilities.replaceNode(modePane, modeSplitLed, 0, 2);

		GridPaneUtilities.replaceNode(inputFSPane, new InputFS1SetButton(virtualDeviceFX), 0, 1);
		GridPaneUtilities.replaceNode(inputFSPane, new InputFS2SetButton(virtualDeviceFX), 0, 2);
		GridPaneUtilities.replaceNode(inputFSPane, new InputFS4SetButton(virtualDeviceFX), 0, 3);
		GridPaneUtilities.replaceNode(inputFSPane, new InputFS1Label(virtualDeviceFX), 1, 1);
		GridPaneUtilities.replaceNode(inputFSPane, new InputFS2Label(virtualDeviceFX), 1, 2);
		GridPaneUtilities.replaceNode(inputFSPane, new InputFS4Label(virtualDeviceFX), 1, 3);
		GridPaneUtilities.replaceNode(inputFSPane, new InputFS1FrequencyLed(virtualDeviceFX), 2, 1);
		GridPaneUtilities.replaceNode(inputFSPane, new InputFS2FrequencyLed(virtualDeviceFX), 2, 2);
		GridPaneUtilities.replaceNode(inputFSPane, new InputFS4FrequencyLed(virtualDeviceFX), 2, 3);

		GridPaneUtilities.replaceNode(clockRefPane, new ClockSourceLed(virtualDeviceFX), 0, 1);
		GridPaneUtilities.replaceNode(clockRefPane, new ClockFrequencyLed(virtualDeviceFX), 0, 2);

		GridPaneUtilities.replaceNode(outputFSPane, new OutputFS1SetButton(virtualDeviceFX), 0, 1);
		GridPaneUtilities.replaceNode(outputFSPane, new OutputFS2SetButton(virtualDeviceFX), 0, 2);
		GridPaneUtilities.replaceNode(outputFSPane, new OutputFS4SetButton(virtualDeviceFX), 0, 3);
		GridPaneUtilities.replaceNode(outputFSPane, new OutputFS1Label(virtualDeviceFX), 1, 1);
		GridPaneUtilities.replaceNode(outputFSPane, new OutputFS2Label(virtualDeviceFX), 1, 2);
		GridPaneUtilities.replaceNode(outputFSPane, new OutputFS4Label(virtualDeviceFX), 1, 3);
		GridPaneUtilities.replaceNode(outputFSPane, new OutputFS1FrequencyLed(virtualDeviceFX), 2, 1);
		GridPaneUtilities.replaceNode(outputFSPane, new OutputFS2FrequencyLed(virtualDeviceFX), 2, 2);
		GridPaneUtilities.replaceNode(outputFSPane, new OutputFS4FrequencyLed(virtualDeviceFX), 2, 3);

		// Frame and channel LEDs use separate groups, so one frame type and one channel count can
		// be selected at the same time.
		final ToggleGroup frameGroup = new ToggleGroup();
		frame48Led = new Frame48Led(virtualDeviceFX);
		frame96Led = new Frame96Led(virtualDeviceFX);
		frame48Led.setToggleGroup(frameGroup);
		frame96Led.setToggleGroup(frameGroup);
		final ToggleGroup channelGroup = new ToggleGroup();
		channel56Led = new Channel56Led(virtualDeviceFX);
		channel64Led = new Channel64Led(virtualDeviceFX);
		channel56Led.setToggleGroup(channelGroup);
		channel64Led.setToggleGroup(channelGroup);
		GridPaneUtilities.replaceNode(outputFormatPane, frame48Led, 0, 1);
		GridPaneUtilities.replaceNode(outputFormatPane, frame96Led, 0, 2);
		GridPaneUtilities.replaceNode(outputFormatPane, channel56Led, 1, 1);
		GridPaneUtilities.replaceNode(outputFormatPane, channel64Led, 1, 2);

		GridPaneUtilities.replaceNode(madiIN1Pane, new Madi1InputFrequencyLed(virtualDeviceFX), 0, 1);
		GridPaneUtilities.replaceNode(madiIN1Pane, new Madi1InputFrameTypeLed(virtualDeviceFX), 0, 2);
		GridPaneUtilities.replaceNode(madiIN1Pane, new Madi1InputChannelCountLed(virtualDeviceFX), 1, 2);
		// This cell is expected to hold a BorderPane, whose right side receives the LED. An empty
		// cell gives null and is skipped, while a node of another type fails the cast.
		BorderPane border = (BorderPane) GridPaneUtilities.getNode(madiIN1Pane, 1, 0);
		if (border != null) {
			border.setRight(new StackPane(new Madi1LockLed(virtualDeviceFX)));
		}
		border = (BorderPane) GridPaneUtilities.getNode(madiIN1Pane, 1, 1);
		if (border != null) {
			border.setRight(new StackPane(new Madi1SyncLed(virtualDeviceFX)));
		}

		GridPaneUtilities.replaceNode(madiIN2Pane, new Madi2InputFrequencyLed(virtualDeviceFX), 0, 1);
		GridPaneUtilities.replaceNode(madiIN2Pane, new Madi2InputFrameTypeLed(virtualDeviceFX), 0, 2);
		GridPaneUtilities.replaceNode(madiIN2Pane, new Madi2InputChannelCountLed(virtualDeviceFX), 1, 2);
		border = (BorderPane) GridPaneUtilities.getNode(madiIN2Pane, 1, 0);
		if (border != null) {
			border.setRight(new StackPane(new Madi2LockLed(virtualDeviceFX)));
		}
		border = (BorderPane) GridPaneUtilities.getNode(madiIN2Pane, 1, 1);
		if (border != null) {
			border.setRight(new StackPane(new Madi2SyncLed(virtualDeviceFX)));
		}

		// Both output panes get their own instances of the same LED classes, because one node
		// cannot appear in two panes.
		GridPaneUtilities.replaceNode(madiOUT1Pane, new MadiOutputFrequencyLed(virtualDeviceFX), 0, 1);
		GridPaneUtilities.replaceNode(madiOUT1Pane, new MadiOutputFrameTypeLed(virtualDeviceFX), 0, 2);
		GridPaneUtilities.replaceNode(madiOUT1Pane, new MadiOutputChannelCountLed(virtualDeviceFX), 1, 2);

		GridPaneUtilities.replaceNode(madiOUT2Pane, new MadiOutputFrequencyLed(virtualDeviceFX), 0, 1);
		GridPaneUtilities.replaceNode(madiOUT2Pane, new MadiOutputFrameTypeLed(virtualDeviceFX), 0, 2);
		GridPaneUtilities.replaceNode(madiOUT2Pane, new MadiOutputChannelCountLed(virtualDeviceFX), 1, 2);

		srcButton = new SRCButton(virtualDeviceFX);
		// set replaces the child at that index, so child 3 between the SRC button and the bypass
		// LEDs keeps whatever the layout put there.
		srcBox.getChildren().set(2, new StackPane(srcButton));

		bypassLed = new BypassLed(virtualDeviceFX);
		srcBox.getChildren().set(4, new StackPane(bypassLed));

		trueBypassLed = new TrueBypassLed(virtualDeviceFX);
		srcBox.getChildren().set(5, new StackPane(trueBypassLed));

		Madi1InputMetersEye madi1InputMetersEye = new Madi1InputMetersEye(virtualDeviceFX);
		madi1InputMetersEye.setShowPopUp(true);
		// The levels pane's second child must be an HBox. Its first two children become the input
		// select and the info LED, which leaves child 0 of the levels pane free for the connector.
		final HBox in1Box = (HBox) madiIN1LevelsPane.getChildren().get(1);
		madi1InputSelect = new Madi1InputSelect(virtualDeviceFX);
		in1Box.getChildren().set(0, madi1InputSelect);
		in1Box.getChildren().set(1, new Madi1InputInfoLed(virtualDeviceFX));
		madi1INEyePane.getChildren().setAll(madi1InputMetersEye);

		Madi2InputMetersEye madi2InputMetersEye = new Madi2InputMetersEye(virtualDeviceFX);
		madi2InputMetersEye.setShowPopUp(true);
		final HBox in2Box = (HBox) madiIN2LevelsPane.getChildren().get(1);
		madi2InputSelect = new Madi2InputSelect(virtualDeviceFX);
		in2Box.getChildren().set(0, madi2InputSelect);
		in2Box.getChildren().set(1, new Madi2InputInfoLed(virtualDeviceFX));
		madi2INEyePane.getChildren().setAll(madi2InputMetersEye);

		Madi1OutputMetersEye madi1OutputMetersEye = new Madi1OutputMetersEye(virtualDeviceFX);
		madi1OutputMetersEye.setShowPopUp(true);
		// Output panes have no select, so only child 0 of their HBox is replaced, here with the
		// info LED.
		final HBox out1Box = (HBox) madiOUT1LevelsPane.getChildren().get(1);
		out1Box.getChildren().set(0, new Madi1OutputInfoLed(virtualDeviceFX));
		madi1OUTEyePane.getChildren().setAll(madi1OutputMetersEye);

		Madi2OutputMetersEye madi2OutputMetersEye = new Madi2OutputMetersEye(virtualDeviceFX);
		madi2OutputMetersEye.setShowPopUp(true);
		final HBox out2Box = (HBox) madiOUT2LevelsPane.getChildren().get(1);
		out2Box.getChildren().set(0, new Madi2OutputInfoLed(virtualDeviceFX));
		madi2OUTEyePane.getChildren().setAll(madi2OutputMetersEye);

		remoteLockPane.getChildren().setAll(new RemoteLockLed(virtualDeviceFX));

		// The twelve connectors are only constructed here; updateStatus decides which of them each
		// levels pane shows.
		madi1InputSoloConnector = new Madi1InputSoloConnector();
		madi2InputSoloConnector = new Madi2InputSoloConnector();
		madi1InputNotConnector = new Madi1InputNotConnector();
		madi2InputNotConnector = new Madi2InputNotConnector();
		madi1InputSplitConnector = new Madi1InputSplitConnector();
		madi2InputSplitConnector = new Madi2InputSplitConnector();
		madi1InputCrossConnector = new Madi1InputCrossConnector();
		madi2InputCrossConnector = new Madi2InputCrossConnector();

		madi1OutputNormalConnector = new Madi1OutputNormalConnector();
		madi2OutputNormalConnector = new Madi2OutputNormalConnector();
		madi1OutputSplitConnector = new Madi1OutputSplitConnector();
		madi2OutputSplitConnector = new Madi2OutputSplitConnector();
	}

	/**
	 * Looks up the watched properties and registers one shared listener on each of their values.
	 * The two sync values come from getStatusProperty and the rest from getProperty.
	 */
	private void setBindings() {
		final VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
		splitModeEnabled = virtualDeviceFX.getProperty("splitModeEnabled");
		inputSelected = virtualDeviceFX.getProperty("inputSelected");
		madiInputFS = virtualDeviceFX.getProperty("madiInputFS");
		madiOutputFS = virtualDeviceFX.getProperty("madiOutputFS");
		madi1InputSync = virtualDeviceFX.getStatusProperty("madi1InputSync");
		madi2InputSync = virtualDeviceFX.getStatusProperty("madi2InputSync");
		remoteLock = virtualDeviceFX.getProperty("remoteLock");
		// One lambda serves all seven properties, so any change recomputes the whole view rather
		// than one part of it.
		InvalidationListener invalidationListener = observable -> updateStatus();
		// WeakInvalidationListener holds only a weak reference to the lambda. Unless something
		// else keeps a strong reference, the lambda could be garbage collected and updates would
		// stop without any error. storeStrongReference is the call relied on to keep it reachable.
		storeStrongReference(invalidationListener);
		splitModeEnabled.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
		inputSelected.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
		madiInputFS.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
		madiOutputFS.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
		madi1InputSync.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
		madi2InputSync.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
		remoteLock.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));

		// Runs here rather than earlier because it reads controls, and their parents, that
		// initialize created.
		initSnapshots();
	}

	/**
	 * Pairs device properties with the controls that show them and a container node through
	 * SnapshotComponentWrapper.wrap. The container argument varies by group: most pass the parent
	 * of a grid, the frame and channel LEDs pass outputFormatPane itself, and the input selects
	 * pass this tab.
	 */
	private void initSnapshots() {
		final VirtualDeviceFX deviceFX = home.getVirtualDeviceFX();

		// INPUT FS - Wrap grid pane
		SnapshotComponentWrapper.wrap(deviceFX, madiInputFS, inputFSPane.getParent(), inputFSPane);

		// TRUE BYPASS - Wrap SRC controls
		final PropertyFX trueBypassProperty = deviceFX.getProperty("trueBypassEnabled");
		final PropertyFX srcEnabled = deviceFX.getProperty("srcEnabled");
		// Two properties drive this one group: the array ties srcEnabled and trueBypassEnabled to
		// the SRC button, the bypass LED and the true-bypass LED. trueBypassLed.getParent() is the
		// StackPane wrapped around it in initialize.
		SnapshotComponentWrapper.wrap(deviceFX, new ComponentDomainElementFX[] { srcEnabled, trueBypassProperty }, trueBypassLed.getParent(), bypassLed, srcButton, trueBypassLed);

		// MODE - Wrap Mode Pane
		SnapshotComponentWrapper.wrap(deviceFX, splitModeEnabled, modePane.getParent(), modePane);

		// OUTPUT FS - Wrap grid pane
		SnapshotComponentWrapper.wrap(deviceFX, madiOutputFS, outputFSPane.getParent(), outputFSPane);

		// OUTPUT FRAME - Wrap frame leds
		final PropertyFX madiOutputFrequencyProperty = deviceFX.getProperty("madiOutputFrameType");
		// The frame LEDs and, below, the channel LEDs share outputFormatPane as container but are
		// wrapped with separate properties.
		SnapshotComponentWrapper.wrap(deviceFX, madiOutputFrequencyProperty, outputFormatPane, frame48Led, frame96Led);

		// OUTPUT CHANNELS - Wrap channel leds
		final PropertyFX madiOutChannelProperty = deviceFX.getProperty("madiOutputChannelCount");
		SnapshotComponentWrapper.wrap(deviceFX, madiOutChannelProperty, outputFormatPane, channel56Led, channel64Led);

		// IN SELECTED - Wrap input selects
		final PropertyFX inputSelectedProperty = deviceFX.getProperty("inputSelected");
		// The two selects sit in different levels panes, so the tab itself serves as the container
		// that holds both.
		SnapshotComponentWrapper.wrap(deviceFX, inputSelectedProperty, this, madi1InputSelect, madi2InputSelect);

		// REF SOURCE - Wrap grid pane
		final PropertyFX syncSource = deviceFX.getProperty("syncSource");
		SnapshotComponentWrapper.wrap(deviceFX, syncSource, clockRefPane.getParent(), clockRefPane);

	}

	/**
	 * Recomputes the remote-lock cover and the four connector graphics from current property
	 * values. The decision runs in three stages: mode and rates pick the connectors, a lost input
	 * lock then overrides that input's pick, and setConnector applies the result.
	 */
	private void updateStatus() {
		// The cover is visible only while the remoteLock value equals Boolean true.
		remoteBlackPane.setVisible(remoteLock.getValue().equals(true));
		Connector madi1IN = null, madi2IN = null, madi1OUT = null, madi2OUT = null;

		// Normal mode: the selected input gets the solo graphic and the other input the
		// not-connected graphic. Both outputs get the normal graphic, whatever the rates.
		if (splitModeEnabled.getValue().equals(false)) {
			if (inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI1.getCode())) {
				madi1IN = madi1InputSoloConnector;
				madi2IN = madi2InputNotConnector;
			} else {
				madi1IN = madi1InputNotConnector;
				madi2IN = madi2InputSoloConnector;
			}
			madi1OUT = madi1OutputNormalConnector;
			madi2OUT = madi2OutputNormalConnector;

		} else {
			// Split mode decides by input rate first and output rate second; only FS_1, FS_2 and
			// FS_4 are handled. For example, input FS_2, output FS_4 and MADI2 selected give madi1
			// not-connected, madi2 solo and split graphics on both outputs. Input FS_4 with output
			// FS_2 gives both inputs split and both outputs normal.
			switch (MadiSRCData.Rate.getFromCode((Integer) madiInputFS.getValue())) {
				case FS_1:
					switch (MadiSRCData.Rate.getFromCode((Integer) madiOutputFS.getValue())) {
						case FS_1:
							// With both rates at FS_1, selecting MADI1 shows split graphics on
							// both inputs, and any other selection shows the cross graphics
							// instead.
							if (inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI1.getCode())) {
								madi1IN = madi1InputSplitConnector;
								madi2IN = madi2InputSplitConnector;
							} else {
								madi1IN = madi1InputCrossConnector;
								madi2IN = madi2InputCrossConnector;
							}
							madi1OUT = madi1OutputNormalConnector;
							madi2OUT = madi2OutputNormalConnector;
							break;
						case FS_2:
							if (inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI1.getCode())) {
								madi1IN = madi1InputSoloConnector;
								madi2IN = madi2InputNotConnector;
							} else {
								madi1IN = madi1InputNotConnector;
								madi2IN = madi2InputSoloConnector;
							}
							madi1OUT = madi1OutputSplitConnector;
							madi2OUT = madi2OutputSplitConnector;
							break;
						case FS_4:
							if (inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI1.getCode())) {
								madi1IN = madi1InputSoloConnector;
								madi2IN = madi2InputNotConnector;
							} else {
								madi1IN = madi1InputNotConnector;
								madi2IN = madi2InputSoloConnector;
							}
							madi1OUT = madi1OutputSplitConnector;
							madi2OUT = madi2OutputSplitConnector;
							break;
					}
					break;
				case FS_2:
					// With input FS_2 the selection matters only for output FS_4. For output FS_1
					// or FS_2 both inputs are split, and the outputs are split only for FS_2.
					switch (MadiSRCData.Rate.getFromCode((Integer) madiOutputFS.getValue())) {
						case FS_1:
							madi1IN = madi1InputSplitConnector;
							madi2IN = madi2InputSplitConnector;
							madi1OUT = madi1OutputNormalConnector;
							madi2OUT = madi2OutputNormalConnector;
							break;
						case FS_2:
							madi1IN = madi1InputSplitConnector;
							madi2IN = madi2InputSplitConnector;
							madi1OUT = madi1OutputSplitConnector;
							madi2OUT = madi2OutputSplitConnector;
							break;
						case FS_4:
							if (inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI1.getCode())) {
								madi1IN = madi1InputSoloConnector;
								madi2IN = madi2InputNotConnector;
							} else {
								madi1IN = madi1InputNotConnector;
								madi2IN = madi2InputSoloConnector;
							}
							madi1OUT = madi1OutputSplitConnector;
							madi2OUT = madi2OutputSplitConnector;
							break;
					}
					break;
				case FS_4:
					// With input FS_4 both inputs are always split, and the outputs switch to
					// split only when the output rate is also FS_4.
					switch (MadiSRCData.Rate.getFromCode((Integer) madiOutputFS.getValue())) {
						case FS_1:
							madi1IN = madi1InputSplitConnector;
							madi2IN = madi2InputSplitConnector;
							madi1OUT = madi1OutputNormalConnector;
							madi2OUT = madi2OutputNormalConnector;
							break;
						case FS_2:
							madi1IN = madi1InputSplitConnector;
							madi2IN = madi2InputSplitConnector;
							madi1OUT = madi1OutputNormalConnector;
							madi2OUT = madi2OutputNormalConnector;
							break;
						case FS_4:
							madi1IN = madi1InputSplitConnector;
							madi2IN = madi2InputSplitConnector;
							madi1OUT = madi1OutputSplitConnector;
							madi2OUT = madi2OutputSplitConnector;
							break;
					}
					break;
			}
		}

		// This runs after the mode logic so that it overrides it: an input reporting NO_LOCK
		// always shows its not-connected graphic. For example, input FS_4 in split mode with madi1
		// unlocked ends with madi1 not-connected and madi2 split.
		if (madi1InputSync.getValue().equals(MadiSRCData.LockSyncStatus.NO_LOCK.getCode())) {
			madi1IN = madi1InputNotConnector;
		}
		if (madi2InputSync.getValue().equals(MadiSRCData.LockSyncStatus.NO_LOCK.getCode())) {
			madi2IN = madi2InputNotConnector;
		}
		// Each chosen connector goes to child index 0 of its matching levels pane, the slot the
		// layout reserves for it.
		setConnector(madiIN1LevelsPane, madi1IN);
		setConnector(madiIN2LevelsPane, madi2IN);
		setConnector(madiOUT1LevelsPane, madi1OUT);
		setConnector(madiOUT2LevelsPane, madi2OUT);
	}

	/**
	 * Replaces child 0 only when it is a different object, so repeated updates with unchanged
	 * state leave the scene graph as it is. The pane must already have a child at index 0, or
	 * get(0) throws. Inserting a connector detaches it from any earlier parent, which is why each
	 * instance is kept to a single pane.
	 */
	private void setConnector(StackPane pane, Connector connector) {
		if (!pane.getChildren().get(0).equals(connector)) {
			pane.getChildren().set(0, connector);
		}
	}
}
