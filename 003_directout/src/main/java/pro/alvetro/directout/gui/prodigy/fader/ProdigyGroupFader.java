/*
 * Draws a fader for a Prodigy group channel on the shared canvas, adding fade-in/out buttons, a
 * fade-time readout, a ghost cursor and a view-mode toggle on top of GroupFader. init creates the
 * view-mode and floating-object properties and hides the view-mode button. onChannelFXChanged then
 * binds the view mode to the channel and wires the fade facade's status, times and target level,
 * plus the channel level, into labels, fills and the ghost cursor. setDefaultListeners adds
 * double-click handlers that open the spill window or the fade settings pop-over, toggle fades and
 * cycle the view mode, while the snapshot methods wrap and unwrap the fade layers' event targets.
 * The listeners that repaint labels and fills follow each change with a background refresh request
 * on the container, when one is attached.
 */
package pro.alvetro.directout.gui.prodigy.fader;

import java.util.List;
import java.util.Objects;
import java.util.TimerTask;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableSet;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.event.EventHandler;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;

import org.controlsfx.control.PopOver;

import pro.alvetro.components.presentation.canvas.elements.DrawableElement;
import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.elements.StyleableDrawableElement;
import pro.alvetro.components.presentation.canvas.elements.text.DrawableText;
import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.GroupFader;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.multiselection.MultiselectionService;
import pro.alvetro.components.presentation.stage.StageWithShortcut;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.facade.channelsFX.ProdigyGroupChannelFX;
import pro.alvetro.directout.facade.fadeout.ProdigyGroupFadeFacade;
import pro.alvetro.directout.gui.generic.DirectOutFaderConfigurations;
import pro.alvetro.directout.gui.prodigy.fader.spill.ProdigyGroupSpillStageBuildingElement;
import pro.alvetro.directout.gui.prodigy.fader.spill.SpillUtils;
import pro.alvetro.directout.gui.prodigy.groups.fadeout.FadeoutPanel;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.MathUtils;

/**
 * Base class for prodigy fader
 */
public abstract class ProdigyGroupFader<C extends ProdigyGroupChannelFX> extends GroupFader<C> {

	/** task for blinking fade-out fader when is fading **/
	private TimerTask fadingTimerTask;

	/**
	 * View mode of the group fader
	 */
	private ObjectProperty<GroupFaderViewMode> viewMode;

	/**
	 * Gates the back layer's double-click window opening; init sets it to true.
	 */
	private BooleanProperty hasFloatingObjects;

	public ProdigyGroupFader(C channelFX) {
		super(channelFX);
	}

	@SuppressWarnings("unused")
	public ProdigyGroupFader() {
	}

	@Override
	protected void init() {
		super.init();

		// The anonymous subclass repaints the view-mode button on every invalidation, including
		// changes that arrive through the binding set in onChannelFXChanged.
		viewMode = new SimpleObjectProperty<>(GroupFaderViewMode.CLASSIC) {
			@Override
			protected void invalidated() {
				super.invalidated();

				onViewModeChanged();
			}
		};
		// Starts true, so double-clicking the back layer opens the spill window until a caller
		// clears it.
		hasFloatingObjects = new SimpleBooleanProperty(true);

		DrawableLayer fadeout = getLayer("fadeout");
		DrawableLayer fadeoutSettings = getLayer("fadeout_settings");
		// This local is the view-mode layer and shadows the property field of the same name.
		DrawableLayer viewMode = getLayer("view_mode");

		// remove fadeout elements from event blocking
		ObservableSet<DrawableElement> excludedElements = getExcludedElements();
		excludedElements.add(fadeout);
		excludedElements.add(fadeoutSettings);
		excludedElements.add(viewMode);

		setEditingMode(FaderLevelMode.GAIN);
		setVisualizationMode(FaderLevelMode.GAIN);
		setMeterConfiguration(DirectOutFaderConfigurations.METER_CONFIGURATION);

		getLayer("gradient").setAllVisible(false);

		// hide view mode btn by default
		toggleViewModeBtn(false);
	}

	@Override
	public void showScale(boolean show) {
		super.showScale(show);

		// The fade and view-mode layers are shown only while the scale is hidden, and hidden while
		// it is shown.
		getLayer("fadeout_settings").setVisible(!show);
		getLayer("fadeout").setVisible(!show);
		getLayer("view_mode").setVisible(!show);
	}

	/**
	 * Left empty so this fader builds no meter scale.
	 */
	protected void initMeterScale() {
		// do not build if not used
	}

	@Override
	protected void onChannelFXChanged() {
		super.onChannelFXChanged();

		C channelFX = getChannelFX();

		// Nothing to bind or display without a channel.
		if(channelFX == null) return;

		// Once bound, the property cannot be set directly under JavaFX rules, which is why
		// setViewMode writes to the channel instead.
		viewModeProperty().bind(channelFX.viewModeProperty());

		ProdigyGroupFadeFacade prodigyGroupFadeFacade = channelFX.getFadeoutFacade();

		DrawableLayer fadeout = getLayer("fadeout");
		DrawableLayer fadeoutSettings = getLayer("fadeout_settings");

		// The device's core version string decides whether the two fade layers are shown at all.
		PropertyFX coredVersion = getVirtualDeviceFX().getStatusProperty("coredVersion");

		String coredVersionValue = coredVersion.getValue(String.class);

		// Matches v0.x.y, v1.x.y and v2.0.x through v2.3.x. For example, "v2.3.7" counts as old
		// and hides both fade layers, while "v2.4.0" does not. matches() needs the whole trimmed
		// string to fit, so a suffix such as "v2.3.7-rc" counts as new.
		String versionRegex = "(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-3]\\.\\d+)";

		// if core version is old system - do not show fadeout buttons
		boolean oldCored = coredVersionValue.trim().matches(versionRegex);

		fadeout.setVisible(!oldCored);
		fadeoutSettings.setVisible(!oldCored);

		DrawableElement[] fadeoutElements = fadeout.getElements();
		DrawableElement[] fadeoutSettingsElements = fadeoutSettings.getElements();

		// Element 0 of the fade layer is its button shape and element 1 its label; element 1 of
		// the settings layer is the time readout.
		StyleableDrawableElement fadeoutShape = getStyleableElement("fadeout", 0);
		DrawableText fadeoutLabel = (DrawableText) fadeoutElements[1];
		DrawableText fadeSettingsText = (DrawableText) fadeoutSettingsElements[1];

		// Times arrive in milliseconds and are shown as whole seconds capped at 9, one digit each.
		// For example, 2600 ms out and 12000 ms in round to 3 and 12, the second is capped, and
		// the readout is "3/9".
		double timeOut = prodigyGroupFadeFacade.getFadeOutTime() / 1000.0;
		int timeOutInt = (int)Math.round(timeOut);

		double timeIn = prodigyGroupFadeFacade.getFadeInTime() / 1000.0;
		int timeInInt = (int)Math.round(timeIn);

		if(timeOutInt > 9) timeOutInt = 9;
		if(timeInInt > 9) timeInInt = 9;

		fadeSettingsText.setText(timeOutInt + "/" + timeInInt);

		// The ghost level text and cursor are recomputed from the current facade state before the
		// button is painted.
		computeGhostLevelText();
		computeGhostCursorPosition();

		// For the initial paint, status 1 or 2 labels the button FADE IN and any other value
		// labels it FADE OUT. Only 1 restores the original fill and only 0 grays it, so 2 and 3
		// keep whatever fill the shape already has.
		int status = prodigyGroupFadeFacade.getStatus();

		if (status == 1 || status == 2) {
			fadeoutLabel.setText("FADE\n IN");

			if (status == 1) {
				fadeoutShape.setFill(fadeoutShape.getOriginalFill());
			}
		} else {
			fadeoutLabel.setText("FADE\nOUT");

			if (status == 0) {
				fadeoutShape.setFill(Color.gray(0.7));
			}
		}

		if (getContainer() != null) {
			getContainer().requestBackgroundRefresh();
		}

		fadeoutLabel.setFont(FontManager.getFont("arial-monospaced", 24));

		// Adds the listeners that keep the time readout, ghost text and ghost cursor current.
		rebindText();

		// On each status change, a value of 2 or 3 starts one blink task if none is running. Any
		// other value cancels the task and sets a steady fill: the original fill for 1, gray
		// otherwise.
		prodigyGroupFadeFacade.statusProperty().addListener((ChangeListener<Number>) (observable, oldValue, newValue) -> {
			computeGhostLevelText();
			computeGhostCursorPosition();

			if (newValue.intValue() == 1 || newValue.intValue() == 2) {
				fadeoutLabel.setText("FADE\n IN");
			} else {
				fadeoutLabel.setText("FADE\nOUT");
			}

			// statuses 2 and 3 make the button blink
			if (newValue.intValue() == 2 || newValue.intValue() == 3) {
				if (fadingTimerTask == null) {
					// The flag starts false and is flipped before use, so the first tick at time 0
					// restores the original fill. Each 500 ms tick then alternates, giving one
					// full blink per second.
					fadingTimerTask = new TimerTask() {
						private boolean flag = false;

						@Override
						public void run() {
							flag = !flag;
							if (flag) {
								fadeoutShape.setFill(fadeoutShape.getOriginalFill());
							} else {
								fadeoutShape.setFill(Color.gray(0.7));
							}
							if (getContainer() != null) {
								getContainer().requestBackgroundRefresh();
							}
						}
					};
					GUIHelper.getTimer().schedule(fadingTimerTask, 0, 500);
				}
			} else {
				// Cancelling the task and clearing the field lets a later status of 2 or 3 start a
				// fresh task.
				if (fadingTimerTask != null) {
					fadingTimerTask.cancel();
					fadingTimerTask = null;
				}

				if (newValue.intValue() == 1) {
					fadeoutShape.setFill(fadeoutShape.getOriginalFill());
				} else {
					fadeoutShape.setFill(Color.gray(0.7));
				}
			}

			if (getContainer() != null) {
				getContainer().requestBackgroundRefresh();
			}
		});
	}


	@Override
	protected void setDefaultListeners() {
		super.setDefaultListeners();

		DrawableLayer back = getLayer("back");
		// A double primary click on the back layer opens this fader's spill window, but only while
		// hasFloatingObjects is true and the click passes checkExcludedElements.
		back.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
			if (!hasFloatingObjects()) {
				return;
			}

			if (back.intersectsEvent(event)) {
				if (checkExcludedElements(event)) {
					if (event.getButton().equals(MouseButton.PRIMARY) && event.getClickCount() == 2) {
						C channelFX = getChannelFX();
						// Opens the window directly on the event thread and leaves it unpinned,
						// unlike the spill layer's handler.
						LayoutManager.openWindow(getBuildingElement(channelFX), getContainer().getScene().getWindow());
					}
				}
			}
		});

		DrawableLayer spill = getLayer("spill");
		spill.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
			if (!spill.intersectsEvent(event)) {
				return;
			}

			if (event.getButton().equals(MouseButton.PRIMARY) && event.getClickCount() == 2) {
				// The window is built inside a Service task off the event thread, and get() waits
				// on what openWindow returns. The succeeded handler, which JavaFX runs on the
				// application thread, then pins the stage.
				Service<StageWithShortcut> service = new Service<>() {
					@Override
					protected Task<StageWithShortcut> createTask() {
						return new Task<>() {
							@Override
							protected StageWithShortcut call() throws Exception {
								C channelFX = getChannelFX();
								return LayoutManager.openWindow(getBuildingElement(channelFX), getContainer().getScene().getWindow()).get();
							}
						};
					}
				};

				service.setOnSucceeded(event1 -> {
					StageWithShortcut pop = service.getValue();
					pop.setPinned(true);
				});

				service.start();
			}
		});

		DrawableLayer fadeoutSettings = getLayer("fadeout_settings");

		if (fadeoutSettings != null) {
			fadeoutSettings.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
				if (!fadeoutSettings.intersectsEvent(event)) {
					return;
				}

				if (event.getButton().equals(MouseButton.PRIMARY) && event.getClickCount() == 2) {
					// Each double click builds a new panel and pop-over, shown from the settings
					// layer's event target with its arrow at the top center.
					FadeoutPanel fadeoutPanel = new FadeoutPanel(getVirtualDeviceFX(), getChannelFX());
					PopOver pop = GUIHelper.createAlvetroPopOver(fadeoutPanel);
					pop.setTitle("Fade-In/Out");
					pop.setHeaderAlwaysVisible(true);
					pop.setCloseButtonEnabled(false);
					pop.setArrowLocation(PopOver.ArrowLocation.TOP_CENTER);
					pop.show(fadeoutSettings.getEventsTarget());
				}
			});
		}

		DrawableLayer fadeout = getLayer("fadeout");

		if (fadeout != null) {
			fadeout.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
				if (!fadeout.intersectsEvent(event)) {
					return;
				}
				if (!event.getButton().equals(MouseButton.PRIMARY) || event.getClickCount() != 2) return;

				// When this channel is in the multiselection, every group channel in that
				// selection toggles its fade and other channel types are skipped; otherwise only
				// this channel toggles.
				List<ChannelFX> allChannels = MultiselectionService.getAllChannels();
				C channelFX = getChannelFX();
				if (allChannels.contains(channelFX)) {
					for (ChannelFX channel : allChannels) {
						if(channel instanceof ProdigyGroupChannelFX groupChannel) {
							groupChannel.getFadeoutFacade().changeFadeout();
						}
					}
				} else {
					getChannelFX().getFadeoutFacade().changeFadeout();
				}
			});

			DrawableElement[] fadeoutElements = fadeout.getElements();
			DrawableText fadeoutLabel = (DrawableText) fadeoutElements[1];

			// Each time the channel changes, a status listener is added to the new channel's
			// facade that keeps the label text in step with the status.
			channelFXProperty().addListener((InvalidationListener) observable -> {
				if(getChannelFX() == null) return;

				ProdigyGroupFadeFacade prodigyGroupFadeFacade = getChannelFX().getFadeoutFacade();

				prodigyGroupFadeFacade.statusProperty().addListener((ChangeListener<Number>) (observable1, oldValue, newValue) -> {
					if (newValue.intValue() == 1 || newValue.intValue() == 2) {
						fadeoutLabel.setText("FADE\n IN");
					} else {
						fadeoutLabel.setText("FADE\nOUT");
					}
					if (getContainer() != null) {
						getContainer().requestBackgroundRefresh();
					}
				});
			});
		}

		DrawableLayer view_mode = getLayer("view_mode");

		if (view_mode != null) {
			EventHandler<MouseEvent> eventHandler = buildViewModeEventHandler();

			view_mode.addEventHandler(MouseEvent.MOUSE_CLICKED, eventHandler);
		}
	}

	/**
	 * Returns a handler for double primary clicks inside the view-mode layer that moves the
	 * channel's view mode one step through the cycle below.
	 */
	protected EventHandler<MouseEvent> buildViewModeEventHandler() {
		DrawableLayer viewMode = getLayer("view_mode");

		return event -> {
			if (!viewMode.intersectsEvent(event)) {
				return;
			}

			if (Objects.equals(event.getButton(), MouseButton.PRIMARY) && event.getClickCount() == 2) {
				GroupFaderViewMode currentMode = getViewMode();

				// cycle CLASSIC -> SOURCES -> SOURCES_COMPACT -> CLASSIC
				switch (currentMode) {
					case CLASSIC -> {
						setViewMode(GroupFaderViewMode.SOURCES);
					}
					case SOURCES -> {
						setViewMode(GroupFaderViewMode.SOURCES_COMPACT);
					}
					case SOURCES_COMPACT -> {
						setViewMode(GroupFaderViewMode.CLASSIC);
					}
				}
			}
		};
	}

	@Override
	protected void setSnapshotListeners() {
		super.setSnapshotListeners();

		DrawableElement fade = getLayer("fadeout");
		DrawableElement fadeSettings = getLayer("fadeout_settings");

		// An Alt plus primary click on the fade layer copies this channel's fade scope flag to
		// every group-channel fader in the scope-set group; null entries and non-group faders are
		// skipped.
		fade.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
			if (fade.intersectsEvent(event)) {
				if (event.getButton().equals(MouseButton.PRIMARY)) {
					if (event.isAltDown()) {
						ProdigyGroupChannelFX channelFX = getChannelFX();
						BooleanProperty fadeoutScope = channelFX.getFadeoutFacade().getFadeScopeSetProperties();
						for (RegularFader<?> f : getScopeSetGroup()) {
							if (f != null && f.getChannelFX() instanceof ProdigyGroupChannelFX) {
								ProdigyGroupChannelFX ch = (ProdigyGroupChannelFX) f.getChannelFX();
								ch.getFadeoutFacade().getFadeScopeSetProperties().set(fadeoutScope.get());
							}
						}
					}
				}
			}
		});

		// An Alt plus primary click on the settings layer does the same for the whole list of
		// fade-settings scope flags.
		fadeSettings.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
			if (fadeSettings.intersectsEvent(event)) {
				if (event.getButton().equals(MouseButton.PRIMARY)) {
					if (event.isAltDown()) {
						ProdigyGroupChannelFX channelFX = getChannelFX();
						List<BooleanProperty> fadeoutSettingsScope = channelFX.getFadeoutFacade().getFadeSettingsScopeSetProperties();
						for (RegularFader<?> f : getScopeSetGroup()) {
							if (f != null && f.getChannelFX() instanceof ProdigyGroupChannelFX) {
								ProdigyGroupChannelFX ch = (ProdigyGroupChannelFX) f.getChannelFX();
								List<BooleanProperty> fadeSettingsScopeSetProperties = ch.getFadeoutFacade().getFadeSettingsScopeSetProperties();
								// Copies flag by flag, using the target list's size and the same
								// index in this channel's list. Both lists must therefore line up
								// index by index, and the source list must be at least as long as
								// the target.
								for (int i = 0; i < fadeSettingsScopeSetProperties.size(); i++) {
									fadeSettingsScopeSetProperties.get(i).set(fadeoutSettingsScope.get(i).get());
								}
							}
						}
					}
				}
			}

		});
	}

	/**
	 * Needs a non-null channel because it reads the facade directly; onChannelFXChanged calls it
	 * only after its null check.
	 */
	private void rebindText() {
		DrawableLayer fadeoutSettings = getLayer("fadeout_settings");
		DrawableElement[] fadeoutElements = fadeoutSettings.getElements();
		ProdigyGroupFadeFacade prodigyGroupFadeFacade = getChannelFX().getFadeoutFacade();
		DrawableText fadeSettingsText = (DrawableText) fadeoutElements[1];

		// Both time listeners rebuild the "out/in" readout with the same rounding and cap of 9 as
		// onChannelFXChanged, taking the changed time from newValue and the other time from the
		// facade.
		prodigyGroupFadeFacade.fadeOutTimeProperty().addListener((ChangeListener<Number>) (observable, oldValue, newValue) -> {
			double fadeInTime = prodigyGroupFadeFacade.getFadeInTime() / 1000.0;
			double fadeOutTime = newValue.intValue() / 1000.0;

			int timeInInt = (int)Math.round(fadeInTime);
			int timeOutInt = (int)Math.round(fadeOutTime);

			if(timeOutInt > 9) timeOutInt = 9;
			if(timeInInt > 9) timeInInt = 9;

			fadeSettingsText.setText(timeOutInt + "/" + timeInInt);

			if (getContainer() != null) {
				getContainer().requestBackgroundRefresh();
			}
		});
		prodigyGroupFadeFacade.fadeInTimeProperty().addListener((ChangeListener<Number>) (observable, oldValue, newValue) -> {
			double fadeInTime = newValue.intValue() / 1000.0;
			double fadeOutTime = prodigyGroupFadeFacade.getFadeOutTime() / 1000.0;

			int timeInInt = (int)Math.round(fadeInTime);
			int timeOutInt = (int)Math.round(fadeOutTime);

			if(timeOutInt > 9) timeOutInt = 9;
			if(timeInInt > 9) timeInInt = 9;

			fadeSettingsText.setText(timeOutInt + "/" + timeInInt);

			if (getContainer() != null) {
				getContainer().requestBackgroundRefresh();
			}
		});

		// A new target level moves the ghost cursor and changes its text, so both are recomputed.
		prodigyGroupFadeFacade.targetLevelProperty().addListener((observable, oldValue, newValue) -> {
			computeGhostLevelText();
			computeGhostCursorPosition();

			if (getContainer() != null) {
				getContainer().requestBackgroundRefresh();
			}
		});

		// On each level invalidation, the ghost cursor is shown only while status is 1 and
		// MathUtils.equalsTo4decimals reports getDbLevel and getRealLevel as unequal. For example,
		// -10.0 against -6.0 during status 1 shows it, and equal levels hide it.
		getChannelFX().levelProperty().addListener(observable -> {
			DrawableLayer ghostCursor = getLayer("ghost_cursor");
			boolean fading = prodigyGroupFadeFacade.getStatus() == 1;

			ghostCursor.setAllVisible(fading && !MathUtils.equalsTo4decimals(getDbLevel(), getRealLevel()));

			computeGhostLevelText();
			computeGhostCursorPosition();

			if (getContainer() != null) {
				getContainer().requestBackgroundRefresh();
			}
		});
	}

	@Override
	protected void wrapSnapshotComponents() {
		super.wrapSnapshotComponents();

		// Without a channel there is no facade whose domain elements could be wrapped.
		if(getChannelFX() == null) return;

		// Wraps the event targets of the two fade layers with their facade's domain elements once
		// a container exists, then removes itself so it acts only once.
		InvalidationListener containerListener = new InvalidationListener() {

			@Override
			public void invalidated(Observable observable) {
				if (getContainer() != null) {
					{
						DrawableLayer fadingSettings = getLayer("fadeout_settings");
						// Each target is unwrapped before being wrapped again, so repeated calls
						// start from an unwrapped target.
						SnapshotComponentWrapper.unwrap(fadingSettings.getEventsTarget());

						SnapshotComponentWrapper.wrap(
								false,
								getVirtualDeviceFX(),
								getChannelFX().getFadeoutFacade().getFadeoutSettingsComponentDomainElementsFX(),
								getContainer(),
								fadingSettings.getEventsTarget()
						);
					}

					{
						DrawableLayer fadeout = getLayer("fadeout");
						SnapshotComponentWrapper.unwrap(fadeout.getEventsTarget());

						SnapshotComponentWrapper.wrap(
								false,
								getVirtualDeviceFX(),
								getChannelFX().getFadeoutFacade().getFadeoutComponentDomainElementsFX(),
								getContainer(),
								fadeout.getEventsTarget()
						);
					}

					containerProperty().removeListener(this);
				}
			}
		};

		// Runs at once when the container is already set; otherwise it waits for containerProperty
		// to change.
		if(getContainer() != null) {
			containerListener.invalidated(null);
		} else {
			containerProperty().addListener(containerListener);
		}
	}

	/**
	 * Default answer for this fader type; it is protected and non-final, so subclasses can change
	 * it.
	 */
	protected boolean hasSpill() {
		return true;
	}

	protected boolean hasCustomPanels() {
		return true;
	}

	/**
	 * Passes the given channels, together with this fader's container, to
	 * SpillUtils.spillChannels.
	 */
	protected void createFloatingObject(ChannelFX... channels) {
		SpillUtils.spillChannels(getContainer(), channels);
	}

	@Override
	protected void unwrapSnapshotComponents() {
		super.unwrapSnapshotComponents();

		// Mirrors wrapSnapshotComponents for the two fade layers, after the base unwrap.
		SnapshotComponentWrapper.unwrap(getLayer("fadeout_settings").getEventsTarget());
		SnapshotComponentWrapper.unwrap(getLayer("fadeout").getEventsTarget());
	}

	@Override
	public void assignLayersToCanvas(
			CanvasElementsList backgroundElements,
			CanvasElementsList realtimeElements,
			CanvasElementsList foregroundElements
	) {
		super.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);

		// The fade and view-mode buttons go on the background canvas, which is why their changes
		// request a background refresh; the ghost cursor goes on the foreground canvas.
		backgroundElements.addLayers(
				this,
				"fadeout_settings",
				"fadeout",
				"view_mode"
		);
		foregroundElements.addLayers(
				this,
				"ghost_cursor"
		);
	}

	/**
	 * Hide or show view mode button
	 * @param show whether the button is shown
	 */
	public void toggleViewModeBtn(boolean show) {
		// Calls onViewModeChanged after changing visibility, because that method skips painting
		// while the layer is hidden.
		getLayer("view_mode").setAllVisible(show);
		onViewModeChanged();
	}

	/**
	 * Visualize current view mode in the button
	 */
	protected void onViewModeChanged() {
		DrawableLayer view_mode = getLayer("view_mode");
		// Nothing to paint while the button is hidden; toggleViewModeBtn repaints it when it is
		// shown.
		if(!view_mode.isAllVisible()) return;

		// Element 0 is the button face, and elements 2 and 3 are its right and up arrows. CLASSIC
		// is gray with the up arrow and SOURCES is green with the up arrow; any other value,
		// SOURCES_COMPACT included, is green with the right arrow.
		StyleableDrawableElement shape = getStyleableElement("view_mode", 0);
		StyleableDrawableElement arrowRight = getStyleableElement("view_mode", 2);
		StyleableDrawableElement arrowUp = getStyleableElement("view_mode", 3);

		GroupFaderViewMode currentMode = getViewMode();

		if(Objects.equals(currentMode, GroupFaderViewMode.CLASSIC)) {
			shape.setFill(ColorManager.gray);
			arrowUp.setVisible(true);
			arrowRight.setVisible(false);
		} else if(Objects.equals(currentMode, GroupFaderViewMode.SOURCES)) {
			shape.setFill(ColorManager.green);
			arrowUp.setVisible(true);
			arrowRight.setVisible(false);
		} else {
			shape.setFill(ColorManager.green);
			arrowUp.setVisible(false);
			arrowRight.setVisible(true);
		}

		GUIComponent container = getContainer();
		if(container != null) {
			container.requestBackgroundRefresh();
		}
	}

	public ObjectProperty<GroupFaderViewMode> viewModeProperty() {
		return viewMode;
	}

	public GroupFaderViewMode getViewMode() {
		return viewMode.get();
	}

	/**
	 * Set view mode to the ChannelFX - then it will be visualized in the toggle button
	 * @param viewMode the new view mode
	 */
	public void setViewMode(GroupFaderViewMode viewMode) {
		// Writes through the channel because viewMode is bound to it; the new value comes back
		// through the binding and repaints the button. A channel must be set.
		C channelFX = getChannelFX();
		channelFX.setViewMode(viewMode);
	}

	public BooleanProperty hasFloatingObjectsProperty() {
		return hasFloatingObjects;
	}

	public boolean hasFloatingObjects() {
		return hasFloatingObjects.get();
	}

	public void setHasFloatingObjects(boolean hasFloatingObjects) {
		this.hasFloatingObjects.set(hasFloatingObjects);
	}

	/**
	 * Supplies the window contents opened by both the back-layer and spill-layer double clicks.
	 */
	public abstract ProdigyGroupSpillStageBuildingElement<C> getBuildingElement(C channelFX);
}
