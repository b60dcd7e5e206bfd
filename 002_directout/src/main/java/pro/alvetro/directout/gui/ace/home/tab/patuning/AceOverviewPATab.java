/*
 * Builds the overview tab of a tuning layout as a JavaFX grid and keeps it in step with the tuning
 * facade's status and input-group configuration. The constructor loads the FXML, builds once with
 * the default status, then binds status and configuration to the facade. When the status changes
 * to anything but OFF, the current nodes are disposed and doBuild runs again on the FX thread.
 * doBuild places console indicators, source selectors with meters, DSP input and listen meters,
 * the matrix-mix overlay, the master-out sections and the measurement output selectors, then calls
 * applyRigSetup. applyRigSetup sizes the console rows and swaps in the signal-flow canvas drawn
 * behind the controls, and delete undoes every binding and disposal that a build creates.
 */
package pro.alvetro.directout.gui.ace.home.tab.patuning;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.HPos;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.control.Label;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.TextAlignment;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.canvas.skin.fader.Fader;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.MicroHorizontalCompactFader;
import pro.alvetro.components.presentation.guicomponent.StackComponent;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.StackVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.stagecomponent.led.Led;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AcePATuningFacade;
import pro.alvetro.directout.facade.ace.channel.AceInputChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceFlexChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceMatrixMasterChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceSummingBusChannelFX;
import pro.alvetro.directout.facade.ace.matrix.AceMatrix64x64Facade;
import pro.alvetro.directout.facade.ace.matrix.bus.AceMatrix64x64BusFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.AceTabNames;
import pro.alvetro.directout.gui.ace.controls.led.AceInputManagerLabeledLed;
import pro.alvetro.directout.gui.ace.controls.led.AceLabeledLed;
import pro.alvetro.directout.gui.ace.controls.selector.dropdown.patuning.in.AcePATuningAux1Selector;
import pro.alvetro.directout.gui.ace.controls.selector.dropdown.patuning.in.AcePATuningAux2Selector;
import pro.alvetro.directout.gui.ace.controls.selector.dropdown.patuning.in.AcePATuningAux3Selector;
import pro.alvetro.directout.gui.ace.controls.selector.dropdown.patuning.in.AcePATuningAux4Selector;
import pro.alvetro.directout.gui.ace.controls.selector.dropdown.patuning.in.AcePATuningExtraSmaartMicSelector;
import pro.alvetro.directout.gui.ace.controls.selector.dropdown.patuning.in.AcePATuningInputSelector;
import pro.alvetro.directout.gui.ace.controls.selector.dropdown.patuning.in.AcePATuningPinkNoiseSelector;
import pro.alvetro.directout.gui.ace.controls.selector.dropdown.patuning.in.AcePATuningSmaartMicSelector;
import pro.alvetro.directout.gui.ace.controls.selector.dropdown.patuning.out.AcePATuningExtraSmaartMeasurementSelector;
import pro.alvetro.directout.gui.ace.controls.selector.dropdown.patuning.out.AcePATuningSmaartMeasurementSelector;
import pro.alvetro.directout.gui.ace.controls.selector.dropdown.patuning.out.AcePATuningSmaartReferenceSelector;
import pro.alvetro.directout.gui.ace.controls.util.AceInputManagerNowActiveLabeled;
import pro.alvetro.directout.gui.ace.controls.util.tuning.AcePATuningMasterOutSection;
import pro.alvetro.directout.gui.ace.skin.SignalFlowPA41LRSFCanvas;
import pro.alvetro.directout.gui.ace.skin.SignalFlowPA42StereoCanvas;
import pro.alvetro.directout.gui.ace.skin.SignalFlowPA81LRSF2StereoCanvas;
import pro.alvetro.directout.gui.ace.skin.SignalFlowPA82LRSFCanvas;
import pro.alvetro.directout.gui.ace.skin.SignalFlowPA84StereoCanvas;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * Both constructor and rebuild share the fields below: each build fills them and the next rebuild
 * or delete disposes and clears them, so a field set by doBuild must also be released in the
 * invalidated override and in delete.
 */
public class AceOverviewPATab extends RefsTabStackPane {

	/**
	 * Width in pixels shared by selectors, LEDs and meters, and used as the fixed width of the
	 * first column of the masters-out grid.
	 */
	public static final double WIDTH_CONTROLS = 160;
	/**
	 * Preferred height of each selector and labeled LED, paired with WIDTH_CONTROLS in the
	 * setPrefSize calls.
	 */
	private static final double HEIGHT_CONTROLS = 27.5;
	public static final double WIDTH_MASTER_OUT_SECTION = 180;
	/**
	 * Height of the thin horizontal meter strip placed under each selector or LED.
	 */
	public static final double HEIGHT_HORIZONTAL_METER = 2;

	private static final String LABEL_DSP_IN = "DSP IN";
	private static final String LABEL_AUX_IN = "AUX IN";
	private static final String LABEL_DSP_OUT = "DSP OUT";

	private final VirtualDeviceFX virtualDeviceFX;

	// status
	private final ReadOnlyObjectWrapper<AcePATuningFacade.InputGroupsConfiguration> inputConfig;

	// fxml fields
	@FXML
	private GridPane outerGrid;
	@FXML
	private GridPane grid;
	@FXML
	private StackPane disablePane;

	// data / logic
	private ObjectProperty<AcePATuningFacade.Status> status;
	/**
	 * Signal-flow canvas added to outerGrid at column 1, row 0 by applyRigSetup; it is removed and
	 * replaced on every rig change or rebuild.
	 */
	private StackComponent<?> theCanvas;
	/**
	 * Every fader created in a build, whether bound to a selector or wrapping a fixed channel, so
	 * that rebuild and delete can unbind and dispose them together.
	 */
	private Set<Fader<?>> allFaders;
	/**
	 * Indexed by master index, which is console times four plus master slot, so its length is 4
	 * for one console and 8 for two.
	 */
	private AcePATuningMasterOutSection[] masterOutSections;
	/**
	 * Four input-manager LEDs per console, in creation order: two inputs, then two outputs.
	 */
	private AceInputManagerLabeledLed[] inputManagerLeds;
	/**
	 * Kept in a field so delete can remove exactly this listener from inputConfig.
	 */
	private ChangeListener<AcePATuningFacade.InputGroupsConfiguration> rigSetupListener;
	/**
	 * Spanning pane that holds the matrix-mix LED; applyRigSetup sets its height, and it is nulled
	 * before a rebuild so an interim rig change skips that step.
	 */
	private StackPane sumMatrixOverlayPane;
	/**
	 * Overlay over the lower measurement rows, shown only while the device build matches the
	 * pattern in doBuild.
	 */
	private StackPane systemBuildDisablePane;

	/**
	 * Order matters: FXML must load before doBuild because doBuild writes into the injected grid,
	 * and init binds the properties only after the first build exists.
	 */
	public AceOverviewPATab(AceHome aceHome) {
		this.virtualDeviceFX = aceHome.getVirtualDeviceFX();
		// The initial PA8 value picks the layout for the first build, before init binds this
		// property to the facade.
		this.status = new SimpleObjectProperty<AcePATuningFacade.Status>(AcePATuningFacade.Status.PA8) {
			@Override
			protected void invalidated() {
				super.invalidated();
				final AcePATuningFacade.Status status = get();
				// With OFF, only the disable pane is shown; the existing controls and their
				// bindings stay in place underneath.
				if (status == AcePATuningFacade.Status.OFF) {
					disablePane.setVisible(true);
				} else {
					disablePane.setVisible(false);
					// Nulling the overlay first means an applyRigSetup that runs before the
					// rebuild skips the overlay height.
					sumMatrixOverlayPane = null;

					// Disposal happens at once on the calling thread, while clearing the grid and
					// rebuilding is deferred to the FX thread below.
					if (allFaders != null) {
						for (Fader<?> fader : allFaders) {
							fader.channelFXProperty().unbind();
							fader.dispose();
						}
						allFaders = null;
					}
					if (masterOutSections != null) {
						for (AcePATuningMasterOutSection section : masterOutSections) {
							section.dispose();
						}
						masterOutSections = null;
					}
					if (inputManagerLeds != null) {
						for (AceInputManagerLabeledLed led : inputManagerLeds) {
							led.dispose();
						}
						inputManagerLeds = null;
					}
					// The warning pane is added with grid.add rather than replaceNode, so it is
					// taken out explicitly here and its visibility bindings are released.
					if (systemBuildDisablePane != null) {
						grid.getChildren().remove(systemBuildDisablePane);
						systemBuildDisablePane.visibleProperty().unbind();
						systemBuildDisablePane.managedProperty().unbind();
						systemBuildDisablePane = null;
					}
					// Clearing the grid and removing the canvas must come before doBuild, which
					// assumes an empty grid and adds a new canvas through applyRigSetup.
					ThreadHelper.moveToFXThread(() -> {
						AceOverviewPATab.this.grid.getChildren().clear();
						if (!Objects.isNull(theCanvas)) {
							outerGrid.getChildren().remove(theCanvas);
							theCanvas = null;
						}
						doBuild();
					});
				}
			}
		};
		// The starting configuration is derived from the initial status, PA8, so the first build
		// has a rig layout to apply before init binds this wrapper.
		this.inputConfig = new ReadOnlyObjectWrapper<>(AcePATuningFacade.InputGroupsConfiguration.defaultOf(status.get()));

		// FXML stuff
		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/ace/OverviewTab.fxml"));
		// The tab is both controller and root, so the FXML fills outerGrid, grid and disablePane
		// on this instance.
		fxmlLoader.setController(this);
		fxmlLoader.setRoot(this);
		try {
			fxmlLoader.load();
			// This first build uses the initial PA8 status and the default configuration.
			doBuild();
			// Binding status in init marks it invalid, which runs the invalidated override, so a
			// non-OFF facade status causes a second, deferred build with the bound values.
			this.init();
			// The listener is added after init, so the binding of inputConfig does not itself call
			// applyRigSetup; the rebuild started by status covers that case.
			this.rigSetupListener = (observable, oldValue, newValue) -> {
				ThreadHelper.moveToFXThread(() -> applyRigSetup(newValue));
			};
			inputConfig.addListener(rigSetupListener);

		} catch (Exception e) {
			// Any failure during load or build is only logged, which leaves the tab partly built
			// and without the listener.
			LogManager.getLogger().error(e.getMessage(), e);
		}
	}

	/**
	 * Binds both properties to the facade of this device; status is bound last, and its
	 * invalidation starts the rebuild described in the constructor.
	 */
	private void init() {
		final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
		final AcePATuningFacade paTuningFacade = theFacade.getPaTuningFacade();
		this.inputConfig.bind(paTuningFacade.groupsConfigurationInputProperty());
		this.status.bind(paTuningFacade.statusProperty());
	}

	/**
	 * Builds every control for the current status into grid and stores the disposable parts in the
	 * fields; it expects grid to be empty or to be overwritten cell by cell through replaceNode.
	 */
	private void doBuild() {
		final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
		final AcePATuningFacade paTuningFacade = theFacade.getPaTuningFacade();

		// A new set per build; the previous set has already been disposed and nulled by the
		// invalidated override or was never filled.
		allFaders = new HashSet<>();
		final AcePATuningFacade.Status currentStatus = status.get();

		// handle grid layout based on status
		if (currentStatus == AcePATuningFacade.Status.PA4) {
			// Row constraints are replaced to match the console count: 18 rows for PA4 and 22 for
			// PA8; for OFF neither runs and the existing constraints stay.
			applyPA4GridLayout();
		} else if (currentStatus == AcePATuningFacade.Status.PA8) {
			applyPA8GridLayout();
		}

		final AceDspFacade dspFacade = theFacade.getDspFacade();

		// Console IN / OUT
		final int START_ROW_CONSOLE = 0;
		// number of rows per console (2 input + 2 output)
		final int SIZE_BLOCK_CONSOLE = 4;
		// Collected into inputManagerLeds after the console loop so they can be disposed later.
		List<AceInputManagerLabeledLed> tmp = new ArrayList<>();

		// Everything below derives from this count: with two consoles the console block takes rows
		// 0 to 7, with one it takes rows 0 to 3.
		final int numConsoles = currentStatus == AcePATuningFacade.Status.PA4
				? 1
				: 2; // PA8 has 2 consoles
		for (int c = 0; c < numConsoles; c++) {
			// Each console uses 4 grid rows; inputs go in row+1 and outputs in row+3, so console 1
			// uses rows 5 and 7.
			int row = START_ROW_CONSOLE + c * SIZE_BLOCK_CONSOLE;
			// Four input-manager indexes per console: console 0 uses 0 to 3, console 1 uses 4 to
			// 7, with the first two as inputs and the last two as outputs.
			int startIdx = c * 4;
			// console inputs
			{
				AceInputManagerLabeledLed led1 = new AceInputManagerLabeledLed(
						virtualDeviceFX,
						startIdx,
						WIDTH_CONTROLS,
						HEIGHT_HORIZONTAL_METER);
				AceInputManagerLabeledLed led2 = new AceInputManagerLabeledLed(
						virtualDeviceFX,
						startIdx + 1,
						WIDTH_CONTROLS,
						HEIGHT_HORIZONTAL_METER);
				tmp.add(led1);
				tmp.add(led2);
				// Both LEDs open the input-manager sub-tab for startIdx; every index in the same
				// group of four maps to the same sub-tab.
				led1.setOnMouseClicked(event -> GUIHelper.openHomeAtSpecificTab(
						virtualDeviceFX,
						getSpecificInputManagerTab(startIdx)));
				led2.setOnMouseClicked(event -> GUIHelper.openHomeAtSpecificTab(
						virtualDeviceFX,
						getSpecificInputManagerTab(startIdx)));
				// NowActiveLabeled on the right, overlay
				AceInputManagerNowActiveLabeled labeled1 = new AceInputManagerNowActiveLabeled(virtualDeviceFX, startIdx);
				// Unmanaged nodes are not stacked by the VBox, so their layoutX and layoutY place
				// them beside the LEDs inside the same box.
				labeled1.setManaged(false); // allow to overlap
				labeled1.setLayoutX(190);
				labeled1.setLayoutY(12);
				AceInputManagerNowActiveLabeled labeled2 = new AceInputManagerNowActiveLabeled(virtualDeviceFX, startIdx + 1);
				labeled2.setManaged(false); // allow to overlap
				labeled2.setLayoutX(190);
				labeled2.setLayoutY(42);
				VBox vBox = new VBox(1, led1, led2, labeled1, labeled2);
				// replaceNode targets column 0; the label rows row and row+2 get nothing from this
				// loop.
				GridPaneUtilities.replaceNode(grid, vBox, 0, row + 1);
			}
			// console outputs
			{
				AceInputManagerLabeledLed led1 = new AceInputManagerLabeledLed(
						virtualDeviceFX,
						startIdx + 2,
						WIDTH_CONTROLS,
						HEIGHT_HORIZONTAL_METER
				);
				AceInputManagerLabeledLed led2 = new AceInputManagerLabeledLed(
						virtualDeviceFX,
						startIdx + 3,
						WIDTH_CONTROLS,
						HEIGHT_HORIZONTAL_METER
				);
				tmp.add(led1);
				tmp.add(led2);
				// The outputs open the same sub-tab as the inputs, because startIdx and startIdx+3
				// fall in one group of four.
				led1.setOnMouseClicked(event -> GUIHelper.openHomeAtSpecificTab(
						virtualDeviceFX,
						getSpecificInputManagerTab(startIdx)));
				led2.setOnMouseClicked(event -> GUIHelper.openHomeAtSpecificTab(
						virtualDeviceFX,
						getSpecificInputManagerTab(startIdx)));
				// NowActiveLabeled on the right, overlay
				AceInputManagerNowActiveLabeled labeled1 = new AceInputManagerNowActiveLabeled(virtualDeviceFX, startIdx + 2);
				labeled1.setManaged(false); // allow to overlap
				labeled1.setLayoutX(190);
				labeled1.setLayoutY(12);
				AceInputManagerNowActiveLabeled labeled2 = new AceInputManagerNowActiveLabeled(virtualDeviceFX, startIdx + 3);
				labeled2.setManaged(false); // allow to overlap
				labeled2.setLayoutX(190);
				labeled2.setLayoutY(42);
				VBox vBox1 = new VBox(1, led1, led2, labeled1, labeled2);
				GridPaneUtilities.replaceNode(grid, vBox1, 0, row + 3);
			}
		}

		// A zero-length array argument makes toArray allocate a correctly sized array.
		inputManagerLeds = tmp.toArray(new AceInputManagerLabeledLed[0]);
		// AUX 1-4
		final AcePATuningInputSelector[] auxControls = new AcePATuningInputSelector[]{
				new AcePATuningAux1Selector(virtualDeviceFX),
				new AcePATuningAux2Selector(virtualDeviceFX),
				new AcePATuningAux3Selector(virtualDeviceFX),
				new AcePATuningAux4Selector(virtualDeviceFX)
		};
		// we combine all already created inputs here
		final List<AceInputChannelFX> allInputs = new ArrayList<>();
		// Selector source indexes address this combined list: input channels first, then generator
		// channels, so with n input channels index n is the first generator.
		allInputs.addAll(theFacade.getInputChannels());
		allInputs.addAll(theFacade.getGeneratorsChannels());

		// Aux rows start straight after the console block: row 8 for two consoles, row 4 for one.
		final int START_ROW_AUX = START_ROW_CONSOLE + numConsoles * SIZE_BLOCK_CONSOLE;
		final int NUM_AUX_PAIRS = 2;
		final int SIZE_BLOCK_AUX = 2;
		// Two aux pairs, each taking 2 rows: the label in row and both selectors stacked in row+1,
		// so with two consoles the labels are at rows 8 and 10.
		for (int auxPair = 0; auxPair < NUM_AUX_PAIRS; auxPair++) {
			int row = START_ROW_AUX + auxPair * SIZE_BLOCK_AUX;
			// left is the index of the first aux in the pair, 0 or 2, which gives the labels "AUX
			// 1 - 2" and "AUX 3 - 4".
			int left = auxPair * 2;
			// label: "AUX 1 - 2"
			Label label = new Label(("AUX " + (left + 1) + " - " + (left + 2)));
			GridPaneUtilities.replaceNode(grid, label, 0, row);
			// control
			{
				//// first pane
				final AcePATuningInputSelector selector1 = auxControls[left];
				GUIHelper.setPrefSize(selector1, WIDTH_CONTROLS, HEIGHT_CONTROLS);
				final MicroHorizontalCompactFader fader1 = new MicroHorizontalCompactFader();
				allFaders.add(fader1);
				// The fader follows the selector's source; an index outside allInputs, including a
				// negative one, gives the fader a null channel.
				fader1.channelFXProperty().bind(Bindings.createObjectBinding(() -> {
					int source = selector1.getSource();
					if (source >= 0 && source < allInputs.size()) {
						return allInputs.get(source);
					}
					return null;
				}, selector1.sourceProperty()));
				StackVirtualDeviceFXComponent<MicroHorizontalCompactFader> meterIn1 = StackComponent.createPane(
						fader1,
						virtualDeviceFX
				);
				meterIn1.setPrefSize(WIDTH_CONTROLS, HEIGHT_HORIZONTAL_METER);
				VBox vBox1 = new VBox(selector1, meterIn1);
				//// second pane
				final AcePATuningInputSelector selector2 = auxControls[left + 1];
				GUIHelper.setPrefSize(selector2, WIDTH_CONTROLS, HEIGHT_CONTROLS);
				final MicroHorizontalCompactFader fader2 = new MicroHorizontalCompactFader();
				allFaders.add(fader2);
				fader2.channelFXProperty().bind(Bindings.createObjectBinding(() -> {
					int source = selector2.getSource();
					if (source >= 0 && source < allInputs.size()) {
						return allInputs.get(source);
					}
					return null;
				}, selector2.sourceProperty()));
				StackVirtualDeviceFXComponent<MicroHorizontalCompactFader> meterIn2 = StackComponent.createPane(
						fader2,
						virtualDeviceFX
				);
				meterIn2.setPrefSize(WIDTH_CONTROLS, HEIGHT_HORIZONTAL_METER);
				VBox vBox2 = new VBox(selector2, meterIn2);
				//// combine them
				VBox vBox = new VBox(1, vBox1, vBox2);
				vBox.setAlignment(Pos.CENTER_LEFT);
				// The two selector boxes share one cell; the whole pair sits in the taller of the
				// block's two rows.
				GridPaneUtilities.replaceNode(grid, vBox, 0, row + 1);
			}
		}

		// other sources
		// Pink Noise
		final int START_ROW_OTHER = START_ROW_AUX + NUM_AUX_PAIRS * SIZE_BLOCK_AUX;
		{
			final Label label = new Label("Pink Noise");
			final AcePATuningPinkNoiseSelector selector = new AcePATuningPinkNoiseSelector(virtualDeviceFX);
			GUIHelper.setPrefSize(selector, WIDTH_CONTROLS, HEIGHT_CONTROLS);
			final MicroHorizontalCompactFader fader = new MicroHorizontalCompactFader();
			allFaders.add(fader);
			fader.channelFXProperty().bind(Bindings.createObjectBinding(() -> {
				int source = selector.getSource();
				if (source >= 0 && source < allInputs.size()) {
					return allInputs.get(source);
				} else {
					return null;
				}
			}, selector.sourceProperty()));
			final StackVirtualDeviceFXComponent<MicroHorizontalCompactFader> meterIn = StackComponent.createPane(
					fader,
					virtualDeviceFX
			);
			meterIn.setPrefSize(WIDTH_CONTROLS, HEIGHT_HORIZONTAL_METER);
			final VBox vBox = new VBox(1, label, new VBox(selector, meterIn));
			// With two consoles START_ROW_OTHER is 8 + 2 × 2 = 12, so the pink-noise block is in
			// row 13; with one console it is row 9.
			GridPaneUtilities.replaceNode(grid, vBox, 0, START_ROW_OTHER + 1);
		}
		// SMAART MIC 1
		{
			final Label label = new Label("SMAART Mic 1");
			final AcePATuningSmaartMicSelector selector = new AcePATuningSmaartMicSelector(virtualDeviceFX);
			GUIHelper.setPrefSize(selector, WIDTH_CONTROLS, HEIGHT_CONTROLS);
			final MicroHorizontalCompactFader fader = new MicroHorizontalCompactFader();
			allFaders.add(fader);
			fader.channelFXProperty().bind(Bindings.createObjectBinding(() -> {
				int source = selector.getSource();
				if (source >= 0 && source < allInputs.size()) {
					return allInputs.get(source);
				} else {
					return null;
				}
			}, selector.sourceProperty()));
			final StackVirtualDeviceFXComponent<MicroHorizontalCompactFader> meterIn = StackComponent.createPane(
					fader,
					virtualDeviceFX
			);
			meterIn.setPrefSize(WIDTH_CONTROLS, HEIGHT_HORIZONTAL_METER);
			final VBox vBox = new VBox(1, label, new VBox(selector, meterIn));
			// The first microphone block goes two rows below pink noise: row 15 for two consoles,
			// row 11 for one.
			GridPaneUtilities.replaceNode(grid, vBox, 0, START_ROW_OTHER + 3);
		}
		// SMAART MIC 2, 3, 4
		for (int i = 0; i < 3; i++) {
			final Label label = new Label("SMAART Mic " + (i + 2));
			final AcePATuningExtraSmaartMicSelector selector = new AcePATuningExtraSmaartMicSelector(virtualDeviceFX, i);
			GUIHelper.setPrefSize(selector, WIDTH_CONTROLS, HEIGHT_CONTROLS);
			final MicroHorizontalCompactFader fader = new MicroHorizontalCompactFader();
			allFaders.add(fader);
			fader.channelFXProperty().bind(Bindings.createObjectBinding(() -> {
				int source = selector.getSource();
				if (source >= 0 && source < allInputs.size()) {
					return allInputs.get(source);
				} else {
					return null;
				}
			}, selector.sourceProperty()));
			final StackVirtualDeviceFXComponent<MicroHorizontalCompactFader> meterIn = StackComponent.createPane(
					fader,
					virtualDeviceFX
			);
			meterIn.setPrefSize(WIDTH_CONTROLS, HEIGHT_HORIZONTAL_METER);
			final VBox vBox = new VBox(1, label, new VBox(selector, meterIn));
			int OFFSET = (2);
			// The same row formula is reused by the listen meters and the measurement selectors,
			// which keeps all three columns aligned.
			int row = START_ROW_OTHER + (5 + OFFSET * i);
			GridPaneUtilities.replaceNode(grid, vBox, 0, row);
		}

		// DSP IN (LED with label) / AUX IN / listen
		{
			// IN, OUT
			final ObservableList<Integer> dspInIndexes = paTuningFacade.getDspInIndexes();
			// dspInIndexes maps the position of each DSP input to a flex channel index; entries 0
			// to 3 belong to console 0, 4 to 7 to console 1, then the aux inputs.
			final List<AceFlexChannelFX> flexChannels = dspFacade.getFlexChannels();
			for (int c = 0; c < numConsoles; c++) {
				// The same row arithmetic as the console loop puts each DSP input pair in column 1
				// beside the matching console indicators.
				int row = START_ROW_CONSOLE + c * SIZE_BLOCK_CONSOLE;
				// The guard checks only the first index of the block; the block then reads
				// startIdx to startIdx+3.
				int startIdx = c * 4;
				// column 1, IN
				if (startIdx < dspInIndexes.size()) {
					// IN1/2
					final AceLabeledLed led1 = new AceLabeledLed(
							virtualDeviceFX,
							LABEL_DSP_IN,
							WIDTH_CONTROLS,
							HEIGHT_CONTROLS,
							Led.yellow
					);
					// The channel is found in two steps: position startIdx gives a flex index from
					// dspInIndexes, which then selects the flex channel.
					AceFlexChannelFX channel1 = flexChannels.get(dspInIndexes.get(startIdx));
					final StackVirtualDeviceFXComponent<MicroHorizontalCompactFader> meterOut1 = StackComponent.createPane(
							new MicroHorizontalCompactFader(channel1),
							virtualDeviceFX
					);
					led1.getText().textProperty().bind(channel1.labelProperty());
					// The fader is taken back from the pane as its skin so that rebuild and delete
					// dispose it with the selector-driven faders.
					allFaders.add(meterOut1.getSkin());
					meterOut1.setPrefSize(WIDTH_CONTROLS, HEIGHT_HORIZONTAL_METER);
					VBox vBox1 = new VBox(led1, meterOut1);
					final AceLabeledLed led2 = new AceLabeledLed(
							virtualDeviceFX,
							LABEL_DSP_IN,
							WIDTH_CONTROLS,
							HEIGHT_CONTROLS,
							Led.yellow
					);
					AceFlexChannelFX channel2 = flexChannels.get(dspInIndexes.get(startIdx + 1));
					final StackVirtualDeviceFXComponent<MicroHorizontalCompactFader> meterOut2 = StackComponent.createPane(
							new MicroHorizontalCompactFader(channel2),
							virtualDeviceFX
					);
					led2.getText().textProperty().bind(channel2.labelProperty());
					allFaders.add(meterOut2.getSkin());
					meterOut2.setPrefSize(WIDTH_CONTROLS, HEIGHT_HORIZONTAL_METER);
					final VBox vBox2 = new VBox(led2, meterOut2);
					final VBox vBox3 = new VBox(1, vBox1, vBox2);
					vBox3.setAlignment(Pos.CENTER);
					// The pair occupies the console's input row, row+1; the next pair goes in
					// row+3.
					GridPaneUtilities.replaceNode(grid, vBox3, 1, row + 1);
					// click
					led1.setOnMouseClicked(event -> GUIHelper.openHomeAtSpecificTab(
							virtualDeviceFX,
							new TabKey[]{AceTabNames.AceMode.PATuningMode.IN_TUNING}
					));
					led2.setOnMouseClicked(event -> GUIHelper.openHomeAtSpecificTab(
							virtualDeviceFX,
							new TabKey[]{AceTabNames.AceMode.PATuningMode.IN_TUNING}
					));
					// IN3/4
					final AceLabeledLed led11 = new AceLabeledLed(
							virtualDeviceFX,
							LABEL_DSP_IN,
							WIDTH_CONTROLS,
							HEIGHT_CONTROLS,
							Led.yellow
					);
					AceFlexChannelFX channel11 = flexChannels.get(dspInIndexes.get(startIdx + 2));
					final StackVirtualDeviceFXComponent<MicroHorizontalCompactFader> meterOut11 = StackComponent.createPane(
							new MicroHorizontalCompactFader(channel11),
							virtualDeviceFX
					);
					led11.getText().textProperty().bind(channel11.labelProperty());
					allFaders.add(meterOut11.getSkin());
					meterOut11.setPrefSize(WIDTH_CONTROLS, HEIGHT_HORIZONTAL_METER);
					final VBox vBox12 = new VBox(led11, meterOut11);
					final AceLabeledLed led21 = new AceLabeledLed(
							virtualDeviceFX,
							LABEL_DSP_IN,
							WIDTH_CONTROLS,
							HEIGHT_CONTROLS,
							Led.yellow
					);
					AceFlexChannelFX channel21 = flexChannels.get(dspInIndexes.get(startIdx + 3));
					final StackVirtualDeviceFXComponent<MicroHorizontalCompactFader> meterOut21 = StackComponent.createPane(
							new MicroHorizontalCompactFader(channel21),
							virtualDeviceFX
					);
					led21.getText().textProperty().bind(channel21.labelProperty());
					allFaders.add(meterOut21.getSkin());
					meterOut21.setPrefSize(WIDTH_CONTROLS, HEIGHT_HORIZONTAL_METER);
					final VBox vBox21 = new VBox(led21, meterOut21);
					VBox vBox4 = new VBox(1, vBox12, vBox21);
					vBox4.setAlignment(Pos.CENTER);
					GridPaneUtilities.replaceNode(grid, vBox4, 1, row + 3);
					// click
					led11.setOnMouseClicked(event -> GUIHelper.openHomeAtSpecificTab(
							virtualDeviceFX,
							new TabKey[]{AceTabNames.AceMode.PATuningMode.IN_TUNING}
					));
					led21.setOnMouseClicked(event -> GUIHelper.openHomeAtSpecificTab(
							virtualDeviceFX,
							new TabKey[]{AceTabNames.AceMode.PATuningMode.IN_TUNING}
					));
				}
			}
			// AUX
			for (int auxPair = 0; auxPair < 2; auxPair++) {
				// Aux rows repeat the aux block: 8 and 10 with two consoles, 4 and 6 with one.
				int row = START_ROW_AUX + auxPair * 2;
				// Aux DSP inputs follow the console entries: with two consoles the pairs start at
				// 8 and 10, with one console at 4 and 6.
				int startIdx = numConsoles * 4 + auxPair * 2;
				// column 1, IN
				if (startIdx < dspInIndexes.size()) {
					final AceLabeledLed led1 = new AceLabeledLed(
							virtualDeviceFX,
							LABEL_AUX_IN,
							WIDTH_CONTROLS,
							HEIGHT_CONTROLS,
							Led.red
					);
					// Only two DSP inputs per aux pair are shown, one per aux in the pair.
					AceFlexChannelFX channel1 = flexChannels.get(dspInIndexes.get(startIdx));
					final StackVirtualDeviceFXComponent<MicroHorizontalCompactFader> meterOut1 = StackComponent.createPane(
							new MicroHorizontalCompactFader(channel1),
							virtualDeviceFX
					);
					led1.getText().textProperty().bind(channel1.labelProperty());
					allFaders.add(meterOut1.getSkin());
					meterOut1.setPrefSize(WIDTH_CONTROLS, HEIGHT_HORIZONTAL_METER);
					VBox vBox1 = new VBox(led1, meterOut1);
					final AceLabeledLed led2 = new AceLabeledLed(
							virtualDeviceFX,
							LABEL_AUX_IN,
							WIDTH_CONTROLS,
							HEIGHT_CONTROLS,
							Led.red
					);
					AceFlexChannelFX channel2 = flexChannels.get(dspInIndexes.get(startIdx + 1));
					final StackVirtualDeviceFXComponent<MicroHorizontalCompactFader> meterOut2 = StackComponent.createPane(
							new MicroHorizontalCompactFader(channel2),
							virtualDeviceFX
					);
					led2.getText().textProperty().bind(channel2.labelProperty());
					allFaders.add(meterOut2.getSkin());
					meterOut2.setPrefSize(WIDTH_CONTROLS, HEIGHT_HORIZONTAL_METER);
					final VBox vBox2 = new VBox(led2, meterOut2);
					final VBox vBox3 = new VBox(1, vBox1, vBox2);
					vBox3.setAlignment(Pos.CENTER);
					GridPaneUtilities.replaceNode(grid, vBox3, 1, row + 1);
					// click
					led1.setOnMouseClicked(event -> GUIHelper.openHomeAtSpecificTab(
							virtualDeviceFX,
							new TabKey[]{AceTabNames.AceMode.PATuningMode.IN_TUNING}
					));
					led2.setOnMouseClicked(event -> GUIHelper.openHomeAtSpecificTab(
							virtualDeviceFX,
							new TabKey[]{AceTabNames.AceMode.PATuningMode.IN_TUNING}
					));
				}
			}
			// listen
			{
				// The listen column uses six summing busses in fixed order: 0 and 1 for the two
				// pink-noise routes, 2 for the first microphone and 3 to 5 for the extra
				// microphones.
				final List<AceSummingBusChannelFX> summingBusses = dspFacade.getSummingBusses();
				// PN to PA
				final AceLabeledLed led1 = new AceLabeledLed(
						virtualDeviceFX,
						"PN to PA",
						WIDTH_CONTROLS,
						HEIGHT_CONTROLS,
						Led.orange
				);
				led1.setOnMouseClicked(event -> GUIHelper.openHomeAtSpecificTab(
						virtualDeviceFX,
						new TabKey[]{AceTabNames.AceMode.PATuningMode.PA_TUNING}
				));
				// These meters are created with a fixed channel instead of a selector binding, so
				// the LED label follows the bus label.
				AceSummingBusChannelFX channel1 = summingBusses.get(0);
				final StackVirtualDeviceFXComponent<MicroHorizontalCompactFader> meterOut1 = StackVirtualDeviceFXComponent.createPane(
						new MicroHorizontalCompactFader(channel1),
						virtualDeviceFX
				);
				allFaders.add(meterOut1.getSkin());
				meterOut1.setPrefSize(WIDTH_CONTROLS, HEIGHT_HORIZONTAL_METER);
				led1.getText().textProperty().bind(channel1.labelProperty());
				VBox vBox11 = new VBox(led1, meterOut1);
				// PN to SMAART
				final AceLabeledLed led2 = new AceLabeledLed(
						virtualDeviceFX,
						"PN to SMAART",
						WIDTH_CONTROLS,
						HEIGHT_CONTROLS,
						Led.orange
				);
				led2.setOnMouseClicked(event -> GUIHelper.openHomeAtSpecificTab(
						virtualDeviceFX,
						new TabKey[]{AceTabNames.AceMode.PATuningMode.PA_TUNING}
				));
				AceSummingBusChannelFX channel2 = summingBusses.get(1);
				final StackVirtualDeviceFXComponent<MicroHorizontalCompactFader> meterOut2 = StackVirtualDeviceFXComponent.createPane(
						new MicroHorizontalCompactFader(channel2),
						virtualDeviceFX
				);
				allFaders.add(meterOut2.getSkin());
				led2.getText().textProperty().bind(channel2.labelProperty());
				meterOut2.setPrefSize(WIDTH_CONTROLS, HEIGHT_HORIZONTAL_METER);
				VBox vBox2 = new VBox(led2, meterOut2);
				// first row
				VBox vBox3 = new VBox(1, vBox11, vBox2);
				vBox3.setAlignment(Pos.CENTER);
				GridPaneUtilities.replaceNode(grid, vBox3, 1, START_ROW_OTHER + 1);

				// SMAART MIC 1
				final AceLabeledLed led = new AceLabeledLed(
						virtualDeviceFX,
						"SMAART Mic 1",
						WIDTH_CONTROLS,
						HEIGHT_CONTROLS,
						Led.orange
				);
				led.setOnMouseClicked(event -> GUIHelper.openHomeAtSpecificTab(
						virtualDeviceFX,
						new TabKey[]{AceTabNames.AceMode.PATuningMode.PA_TUNING}
				));
				// Bus 2 sits beside the first microphone selector in row START_ROW_OTHER + 3.
				AceSummingBusChannelFX channel = summingBusses.get(2);
				final StackVirtualDeviceFXComponent<MicroHorizontalCompactFader> meterOut = StackVirtualDeviceFXComponent.createPane(
						new MicroHorizontalCompactFader(channel),
						virtualDeviceFX
				);
				allFaders.add(meterOut.getSkin());
				led.getText().textProperty().bind(channel.labelProperty());
				meterOut.setPrefSize(WIDTH_CONTROLS, HEIGHT_HORIZONTAL_METER);
				VBox vBox4 = new VBox(led, meterOut);
				vBox4.setAlignment(Pos.CENTER);
				GridPaneUtilities.replaceNode(grid, vBox4, 1, START_ROW_OTHER + 3);

				// SMAART MICs 2, 3, 4
				for (int i = 0; i < 3; i++) {
					final AceLabeledLed led3 = new AceLabeledLed(
							virtualDeviceFX,
							"SMAART Mic " + (i + 2),
							WIDTH_CONTROLS,
							HEIGHT_CONTROLS,
							Led.orange
					);
					led3.setOnMouseClicked(event -> GUIHelper.openHomeAtSpecificTab(
							virtualDeviceFX,
							new TabKey[]{AceTabNames.AceMode.PATuningMode.PA_TUNING}
					));
					// Extra microphone i, from 0 to 2, reads bus 3 + i, so microphone 4 uses bus
					// 5.
					int bus_idx = 3 + i;
					AceSummingBusChannelFX channel3 = summingBusses.get(bus_idx);
					final StackVirtualDeviceFXComponent<MicroHorizontalCompactFader> meterOut3 = StackVirtualDeviceFXComponent.createPane(
							new MicroHorizontalCompactFader(channel3),
							virtualDeviceFX
					);
					allFaders.add(meterOut3.getSkin());
					led3.getText().textProperty().bind(channel3.labelProperty());
					meterOut3.setPrefSize(WIDTH_CONTROLS, HEIGHT_HORIZONTAL_METER);
					VBox vBox5 = new VBox(led3, meterOut3);
					vBox5.setAlignment(Pos.CENTER);
					int OFFSET = (2);
					// Same row formula as the microphone selectors in column 0, so each bus meter
					// lines up with its selector.
					int row = START_ROW_OTHER + (5 + OFFSET * i);
					GridPaneUtilities.replaceNode(grid, vBox5, 1, row);
				}
			}
		}

		////// consoles matrix ins / outs (MATMIX overlay)
		final int ROW_SPAN_HW_CONSOLE_AUX_IN = (numConsoles * SIZE_BLOCK_CONSOLE) + NUM_AUX_PAIRS * SIZE_BLOCK_AUX;
		// add spanning overlay pane first
		sumMatrixOverlayPane = new StackPane();
		// The overlay covers column 3 from row 1 down over the consoles and aux inputs: rowspan 2
		// × 4 + 2 × 2 = 12 for two consoles, 8 for one.
		GridPaneUtilities.replaceNode(
				grid,
				sumMatrixOverlayPane,
				3,
				1,
				1,
				ROW_SPAN_HW_CONSOLE_AUX_IN
		);
		// Aligned to the top so that the height set later by applyRigSetup grows the pane downward
		// from row 1.
		GridPane.setValignment(sumMatrixOverlayPane, VPos.TOP);
		// OnOff LED
		OnOffLed overlayLed = new OnOffLed();
		// With the default text and click handlers removed, the fixed caption below and the
		// tab-open handler are the only text and click behavior.
		overlayLed.removeStandardTextListener();
		overlayLed.removeStandardClickListener();
		overlayLed.setOnMouseClicked(event -> GUIHelper.openHomeAtSpecificTab(
				virtualDeviceFX,
				new TabKey[]{
						AceTabNames.AceMode.PATuningMode.DSPSettings.MATMIX
				}));
		overlayLed.setShowText(true);
		// The caption depends only on the console count: 9 in / 4 out for one console, 13 in / 8
		// out for two.
		if (numConsoles < 2) {
			overlayLed.setText("MATMIX" + "\n" + "9" + " IN " + " / " + "4" + " OUT");
		} else {
			overlayLed.setText("MATMIX" + "\n" + "13" + " IN " + " / " + "8" + " OUT");
		}
		overlayLed.getText().setFont(FontManager.getFont("Arial Bold", 14));
		// The cast assumes the LED shape is a Rectangle, whose size is then bound so the LED fills
		// the whole overlay pane.
		Rectangle ledShape = (Rectangle) overlayLed.getLedShape();
		ledShape.widthProperty().bind(sumMatrixOverlayPane.widthProperty());
		ledShape.heightProperty().bind(sumMatrixOverlayPane.heightProperty());
		// The fill is bound to the green LED value, so it does not follow an on or off state.
		ledShape.fillProperty().bind(Led.green);
		overlayLed.setTextFill(AceLabeledLed.TEXT_BLACK);
		// add LED to overlay pane
		sumMatrixOverlayPane.getChildren().setAll(overlayLed);

		// //// masters out (per 4 channels A to D) - 2-col GridPane with label next to out section + add center alignment to first column
		int NUM_MASTERS_OUT_PER_CONSOLE = 4;
		int SIZE_BLOCK_MASTER = 2;
		// One section per master: 4 for one console, 8 for two.
		masterOutSections = new AcePATuningMasterOutSection[NUM_MASTERS_OUT_PER_CONSOLE * numConsoles];
		GridPane mastersOutGrid = new GridPane();
		// A negative-infinity max height makes the grid use its preferred height instead of
		// stretching to the spanned rows.
		mastersOutGrid.setMaxHeight(Double.NEGATIVE_INFINITY);
		mastersOutGrid.setAlignment(Pos.CENTER);
		mastersOutGrid.getColumnConstraints().addAll(
				new ColumnConstraints(
						WIDTH_CONTROLS,
						WIDTH_CONTROLS,
						WIDTH_CONTROLS,
						Priority.NEVER,
						HPos.CENTER,
						true
				),
				new ColumnConstraints(
						-1,
						-1,
						Double.MAX_VALUE,
						Priority.ALWAYS,
						HPos.RIGHT,
						true
				)
		);
		// Matrix busses are indexed in the same order as masterIdx; a single console uses busses 0
		// to 3 and two consoles use 0 to 7.
		AceMatrix64x64Facade matrix64x64Facade = dspFacade.getMatrix64x64Facade();
		ObservableList<AceMatrix64x64BusFacade> busses = matrix64x64Facade.getMatrixBusses(); // A-H
		for (int c = 0; c < numConsoles; c++) {
			// Each console takes 4 masters × 2 rows = 8 rows in mastersOutGrid, so console 1
			// starts at row 8.
			int rowStart = (c * NUM_MASTERS_OUT_PER_CONSOLE * SIZE_BLOCK_MASTER);
			for (int m = 0; m < NUM_MASTERS_OUT_PER_CONSOLE; m++) {
				// idx and masterIdx below compute the same value; console 1, master 2 gives 6.
				int idx = (c * NUM_MASTERS_OUT_PER_CONSOLE) + m;
				// add 2 rows
				mastersOutGrid
						.getRowConstraints()
						.addAll(
								new RowConstraints(
										-1,
										-1,
										-1,
										Priority.ALWAYS,
										VPos.CENTER,
										true
								),
								new RowConstraints(
										-1,
										-1,
										-1,
										Priority.ALWAYS,
										VPos.CENTER,
										true
								)
						);
				// Each master uses row r for its label and row r+1 for the LED and section;
				// console 1, master 2 gives r = 8 + 4 = 12.
				int r = rowStart + (m * SIZE_BLOCK_MASTER);
				int masterIdx = m + (NUM_MASTERS_OUT_PER_CONSOLE * c);
				// add LED on left and meter on bottom
				final AceLabeledLed led3 = new AceLabeledLed(
						virtualDeviceFX,
						LABEL_DSP_OUT,
						WIDTH_CONTROLS,
						HEIGHT_CONTROLS,
						Led.yellow);
				led3.setOnMouseClicked(event -> GUIHelper.openHomeAtSpecificTab(
						virtualDeviceFX,
						new TabKey[]{
								AceTabNames.AceMode.PATuningMode.PA_TUNING
						}
				));
				AceMatrix64x64BusFacade bus = busses.get(idx);
				AceMatrixMasterChannelFX master = bus.getMaster();
				final StackVirtualDeviceFXComponent<MicroHorizontalCompactFader> meterOut3 = StackComponent.createPane(
						new MicroHorizontalCompactFader(master),
						virtualDeviceFX
				);
				led3.getText().textProperty().bind(master.labelProperty());
				meterOut3.setPrefSize(WIDTH_CONTROLS, HEIGHT_HORIZONTAL_METER);
				VBox vBox5 = new VBox(led3, meterOut3);
				vBox5.setAlignment(Pos.CENTER);
				GridPaneUtilities.replaceNode(mastersOutGrid, vBox5, 0, r + 1);
				// add label on top with bindings: A - <MASTER LABEL> - HW OUTS
				{
					// Slot letters run from 'A'; masterIdx 6 gives 'G'.
					char slotCh = (char) ((char) 'A' + (char) masterIdx);
					Label label = new Label();
					label.textProperty().bind(
							Bindings.createStringBinding(() -> {
								String text = slotCh + " - " + master.getLabel() + " - HW OUTS";
								// Long labels are shortened to at most 25 characters by cutting
								// the middle and inserting "...", which keeps the slot letter and
								// the trailing part visible.
								return StringUtils.abbreviateMiddle(text, "...", 25);
							}, master.labelProperty())
					);
					StackPane labeled = new StackPane(label);
					labeled.setAlignment(Pos.CENTER_RIGHT);
					GridPaneUtilities.replaceNode(mastersOutGrid, labeled, 1, r);
				}
				// add master out section on right
				AcePATuningMasterOutSection node = new AcePATuningMasterOutSection(
						virtualDeviceFX,
						masterIdx,
						WIDTH_MASTER_OUT_SECTION,
						45
				);
				// Stored by masterIdx so rebuild and delete can dispose every section.
				masterOutSections[masterIdx] = node;
				GridPaneUtilities.replaceNode(mastersOutGrid, node, 1, r + 1);
			}
		}
		// The masters grid goes in column 5, spans 2 columns and covers the same rows as the
		// matrix-mix overlay.
		GridPaneUtilities.replaceNode(
				grid,
				mastersOutGrid,
				5,
				1,
				2,
				ROW_SPAN_HW_CONSOLE_AUX_IN
		);

		// ////////////// all the SMAARTs ///////////////////
		// label + selector + meter
		// SMAART REFERENCE ->
		{
			final Label label2 = new Label("SMAART Reference");
			final AcePATuningSmaartReferenceSelector selector2 = new AcePATuningSmaartReferenceSelector(virtualDeviceFX);
			GUIHelper.setPrefSize(selector2, WIDTH_CONTROLS, HEIGHT_CONTROLS);
			final MicroHorizontalCompactFader fader2 = new MicroHorizontalCompactFader();
			allFaders.add(fader2);
			// These selectors provide a channel property directly, so the fader binds to it
			// without the index lookup used by the input selectors.
			fader2.channelFXProperty().bind(selector2.theChannelProperty());
			final StackVirtualDeviceFXComponent<MicroHorizontalCompactFader> meterOut3 = StackComponent.createPane(
					fader2,
					virtualDeviceFX
			);
			meterOut3.setPrefSize(WIDTH_CONTROLS, HEIGHT_HORIZONTAL_METER);
			final VBox vBox5 = new VBox(1, label2, selector2, meterOut3);
			vBox5.setAlignment(Pos.BOTTOM_RIGHT);
			// Column 6 mirrors the microphone rows in column 0: the reference at START_ROW_OTHER +
			// 1, and bottom alignment keeps it low in that row.
			GridPaneUtilities.replaceNode(grid, vBox5, 6, START_ROW_OTHER + 1);
		}
		// SMAART MEASUREMENT 1
		{
			final Label label3 = new Label("SMAART Measurement 1");
			final AcePATuningSmaartMeasurementSelector selector3 = new AcePATuningSmaartMeasurementSelector(virtualDeviceFX);
			GUIHelper.setPrefSize(selector3, WIDTH_CONTROLS, HEIGHT_CONTROLS);
			final MicroHorizontalCompactFader fader3 = new MicroHorizontalCompactFader();
			allFaders.add(fader3);
			fader3.channelFXProperty().bind(selector3.theChannelProperty());
			final StackVirtualDeviceFXComponent<MicroHorizontalCompactFader> meterOut4 = StackComponent.createPane(
					fader3,
					virtualDeviceFX
			);
			meterOut4.setPrefSize(WIDTH_CONTROLS, HEIGHT_HORIZONTAL_METER);
			final VBox vBox6 = new VBox(1, label3, selector3, meterOut4);
			vBox6.setAlignment(Pos.TOP_RIGHT);
			GridPaneUtilities.replaceNode(grid, vBox6, 6, START_ROW_OTHER + 3);
		}
		// SMAART MEASUREMENT 2, 3, 4
		for (int i = 0; i < 3; i++) {
			final Label label4 = new Label("SMAART Measurement " + (i + 2));
			final AcePATuningExtraSmaartMeasurementSelector selector4 = new AcePATuningExtraSmaartMeasurementSelector(virtualDeviceFX, i);
			GUIHelper.setPrefSize(selector4, WIDTH_CONTROLS, HEIGHT_CONTROLS);
			final MicroHorizontalCompactFader fader4 = new MicroHorizontalCompactFader();
			allFaders.add(fader4);
			fader4.channelFXProperty().bind(selector4.theChannelProperty());
			final StackVirtualDeviceFXComponent<MicroHorizontalCompactFader> meterOut5 = StackComponent.createPane(
					fader4,
					virtualDeviceFX
			);
			meterOut5.setPrefSize(WIDTH_CONTROLS, HEIGHT_HORIZONTAL_METER);
			final VBox vBox7 = new VBox(1, label4, selector4, meterOut5);
			vBox7.setAlignment(Pos.TOP_RIGHT);
			int OFFSET = (2);
			int row = START_ROW_OTHER + (5 + OFFSET * i);
			GridPaneUtilities.replaceNode(grid, vBox7, 6, row);
		}

		// Called directly here because inputConfig's listener fires only on changes; this applies
		// the current configuration to each new build.
		applyRigSetup(inputConfig.get());

		// show a warning pane instead if the systemBuild is v26.01 to v26.07
		final PropertyFX systemBuildProperty = virtualDeviceFX.getStatusProperty("systemBuild");
		// This pane covers the extra microphone and measurement rows when the device build matches
		// the pattern below.
		final Label label4 = new Label(
				"Smaart MICs 2-4" + " require a newer system build."
						+ "\n\n" +
						"Updates available at www.audio-vendor.example"
		);
		label4.setFont(FontManager.getFont("Arial Bold", 14));
		label4.setTextAlignment(TextAlignment.CENTER);
		// Kept in a field so rebuild and delete can take it out of the grid and unbind its
		// visibility.
		this.systemBuildDisablePane = new StackPane(label4);
		this.systemBuildDisablePane.setStyle("-fx-background-color: -fx-transparent-background;");
		// overlay
		BooleanBinding isOldSystemBinding = Bindings.createBooleanBinding(() -> {
			// The pattern must match the whole first token of the build string, so a value such as
			// "v26.03 build" matches and "v26.08" does not.
			Pattern compile = Pattern.compile("(v26\\.0[1-7].*)");
			String currentSystemBuild = (String) systemBuildProperty.getValue(String.class);
			// Only the text before the first space is compared.
			String systemVersion = currentSystemBuild.split(" ")[0];
			Matcher matcher = compile.matcher(systemVersion);
			return matcher.matches();
		}, systemBuildProperty.valueProperty());
		// The binding is held in the tab's strong-reference set until delete clears that set.
		storeStrongReference(isOldSystemBinding);
		// bind
		this.systemBuildDisablePane.visibleProperty().bind(isOldSystemBinding);
		this.systemBuildDisablePane.managedProperty().bind(isOldSystemBinding);
		// Row START_ROW_OTHER + 4 is the row above the first extra microphone (16 with two
		// consoles), and the maximum spans make the pane reach every later row and column.
		grid.add(
				this.systemBuildDisablePane,
				0,
				START_ROW_OTHER + 4, // row enough to cover the whole column
				Integer.MAX_VALUE,
				Integer.MAX_VALUE
		);
	}

	/**
	 * Rows come in label and content pairs for the single console, its outputs, two aux pairs and
	 * pink noise, followed by eight 30-pixel rows for the microphone section; 18 rows match the 17
	 * maximum row index used by doBuild with one console.
	 */
	private void applyPA4GridLayout() {
		grid.getRowConstraints().setAll(
				// ROW 0, 1 --> CONSOLE A INPUT
				new RowConstraints(
						30,
						30,
						30,
						Priority.NEVER,
						VPos.CENTER,
						true
				),
				new RowConstraints(
						60,
						60,
						60,
						Priority.NEVER,
						VPos.CENTER,
						true
				),
				// ROW 2, 3 ---> MATSEL PA4 OUT
				new RowConstraints(
						30,
						30,
						30,
						Priority.NEVER,
						VPos.CENTER,
						true
				),
				new RowConstraints(
						60,
						60,
						60,
						Priority.NEVER,
						VPos.CENTER,
						true
				),
				// ROW 4, 5 ---> AUX IN
				new RowConstraints(
						30,
						30,
						30,
						Priority.NEVER,
						VPos.CENTER,
						true
				),
				new RowConstraints(
						60,
						60,
						60,
						Priority.NEVER,
						VPos.CENTER,
						true
				),
				// ROW 6, 7 ---> AUX IN
				new RowConstraints(
						30,
						30,
						30,
						Priority.NEVER,
						VPos.CENTER,
						true
				),
				new RowConstraints(
						60,
						60,
						60,
						Priority.NEVER,
						VPos.CENTER,
						true
				),
				// ROW 8, 9 ---> PINK NOISE
				new RowConstraints(
						30,
						30,
						30,
						Priority.NEVER,
						VPos.CENTER,
						true
				),
				new RowConstraints(
						60,
						60,
						60,
						Priority.NEVER,
						VPos.CENTER,
						true
				),
				// ROW 10-17 ---> SMAART
				// row 10, 11
				new RowConstraints(
						30,
						30,
						30,
						Priority.NEVER,
						VPos.BOTTOM,
						true
				),
				new RowConstraints(
						30,
						30,
						30,
						Priority.NEVER,
						VPos.BOTTOM,
						true
				),
				// row 12, 13
				new RowConstraints(
						30,
						30,
						30,
						Priority.NEVER,
						VPos.BOTTOM,
						true
				),
				new RowConstraints(
						30,
						30,
						30,
						Priority.NEVER,
						VPos.BOTTOM,
						true
				),
				// row 14, 15
				new RowConstraints(
						30,
						30,
						30,
						Priority.NEVER,
						VPos.BOTTOM,
						true
				),
				new RowConstraints(
						30,
						30,
						30,
						Priority.NEVER,
						VPos.BOTTOM,
						true
				),
				// row 16, 17
				new RowConstraints(
						30,
						30,
						30,
						Priority.NEVER,
						VPos.BOTTOM,
						true
				),
				new RowConstraints(
						30,
						30,
						30,
						Priority.NEVER,
						VPos.BOTTOM,
						true
				)
		);
	}

	/**
	 * Same pattern as the PA4 layout with a second console block inserted, giving 22 rows; row 21
	 * is the last row used for the third extra microphone with two consoles.
	 */
	private void applyPA8GridLayout() {
		grid.getRowConstraints().setAll(
				// ROW 0, 1 --> CONSOLE A INPUT
				new RowConstraints(
						30,
						30,
						30,
						Priority.NEVER,
						VPos.CENTER,
						true
				),
				new RowConstraints(
						60,
						60,
						60,
						Priority.NEVER,
						VPos.CENTER,
						true
				),
				// ROW 2, 3 ---> MATSEL PA8 OUT
				new RowConstraints(
						30,
						30,
						30,
						Priority.NEVER,
						VPos.CENTER,
						true
				),
				new RowConstraints(
						60,
						60,
						60,
						Priority.NEVER,
						VPos.CENTER,
						true
				),
				// ROW 4, 5 ---> CONSOLE B INPUT
				new RowConstraints(
						30,
						30,
						30,
						Priority.NEVER,
						VPos.CENTER,
						true
				),
				new RowConstraints(
						60,
						60,
						60,
						Priority.NEVER,
						VPos.CENTER,
						true
				),
				// ROW 6, 7 ---> CONSOLE B OUTPUT
				new RowConstraints(
						30,
						30,
						30,
						Priority.NEVER,
						VPos.CENTER,
						true
				),
				new RowConstraints(
						60,
						60,
						60,
						Priority.NEVER,
						VPos.CENTER,
						true
				),
				// ROW 8, 9 ---> AUX IN
				new RowConstraints(
						30,
						30,
						30,
						Priority.NEVER,
						VPos.CENTER,
						true
				),
				new RowConstraints(
						60,
						60,
						60,
						Priority.NEVER,
						VPos.CENTER,
						true
				),
				// ROW 10, 11 ---> AUX IN
				new RowConstraints(
						30,
						30,
						30,
						Priority.NEVER,
						VPos.CENTER,
						true
				),
				new RowConstraints(
						60,
						60,
						60,
						Priority.NEVER,
						VPos.CENTER,
						true
				),
				// ROW 12, 13 ---> PINK NOISE
				new RowConstraints(
						30,
						30,
						30,
						Priority.NEVER,
						VPos.CENTER,
						true
				),
				new RowConstraints(
						60,
						60,
						60,
						Priority.NEVER,
						VPos.CENTER,
						true
				),
				// ROW 14-21 ---> SMAART
				// row 14, 15
				new RowConstraints(
						30,
						30,
						30,
						Priority.NEVER,
						VPos.BOTTOM,
						true
				),
				new RowConstraints(
						30,
						30,
						30,
						Priority.NEVER,
						VPos.BOTTOM,
						true
				),
				// row 16, 17
				new RowConstraints(
						30,
						30,
						30,
						Priority.NEVER,
						VPos.BOTTOM,
						true
				),
				new RowConstraints(
						30,
						30,
						30,
						Priority.NEVER,
						VPos.BOTTOM,
						true
				),
				// row 18, 19
				new RowConstraints(
						30,
						30,
						30,
						Priority.NEVER,
						VPos.BOTTOM,
						true
				),
				new RowConstraints(
						30,
						30,
						30,
						Priority.NEVER,
						VPos.BOTTOM,
						true
				),
				// row 20, 21
				new RowConstraints(
						30,
						30,
						30,
						Priority.NEVER,
						VPos.BOTTOM,
						true
				),
				new RowConstraints(
						30,
						30,
						30,
						Priority.NEVER,
						VPos.BOTTOM,
						true
				)
		);
	}

	/**
	 * Replaces the signal-flow canvas, fixes the heights of the console rows and the following
	 * four aux rows, and sets the matrix-mix overlay height for the given configuration.
	 */
	private void applyRigSetup(AcePATuningFacade.InputGroupsConfiguration config) {
		// A null configuration keeps the current canvas and row heights unchanged.
		if (config == null) {
			// nothing to change
			return;
		}
		// The old canvas is removed before a new one is built so outerGrid never holds two.
		if (theCanvas != null) {
			outerGrid.getChildren().remove(theCanvas);
			theCanvas = null;
		}
		// Each case gives label and content heights for the console rows; a 0 collapses a
		// console's output label row, and overlayHeight sizes the matrix-mix pane.
		int[] rowHeights = null;
		double overlayHeight = -1;
		switch (config) {
			case PA4_1_CONSOLE_LRSF -> {
				// One console and 4 console rows: label 30, inputs 60, collapsed output label 0,
				// outputs 60.
				rowHeights = new int[]{30, 60, 0, 60};
				theCanvas = SignalFlowPA41LRSFCanvas.buildCanvas();
				overlayHeight = 360;
			}
			case PA4_2_STEREO_CONSOLES -> {
				rowHeights = new int[]{30, 60, 30, 60};
				theCanvas = SignalFlowPA42StereoCanvas.buildCanvas();
				overlayHeight = 390;
			}
			case PA8_2_CONSOLES_LRSF -> {
				rowHeights = new int[]{30, 60, 0, 60, 30, 60, 0, 60};
				theCanvas = SignalFlowPA82LRSFCanvas.buildCanvas();
				overlayHeight = 510;
			}
			case PA8_1_CONSOLE_LRSF_2_STEREO_CONSOLES -> {
				rowHeights = new int[]{30, 60, 0, 60, 30, 60, 30, 60};
				theCanvas = SignalFlowPA81LRSF2StereoCanvas.buildCanvas();
				overlayHeight = 540;
			}
			case PA8_4_STEREO_CONSOLES -> {
				rowHeights = new int[]{30, 60, 30, 60, 30, 60, 30, 60};
				theCanvas = SignalFlowPA84StereoCanvas.buildCanvas();
				overlayHeight = 570;
			}
		}
		// Status decides how many console rows exist in the grid, independent of which
		// configuration was passed.
		final AcePATuningFacade.Status currentStatus = status.get();
		// set row height for current layout
		int expectedRows = currentStatus == AcePATuningFacade.Status.PA4
				? 8 / 2
				: 16 / 2;
		// The smallest of the three counts is used, so a PA8 configuration with PA4 status writes
		// only the first 4 rows, and a short grid is never indexed past its end.
		final int NUM_ROWS = Math.min(
				expectedRows,
				Math.min(
						rowHeights.length,
						grid.getRowConstraints().size()
				)
		);
		// Min, pref and max are all set to the same value, which fixes the row height at exactly
		// that size.
		for (int i = 0; i < NUM_ROWS; i++) {
			RowConstraints rowConstraints = grid.getRowConstraints().get(i);
			rowConstraints.setPrefHeight(rowHeights[i]);
			rowConstraints.setMinHeight(rowHeights[i]);
			rowConstraints.setMaxHeight(rowHeights[i]);
			rowConstraints.setValignment(VPos.CENTER);
			rowConstraints.setFillHeight(true);
			rowConstraints.setVgrow(Priority.NEVER);
		}
		// AUX IN
		int[] auxRowHeights = {30, 60, 30, 60};
		// The aux rows start right after the console rows: rows 8 to 11 for two consoles and 4 to
		// 7 for one.
		for (int i = 0; i < auxRowHeights.length; i++) {
			int rowIndex = NUM_ROWS + i;
			RowConstraints rowConstraints = grid.getRowConstraints().get(rowIndex);
			rowConstraints.setPrefHeight(auxRowHeights[i]);
			rowConstraints.setMinHeight(auxRowHeights[i]);
			rowConstraints.setMaxHeight(auxRowHeights[i]);
			rowConstraints.setValignment(VPos.CENTER);
			rowConstraints.setFillHeight(true);
			rowConstraints.setVgrow(Priority.NEVER);
		}
		// add "the Canvas" behind the controls
		if (theCanvas != null) {
			// The largest view order draws the canvas behind every other child of outerGrid.
			theCanvas.setViewOrder(Double.MAX_VALUE);
			outerGrid.add(theCanvas, 1, 0);
		}

		// fix overlay
		if (sumMatrixOverlayPane != null) {
			// Overlay heights grow with the number of console rows, from 360 for a single
			// left-right console up to 570 for four stereo consoles.
			GUIHelper.setPrefHeight(sumMatrixOverlayPane, overlayHeight);
		}
	}

	/**
	 * Maps an input-manager index to the tab path that opens its sub-tab, or returns null when no
	 * sub-tab exists.
	 */
	public static TabKey[] getSpecificInputManagerTab(int index) {
		try {
			// layout has grouped Input Manager 2 sub tabs with 4 tabs each! (those 8 managers)
			TabKey[] subTabs = new TabKey[]{
					AceTabNames.AceMode.PATuningMode.InputManager.INPUT_MANAGERS_1_4,
					AceTabNames.AceMode.PATuningMode.InputManager.INPUT_MANAGERS_5_8,
			};
			// Indexes 0 to 3 give 0 and 4 to 7 give 1; integer division truncates toward zero, so
			// -1 to -3 also give 0.
			int tabIndex = index / 4;
			// Any index from 8 upward, or -4 and below, leaves the two-entry array range, is
			// logged and gives null.
			if (tabIndex < 0 || tabIndex >= subTabs.length) {
				LogManager.getLogger().warn("No InputManager tab found for index: " + index);
				return null;
			} else {
				return new TabKey[]{
						AceTabNames.AceMode.PATuningMode.INPUT_MANAGER,
						subTabs[tabIndex]
				};
			}
		} catch (Exception e) {
			LogManager.getLogger().error(e.getMessage(), e);
		}
		return null;
	}

	/**
	 * Undoes what the constructor, init and the latest build set up; the parent delete runs first.
	 */
	@Override
	protected void delete() {
		super.delete();
		// Clearing the strong-reference set releases the system-build binding stored by
		// storeStrongReference.
		this.getStrongReferencesSet().clear();
		// remove binds
		if (rigSetupListener != null) {
			// The listener is removed before inputConfig is unbound so that no further rig change
			// calls applyRigSetup.
			inputConfig.removeListener(rigSetupListener);
			rigSetupListener = null;
		}
		// Unbinding leaves inputConfig with its last value but no longer tied to the facade.
		this.inputConfig.unbind();
		// remove faders
		if (allFaders != null) {
			// Each fader's channel binding is released before it is disposed, as in the rebuild
			// path.
			for (Fader<?> fader : allFaders) {
				fader.channelFXProperty().unbind();
				fader.dispose();
			}
			allFaders = null;
		}
		sumMatrixOverlayPane = null;
		// delete custom nodes
		if (masterOutSections != null) {
			for (AcePATuningMasterOutSection section : masterOutSections) {
				section.dispose();
			}
			masterOutSections = null;
		}
		if (inputManagerLeds != null) {
			for (AceInputManagerLabeledLed led : inputManagerLeds) {
				led.dispose();
			}
			inputManagerLeds = null;
		}
		// dispose > system build listener
		if (systemBuildDisablePane != null) {
			grid.getChildren().remove(systemBuildDisablePane);
			systemBuildDisablePane.visibleProperty().unbind();
			systemBuildDisablePane.managedProperty().unbind();
			systemBuildDisablePane = null;
		}
		// Status is unbound last, so later facade status changes no longer start a rebuild of the
		// disposed tab.
		status.unbind();
	}
}
