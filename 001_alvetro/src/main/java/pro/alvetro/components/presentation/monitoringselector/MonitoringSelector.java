/*
 * Builds a monitoring panel where the user picks a source (a list of channels), a destination (an
 * output pair with its own fader) and a channel within the source, with the channels shown in a
 * MeterEye; subclasses turn that choice into a real patch through applyPatch. The constructor
 * creates the lists and properties, loads the FXML with this object as controller and root, then
 * calls setListeners. Filling the sources list rebuilds the source buttons, and filling the
 * destinations list rebuilds the per-destination buttons and faders and selects the first
 * destination. updateStatus reads the current patch back from the subclass and syncs the GUI, with
 * patching switched off while it runs so the sync does not re-apply it.
 */
package pro.alvetro.components.presentation.monitoringselector;

import java.io.IOException;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.OverrunStyle;
import javafx.scene.control.ToggleButton;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

import org.apache.logging.log4j.LogManager;
import org.controlsfx.control.SegmentedButton;

import pro.alvetro.components.presentation.canvas.skin.fader.regular.StereoOutputFader;
import pro.alvetro.components.presentation.guicomponent.StackComponent;
import pro.alvetro.components.presentation.monitoringselector.buttons.MonitoringSelectorMonoBtn;
import pro.alvetro.components.presentation.monitoringselector.buttons.MonitoringSelectorStereoBtn;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class MonitoringSelector extends RefsTabStackPane {
	
	/**
	 * Negative top and bottom margin given to the meter eye in initialize, so it overlaps the rows
	 * above and below it.
	 */
	private static final double SELECTOR_PADDING = -40;
	
	@FXML
	protected GridPane grid;
	@FXML
	private BorderPane eyeNode;
	@FXML
	private VBox labelBox;
	@FXML
	private StackPane faderPane;
	@FXML
	private Label label1;
	@FXML
	private Label label2;
	@FXML
	private StackPane destinationsPane;
	@FXML
	protected Button upBtn;
	@FXML
	protected Button downBtn;
	@FXML
	protected VBox sourcesBox;
	@FXML
	protected Label linkedLabel;
	@FXML
	protected VBox dspSourcesBox;
	@FXML
	protected StackPane disablePane;
	@FXML
	protected Label disableLabel;
	
	/**
	 * Rebuilt into sourceButtons on each change, keeping the same index, so sourceButtons[i]
	 * always belongs to sources.get(i); fireEventOnCurrentSource depends on that.
	 */
	protected final ObservableList<MonitoringSelectorSource<?>> sources;
	/**
	 * Each change rebuilds monoButtons, stereoButtons and stereoFaders in parallel; they are
	 * looked up by this list's indexOf, so a destination's position is its key into those arrays.
	 */
	private final ObservableList<MonitoringSelectorDestination> destinations;
	
	/**
	 * Assigned only by sourcesListener; createLinkedListener and onSelectionEnabledChange loop
	 * over it.
	 */
	protected ToggleButton[] sourceButtons;
	private ToggleButton[] monoButtons;
	private ToggleButton[] stereoButtons;
	private StackComponent<StereoOutputFader>[] stereoFaders;
	
	private final ObjectProperty<MonitoringSelectorSource<?>> selectedSource;
	private final ObjectProperty<MonitoringSelectorDestination> selectedDestination;
	/**
	 * One-based channel number, bound in initialize to the meter eye's selection, so it is changed
	 * only through meterEye (see setSelectedChannel).
	 */
	private final IntegerProperty selectedChannel;
	/**
	 * Each invalidation calls onSelectionEnabledChange, which dims or restores the meter eye and
	 * clears the source when disabled.
	 */
	private final BooleanProperty selectionEnabled;
	/**
	 * Gate that all listeners check before calling applyPatch; updateStatus clears it while it
	 * mirrors the existing patch.
	 */
	private final BooleanProperty patchEnabled;
	
	protected final VirtualDeviceFX virtualDeviceFX;
	private final Class<? extends StereoOutputFader> stereoFaderType;
	/**
	 * Source whose channels the meter eye currently listens to, so their listeners can be removed
	 * on a switch; it is not cleared when selectedSource becomes null, so picking the same source
	 * again does not reload its channels.
	 */
	private MonitoringSelectorSource<?> lastSource;
	protected MeterEye meterEye;
	private ChangeListener<Boolean> linkedListener;
	/**
	 * Kept in a field so delete can remove it from sources.
	 */
	protected InvalidationListener sourcesListener;
	
	public MonitoringSelector(VirtualDeviceFX virtualDeviceFX, Class<? extends StereoOutputFader> stereoFaderType) {
		this.virtualDeviceFX = virtualDeviceFX;
		this.stereoFaderType = stereoFaderType;
		
		// Runs before sources, destinations and the properties below are assigned, and before
		// subclass field initializers, so an init override must not use them.
		init();
		sources = FXCollections.observableArrayList();
		destinations = FXCollections.observableArrayList();
		selectedSource = new SimpleObjectProperty<>(null);
		selectedDestination = new SimpleObjectProperty<>(null);
		selectedChannel = new SimpleIntegerProperty(0);
		selectionEnabled = new SimpleBooleanProperty(true) {
			@Override
			protected void invalidated() {
				onSelectionEnabledChange();
			}
		};
		patchEnabled = new SimpleBooleanProperty(true);
		lastSource = null;
		
		// --- LOAD FXML ---
		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/MonitoringSelector.fxml"));
		// Controller and root are this object, so the @FXML fields are injected and initialize
		// runs inside load, before setListeners needs meterEye and the buttons.
		fxmlLoader.setController(this);
		fxmlLoader.setRoot(this);
		try {
			fxmlLoader.load();
		} catch (IOException exception) {
			throw new RuntimeException(exception);
		}
		
		// Must follow load, since the listeners use the injected controls and meterEye.
		setListeners();
	}
	
	/**
	 * Invoked to initialize descendants.
	 * Will be called inside constructor.
	 */
	protected abstract void init();
	
	/**
	 * Invoked to add listeners to channels and update gui.
	 * No need to call this method manually, will be invoked at the end of {@link MonitoringSelector#setListeners()}.
	 */
	protected abstract void addListenerForUpdateStatus();
	
	/**
	 * Invoked to get the channel in corresponding to the left channel in the selected destination.
	 */
	protected abstract ChannelFX getChannelInLeft();
	
	/**
	 * Invoked to get the channel in corresponding to the right channel in the selected destination.
	 */
	protected abstract ChannelFX getChannelInRight();
	
	/**
	 * Fill the corresponding label text with the corresponding channel source label or "Unpatched" if the channel is null.
	 * When this method is called the corresponding channel (left or right) is passed to the channel parameter.
	 */
	protected abstract void setLabel(Label label, ChannelFX channel);
	
	/**
	 * Invoked to apply a patch to physically link-to the destination module to the input.
	 */
	protected abstract void applyPatch();
	
	// --- PROPERTIES ---
	
	public ObjectProperty<MonitoringSelectorSource<?>> selectedSourceProperty() {
		return selectedSource;
	}
	
	public void setSelectedSource(MonitoringSelectorSource<?> selectedSource) {
		this.selectedSource.set(selectedSource);
	}
	
	public MonitoringSelectorSource<?> getSelectedSource() {
		return selectedSource.get();
	}
	
	public ObjectProperty<MonitoringSelectorDestination> selectedDestinationProperty() {
		return selectedDestination;
	}
	
	private void setSelectedDestination(MonitoringSelectorDestination selectedDestination) {
		this.selectedDestination.set(selectedDestination);
	}
	
	public MonitoringSelectorDestination getSelectedDestination() {
		return selectedDestination.get();
	}
	
	public IntegerProperty selectedChannelProperty() {
		return selectedChannel;
	}
	
	public void setSelectedChannel(int selectedChannel) {
		// Goes through the meter eye; the bound selectedChannel follows, and its listener may then
		// apply a patch.
		meterEye.setSelectedChannel(selectedChannel);
	}
	
	public int getSelectedChannel() {
		return selectedChannel.get();
	}
	
	public BooleanProperty selectionEnabledProperty() {
		return selectionEnabled;
	}
	
	public void setSelectionEnabled(boolean selectionEnabled) {
		this.selectionEnabled.set(selectionEnabled);
	}
	
	public boolean isSelectionEnabled() {
		return selectionEnabled.get();
	}
	
	public BooleanProperty patchEnabledProperty() {
		return patchEnabled;
	}
	
	public void setPatchEnabled(boolean patchEnabled) {
		this.patchEnabled.set(patchEnabled);
	}
	
	public boolean isPatchEnabled() {
		return patchEnabled.get();
	}
	
	// --- PUBLIC METHODS ---
	
	public ObservableList<MonitoringSelectorSource<?>> getSources() {
		return sources;
	}
	
	public ObservableList<MonitoringSelectorDestination> getDestinations() {
		return destinations;
	}
	
	// --- PRIVATE METHODS ---
	
	@FXML
	private void initialize() {
		// Called by FXMLLoader after injection; creates the meter eye and sets the starting
		// visibility of the optional panes.
		upBtn.setFocusTraversable(false);
		downBtn.setFocusTraversable(false);
		meterEye = new MeterEye(virtualDeviceFX, 170, 64);
		meterEye.setShowChannelLabels(true);
		meterEye.setShowChannelSelector(true);
		meterEye.setLabelsSize(10);
		// From here on selectedChannel cannot be set directly, only through meterEye.
		selectedChannel.bind(meterEye.selectedChannelProperty());
		((StackPane) eyeNode.getCenter()).getChildren().setAll(meterEye);
		StackPane.setMargin(meterEye, new Insets(SELECTOR_PADDING, 0, SELECTOR_PADDING, 0));
		labelBox.setTranslateY(-60);
		// DSP sources start hidden, disabled and left out of layout; enableDspSources reverses all
		// three.
		dspSourcesBox.setVisible(false);
		dspSourcesBox.setDisable(true);
		dspSourcesBox.setManaged(false);
		disablePane.setStyle("-fx-background-color: -fx-transparent-background;");
		disablePane.setVisible(false);
	}
	
	protected void setListeners() {
		// pane keys
		this.sceneProperty().addListener(new InvalidationListener() {
			@Override
			public void invalidated(Observable observable) {
				if (getScene() != null) {
					getScene().addEventHandler(KeyEvent.KEY_PRESSED, event -> {
						// UP and DOWN anywhere in the scene act like the arrow buttons, and the
						// event is consumed.
						if (event.getCode().equals(KeyCode.UP)) {
							upBtn.fire();
							event.consume();
						}
						if (event.getCode().equals(KeyCode.DOWN)) {
							downBtn.fire();
							event.consume();
						}
					});
					sceneProperty().removeListener(this);
				}
			}
		});
		// up/down buttons
		upBtn.setOnAction(event -> {
			int newChannel = getSelectedChannel();
			// A false mono/stereo value steps by one channel, otherwise by two, so a stereo pair
			// moves as a unit.
			if (getSelectedDestination().getMonoStereoProperty().getValue().equals(false)) {
				newChannel++;
			} else {
				newChannel += 2;
			}
			if (getSelectedSource() == null) {
				return;
			}
			final int size = getSelectedSource().getChannelList().size();
			// Wraps past the end: with 8 channels in stereo, channel 7 gives 9 = size+1, so it
			// goes to 1; channel 8 gives 10, so it goes to 2.
			if (newChannel == size + 1) {
				setSelectedChannel(1);
			} else if (newChannel == size + 2) {
				setSelectedChannel(2);
			} else {
				setSelectedChannel(newChannel);
			}
		});
		downBtn.setOnAction(event -> {
			int newChannel = getSelectedChannel();
			if (getSelectedDestination().getMonoStereoProperty().getValue().equals(false)) {
				newChannel--;
			} else {
				newChannel -= 2;
			}
			if (getSelectedSource() == null) {
				return;
			}
			final int size = getSelectedSource().getChannelList().size();
			// Wraps below the start: with 8 channels, mono channel 1 gives 0, so it goes to 8;
			// stereo channel 1 gives -1, so it goes to 7.
			if (newChannel == 0) {
				setSelectedChannel(size);
			} else if (newChannel == -1) {
				setSelectedChannel(size - 1);
			} else {
				setSelectedChannel(newChannel);
			}
		});
		// launched if selectedSource is changed
		selectedSource.addListener((InvalidationListener) observable -> {
			MonitoringSelectorSource<?> selectedSource = getSelectedSource();
			// The meter eye channels change only for a new non-null source: listeners come off
			// every channel of the old source, then the new source's valid channels are loaded
			// from index 0.
			if (selectedSource != null && selectedSource != lastSource) {
				if (lastSource != null) {
					meterEye.removeListeners(lastSource.getChannelList(), 0, lastSource.getChannelList().size());
				}
				meterEye.changeChannels(selectedSource.getChannelList(), 0, selectedSource.getValidChannels());
				lastSource = selectedSource;
			}
			// Skipped while updateStatus runs (patch disabled) or while selection is disabled, so
			// mirroring a patch never writes it back.
			if (selectedSource != null && isSelectionEnabled() && isPatchEnabled()) {
				applyPatch();
			}
		});
		// launched if selectedChannel is changed
		selectedChannel.addListener((InvalidationListener) observable -> {
			final int selectedChannel = getSelectedChannel();
			// Any channel change, from the arrows, keys or the meter eye, re-applies the patch
			// under the same gates.
			if (getSelectedSource() != null && isSelectionEnabled() && isPatchEnabled()) {
				applyPatch();
			}
		});
		// launched if the linked property of the selected destination changes
		linkedListener = createLinkedListener();
		// launched if selectedDestination is changed
		selectedDestination.addListener((ChangeListener)(observable, oldValue, newValue) -> {
			// Detached from the old destination so that only the selected destination's linked
			// state drives the buttons.
			if (oldValue != null) {
				((MonitoringSelectorDestination) oldValue).linkedProperty().removeListener(linkedListener);
			}
			if (newValue != null) {
				linkedLabel.textProperty().unbind();
				linkedLabel.textProperty().bind(Bindings.concat("LINKED TO ", ((MonitoringSelectorDestination) newValue).linkedToTextProperty()));
				// Called at once with the new destination's linked value, so the UI matches before
				// any later change.
				linkedListener.changed(null, false, ((MonitoringSelectorDestination) newValue).isLinked());
				((MonitoringSelectorDestination) newValue).linkedProperty().addListener(linkedListener);
				// Index into the arrays built by the destinations listener; that destination's
				// mono and stereo buttons go to the left of the eye's top and bottom.
				int idx = getDestinations().indexOf(newValue);
				((BorderPane) eyeNode.getTop()) .setLeft(monoButtons[idx]);
				((BorderPane) eyeNode.getBottom()).setLeft(stereoButtons[idx]);
				updateMonoStereo((MonitoringSelectorDestination) newValue);
				updateStatus();
			} else {
				// No destination is shown as unlinked.
				linkedListener.changed(null, false, false);
			}
		});
		// launched if sources is changed
		sourcesListener = observable -> {
			sourcesBox.getChildren().clear();
			ObservableList<MonitoringSelectorSource<?>> sources = getSources();
			sourceButtons = new ToggleButton[sources.size()];
			for (int i = 0; i < sources.size(); i++) {
				ToggleButton sourceButton = getSourceButtonFromSelectorSource(getSources().get(i));
				sourcesBox.getChildren().add(sourceButton);
				sourceButtons[i] = sourceButton;
			}
			setSelectionEnabled(false);
		};
		sources.addListener(sourcesListener);
		// launched if destinations is changed
		destinations.addListener((InvalidationListener) observable -> {
			final ObservableList<MonitoringSelectorDestination> destinations = getDestinations();
			ToggleButton[] toggleButtons = new ToggleButton[destinations.size()];
			monoButtons = new ToggleButton[destinations.size()];
			stereoButtons = new ToggleButton[destinations.size()];
			// Arrays share the destination index; a new list replaces all of them.
			stereoFaders = new StackComponent[destinations.size()];
			for (int i = 0; i < destinations.size(); i++) {
				final MonitoringSelectorDestination destination = destinations.get(i);
				ToggleButton destinationButton = getDestinationButtonFromSelectorDestination(destination);
				toggleButtons[i] = destinationButton;
				monoButtons[i] = new MonitoringSelectorMonoBtn(virtualDeviceFX, destination.getMonoStereoProperty(), destination.linkedProperty());
				stereoButtons[i] = new MonitoringSelectorStereoBtn(virtualDeviceFX, destination.getMonoStereoProperty(), destination.linkedProperty());
				// The fader is built by reflection through a (ChannelFX, ChannelFX) constructor of
				// stereoFaderType, with the destination's output channels; on failure the error is
				// logged and that slot stays null.
				try {
					StackComponent<StereoOutputFader> stereoFader = StackComponent.createPane(
							stereoFaderType.getConstructor(ChannelFX.class, ChannelFX.class).newInstance(destination.getChannelOutLeft(), destination.getChannelOutRight()),
							virtualDeviceFX);
					stereoFader.setPrefSize(-1, 360);
					stereoFaders[i] = stereoFader;
				} catch (Exception e) {
					LogManager.getLogger().error(e.getMessage(), e);
				}
				// Effectively-final copy of the index for the lambdas below.
				final int j = i;
				// Keeps the fader's skin on the destination's current output channels when they
				// are replaced.
				destination.channelOutLeftProperty().addListener((ChangeListener<ChannelFX>)(channelObservable, oldChannel, newChannel) -> {
					stereoFaders[j].getSkin().setChannelFX(newChannel);
				});
				destination.channelOutRightProperty().addListener((ChangeListener<ChannelFX>)(channelObservable, oldChannel, newChannel) -> {
					stereoFaders[j].getSkin().setRightChannelFX(newChannel);
				});
				// The destination cannot be chosen while both of its output channels are null.
				final BooleanBinding disableBinding = Bindings.createBooleanBinding(() -> destination.getChannelOutLeft() == null && destination.getChannelOutRight() == null,
						destination.channelOutLeftProperty(), destination.channelOutRightProperty());
				destinationButton.disableProperty().bind(disableBinding);
				// Reacts to mono/stereo changes only for the selected destination: the fader is
				// refreshed and the patch re-applied under the usual gates.
				final InvalidationListener invalidationListener = destinationObservable -> {
					if (destination == getSelectedDestination()) {
						updateMonoStereo(destination);
						if (getSelectedSource() != null && isSelectionEnabled() && isPatchEnabled()) {
							applyPatch();
						}
					}
				};
				// The property gets the listener only through a WeakInvalidationListener, which
				// stops delivering once the listener is collected; the listener is also passed to
				// storeStrongReference.
				storeStrongReference(invalidationListener);
				destination.getMonoStereoProperty().valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
			}
			// The list must hold at least one destination when it changes, since index 0 is fired
			// here; firing it selects the first destination through its button action.
			toggleButtons[0].fire();
			destinationsPane.getChildren().setAll(new SegmentedButton(toggleButtons));
		});
		// very important: this method must be called at the end
		addListenerForUpdateStatus();
	}
	
	/**
	 * Linked: selection indicator hidden, source buttons ignore the mouse at half opacity, arrows
	 * disabled, label shown. Unlinked: buttons react again and their opacity follows their
	 * disabled state (0.5 or 1).
	 */
	protected ChangeListener<Boolean> createLinkedListener() {
		return (observable, oldValue, newValue) -> {
			meterEye.getSelectionIndicator().setVisible(!newValue);
			if (newValue) {
				for (ToggleButton button : sourceButtons) {
					button.setMouseTransparent(true);
					button.opacityProperty().unbind();
					button.setOpacity(0.5);
				}
			} else {
				for (ToggleButton button : sourceButtons) {
					button.setMouseTransparent(false);
					button.opacityProperty().bind(Bindings
							.when(button.disableProperty())
							.then(0.5d)
							.otherwise(1d));
				}
			}
			linkedLabel.setVisible(newValue);
			upBtn.setDisable(newValue);
			downBtn.setDisable(newValue);
		};
	}
	
	/**
	 * The text follows the source's name and the button is disabled by the source's own condition.
	 * On press, selection is enabled first so the patch gate in the selectedSource listener is
	 * open when the source is set.
	 */
	protected ToggleButton getSourceButtonFromSelectorSource(MonitoringSelectorSource<?> source) {
		final ToggleButton sourceButton = new ToggleButton();
		sourceButton.textProperty().bind(source.nameProperty());
		sourceButton.setTextAlignment(TextAlignment.CENTER);
		sourceButton.setTextOverrun(OverrunStyle.CENTER_ELLIPSIS);
		GUIHelper.addStyleClass(sourceButton, GUIHelper.AlvetroStyleClass.NO_PADDING_BUTTON);
		sourceButton.disableProperty().bind(source.getDisabledCondition());
		sourceButton.setPrefSize(95, 40);
		sourceButton.setStyle("-fx-label-padding: 0 -5 0 -5;");
		sourceButton.setFocusTraversable(false);
		sourceButton.setOnAction(event -> {
			setSelectionEnabled(true);
			// Firing a ToggleButton toggles it first, so a second press would clear it; this keeps
			// it selected.
			sourceButton.setSelected(true);
			setSelectedSource(source);
		});
		return sourceButton;
	}
	
	/**
	 * Same pattern as source buttons: the button stays selected when pressed again, and the
	 * destination is set, which runs the selectedDestination listener.
	 */
	private ToggleButton getDestinationButtonFromSelectorDestination(MonitoringSelectorDestination destination) {
		final ToggleButton destinationButton = new ToggleButton(destination.getName());
		destinationButton.setFocusTraversable(false);
		destinationButton.setOnAction(event -> {
			destinationButton.setSelected(true);
			setSelectedDestination(destination);
			
		});
		return destinationButton;
	}
	
	/**
	 * Shows in faderPane the fader built for this destination's index.
	 */
	private void updateMonoStereo(final MonitoringSelectorDestination destination) {
		final int idx = getDestinations().indexOf(destination);
		faderPane.getChildren().setAll(stereoFaders[idx]);
	}
	
	/**
	 * Reads the current inputs behind the selected destination and mirrors them. Patching is off
	 * until the end so the selections below do not trigger applyPatch.
	 */
	protected void updateStatus() {
		setPatchEnabled(false);
		final ChannelFX channelInLeft = getChannelInLeft();
		final ChannelFX channelInRight = getChannelInRight();
		setLabel(label1, channelInLeft);
		setLabel(label2, channelInRight);
		// The second label hides only when both are patched and equal, e.g. "A"/"A" hides it while
		// "A"/"B" or "Unpatched"/"Unpatched" shows it.
		boolean visible = label1.getText().equals("Unpatched") || label2.getText().equals("Unpatched") || !label1.getText().equals(label2.getText());
		label2.setVisible(visible);
		if (channelInLeft == null || channelInRight == null) {
			setSelectionEnabled(false);
		} else {
			final int idxLeft = getChannelInFlattenIdx(channelInLeft);
			final int idxRight = getChannelInFlattenIdx(channelInRight);
			// Without user interaction, inputs more than two flat positions apart (e.g. 4 and 10,
			// distance 6) cannot be shown as one selection, so selection is disabled; 4 and 5
			// passes.
			if (!meterEye.isUserInteraction() && StrictMath.abs(idxLeft - idxRight) > 2) {
				setSelectionEnabled(false);
			} else {
				fireEventOnCurrentSource(channelInLeft);
			}
		}
		setPatchEnabled(true);
	}
	
	/**
	 * Position in the device's flattened input list, or -1 when absent, as List.indexOf returns.
	 */
	protected int getChannelInFlattenIdx(ChannelFX channelFX) {
		final List<ChannelInFX> flattenChannelInList = virtualDeviceFX.getFlattenChannelInList();
		return flattenChannelInList.indexOf(channelFX);
	}
	
	/**
	 * Selects every source whose channel list holds the input by firing its button, and sets the
	 * channel to its one-based position (list index 2 gives channel 3); all other source buttons
	 * are deselected.
	 */
	protected void fireEventOnCurrentSource(ChannelFX channelIn) {
		for (int i = 0; i < getSources().size(); i++) {
			MonitoringSelectorSource<?> source = getSources().get(i);
			List<?> channelList = source.getChannelList();
			if (channelList.contains(channelIn)) {
				sourceButtons[i].fire();
				setSelectedChannel(channelList.indexOf(channelIn) + 1);
			} else {
				sourceButtons[i].setSelected(false);
			}
		}
	}
	
	/**
	 * Disabled: meter dimmed to 0.3, all its channels disabled, focus moved to it, source buttons
	 * deselected and source cleared (no patch, since the source is null). Enabled: full opacity
	 * and the meter eye recomputes its enabled channels.
	 */
	protected void onSelectionEnabledChange() {
		if (!isSelectionEnabled()) {
			meterEye.setSelectionImageOpacity(0.3);
			meterEye.setAllChannelsDisabled(true);
			meterEye.requestFocus();
			for (ToggleButton sourceButton : sourceButtons) {
				sourceButton.setSelected(false);
			}
			setSelectedSource(null);
		} else {
			meterEye.setSelectionImageOpacity(1);
			meterEye.computeEnabledChannels();
		}
	}
	
	/**
	 * Disposes each fader skin and detaches the sources listener.
	 */
	@Override
	public void delete() {
		for (StackComponent<StereoOutputFader> stereoFader : stereoFaders) {
			stereoFader.getSkin().dispose();
		}
		sources.removeListener(sourcesListener);
	}
	
	/**
	 * Reverses the hidden, disabled and unmanaged state that initialize set.
	 */
	protected void enableDspSources() {
		dspSourcesBox.setVisible(true);
		dspSourcesBox.setDisable(false);
		dspSourcesBox.setManaged(true);
	}
	
}
