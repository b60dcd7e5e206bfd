/*
 * Builds the playback overview tab: an FXML layout whose top bar holds the redundancy and
 * processing mode selectors, and whose grid shows input manager, send, logo image, return,
 * auto-trim/input manager and output columns. One invalidation listener on both mode properties
 * submits a rebuild to a run-once executor. The rebuild maps the two modes to a GUIMode and, on
 * the FX thread, tears down the previous grid, canvas and controls, then lays out new ones from
 * per-mode index and row tables. The control arrays and theCanvas are shared between rebuilds and
 * delete(), which detaches the listener and deletes the last set of controls.
 */
package pro.alvetro.directout.gui.ace.home.tab.playback;

import java.util.Arrays;
import java.util.Collections;
import java.util.IntSummaryStatistics;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.IntStream;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.SimpleStringProperty;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.guicomponent.StackComponent;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AcePlaybackModeFacade;
import pro.alvetro.directout.facade.ace.inputmanager.AceInputManagerFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.AceTabNames;
import pro.alvetro.directout.gui.ace.controls.cmb.playback.AcePlaybackProcessingModeCmb;
import pro.alvetro.directout.gui.ace.controls.cmb.playback.AcePlaybackRedundancyModeCmb;
import pro.alvetro.directout.gui.ace.controls.led.AceInputManagerLabeledLed;
import pro.alvetro.directout.gui.ace.controls.util.AceInputManagerNowActiveLabeled;
import pro.alvetro.directout.gui.ace.controls.util.playback.AcePlaybackOutputControls;
import pro.alvetro.directout.gui.ace.controls.util.playback.AcePlaybackReturnControls;
import pro.alvetro.directout.gui.ace.controls.util.playback.AcePlaybackSendControls;
import pro.alvetro.directout.gui.ace.skin.ExternalEffectRedundantMonoCanvas;
import pro.alvetro.directout.gui.ace.skin.ExternalEffectRedundantStereoCanvas;
import pro.alvetro.directout.gui.ace.skin.ExternalEffectSingleMonoCanvas;
import pro.alvetro.directout.gui.ace.skin.ExternalEffectSingleStereoCanvas;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerStereoLinkButton;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerTrimHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;
import pro.alvetro.domain.utils.ThreadHelper;

public class AceOverviewPlaybackTab extends RefsTabStackPane {

	/**
	 * Loaded once through the class loader; requireNonNull makes class initialisation fail if the
	 * image resource is missing. It is drawn 75x75 in column 2 for every send row.
	 */
	protected static final Image LOGO = new Image(Objects.requireNonNull(
			AceOverviewPlaybackTab.class.getClassLoader().getResourceAsStream("images/autotune.png")));

	/**
	 * Preferred width applied to the send, return and output controls, the headers, the auto-trim
	 * button and the background strips (plus 2).
	 */
	public static final double WIDTH = 160;

	private final AceHome home;

	private final VirtualDeviceFX virtualDeviceFX;

	/**
	 * Injected by FXMLLoader from the layout before initialize() runs; the rebuild clears and
	 * refills it on every mode change.
	 */
	@FXML private GridPane grid;
	@FXML private HBox topBox;

	/**
	 * Kept so delete() can remove the same wrapper from both mode properties it was added to.
	 */
	private WeakInvalidationListener listener;
	private AcePlaybackSendControls[] sendControls;
	private AcePlaybackReturnControls[] returnControls;
	private AcePlaybackOutputControls[] outputControls;
	/**
	 * Added to the grid's parent, not the grid, so grid.getChildren().clear() does not remove it;
	 * the rebuild and delete paths remove it explicitly.
	 */
	private StackComponent<?> theCanvas;

	/**
	 * Loads the FXML with this instance as both root and controller, which injects grid and topBox
	 * and then calls initialize().
	 */
	public AceOverviewPlaybackTab(AceHome home) {
		this.home = home;
		this.virtualDeviceFX = home.getVirtualDeviceFX();

		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/ace/AutotunePlaybackTab.fxml"));
		fxmlLoader.setController(this);
		fxmlLoader.setRoot(this);
		try {
			fxmlLoader.load();
		}
		catch (Exception e) {
			// A load failure is only logged, so the tab is still constructed, possibly without its
			// grid content.
			LogManager.getLogger().error(e.getMessage(), e);
		}
	}

	@FXML
	private void initialize() {
		{
			Label titleLabel = new Label("External Effect");
			AcePlaybackRedundancyModeCmb playbackRedundancyModeCmb = new AcePlaybackRedundancyModeCmb(virtualDeviceFX);
			HBox redundancy = new HBox(7.5, titleLabel, playbackRedundancyModeCmb);
			redundancy.setAlignment(Pos.CENTER);
			topBox.getChildren().add(redundancy);
		}

		// Fixed 150-wide horizontal gap separating the redundancy selector from the processing
		// selector.
		topBox.getChildren().add(GUIHelper.createSpacingH(150));

		{
			Label titleLabel = new Label("Processing Mode");
			AcePlaybackProcessingModeCmb playbackProcessingModeCmb = new AcePlaybackProcessingModeCmb(virtualDeviceFX);
			HBox processing = new HBox(7.5, titleLabel, playbackProcessingModeCmb);
			processing.setAlignment(Pos.CENTER);
			topBox.getChildren().add(processing);
		}

		AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
		AcePlaybackModeFacade playbackModeFacade = theFacade.getPlaybackModeFacade();

		// Every rebuild goes through this listener: it is called for changes to either mode
		// property and once directly at the end of initialize().
		final InvalidationListener listenerStrong = (observable) -> {
			RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
				// Objects.hash of this tab gives the same id for every submission from this
				// instance, so the run-once executor sees repeated changes from one tab under one
				// key.
				public Integer getRunOnceRunnableId() {
					return Objects.hash(AceOverviewPlaybackTab.this);
				}

				// Runs off the FX thread: reads both modes from the facade here, then switches to
				// the FX thread for all node changes.
				public void run() {
					AcePlaybackModeFacade.RedundancyMode currentRedMode = playbackModeFacade.getRedundancyMode();
					AcePlaybackModeFacade.ProcessingMode currentProcMode = playbackModeFacade.getProcessingMode();
					AcePlaybackModeFacade.GUIMode guiMode = AcePlaybackModeFacade.GUIMode.lookup(currentRedMode, currentProcMode);
					// A mode combination with no GUIMode leaves the current layout untouched.
					if (guiMode == null) {
						return;
					}

					ThreadHelper.moveToFXThread(() -> {
						// Teardown must come first: the old controls, canvas and row constraints
						// would otherwise stay beside the new ones.
						grid.getChildren().clear();

						if (theCanvas != null) {
							((Pane) grid.getParent()).getChildren().remove(theCanvas);
							theCanvas = null;
						}

						// Old controls are deleted here, but the arrays stay assigned until they
						// are replaced further down.
						if (sendControls != null) {
							for (AcePlaybackSendControls control : sendControls) {
								control.delete();
							}
						}

						if (returnControls != null) {
							for (AcePlaybackReturnControls control : returnControls) {
								control.delete();
							}
						}

						if (outputControls != null) {
							for (AcePlaybackOutputControls control : outputControls) {
								control.delete();
							}
						}

						// Row 0 is reset to a fixed 30-high header row; body rows are added after
						// the switch.
						grid.getRowConstraints().setAll(Collections.emptyList());
						grid.getRowConstraints().add(new RowConstraints(30, 30, 30, Priority.NEVER, VPos.CENTER, true));

						// Headers sit in columns 1, 3 and 5; columns 0, 2 and 4 hold the input
						// manager LED, the logo images and the auto-trim/input manager boxes.
						GridPaneUtilities.replaceNode(grid, new Label("SEND"), 1, 0);
						GridPaneUtilities.replaceNode(grid, new Label("RETURN"), 3, 0);
						StackPane outputLbl = new StackPane(new Label("OUTPUT"));
						GUIHelper.setPrefWidth(outputLbl, WIDTH);
						GridPaneUtilities.replaceNode(grid, outputLbl, 5, 0);

						// Each row table value is a body row index, shifted down by OFFSET_ROWS
						// when placed below the header.
						int OFFSET_ROWS = 1;
						// a row value carrying this bit makes its node span two grid rows
						int MASK_ROW_SPAN = 0b01000000000000000000000000000000;
						// Index arrays pick which device channel each control shows; the matching
						// row arrays place each control, entry by entry.
						int[] sendIndexes = null;
						int[] sendRows = null;
						int[] returnIndexes = null;
						int[] returnRows = null;
						int[] outputIndexes = null;
						int[] outputRows = null;
						Integer stereoLinkRow = null;
						switch (guiMode) {
							case SINGLE_PC_MONO:
								sendIndexes = new int[] {0};
								// OFFSET_ROWS + 0 puts a lone mono entry at body row 1, so with
								// the span bit it covers body rows 1-2, the middle of the four-row
								// body; placed, that is grid rows 2-3.
								sendRows =    new int[] {MASK_ROW_SPAN | (OFFSET_ROWS + 0)};
								returnIndexes = new int[] {0};
								returnRows =  new int[] {MASK_ROW_SPAN | (OFFSET_ROWS + 0)};
								outputIndexes = new int[] {0};
								outputRows =  new int[] {MASK_ROW_SPAN | (OFFSET_ROWS + 0)};
								theCanvas = ExternalEffectSingleMonoCanvas.buildCanvas();
								break;
							case SINGLE_PC_MONO_TO_STEREO:
								sendIndexes = new int[] {0};
								sendRows =    new int[] {MASK_ROW_SPAN | (OFFSET_ROWS + 0)};
								returnIndexes = new int[] {0, 1};
								// Two spanned entries at body rows 0 and 2 fill the four body rows
								// as two pairs: grid rows 1-2 and 3-4.
								returnRows =  new int[] {MASK_ROW_SPAN | 0, MASK_ROW_SPAN | 2};
								outputIndexes = new int[] {0, 1};
								outputRows =  new int[] {MASK_ROW_SPAN | 0, MASK_ROW_SPAN | 2};
								theCanvas = ExternalEffectSingleStereoCanvas.buildCanvas();
								stereoLinkRow = 2;
								break;
							case REDUNDANT_PC_MONO:
								sendIndexes = new int[] {0, 1};
								sendRows =    new int[] {MASK_ROW_SPAN | 0, MASK_ROW_SPAN | 2};
								returnIndexes = new int[] {0, 2};
								returnRows =  new int[] {MASK_ROW_SPAN | 0, MASK_ROW_SPAN | 2};
								outputIndexes = new int[] {0};
								outputRows =  new int[] {MASK_ROW_SPAN | (OFFSET_ROWS + 0)};
								theCanvas = ExternalEffectRedundantMonoCanvas.buildCanvas();
								break;
							case REDUNDANT_PC_MONO_TO_STEREO:
								sendIndexes = new int[] {0, 1};
								sendRows =    new int[] {MASK_ROW_SPAN | 0, MASK_ROW_SPAN | 2};
								returnIndexes = new int[] {0, 1, 2, 3};
								// Four return entries without the span bit, one per body row.
								returnRows =  new int[] {0, 1, 2, 3};
								outputIndexes = new int[] {0, 1};
								outputRows =  new int[] {MASK_ROW_SPAN | 0, MASK_ROW_SPAN | 2};
								theCanvas = ExternalEffectRedundantStereoCanvas.buildCanvas();
								stereoLinkRow = 2;
								break;
							default:
								break;
						}

						if (theCanvas != null) {
							// Double.MAX_VALUE view order draws the canvas behind the other
							// children of the grid's parent. The cast requires that parent to be a
							// Pane.
							theCanvas.setViewOrder(Double.MAX_VALUE);
							((Pane) grid.getParent()).getChildren().add(theCanvas);
						}

						// Four default body rows give grid indexes 1..4 for body rows 0..3; only
						// those used by returns are fixed to 75 below.
						for (int i = 0; i < 4; i++) {
							grid.getRowConstraints().add(new RowConstraints());
						}

						// Only the return rows decide which body rows get fixed height. The span
						// bit is bit 30, so any spanned entry has a larger raw value than any
						// unspanned one, and stripping it after min/max gives the row range.
						IntSummaryStatistics stats = Arrays.stream(returnRows).summaryStatistics();
						int min = stats.getMin() & ~MASK_ROW_SPAN;
						int max = stats.getMax() & ~MASK_ROW_SPAN;
						// A spanned last entry also occupies the next row. For SINGLE_PC_MONO,
						// {MASK|1} gives min 1, max 2, so usedRows is {1, 2}.
						if ((stats.getMax() & MASK_ROW_SPAN) != 0) {
							max++;
						}

						int[] usedRows = IntStream.range(min, max + 1).toArray();
						for (int i = 0; i < usedRows.length; i++) {
							// usedRows are body indexes, hence + OFFSET_ROWS to reach the grid's
							// row constraints.
							RowConstraints rowConstraints = grid.getRowConstraints().get(usedRows[i] + OFFSET_ROWS);
							rowConstraints.setMinHeight(75);
							rowConstraints.setPrefHeight(75);
							rowConstraints.setMaxHeight(75);
							rowConstraints.setVgrow(Priority.NEVER);
							rowConstraints.setValignment(VPos.CENTER);
							rowConstraints.setFillHeight(true);
						}

						{
							// Input manager 0 sits in column 0 and spans exactly the fixed-height
							// rows, starting at grid row min + 1.
							AceInputManagerLabeledLed labeled = new AceInputManagerLabeledLed(virtualDeviceFX, 0, WIDTH, 2);
							labeled.setOnMouseClicked(event -> {
								GUIHelper.openHomeAtSpecificTab(virtualDeviceFX, new TabKey[] {
										AceTabNames.AceMode.PlaybackMode.EXT_EFFECT,
										AceTabNames.AceMode.PlaybackMode.ExtEffect.INPUT_MANAGER});
							});
							// For a four-row body this is grid row 1 with span 4; for
							// SINGLE_PC_MONO it is row 2 with span 2.
							GridPaneUtilities.replaceNode(grid, labeled, 0, min + 1, 1, usedRows.length);

							AceInputManagerNowActiveLabeled nowActiveLabeled = new AceInputManagerNowActiveLabeled(virtualDeviceFX, 0);
							nowActiveLabeled.setManaged(false);
							// Unmanaged, so the LED box ignores it during layout; its position is
							// set by hand, with an x of 195 in single-PC mode and 204 otherwise.
							nowActiveLabeled.setLayoutX(currentRedMode == AcePlaybackModeFacade.RedundancyMode.SINGLE_PC ? 195 : 204);
							nowActiveLabeled.setLayoutY(15);
							labeled.getChildren().add(nowActiveLabeled);
						}

						sendControls = new AcePlaybackSendControls[sendIndexes.length];
						for (int i = 0; i < sendIndexes.length; i++) {
							sendControls[i] = new AcePlaybackSendControls(virtualDeviceFX, sendIndexes[i], WIDTH);
							// The low bits give the body row; the span bit selects a row span of 2
							// instead of 1.
							GridPaneUtilities.replaceNode(grid, sendControls[i], 1, (sendRows[i] & ~MASK_ROW_SPAN) + OFFSET_ROWS, 1, (sendRows[i] & MASK_ROW_SPAN) != 0 ? 2 : 1);
						}

						// One logo image per send row, in column 2, using the same row and span as
						// the send control.
						for (int i = 0; i < sendRows.length; i++) {
							ImageView img = new ImageView(LOGO);
							img.setFitWidth(75);
							img.setFitHeight(75);
							GridPaneUtilities.replaceNode(grid, img, 2, (sendRows[i] & ~MASK_ROW_SPAN) + OFFSET_ROWS, 1, (sendRows[i] & MASK_ROW_SPAN) != 0 ? 2 : 1);
						}

						returnControls = new AcePlaybackReturnControls[returnIndexes.length];
						for (int i = 0; i < returnIndexes.length; i++) {
							returnControls[i] = new AcePlaybackReturnControls(virtualDeviceFX, returnIndexes[i], WIDTH);
							GridPaneUtilities.replaceNode(grid, returnControls[i], 3, (returnRows[i] & ~MASK_ROW_SPAN) + OFFSET_ROWS, 1, (returnRows[i] & MASK_ROW_SPAN) != 0 ? 2 : 1);
						}

						// Each output entry also gets an input manager box in column 4 at the same
						// row and span as its output control.
						outputControls = new AcePlaybackOutputControls[outputIndexes.length];
						for (int i = 0; i < outputIndexes.length; i++) {
							final int idx = i;
							// Output 0 uses input manager 2 and output 1 uses input manager 3;
							// input manager 0 is the one in column 0.
							final int inMngIdx = idx + 2;

							Button autoTrimBtn = new Button("Auto Trim");
							GUIHelper.setPrefWidth(autoTrimBtn, WIDTH);
							autoTrimBtn.setOnAction(event -> {
								// The dialog gets an owner only when the tab is in a scene that
								// has a window.
								Window owner = null;
								if (AceOverviewPlaybackTab.this.getScene() != null && AceOverviewPlaybackTab.this.getScene().getWindow() != null)
									owner = AceOverviewPlaybackTab.this.getScene().getWindow();

								Alert dialog = GUICommandInvoker.buildAlert(
										owner,
										"alvetro",
										"Auto Trim",
										"Sources level will be automatically trim to match the one with the highest priority. That will take approx 5 seconds.\n" +
												"Caution: hardware outputs currently fed by those sources might suddenly jump in volume",
										Alert.AlertType.CONFIRMATION,
										new ButtonType[]{ButtonType.OK, ButtonType.CANCEL}
								);

								// Closing the dialog without a button yields an empty Optional,
								// and the command is then not sent.
								Optional<ButtonType> buttonOptional = dialog.showAndWait();
								if (!buttonOptional.isPresent()) {
									return;
								}

								ButtonType button = buttonOptional.get();
								// Only OK sends the auto-trim command; CANCEL returns.
								if (!Objects.equals(button, ButtonType.OK)) {
									return;
								}

								AceDspFacade dspFacade = theFacade.getDspFacade();
								List<AceInputManagerFacade> inputManagers = dspFacade.getInputManagers();
								AceInputManagerFacade facade = inputManagers.get(inMngIdx);
								InputManagerTrimHelper.sendAutoTrimCommand(virtualDeviceFX, facade);
							});
							// Binding managed as well as visible removes the button from the VBox
							// layout outside REDUNDANT_PC mode, instead of leaving an empty gap.
							BooleanBinding isRedundantMode = Bindings.equal(playbackModeFacade.redundancyModeProperty(), AcePlaybackModeFacade.RedundancyMode.REDUNDANT_PC);
							autoTrimBtn.visibleProperty().bind(isRedundantMode);
							autoTrimBtn.managedProperty().bind(isRedundantMode);

							// Clicking opens the home view at the external effect input manager
							// tab, like the column 0 LED.
							AceInputManagerLabeledLed labeled = new AceInputManagerLabeledLed(virtualDeviceFX, inMngIdx, WIDTH, 2);
							labeled.setOnMouseClicked(event -> {
								GUIHelper.openHomeAtSpecificTab(virtualDeviceFX, new TabKey[] {
										AceTabNames.AceMode.PlaybackMode.EXT_EFFECT,
										AceTabNames.AceMode.PlaybackMode.ExtEffect.INPUT_MANAGER});
							});

							VBox vBox = new VBox(1, autoTrimBtn, labeled);
							vBox.setAlignment(Pos.CENTER);
							GUIHelper.setPrefWidth(vBox, WIDTH);
							GridPaneUtilities.replaceNode(grid, vBox, 4, (outputRows[idx] & ~MASK_ROW_SPAN) + OFFSET_ROWS , 1, (outputRows[idx] & MASK_ROW_SPAN) != 0 ? 2 : 1);

							// Unmanaged overlay placed by hand at (195, 75) inside the VBox, like
							// the one in column 0.
							AceInputManagerNowActiveLabeled nowActiveLabeled = new AceInputManagerNowActiveLabeled(virtualDeviceFX, inMngIdx);
							nowActiveLabeled.setManaged(false);
							nowActiveLabeled.setLayoutX(195);
							nowActiveLabeled.setLayoutY(75);
							vBox.getChildren().add(nowActiveLabeled);

							outputControls[idx] = new AcePlaybackOutputControls(virtualDeviceFX, outputIndexes[idx], WIDTH);
							GridPaneUtilities.replaceNode(grid, outputControls[idx], 5, (outputRows[idx] & ~MASK_ROW_SPAN) + OFFSET_ROWS, 1, (outputRows[idx] & MASK_ROW_SPAN) != 0 ? 2 : 1);

							// Only the two mono-to-stereo modes set stereoLinkRow. The button is
							// bound to input manager 2 and placed at column 4, grid rows 2-3; it
							// is built within the output loop, once per output entry.
							if (stereoLinkRow != null) {
								AceDspFacade dspFacade = theFacade.getDspFacade();
								List<AceInputManagerFacade> inputManagers = dspFacade.getInputManagers();
								AceInputManagerFacade facade = inputManagers.get(2);
								InputManagerStereoLinkButton btn = new InputManagerStereoLinkButton(virtualDeviceFX);
								btn.changeBindings(facade);
								// Binding to a constant property fixes the button label as STEREO
								// LINK.
								btn.getText().textProperty().bind(new SimpleStringProperty("STEREO LINK"));
								GridPaneUtilities.replaceNode(grid, btn, 4, 2, 1, 2);
							}
						}

						// idx runs 0, 2, 4, so the strips go under the send, return and output
						// columns (1, 3, 5). They start at row 0 and span Integer.MAX_VALUE rows,
						// so they cover every row.
						for (int i = 0; i < 3; i++) {
							final int idx = i * 2;

							StackPane sp = new StackPane();
							GUIHelper.setPrefWidth(sp, WIDTH + 2);
							// Maximum view order keeps each strip behind the controls in the same
							// column.
							sp.setViewOrder(Double.MAX_VALUE);
							String color = "derive(-back-like-color, -25%);";
							sp.setStyle("-fx-background-color: " + color + "; -fx-border-width: 1; -fx-border-color: " + color + ";");
							grid.add(sp, 1 + idx, 0, 1, Integer.MAX_VALUE);
						}
					});
				}
			}, 150);
		};
		// WeakInvalidationListener refers to listenerStrong only weakly, so the lambda needs a
		// strong holder or it could be collected and mode changes would stop triggering rebuilds.
		storeStrongReference(listenerStrong);

		listener = new WeakInvalidationListener(listenerStrong);
		playbackModeFacade.redundancyModeProperty().addListener(listener);
		playbackModeFacade.processingModeProperty().addListener(listener);
		// Triggers the first build at once; the listener ignores its observable argument, so null
		// is accepted.
		listener.invalidated(null);
	}

	@Override
	protected void delete() {
		super.delete();

		// The same wrapper is removed from both properties, and the field is nulled so a second
		// delete() skips this block.
		if (listener != null) {
			AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
			AcePlaybackModeFacade playbackModeFacade = theFacade.getPlaybackModeFacade();
			playbackModeFacade.redundancyModeProperty().removeListener(listener);
			playbackModeFacade.processingModeProperty().removeListener(listener);
			listener = null;
		}

		// Deletes whatever controls the last rebuild created, then nulls each array so repeated
		// calls do nothing.
		if (sendControls != null) {
			for (AcePlaybackSendControls control : sendControls) {
				control.delete();
			}
			sendControls = null;
		}

		if (returnControls != null) {
			for (AcePlaybackReturnControls control : returnControls) {
				control.delete();
			}
			returnControls = null;
		}

		if (outputControls != null) {
			for (AcePlaybackOutputControls control : outputControls) {
				control.delete();
			}
			outputControls = null;
		}
	}
}
