/*
 * Builds and drives a DSP channel-strip window that puts an equalizer view beside a delay panel, a
 * small dynamics pane, a fader and a phase button. `init` creates every node once. When a strip
 * element is assigned, `onChildWindowComponentChanged` rebinds the fader, phase button and
 * title-bar context menu, then `checkPlugins` resolves the channel's insert points into delay,
 * dynamics and FIR/IIR equalizer facades through `onPluginChanged`. The `eq` flag picks whether
 * the right-hand area shows equalizer or dynamics controls. `checkEQorDynamic` lays that area out
 * from the stage's expanded and focused state, while `fixedCheckEQorDynamic` uses one compact
 * layout when `fixedGUI` is true. Listeners on the stage's expanded and focused properties are
 * attached only while `fixedGUI` is false, and two boolean flags keep them from being added twice.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.strip.dsp;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Separator;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Window;

import org.reactfx.value.Val;

import pro.alvetro.components.facade.IChannelStripContent;
import pro.alvetro.components.facade.equalizer.EqualizerFacade;
import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.equalizer.Equalizer;
import pro.alvetro.components.presentation.equalizer.controls.EQDisablePane;
import pro.alvetro.components.presentation.equalizer.controls.buttons.RemoveFilterBtn;
import pro.alvetro.components.presentation.equalizer.controls.buttons.ReplaceFilterBtn;
import pro.alvetro.components.presentation.equalizer.filter.Filter;
import pro.alvetro.components.presentation.equalizer.filterslist.FiltersListPanel;
import pro.alvetro.components.presentation.stage.UndecoratedStage;
import pro.alvetro.components.presentation.stage.child.ChildStage;
import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.stage.main.ExpandPolicy;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.phase.ChannelStripPhaseButton;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPDspChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.delay.ProdigyMPDelayFacade;
import pro.alvetro.directout.device.prodigyMP.facade.eq.ProdigyMPEqualizerFacade;
import pro.alvetro.directout.device.prodigyMP.facade.limiter.ProdigyMPDynamicFacade;
import pro.alvetro.directout.device.prodigyMP.facade.plugin.ProdigyMPInsertPointFacade;
import pro.alvetro.directout.device.prodigyMP.gui.controls.ProdigyMPChannelPresetButton;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.ProdigyMPDelayPanel;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.ProdigyMPDspFader;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.helper.ProdigyMPDspFaderFactory;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.ProdigyMPChannelStripDynamicPane;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.ProdigyMPDynamicSmallPane;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.plot.ProdigyMPDynamicPreviewPane;
import pro.alvetro.directout.device.prodigyMP.gui.stage.equalizer.ProdigyMPEqualizerStageContent;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.directout.gui.generic.dsp.dynamic.AGCDuckingControls;
import pro.alvetro.directout.gui.generic.dsp.dynamic.ChannelStripDynamicControls;
import pro.alvetro.directout.gui.generic.dsp.dynamic.DynamicSubModesControls;
import pro.alvetro.directout.gui.generic.dsp.dynamic.DynamicViewModeControls;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.CustomPanelChildFX;
import pro.alvetro.domain.FX.modelFX.CustomPanelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public class ProdigyMPDspChannelStripStageContent extends ChildStageContent<ProdigyMPDspChannelStripBuildingElement> implements IChannelStripContent {

	/**
	 * Assigned only in `onChildWindowComponentChanged`, so it stays null until a channel arrives;
	 * the disabled fader built in `init` lives only in a local variable.
	 */
	private ProdigyMPDspFader fader;
	private ProdigyMPEqualizerStageContent equalizerStageContent;
	/**
	 * Category of the fader currently in `faderContainer`; a new channel with the same category
	 * rebinds that fader instead of creating another one.
	 */
	private ChannelCategory channelCategory;

	private ProdigyMPDelayPanel delayPanel;
	private VBox faderContainer;
	private ListChangeListener<ProdigyMPInsertPointFacade> pluginsListener;
	private InvalidationListener expandListener;
	private VBox rightVBox;
	private HBox rightHBox;
	private Separator topSeparator;
	private EQDisablePane parametersDisabledPane;
	private Separator midSeparator;
	private FiltersListPanel filtersListPanel;
	private EQDisablePane tableDisabledPane;
	private Consumer<ProdigyMPInsertPointFacade> onPluginClicked;
	private BorderPane rightBorderPane;
	private TabPane tabPane;
	private InvalidationListener focusedListener;
	private TableView<Filter> filtersTable;
	private ProdigyMPDynamicSmallPane dynamicSmallPane;
	private ProdigyMPChannelStripDynamicPane dynamicPane;
	private ReplaceFilterBtn replaceFilterBtn;
	private RemoveFilterBtn removeFilterBtn;
	/**
	 * True means the right-hand area shows equalizer controls, false means dynamics controls; set
	 * by `changeToEq` and `changeToDynamic`.
	 */
	private boolean eq;
	private ChannelStripPhaseButton phaseButton;

	protected ProdigyMPChannelPresetButton presetButton;
	private ChannelStripDynamicControls dynamicControls;
	private ProdigyMPDynamicPreviewPane dynamicPreview;
	/**
	 * Node that the collapsed, focused layout places alone in `rightVBox`: the filter list in
	 * equalizer mode, or a stack of dynamics controls otherwise.
	 */
	private SimpleObjectProperty<Node> secondaryControlsNode;
	private HBox filterEditBox;
	private AGCDuckingControls agcDuckingControls;
	private VirtualDeviceFX virtualDeviceFX;
	private DynamicSubModesControls dynamicSubModesControls;
	private DynamicViewModeControls dynamicViewModeControls;
	/**
	 * When true, the expand and focus listeners are detached and `fixedCheckEQorDynamic` supplies
	 * a single compact layout.
	 */
	private BooleanProperty fixedGUI;
	/**
	 * Records whether `expandListener` is registered on the current stage, so `onFixedGUIChanged`
	 * never adds it twice.
	 */
	private boolean listeningExpandedProperty = false;
	private boolean listeningFocusedProperty = false;
	private ContextMenu contextMenu;
	private EventHandler<MouseEvent> contextMenuHandler;
	private ScrollPane rightScrollPane;

	@SuppressWarnings("unused")
	public ProdigyMPDspChannelStripStageContent(ProdigyMPDspChannelStripBuildingElement stripBuildingElement) {
		super(stripBuildingElement);
		ProdigyColorHelper.apply(this);
	}

	@SuppressWarnings("unused")
	public ProdigyMPDspChannelStripStageContent(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);
		ProdigyColorHelper.apply(this);
	}

	@Override
	protected void init() {
		// Overriding `invalidated` makes every actual value change of the property run
		// `onFixedGUIChanged`, whichever caller set it.
		fixedGUI = new SimpleBooleanProperty(false) {
			@Override
			protected void invalidated() {
				super.invalidated();
				onFixedGUIChanged();
			}
		};
		setBarlessEnabled(false);
		GUIHelper.setPrefWidth(this, 807);

		// Equalizer mode is the starting mode, so the filter list is the first secondary node.
		eq = true;
		VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
		equalizerStageContent = new ProdigyMPEqualizerStageContent(virtualDeviceFX);
		equalizerStageContent.setContent(null, ContentPos.TOP);

		Equalizer equalizer = equalizerStageContent.getEqualizer();
		equalizer.setControlsWhenExpanded(false);

		delayPanel = new ProdigyMPDelayPanel(virtualDeviceFX);

		dynamicSmallPane = new ProdigyMPDynamicSmallPane(virtualDeviceFX);
		// Clicking the small dynamics pane switches to dynamics mode; `changeToDynamic` does
		// nothing until that pane has a dynamics facade.
		dynamicSmallPane.setOnMouseClicked(event -> changeToDynamic());

		VBox delayDynamicVBox = new VBox(delayPanel, dynamicSmallPane);

		dynamicPane = new ProdigyMPChannelStripDynamicPane(virtualDeviceFX);
		dynamicControls = new ChannelStripDynamicControls(virtualDeviceFX);
		// The large dynamics pane shows whichever section is active in the dynamics controls.
		dynamicPane.sectionProperty().bind(dynamicControls.activeSectionProperty());

		agcDuckingControls = new AGCDuckingControls(virtualDeviceFX, true);

		dynamicPreview = new ProdigyMPDynamicPreviewPane(virtualDeviceFX, Pos.CENTER);
		HBox.setHgrow(dynamicPreview, Priority.ALWAYS);

		dynamicViewModeControls = new DynamicViewModeControls();
		dynamicSubModesControls = new DynamicSubModesControls(virtualDeviceFX);

		// Disabled placeholder fader until a channel is assigned
		ProdigyMPDspFader<?> fader = ProdigyMPDspFaderFactory.createFader(getVirtualDeviceFX(), ChannelCategory.MATRIX_MASTER);
		fader.getFader().setDisabled(true);

		phaseButton = new ChannelStripPhaseButton(virtualDeviceFX);


		// The fader must stay child 0 of this box, because `onChildWindowComponentChanged`
		// replaces index 0 when the channel category changes.
		faderContainer = new VBox(3, fader, phaseButton);

		rightBorderPane = new BorderPane();
		rightHBox = new HBox(delayDynamicVBox, faderContainer);
		rightHBox.setAlignment(Pos.TOP_LEFT);
		rightHBox.setPadding(new Insets(0, 2, 0, 2));

		rightVBox = new VBox(5);
		rightVBox.setPadding(new Insets(0, 2, 0, 2));

		rightBorderPane.setTop(rightHBox);
		rightBorderPane.setCenter(rightVBox);


		// Neither scroll bar is ever shown; the window is resized to fit the content instead (see
		// `focusedListener`).
		rightScrollPane = new ScrollPane(rightBorderPane);
		rightScrollPane.setPadding(new Insets(0));
		rightScrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
		rightScrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
		HBox hBox = new HBox(equalizerStageContent, rightScrollPane);
		HBox.setHgrow(equalizerStageContent, Priority.ALWAYS);

		tabPane = equalizer.getTabPane();
		topSeparator = new Separator(Orientation.HORIZONTAL);
		midSeparator = new Separator(Orientation.HORIZONTAL);
		parametersDisabledPane = new EQDisablePane(virtualDeviceFX);

		tableDisabledPane = new EQDisablePane(virtualDeviceFX);
		GUIHelper.setPrefSize(tableDisabledPane, 10, 10);
		filtersListPanel = new FiltersListPanel(equalizerStageContent.getEqualizer());
		// The disabled pane is added on top of the filter list, and its width follows the table's
		// preferred width (binding below).
		filtersListPanel.getChildren().add(tableDisabledPane);
		filtersListPanel.setSmallSize(190);
		filtersListPanel.setExpanded(true);
		filtersTable = filtersListPanel.getTableView();
		replaceFilterBtn = new ReplaceFilterBtn(virtualDeviceFX, equalizerStageContent.getEqualizer());
		removeFilterBtn = new RemoveFilterBtn(virtualDeviceFX, equalizerStageContent.getEqualizer());
		filterEditBox = new HBox(25, replaceFilterBtn, removeFilterBtn);
		filterEditBox.setAlignment(Pos.CENTER);
		// The preview takes the filter list's slot in `rightHBox` in dynamics mode, so its width
		// is capped at the list's expanded size.
		dynamicPreview.setMaxWidth(filtersListPanel.getExpandedSize());

		secondaryControlsNode = new SimpleObjectProperty<>(filtersListPanel);

		tableDisabledPane.prefWidthProperty().bind(filtersTable.prefWidthProperty());

		setContent(hBox, ContentPos.CENTER);

		// Makes the first non-null scene transparent, then removes itself, so later scene changes
		// are left alone.
		sceneProperty().addListener(new ChangeListener<Scene>() {
			@Override
			public void changed(ObservableValue<? extends Scene> observable, Scene oldValue, Scene newValue) {
				if (newValue != null) {
					newValue.setFill(Color.TRANSPARENT);
					sceneProperty().removeListener(this);
				}
			}
		});

		// Only `wasUpdated` changes to the insert-point list trigger a full `checkPlugins` rescan;
		// additions or removals alone do not reach it here.
		pluginsListener = c -> {
			while (c.next()) {
				if (c.wasUpdated()) {
					checkPlugins();
				}
			}
		};

		// Expanded: shows larger plots and the full filter list, sizes the table to its computed
		// height and rebuilds the wide layout. Collapsed: restores compact sizes, strips nodes
		// that only the expanded layout uses, and reruns `focusedListener`. `focusedListener` is
		// assigned further down, but the lambda reads the field only when it runs.
		expandListener = observable -> {
			if (isFixedGUI()) {
				return;
			}
			ChildStage<?, ?> stage = getStage();
			if (stage == null) {
				return;
			}

			if (stage.isExpanded()) {
				dynamicPane.togglePreviews(false);
				dynamicPreview.scalePlot(1.4);
				filtersListPanel.setExpanded(true);
				GUIHelper.setComputedHeight(filtersTable);
				// The disabled overlay tracks the table's actual height while expanded, and its
				// preferred height when collapsed.
				tableDisabledPane.prefHeightProperty().bind(filtersTable.heightProperty());
				checkEQorDynamic();
				rightBorderPane.setPadding(new Insets(0, 0, 23, 0));
			} else {
				dynamicPane.togglePreviews(true);
				dynamicPreview.scalePlot(1.0);
				filtersListPanel.setExpanded(false);
				GUIHelper.setPrefHeight(filtersTable, 310);
				tableDisabledPane.prefHeightProperty().bind(filtersTable.prefHeightProperty());
				rightHBox.getChildren().remove(filtersListPanel);
				rightHBox.getChildren().remove(dynamicPreview);
				rightVBox.getChildren().remove(topSeparator);
				rightVBox.getChildren().remove(dynamicViewModeControls);
				rightVBox.getChildren().remove(dynamicSubModesControls);
				// Called directly with null, because the listener never reads its argument; it
				// refills or clears `rightVBox` for the collapsed layout.
				focusedListener.invalidated(null);
				checkEQorDynamic();
				rightBorderPane.setPadding(new Insets(0));
			}
		};

		// Acts only on a collapsed stage. A focused window shows the secondary controls node alone
		// in `rightVBox`, an unfocused one shows nothing there, and the window is then resized to
		// the new content height.
		focusedListener = (observable) -> {
			if (isFixedGUI()) {
				return;
			}
			ChildStage<?, ?> stage = getStage();
			if (stage.isExpanded()) {
				return;
			}
			ObservableList<Node> children = rightVBox.getChildren();
			if (stage.isFocused()) {
				Node node = getSecondaryControlsNode();
				// Skips `setAll` when the node is already present, so focus changes do not rebuild
				// an unchanged layout.
				if (!children.contains(node)) {
					children.setAll(node);
				}
			} else {
				children.clear();
			}
			GUIHelper.setComputedHeight(rightBorderPane);
			UndecoratedStage.resizeWindowFromNode(rightVBox);
		};

		onPluginClicked = insertPointFacade -> onPluginChanged(insertPointFacade, true);

		// The Up and Down keys move the filter-table selection from anywhere in this content. With
		// nothing selected, either key selects the first filter. The event is consumed so other
		// nodes do not also react to it.
		addEventFilter(KeyEvent.KEY_PRESSED, event -> {
			if (event.getCode().equals(KeyCode.DOWN)) {
				TableView.TableViewSelectionModel<Filter> selectionModel = filtersTable.getSelectionModel();
				Filter selectedItem = selectionModel.getSelectedItem();
				if (selectedItem == null) {
					selectionModel.selectFirst();
				} else {
					selectionModel.selectNext();
				}
				event.consume();
			}
			if (event.getCode().equals(KeyCode.UP)) {
				TableView.TableViewSelectionModel<Filter> selectionModel = filtersTable.getSelectionModel();
				Filter selectedItem = selectionModel.getSelectedItem();
				if (selectedItem == null) {
					selectionModel.selectFirst();
				} else {
					selectionModel.selectPrevious();
				}
				event.consume();
			}
		});

		// Registered as an event filter, so any click inside the EQ plot switches to equalizer
		// mode before the plot's own handlers run.
		equalizerStageContent.getEqualizer().getEqPane().addEventFilter(MouseEvent.MOUSE_CLICKED, event -> changeToEq());
		// The preset button is created on the first showing that has a channel, because the
		// channel may be assigned after `init`.
		Val<Boolean> showingProperty = Val.showingProperty(this);
		showingProperty.addListener((observable, oldValue, newValue) -> {
			if (newValue) {
				initPresetMenu();
			}
		});
	}

	/**
	 * Can be called repeatedly: it returns once a button exists. If no channel is assigned yet it
	 * creates nothing, so a later showing tries again.
	 */
	protected void initPresetMenu() {
		if (presetButton != null) {
			return;
		}
		ProdigyMPDspChannelFX channelFX = getChildWindowComponent().getChannelFX();
		if (channelFX == null) {
			return;
		}
		presetButton = new ProdigyMPChannelPresetButton(channelFX);
		this.auxHBox.getChildren().add(presetButton);
	}

	/**
	 * Uses the adaptive layout or the fixed layout, depending on `fixedGUI`.
	 */
	private void changeToEq() {
		eq = true;
		if (!isFixedGUI()) {
			checkEQorDynamic();
		} else {
			fixedCheckEQorDynamic();
		}
	}

	/**
	 * With no dynamics facade bound, `eq` is left unchanged, so a channel without a dynamics
	 * plugin stays in equalizer mode.
	 */
	private void changeToDynamic() {
		DynamicFacade dynamicFacade = dynamicSmallPane.getDynamicFacade();
		if (dynamicFacade == null) {
			return;
		}
		eq = false;
		if (!isFixedGUI()) {
			checkEQorDynamic();
		} else {
			fixedCheckEQorDynamic();
		}
	}

	/**
	 * Runs on the FX thread at a fixed width of 200. Equalizer mode puts the filter list on the
	 * right and the EQ controls tab in the equalizer's secondary area. Dynamics mode puts the
	 * dynamics controls on the right and the dynamics pane in that secondary area. Unlike the
	 * collapsed branch of `checkEQorDynamic`, the stack here holds `dynamicControls` without the
	 * AGC/ducking controls.
	 */
	private void fixedCheckEQorDynamic() {
		ThreadHelper.moveToFXThread(() -> {
			GUIHelper.setPrefWidth(rightVBox, 200);
			GUIHelper.setPrefWidth(rightBorderPane, 200);
			if (eq) {
				setSecondaryControlsNode(filtersListPanel);
				Equalizer equalizer = equalizerStageContent.getEqualizer();
				Pane controlsTab = equalizer.getControlsTab();
				equalizerStageContent.setSecondaryContentNode(controlsTab);
			} else {
				StackPane stackPane = new StackPane(dynamicControls);
				VBox.setVgrow(stackPane, Priority.ALWAYS);
				setSecondaryControlsNode(stackPane);
				equalizerStageContent.setSecondaryContentNode(dynamicPane);
			}
			rightVBox.getChildren().setAll(getSecondaryControlsNode());
			GUIHelper.setComputedHeight(rightBorderPane);
		});
	}

	/**
	 * Runs on the FX thread and does nothing before a stage exists. Expanded: the filter list or
	 * the dynamics preview goes first in `rightHBox`, `rightVBox` is rebuilt with the matching
	 * controls, and the widths become 590. Collapsed: the widths become 200, the secondary node
	 * and the equalizer's secondary content are chosen by mode, and `focusedListener` decides
	 * whether `rightVBox` shows them.
	 */
	private void checkEQorDynamic() {
		ThreadHelper.moveToFXThread(() -> {
			ChildStage<?, ?> stage = getStage();
			if (stage == null) {
				return;
			}
			if (stage.isExpanded()) {
				// Both candidates are removed before one is re-added at index 0, so only one of
				// them is ever in the box and no node is added twice.
				rightHBox.getChildren().remove(filtersListPanel);
				rightHBox.getChildren().remove(dynamicPreview);
				if (!rightVBox.getChildren().contains(topSeparator)) {
					rightVBox.getChildren().add(0, topSeparator);
				}
				if (eq) {
					// Expanded equalizer mode: the parameter area sits under its disabled overlay,
					// followed by a separator, the replace/remove buttons and the tab pane, with
					// the first tab selected.
					rightHBox.getChildren().add(0, filtersListPanel);
					Equalizer equalizer = equalizerStageContent.getEqualizer();
					rightVBox.getChildren().setAll(new StackPane(equalizer.getSetParametersArea(), parametersDisabledPane));
					rightVBox.getChildren().addAll(midSeparator, filterEditBox, tabPane);
					tabPane.getSelectionModel().select(0);
				} else {
					// Expanded dynamics mode: the preview replaces the filter list, and
					// `rightVBox` holds the dynamics pane, a growing spacer, the controls stacked
					// with the AGC/ducking controls, and then the view-mode and sub-mode rows.
					rightHBox.getChildren().add(0, dynamicPreview);
					StackPane padding = new StackPane();
					HBox.setHgrow(padding, Priority.ALWAYS);
					HBox dynamic = new HBox(dynamicPane, padding, new StackPane(dynamicControls, agcDuckingControls));
					rightVBox.getChildren().setAll(dynamic);
					rightVBox.getChildren().add(dynamicViewModeControls);
					rightVBox.getChildren().add(dynamicSubModesControls);
				}
				GUIHelper.setPrefWidth(rightBorderPane, 590);
				GUIHelper.setPrefWidth(rightVBox, 590);
			} else {
				GUIHelper.setPrefWidth(rightVBox, 200);
				GUIHelper.setPrefWidth(rightBorderPane, 200);
				if (eq) {
					setSecondaryControlsNode(filtersListPanel);
					Equalizer equalizer = equalizerStageContent.getEqualizer();
					Pane controlsTab = equalizer.getControlsTab();
					equalizerStageContent.setSecondaryContentNode(controlsTab);
				} else {
					StackPane stackPane = new StackPane(dynamicControls, agcDuckingControls);
					VBox.setVgrow(stackPane, Priority.ALWAYS);
					setSecondaryControlsNode(stackPane);
					equalizerStageContent.setSecondaryContentNode(dynamicPane);
				}
				focusedListener.invalidated(null);
			}
		});
	}

	/**
	 * Listeners leave the old stage and both flags reset, so `onFixedGUIChanged` attaches them to
	 * the new stage unless the GUI is fixed. The equalizer then shares the stage, and
	 * `expandListener` runs once so the layout matches the stage's current expanded state.
	 */
	@Override
	protected void onStageChanged(ChildStage<?, ?> old, ChildStage<?, ?> stage) {
		super.onStageChanged(old, stage);
		if (old != null) {
			old.expandedProperty().removeListener(expandListener);
			old.focusedProperty().removeListener(focusedListener);
			listeningExpandedProperty = false;
			listeningFocusedProperty = false;
		}
		if (stage == null) {
			return;
		}
		onFixedGUIChanged();
		equalizerStageContent.setStage(stage);
		Equalizer equalizer = equalizerStageContent.getEqualizer();
		equalizer.setExpandPolicy(ExpandPolicy.FILL_SCREEN);
		expandListener.invalidated(null);
	}

	/**
	 * Rebinds everything to a new strip element. It stops listening to the old insert points and
	 * removes the phase button's snapshot wrapper, reuses the context menu after clearing its
	 * items, and replaces the title-bar click handler so only one handler stays attached.
	 */
	@Override
	protected void onChildWindowComponentChanged(ProdigyMPDspChannelStripBuildingElement oldValue, ProdigyMPDspChannelStripBuildingElement newValue) {
		super.onChildWindowComponentChanged(oldValue, newValue);
		if (oldValue != null && oldValue.getChannelFX() != null) {
			oldValue.getInsertPoints().removeListener(pluginsListener);
		}
		SnapshotComponentWrapper.unwrap(phaseButton);

		if (!Objects.isNull(contextMenu)) {
			contextMenu.getItems().clear();
		} else {
			contextMenu = new ContextMenu();
		}

		Menu customPanelsMenu = new Menu("Custom Panels");
		// One item per custom panel index 0 to 11. Index 0 reads "Add to <label> (#1)", and the
		// binding updates the text whenever that panel's label changes.
		for (int idx = 0; idx < 12; idx++) {
			MenuItem menuItem = new MenuItem();
			CustomPanelFX customPanelFX = CustomPanelFX.getCustomPanelFX(idx);
			int finalIdx = idx;
			menuItem.textProperty().bind(Bindings.createStringBinding(() -> "Add to " + customPanelFX.getLabel() + " (#" + (finalIdx + 1) + ")", customPanelFX.labelProperty()));
			menuItem.setOnAction(event -> {
				// Captures `newValue` as the element added to the panel, so each menu adds the
				// strip it was built for.
				CustomPanelChildFX child = CustomPanelChildFX.create(newValue);
				customPanelFX.addTo(Collections.singletonList(child));
			});
			customPanelsMenu.getItems().add(menuItem);
		}

		contextMenu.getItems().add(customPanelsMenu);

		if (!Objects.isNull(contextMenuHandler)) {
			getTitleBar().removeEventHandler(MouseEvent.MOUSE_CLICKED, contextMenuHandler);
		}

		contextMenuHandler = event -> {
			// Only a secondary-button click opens the menu, and only once this content has a scene
			// attached to a window.
			if (!Objects.equals(event.getButton(), MouseButton.SECONDARY)) {
				return;
			}
			Scene scene = getScene();
			if (scene == null) {
				return;
			}
			Window window = scene.getWindow();
			if (window == null) {
				return;
			}
			contextMenu.show(window, event.getScreenX(), event.getScreenY());
		};

		getTitleBar().addEventHandler(MouseEvent.MOUSE_CLICKED, contextMenuHandler);

		if (newValue != null) {
			ProdigyMPDspChannelFX channelFX = newValue.getChannelFX();
			if (channelFX != null) {
				// Same category: the existing fader is rebound. New category: the factory builds a
				// fader, plugin clicks on it go to `onPluginClicked`, it replaces child 0 of
				// `faderContainer`, and the category is recorded.
				if (channelFX.getChannelCategory().equals(channelCategory)) {
					fader.setChannelFX(channelFX);
				} else {
					fader = ProdigyMPDspFaderFactory.createFader(channelFX);
					fader.setOnPluginClicked(onPluginClicked);
					faderContainer.getChildren().set(0, fader);
					channelCategory = channelFX.getChannelCategory();
				}
				fader.getFader().setDisabled(false);
				phaseButton.changeBindings(channelFX);
				// Wraps the phase button with a snapshot wrapper tied to the channel's phase scope
				// set property; the next component change unwraps it.
				SnapshotComponentWrapper.wrap(getVirtualDeviceFX(), channelFX.getPhaseScopeSetProperty(), this, phaseButton);
				// Resolves the current insert points before the listener is attached, so later
				// updates trigger a rescan.
				checkPlugins();
				newValue.getInsertPoints().addListener(pluginsListener);

			} else {
				// A strip element without a channel leaves the Custom Panels menu disabled.
				customPanelsMenu.setDisable(true);
			}
		}
	}

	/**
	 * Clears every plugin binding, then walks the insert points in list order with `fromClick`
	 * false. For each type, the first insert point wins because later ones find a facade already
	 * bound. Example: dynamics insert points at indices 0 and then 1 bind dynamics 0; the second
	 * one breaks out.
	 */
	private void checkPlugins() {
		delayPanel.setDelayFacade(null);
		changeEqualizer(null);

		dynamicSmallPane.setDynamicFacade(null);
		dynamicPane.setDynamicFacade(null);
		dynamicControls.changeBindings(null);
		agcDuckingControls.changeBindings(null);
		dynamicViewModeControls.changeBindings(null);
		dynamicSubModesControls.changeBindings(null);
		dynamicPreview.changeBindings(null);

		for (ProdigyMPInsertPointFacade insertPoint : getChildWindowComponent().getInsertPoints()) {
			onPluginChanged(insertPoint, false);
		}
	}

	/**
	 * Maps the reference's type code to a plugin kind and its index into the matching facade list
	 * of the DSP facade looked up for this virtual device. A click (`fromClick` true) always
	 * replaces the current binding; a rescan fills only empty slots. Dynamics and equalizer
	 * plugins also switch the right-hand mode.
	 */
	private void onPluginChanged(ProdigyMPInsertPointFacade insertPointFacade, boolean fromClick) {
		PluginReference reference = insertPointFacade.getReference();
		ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(getVirtualDeviceFX());

		switch (ProdigyMPData.PluginType.getFromCode(reference.getType())) {
			case DYNAMIC -> {
				// The "already bound" test for dynamics looks at the large dynamics pane, which is
				// bound together with all the other dynamics views below.
				DynamicFacade dynamicFacade = dynamicPane.getDynamicFacade();
				if (dynamicFacade != null && !fromClick) {
					break;
				}
				List<ProdigyMPDynamicFacade> dynamics = dspFacade.getDynamics();
				int idx = reference.getIdx();
				ProdigyMPDynamicFacade theFacade = dynamics.get(idx);
				dynamicSmallPane.setDynamicFacade(theFacade);
				dynamicPane.setDynamicFacade(theFacade);
				dynamicControls.changeBindings(theFacade);
				dynamicViewModeControls.changeBindings(theFacade);
				dynamicSubModesControls.changeBindings(theFacade);
				agcDuckingControls.changeBindings(theFacade);
				dynamicPreview.changeBindings(theFacade);
				// Called after the small pane has its facade, so `changeToDynamic` does not return
				// early.
				changeToDynamic();
			}
			case DELAY -> {
				if (delayPanel.getDelayFacade() != null && !fromClick) {
					break;
				}
				ProdigyMPDelayFacade delayFacade = (ProdigyMPDelayFacade) dspFacade.getDelays().get(reference.getIdx());
				delayPanel.setDelayFacade(delayFacade);
			}
			case FIR_EQUALIZER -> {
				if (equalizerStageContent.getChildWindowComponent() != null && !fromClick) {
					break;
				}
				ProdigyMPEqualizerFacade equalizerFacade = (ProdigyMPEqualizerFacade) dspFacade.getFirEqualizers().get(reference.getIdx());
				// FIR and IIR equalizers differ only in which facade list the index selects; both
				// show in the same equalizer view.
				changeEqualizer(equalizerFacade);
				changeToEq();
			}
			case IIR_EQUALIZER -> {
				if (equalizerStageContent.getChildWindowComponent() != null && !fromClick) {
					break;
				}
				ProdigyMPEqualizerFacade equalizerFacade = (ProdigyMPEqualizerFacade) dspFacade.getIirEqualizers().get(reference.getIdx());
				changeEqualizer(equalizerFacade);
				changeToEq();
			}
			// Other plugin types leave every view unchanged.
			default -> {
			}
		}
	}

	/**
	 * Passing null detaches the equalizer view and both disabled overlays; the equalizer then
	 * recomputes its layout for the current expanded state.
	 */
	private void changeEqualizer(EqualizerFacade equalizerFacade) {
		equalizerStageContent.setChildWindowComponent(equalizerFacade);
		parametersDisabledPane.changeBindings(equalizerFacade);
		tableDisabledPane.changeBindings(equalizerFacade);
		equalizerStageContent.getEqualizer().onExpandedChanged();
	}


	/**
	 * Detaches the strip element before disposing the child views; `fader` is checked because it
	 * stays null when no channel was ever assigned.
	 */
	@Override
	public void dispose() {
		super.dispose();
		this.setChildWindowComponent(null);
		if (fader != null) {
			fader.dispose();
		}
		dynamicPane.dispose();
		dynamicSmallPane.dispose();
		equalizerStageContent.dispose();
	}

	public SimpleObjectProperty<Node> secondaryControlsNodeProperty() {
		return secondaryControlsNode;
	}


	public Node getSecondaryControlsNode() {
		return secondaryControlsNode.get();
	}


	/**
	 * Changing the node does not touch `rightVBox`; the layout methods copy it in after they set
	 * it.
	 */
	public void setSecondaryControlsNode(Node secondaryControlsNode) {
		this.secondaryControlsNode.set(secondaryControlsNode);
	}

	public BooleanProperty fixedGUIProperty() {
		return fixedGUI;
	}

	public boolean isFixedGUI() {
		return fixedGUI.get();
	}

	/**
	 * The property's `invalidated` hook runs `onFixedGUIChanged` first, then the equalizer content
	 * gets the same setting.
	 */
	public void setFixedGUI(boolean fixedGUI) {
		this.fixedGUI.set(fixedGUI);
		equalizerStageContent.setFixedGUI(fixedGUI);
	}
	/**
	 * Also called from `onStageChanged`. Without a stage only the fixed-layout part can run. Fixed
	 * mode detaches both stage listeners, uses the table's preferred height, collapses the filter
	 * list and removes padding. It also defers a rescan plus the fixed layout with `runLater`, so
	 * they run after the current event finishes.
	 */
	public void onFixedGUIChanged() {
		ChildStage<?, ?> stage = getStage();
		if (!Objects.isNull(stage)) {
			if (!isFixedGUI()) {
				if (!listeningExpandedProperty) {
					stage.expandedProperty().addListener(expandListener);
					listeningExpandedProperty = true;
				}
				if (!listeningFocusedProperty) {
					stage.focusedProperty().addListener(focusedListener);
					listeningFocusedProperty = true;
				}
			} else {
				stage.expandedProperty().removeListener(expandListener);
				stage.focusedProperty().removeListener(focusedListener);
				listeningExpandedProperty = false;
				listeningFocusedProperty = false;
			}
		}
		if (isFixedGUI()) {
			tableDisabledPane.prefHeightProperty().bind(filtersTable.prefHeightProperty());
			filtersListPanel.setExpanded(false);
			rightBorderPane.setPadding(new Insets(0));
			GUIHelper.addCustomTableStyle(rightScrollPane);
			Platform.runLater(() -> {
				checkPlugins();
				fixedCheckEQorDynamic();
			});
		}
	}
}
