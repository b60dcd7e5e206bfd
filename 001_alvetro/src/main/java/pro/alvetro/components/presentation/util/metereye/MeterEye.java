/*
 * Draws a round, multi-channel level meter on JavaFX canvases. Each channel owns an equal pie
 * sector whose filled radius follows its level, and separate background, realtime and foreground
 * drawing elements are registered on a MeterEyeMeterLayer. changeChannels attaches a slice of a
 * ChannelFX list: weak listeners copy each channel's mute, phantom and pad state into per-slot
 * arrays, and readLevels pulls the meter values at the start of every realtime draw. Named
 * MeterEyeLayer rings stack from the outer edge inward, and the inner edge of the innermost ring
 * sets the level radius that all sector geometry and gradients use. Property hooks recompute
 * cached angles and gradients, then request redraws on the FX thread; an optional dragged selector
 * picks a channel, and an optional popover shows an enlarged copy on click and hold.
 */
package pro.alvetro.components.presentation.util.metereye;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.DoubleBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.ReadOnlyDoubleWrapper;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableBooleanValue;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.MapChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;
import javafx.event.EventHandler;
import javafx.geometry.Point2D;
import javafx.geometry.VPos;
import javafx.scene.Cursor;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.paint.CycleMethod;
import javafx.scene.paint.Paint;
import javafx.scene.paint.RadialGradient;
import javafx.scene.paint.Stop;
import javafx.scene.shape.ArcType;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Polygon;
import javafx.scene.shape.StrokeLineCap;
import javafx.scene.text.Font;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;
import javafx.scene.transform.Rotate;
import javafx.stage.Screen;
import javafx.util.Duration;

import org.apache.logging.log4j.LogManager;
import org.controlsfx.control.PopOver;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.presentation.canvas.elements.custom.CustomDrawableElement;
import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.device.HomeStage;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.ChannelMode;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIConstants;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.util.VisualBoundsHolder;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.FacadeMicChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.ThreadHelper;
import pro.alvetro.domain.utils.Wrapper;

public class MeterEye extends RefsStackPane implements Cloneable{
	// static
	public static final int MAX_CHANNEL_NUMBER = 64;
	/**
	 * Angles follow GraphicsContext.arc, counter-clockwise in degrees, so -90 puts the first edge
	 * of slot 0 straight down on screen.
	 */
	private static final double DEFAULT_START_ANGLE = -90.0;
	/**
	 * angleStep is this extension divided by the channel count, e.g. 360 / 8 = 45 degrees per
	 * sector.
	 */
	private static final double DEFAULT_ANGLE_EXTENSION = 360.0;
	private static final MeterEyeDirection DEFAULT_DIRECTION = MeterEyeDirection.CLOCKWISE;
	/**
	 * Labels sit at 95% of the level radius, just inside the outer end of each sector.
	 */
	private static final Double TEXT_RADIUS_PERCENTAGE = 0.95;
	/**
	 * Label font size is radius / TEXT_RATIO, e.g. radius 100 gives size 5.
	 */
	private static final Double TEXT_RATIO = 20.0;
	/**
	 * Used twice: as the section height of the "clip" ring, and multiplied by the radius as the
	 * stroke width of the red clip marks.
	 */
	public static final Double CLIP_HEIGHT = 0.04;
	/**
	 * Fit width of the selector image; while the selector is shown, the pref size grows by twice
	 * this plus twice SELECTION_ARR_HEIGHT.
	 */
	private static final double SELECTION_IMG_HEIGHT = 70;
	private static final double SELECTION_ARR_HEIGHT = 10;
	// main properties
	private final VirtualDeviceFX virtualDeviceFX;
	/**
	 * Layers keyed by name; onMapChanged mirrors every change into layersList, so callers edit
	 * only this map.
	 */
	private final ObservableMap<String, MeterEyeLayer> layersMap;
	/**
	 * Ordered from the outer ring inward. CopyOnWriteArrayList iteration works on a snapshot, so
	 * the list can change while a forEach is running.
	 */
	private final ObservableList<MeterEyeLayer> layersList;
	private final DoubleProperty startingAngle;
	private final DoubleProperty angleExtension;
	private final ObjectProperty<MeterEyeDirection> direction;
	private final DoubleProperty radius;
	/**
	 * Inner edge of the innermost ring, in pixels; only computeLevelRadius writes it, and its hook
	 * recomputes the gradients.
	 */
	private final ReadOnlyDoubleWrapper levelRadius;
	/**
	 * Count of display slots. It can exceed the attached channels, and updateChannels disables the
	 * surplus slots.
	 */
	private final ReadOnlyIntegerWrapper channelNumber;
	private final BooleanProperty showChannelSeparators;
	private final BooleanProperty showPopUp;
	private final BooleanProperty showChannelSelector;
	private final IntegerProperty selectedChannel;
	private final BooleanProperty showChannelLabels;
	private final DoubleProperty labelsSize;
	private final BooleanProperty openGLDrawing;
	/**
	 * True only while the selector image is held down.
	 */
	private final ReadOnlyBooleanWrapper userInteraction;
	private final BooleanProperty allChannelsDisabled;
	/**
	 * Hides the pane whatever visible says; lastVisible holds the value to restore when this is
	 * cleared.
	 */
	private final BooleanProperty forceInvisible;
	private final BooleanProperty customChannelsBackgroundEnabled;
	private final ObjectProperty<ChannelBackgroundType[]> customChannelsBackground;
	private final BooleanProperty customLabelsEnabled;
	private final ObjectProperty<String[]> customLabels;
	private final BooleanProperty muteAll;
	// misc properties
	private final Wrapper<RadialGradient> firstBackgroundGradient;
	private final Wrapper<RadialGradient> secondBackgroundGradient;
	// fields
	private RadialGradient levelGradient;
	private double angleStep;
	/**
	 * Per-slot level from 0 to 1, written by setLevel and read on each realtime draw.
	 */
	private final double[] levels;
	/**
	 * Time in milliseconds of the slot's last reading at or above 1.0; 0 means none. The red mark
	 * is drawn for 3000 ms after it.
	 */
	private final long[] lastClip;
	private final boolean[] mutes;
	private final boolean[] disableds;
	/**
	 * Each slot points at one of the two shared gradient wrappers, in the alternating pattern
	 * chosen by onChannelNumberChanged.
	 */
	private final Wrapper<RadialGradient>[] paints;
	private final Wrapper<RadialGradient>[] customPaints;
	private final String[] defaultLabels;
	/**
	 * Sine and cosine of each slot's start angle, cached by calculateSinAndCos for the chord path;
	 * only the first getChannelNumber entries are current.
	 */
	private final double[] preCalcSin;
	private final double[] preCalcCos;
	/**
	 * radius / 150, e.g. 1.0 for radius 150; subtracted on both sides in getTotalWidth and
	 * getTotalHeight.
	 */
	private double lineWidth;
	private Font font;
	/**
	 * Hit-test shape for intersectsEvent, centred on the eye with the full radius; addCircle
	 * rebuilds it and keeps it invisible.
	 */
	private Circle circle; // Virtual circle for popover
	/**
	 * Set when the popover is shown and cleared 200 ms after it hides.
	 */
	private boolean popupShowing;
	private MeterEyeMeterLayer metersLayer;
	private final StackPane eyeContainer;
	// selector fields
	private Polygon selectionArrow;
	private Text selectedChannelText;
	private Rotate rotate;
	private Wrapper<Boolean> selectorPressed;
	/**
	 * Index in channelList of the channel shown in slot 0.
	 */
	private int startingChannel;
	/**
	 * Indexed by slot. Weak wrappers keep ChannelFX properties from holding this pane, and the
	 * wrapped lambdas are pinned through storeStrongReference until removeListeners clears that
	 * set.
	 */
	private final WeakInvalidationListener[] muteListeners;
	private final WeakInvalidationListener[] phantomListeners;
	private final WeakInvalidationListener[] padListeners;
	private ImageView selectionImage;
	private DoubleProperty selectionImageOpacity;
	private VBox selectionIndicator;
	// clone (for PopupOver)
	private MeterEye clone;
	/**
	 * The internal property bound to the caller's channel count in changeChannels; null when the
	 * fixed-count overload was used.
	 */
	private ObservableValue<? extends Number> channelNumberObservable;
	private ChangeListener<Number> channelNumberListener;
	private EventHandler<MouseEvent> clickAndHoldEvent;
	/**
	 * Last visible value the visibility listener saw, kept so onForceVisibleChanged can restore
	 * it.
	 */
	private boolean lastVisible;
	// meter references
	private List<? extends ChannelFX> channelList;
	// Colors
	private CSSHelper cssHelper;
	private SimpleObjectProperty<Color> disabledColor;
	private SimpleObjectProperty<Color> firstStepColor;
	private SimpleObjectProperty<Color> secondStepColor;
	private Color labelsTextFill;

	/**
	 * Arrays and properties are built before init() because their hooks read them, and metersLayer
	 * exists only after init(), so hooks that touch metersLayer must not fire earlier. Values
	 * passed to property constructors do not fire invalidated, so the end calls onRadiusChanged
	 * and onChannelNumberChanged by hand. channelNumber is capped at MAX_CHANNEL_NUMBER.
	 */
	public MeterEye(VirtualDeviceFX virtualDeviceFX, double radius, int channelNumber, double angleExtension) {
		this.virtualDeviceFX = virtualDeviceFX;
		// instantiation
		eyeContainer = new StackPane();
		levels = new double[MAX_CHANNEL_NUMBER];
		lastClip = new long[MAX_CHANNEL_NUMBER];
		mutes = new boolean[MAX_CHANNEL_NUMBER];
		disableds = new boolean[MAX_CHANNEL_NUMBER];
		paints = new Wrapper[MAX_CHANNEL_NUMBER];
		customPaints = new Wrapper[MAX_CHANNEL_NUMBER];
		preCalcSin = new double[MAX_CHANNEL_NUMBER];
		preCalcCos = new double[MAX_CHANNEL_NUMBER];
		popupShowing = false;
		// NEGATIVE_INFINITY is Region.USE_PREF_SIZE, so both panes are sized exactly to their pref
		// sizes, which onRadiusChanged and the selector bindings set.
		setMinSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
		setMaxSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
		startingChannel = 0;
		muteListeners = new WeakInvalidationListener[MAX_CHANNEL_NUMBER];
		phantomListeners = new WeakInvalidationListener[MAX_CHANNEL_NUMBER];
		padListeners = new WeakInvalidationListener[MAX_CHANNEL_NUMBER];
		eyeContainer.setMinSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
		eyeContainer.setMaxSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);

		layersList = FXCollections.observableList(new CopyOnWriteArrayList<>());
		// Each sub-change rebuilds the whole node stack; onLayersChanged does not look at what
		// changed.
		layersList.addListener((ListChangeListener<MeterEyeLayer>) c -> {
			while (c.next()) {
				onLayersChanged();
			}
		});
		layersMap = FXCollections.observableHashMap();
		layersMap.addListener(this::onMapChanged);
		startingAngle = new SimpleDoubleProperty(DEFAULT_START_ANGLE) {
			@Override
			protected void invalidated() {
				calculateSinAndCos();
				redraw();
			}
		};
		// The order matters: angleStep is refreshed before the cached trig values that depend on
		// it.
		this.angleExtension = new SimpleDoubleProperty(angleExtension) {
			@Override
			protected void invalidated() {
				onAngleExtensionChanged();
				redraw();
			}
		};
		direction = new SimpleObjectProperty<>(DEFAULT_DIRECTION) {
			@Override
			protected void invalidated() {
				calculateSinAndCos();
				redraw();
			}
		};
		this.radius = new SimpleDoubleProperty(radius) {
			@Override
			protected void invalidated() {
				onRadiusChanged();
				redraw();
			}
		};
		// Starts at the outer radius only until the first addLayer triggers computeLevelRadius.
		levelRadius = new ReadOnlyDoubleWrapper(radius) {
			@Override
			protected void invalidated() {
				onLevelRadiusChanged();
			}
		};
		this.channelNumber = new ReadOnlyIntegerWrapper(Math.min(channelNumber, MAX_CHANNEL_NUMBER)) {
			@Override
			protected void invalidated() {
				onChannelNumberChanged();
				redraw();
			}
		};
		showChannelSeparators = new SimpleBooleanProperty(true) {
			@Override
			protected void invalidated() {
				metersLayer.requestForegroundRefresh();
			}
		};
		showPopUp = new SimpleBooleanProperty(false) {
			@Override
			protected void invalidated() {
				onShowPopUpChanged();
			}
		};
		showChannelSelector = new SimpleBooleanProperty(false) {
			@Override
			protected void invalidated() {
				onShowChannelSelectorChanged();
			}
		};
		selectedChannel = new SimpleIntegerProperty(0) {
			@Override
			protected void invalidated() {
				onSelectedChannelChange();
			}
		};
		showChannelLabels = new SimpleBooleanProperty(false) {
			@Override
			protected void invalidated() {
				metersLayer.requestForegroundRefresh();
			}
		};
		labelsSize = new SimpleDoubleProperty() {
			@Override
			protected void invalidated() {
				onLabelsSizeChanged();
				metersLayer.requestForegroundRefresh();
			}
		};
		userInteraction = new ReadOnlyBooleanWrapper();
		allChannelsDisabled = new SimpleBooleanProperty() {
			@Override
			protected void invalidated() {
				onAllChannelsDisabledChanged();
			}
		};
		forceInvisible = new SimpleBooleanProperty(false) {
			@Override
			protected void invalidated() {
				onForceVisibleChanged();
			}
		};
		lastVisible = true;
		// Re-running every live mute listener makes setMute store, for each slot, channel mute OR
		// muteAll. Setting it to true mutes all slots; setting it back to false restores each
		// channel's own state.
		muteAll = new SimpleBooleanProperty(false) {
			@Override
			protected void invalidated() {
				super.invalidated();
				for (WeakInvalidationListener muteListener : muteListeners) {
					if (muteListener != null && !muteListener.wasGarbageCollected())
						muteListener.invalidated(null);
				}
				redraw();
			}
		};
		openGLDrawing = new SimpleBooleanProperty(true);
		// onChannelNumberChanged rewrites paints only while custom backgrounds are off, so
		// switching them off here restores the default alternating pattern.
		customChannelsBackgroundEnabled = new SimpleBooleanProperty(false) {
			@Override
			protected void invalidated() {
				onChannelNumberChanged();
				metersLayer.requestBackgroundRefresh();
			}
		};
		customChannelsBackground = new SimpleObjectProperty<>() {
			@Override
			protected void invalidated() {
				onCustomChannelsBackgroundChanged();
			}
		};
		customLabelsEnabled = new SimpleBooleanProperty(false) {
			@Override
			protected void invalidated() {
				metersLayer.requestForegroundRefresh();
			}
		};
		// Indexed by slot, so the array must cover getChannelNumber entries; a repaint is needed
		// only while custom labels are in use.
		customLabels = new SimpleObjectProperty<>() {
			@Override
			protected void invalidated() {
				if (isCustomLabelsEnabled()) {
					metersLayer.requestForegroundRefresh();
				}
			}
		};

		firstBackgroundGradient = new Wrapper<>(null);
		secondBackgroundGradient = new Wrapper<>(null);
		defaultLabels = new String[MAX_CHANNEL_NUMBER];
		// Default labels are "1" to "64", and both paint arrays start out pointing at the first
		// gradient wrapper.
		for (int i = 0; i < defaultLabels.length; i++) {
			defaultLabels[i] = "" + (i + 1);
			paints[i] = firstBackgroundGradient;
			customPaints[i] = firstBackgroundGradient;
		}
		// Runs before init(), which works only because the hook finds custom labels disabled and
		// so never reaches the still-null metersLayer.
		setCustomLabels(defaultLabels);

		cssHelper = CSSHelper.getInstance();
		// Any of the three colours changing rebuilds all gradients.
		disabledColor = new SimpleObjectProperty<>() {
			@Override
			protected void invalidated() {
				computeGradients();
			}
		};
		firstStepColor = new SimpleObjectProperty<>() {
			@Override
			protected void invalidated() {
				computeGradients();
			}
		};
		secondStepColor = new SimpleObjectProperty<>() {
			@Override
			protected void invalidated() {
				computeGradients();
			}
		};

		// Brightness is scaled by 0.3 and opacity set to 0.9. This bind runs computeGradients
		// while firstStepColor is still unbound and null, which is why computeGradients checks for
		// null.
		disabledColor.bind(Bindings.createObjectBinding(() -> cssHelper.getBackLikeColor().deriveColor(1.0,1.0,0.3,0.9), cssHelper.backLikeColorProperty()));
		firstStepColor.bind(cssHelper.meterEyeFirstFillProperty());
		secondStepColor.bind(cssHelper.meterEyeSecondFillProperty());
		// add the eye
		getChildren().add(eyeContainer);
		// initialization
		init();
		// initial state
		onRadiusChanged();
		// Explicit calls, because the values given to the property constructors never fired their
		// hooks.
		onChannelNumberChanged();
		setLabelsSize(radius / TEXT_RATIO);
	}

	public MeterEye(VirtualDeviceFX virtualDeviceFX, double radius, int channelNumber) {
		this(virtualDeviceFX, radius, channelNumber, DEFAULT_ANGLE_EXTENSION);
	}

	public MeterEye(VirtualDeviceFX virtualDeviceFX, double radius) {
		this(virtualDeviceFX, radius, 1);
	}

	/**
	 * Creates the meter layer and its three drawing elements, adds the "clip" ring, and builds the
	 * selector nodes. Runs once, from the constructor.
	 */
	private void init() {
		// Records what the caller set, then reapplies forceInvisible. onForceVisibleChanged
		// restores this record after its own setVisible calls.
		visibleProperty().addListener(observable -> {
			lastVisible = isVisible();
			onForceVisibleChanged();
		});
		// create the meter layer
		metersLayer = new MeterEyeMeterLayer(virtualDeviceFX);
		metersLayer.prefWidthProperty().bind(eyeContainer.prefWidthProperty());
		metersLayer.prefHeightProperty().bind(eyeContainer.prefHeightProperty());
		// add a drawing element to draw the background
		metersLayer.getBackgroundCanvas().addElements(new CustomDrawableElement() {
			@Override
			protected void drawElement(GraphicsContext gc) {
				int channelNumber = getChannelNumber();
				int directionValue = getDirection().getValue();
				double startingAngle = getStartingAngle();
				if (isCustomChannelsBackgroundEnabled()) {
					for (int i = 0; i < channelNumber; i++) {
						gc.setFill(customPaints[i].value);
						gc.fillArc(getChannelX(1), getChannelY(1), getChannelWidth(1), getChannelHeight(1),
								startingAngle + directionValue * i * angleStep, directionValue * angleStep, ArcType.ROUND);
					}
				} else {
					for (int i = 0; i < channelNumber; i++) {
						gc.setFill(paints[i].value);
						gc.fillArc(getChannelX(1), getChannelY(1), getChannelWidth(1), getChannelHeight(1),
								startingAngle + directionValue * i * angleStep, directionValue * angleStep, ArcType.ROUND);
					}
				}
			}
		});
		// add a drawing element to draw the level indicators
		metersLayer.getRealtimeCanvas().addElements(new CustomDrawableElement() {
			@Override
			protected void drawElement(GraphicsContext gc) {
				// Pulled first so this frame uses the latest meter values.
				readLevels();
				double meterLevel;
				// draw meter
				gc.save();
				gc.beginPath();
				gc.moveTo(getCenterX(), getCenterY());
				int channelNumber = getChannelNumber();
				MeterEyeDirection direction = getDirection();
				int directionValue = direction.getValue();
				double startingAngle = getStartingAngle();
				double centerX = getCenterX();
				double centerY = getCenterY();
				double realCh;
				double levelRadius = getLevelRadius();
				final double radius = getRadius();
				// build the level outline path, one sector per channel
				for (int ch_idx = 0; ch_idx < channelNumber; ch_idx++) {
					int next_ch_idx;
					meterLevel = levels[ch_idx];
					realCh = levelRadius * meterLevel;
					// With four or more channels and a level below 0.97, a slot adds a straight
					// chord between two cached angle points at the level radius; otherwise it adds
					// a true arc over its sector.
					if (!(meterLevel >= 0.97) && channelNumber >= 4) {
						// radius works as the centre here because eyeContainer's pref size is 2 *
						// radius.
						double x1 = radius + realCh * preCalcCos[ch_idx];
						double y1 = radius - realCh * preCalcSin[ch_idx];
						// Neighbour index wraps around, e.g. 8 channels, slot 0 and a direction
						// value of 1 give (8 + 0 - 1) % 8 = 7.
						next_ch_idx = (channelNumber + ch_idx - directionValue) % channelNumber;
						double x2 = radius + realCh * preCalcCos[next_ch_idx];
						double y2 = radius - realCh * preCalcSin[next_ch_idx];
						gc.lineTo(x1, y1);
						gc.lineTo(x2, y2);
					} else {
						gc.arc(centerX, centerY, realCh, realCh,
								startingAngle + directionValue * ch_idx * angleStep, directionValue * angleStep);
					}
				}
				gc.closePath();
				// fill the meterEye shape
				gc.clip();
				gc.setFill(levelGradient);

				gc.fillRect(0.0, 0.0, MeterEye.this.getWidth(), MeterEye.this.getHeight());
				gc.restore();
				gc.save();
				long currentTimeMillis = System.currentTimeMillis();
				gc.setStroke(ColorManager.red);
				// Stroke width is radius * 0.04, e.g. 4 px at radius 100.
				double clipSize = getRadius() * CLIP_HEIGHT;
				gc.setLineWidth(clipSize);
				gc.setLineCap(StrokeLineCap.BUTT);
				MeterEyeLayer clip = getLayer("clip");
				double layerX = clip.getLayerX();
				double layerY = clip.getLayerY();
				double layerWidth = clip.getLayerWidth();
				double layerHeight = clip.getLayerHeight();
				for (int ch_idx = 0; ch_idx < channelNumber; ch_idx++) {
					if (currentTimeMillis - lastClip[ch_idx] < 3000) {
						// Inset by half the stroke on each side, because a stroke is centred on
						// its path; this keeps the red band inside the clip ring's box.
						gc.strokeArc(layerX + clipSize / 2.0, layerY + clipSize / 2.0, layerWidth - clipSize, layerHeight - clipSize,
								startingAngle + directionValue * ch_idx * angleStep, directionValue * angleStep, ArcType.OPEN);
					}
				}
				gc.restore();
			}
		});
		// add a drawing element to draw the mute/disabled overlays and the labels
		metersLayer.getForegroundCanvas().addElements(new CustomDrawableElement() {
			@Override
			protected void drawElement(GraphicsContext gc) {
				int directionValue = getDirection().getValue();
				double startingAngle = getStartingAngle();
				for (int i = 0; i < getChannelNumber(); i++) {
					Paint fill = getMuteOrDisabledFill(i);
					if (fill != null) {
						gc.setFill(fill);
						gc.fillArc(getChannelX(1), getChannelY(1), getChannelWidth(1), getChannelHeight(1),
								startingAngle + directionValue * i * angleStep, directionValue * angleStep, ArcType.ROUND);
					}
				}
				if (isShowChannelLabels()) {
					gc.setTextAlign(TextAlignment.CENTER);
					gc.setTextBaseline(VPos.CENTER);
					gc.setFont(font);
					gc.setFill(labelsTextFill);
					double r = getLevelRadius() * TEXT_RADIUS_PERCENTAGE;
					double radius = getRadius();
					if (isCustomLabelsEnabled()) {
						String[] customLabels = getCustomLabels();
						for (int i = 0; i < getChannelNumber(); i++) {
							if (!disableds[i]) {
								// The angle is negated because fillText uses y-down coordinates
								// while arc angles run counter-clockwise. Example: start -90,
								// direction value 1, four channels: slot 0's arc spans -90 to 0
								// (bottom right), and a - start = 45 puts its label down-right, in
								// the middle of that quarter.
								double a = (directionValue * -1) * (((double) i * angleStep) + (angleStep / 2));
								double x = radius + (r * StrictMath.cos(StrictMath.toRadians(a - startingAngle)));
								double y = radius + (r * StrictMath.sin(StrictMath.toRadians(a - startingAngle)));
								gc.fillText(customLabels[i], x, y);
							}
						}
					} else {
						for (int i = 0; i < getChannelNumber(); i++) {
							if (!disableds[i]) {
								double a = (directionValue * -1) * (((double) i * angleStep) + (angleStep / 2));
								double x = radius + (r * StrictMath.cos(StrictMath.toRadians(a - startingAngle)));
								double y = radius + (r * StrictMath.sin(StrictMath.toRadians(a - startingAngle)));
								gc.fillText(defaultLabels[i], x, y);
							}
						}
					}
				}
			}
		});
		// add the custom clip layer
		addLayer("clip", new MeterEyeLayer(this, GUIConstants.CLIP_FILL, CLIP_HEIGHT));
		// selector init
		selectorPressed = new Wrapper<>(false);
		initPolygon();
		// computeMouseAngle measures clockwise from straight up; adding 180 measures from straight
		// down instead. Example with 8 channels: pointer straight down gives ca 0 and channel 1;
		// straight up gives ca 180 and channel 5.
		setOnMouseDragged(event -> {
			if (selectorPressed.value) {
				double angle = computeMouseAngle(event);
				double ca = (angle + 180) % 360;
				int ch = (int) (ca / angleStep) + 1;
				setSelectedChannel(ch);
			}
		});

		selectedChannelText = new Text();
		selectedChannelText.setStyle("-fx-fill: -fx-high-contrast-text");
		selectedChannelText.setTextAlignment(TextAlignment.CENTER);
		selectedChannelText.setTextOrigin(VPos.CENTER);

		// Centres the selected-channel number inside the enlarged pane.
		selectedChannelText.xProperty().bind(prefWidthProperty().divide(2));
		selectedChannelText.yProperty().bind(prefHeightProperty().divide(2));
	}

	/**
	 * Rebuilds the selector indicator, an image above a small arrow, because its rotation pivot
	 * depends on the radius; called again from onRadiusChanged.
	 */
	private void initPolygon() {
		// Downward triangle 17.5 px wide, tip at x 35, centred under the 70 px image.
		selectionArrow = new Polygon(SELECTION_IMG_HEIGHT * 0.375, 0.0, SELECTION_IMG_HEIGHT * 0.625, 0.0, SELECTION_IMG_HEIGHT / 2, SELECTION_ARR_HEIGHT);

		// VBox aligns the triangle's bounds to its left edge, so shifting by 26.25 puts the tip
		// back under the image centre.
		selectionArrow.setTranslateX(SELECTION_IMG_HEIGHT * 0.375);
		selectionArrow.setFill(ColorManager.globYellow);

		// requireNonNull fails at once with a NullPointerException if the image resource is
		// absent.
		selectionImage = new ImageView(Objects.requireNonNull(MeterEye.class.getClassLoader().getResource("images/glob_selector.png")).toExternalForm());
		selectionImage.setPreserveRatio(true);
		selectionImage.setFitWidth(SELECTION_IMG_HEIGHT);

		selectionImage.setPickOnBounds(true);
		selectionImageOpacity = new SimpleDoubleProperty(1.0);
		selectionImage.opacityProperty().bind(selectionImageOpacity);
		// On a rebuild, the previous indicator is removed first so two never stay in the children.
		if (selectionIndicator != null)
			getChildren().remove(selectionIndicator);
		selectionIndicator = new VBox(selectionImage, selectionArrow);
		// Unmanaged, so the StackPane does not centre it; layoutX centres it horizontally and
		// layoutY stays 0, at the top edge.
		selectionIndicator.setManaged(false);
		selectionIndicator.layoutXProperty().bind(
			prefWidthProperty().divide(2).subtract(SELECTION_IMG_HEIGHT / 2));
		// The pivot is radius + 70 + 10 below the indicator's top, which is the centre of the
		// enlarged pane, so rotating swings the arrow around the eye. Angle 0 points down from the
		// top; 180 places it at the bottom.
		rotate = new Rotate(0, SELECTION_IMG_HEIGHT / 2, getRadius() + (SELECTION_IMG_HEIGHT) + SELECTION_ARR_HEIGHT);
		selectionIndicator.getTransforms().setAll(rotate);
		selectionImage.setOnMouseEntered(event -> setCursor(Cursor.OPEN_HAND));
		selectionImage.setOnMouseExited(event -> setCursor(Cursor.DEFAULT));
		// Consumed so handlers further up do not also act on the press that starts a selector
		// drag.
		selectionImage.setOnMousePressed(event -> {
			event.consume();
			selectorPressed.value = true;
			setCursor(Cursor.CLOSED_HAND);
			setUserInteraction(true);
		});
		selectionImage.setOnMouseReleased(event -> {
			event.consume();
			setCursor(Cursor.DEFAULT);
			selectorPressed.value = false;
			setUserInteraction(false);
		});
		// Reapplies the current selector state to the new indicator, which also resets the
		// selection to 1 when the selector is shown.
		onShowChannelSelectorChanged();
	}

	public DoubleProperty startingAngleProperty() {
		return startingAngle;
	}

	public void setStartingAngle(double startingAngle) {
		this.startingAngle.set(startingAngle);
	}

	public double getStartingAngle() {
		return startingAngle.get();
	}

	public DoubleProperty angleExtensionProperty() {
		return angleExtension;
	}

	public void setAngleExtension(double angleExtension) {
		this.angleExtension.set(angleExtension);
	}

	public double getAngleExtension() {
		return angleExtension.get();
	}

	public ObjectProperty<MeterEyeDirection> directionProperty() {
		return direction;
	}

	public void setDirection(MeterEyeDirection direction) {
		this.direction.set(direction);
	}

	public MeterEyeDirection getDirection() {
		return direction.get();
	}

	public DoubleProperty radiusProperty() {
		return radius;
	}

	public void setRadius(double radius) {
		this.radius.set(radius);
	}

	public double getRadius() {
		return radius.get();
	}

	public ReadOnlyDoubleProperty levelRadiusProperty() {
		return levelRadius.getReadOnlyProperty();
	}

	/**
	 * Called only by computeLevelRadius; its hook rebuilds the gradients.
	 */
	protected void setLevelRadius(double levelRadius) {
		this.levelRadius.set(levelRadius);
	}

	public double getLevelRadius() {
		return levelRadius.get();
	}

	public ReadOnlyIntegerProperty channelNumberProperty() {
		return channelNumber.getReadOnlyProperty();
	}

	/**
	 * Private because updateChannels derives the slot count through ChannelMode.
	 */
	private void setChannelNumber(int channelNumber) {
		this.channelNumber.set(channelNumber);
	}

	public int getChannelNumber() {
		return channelNumber.get();
	}

	public BooleanProperty showChannelSeparatorsProperty() {
		return showChannelSeparators;
	}

	public void setShowChannelSeparators(boolean showChannelSeparators) {
		this.showChannelSeparators.set(showChannelSeparators);
	}

	public boolean isShowChannelSeparators() {
		return showChannelSeparators.get();
	}

	public BooleanProperty showPopUpProperty() {
		return showPopUp;
	}

	public void setShowPopUp(boolean showPopUp) {
		this.showPopUp.set(showPopUp);
	}

	public boolean isShowPopUp() {
		return showPopUp.get();
	}

	public BooleanProperty showChannelSelectorProperty() {
		return showChannelSelector;
	}

	public void setShowChannelSelector(boolean showChannelSelector) {
		this.showChannelSelector.set(showChannelSelector);
	}

	public boolean isShowChannelSelector() {
		return showChannelSelector.get();
	}

	public IntegerProperty selectedChannelProperty() {
		return selectedChannel;
	}

	public void setSelectedChannel(int selectedChannel) {
		this.selectedChannel.set(selectedChannel);
	}

	public int getSelectedChannel() {
		return selectedChannel.get();
	}

	public BooleanProperty showChannelLabelsProperty() {
		return showChannelLabels;
	}

	public void setShowChannelLabels(boolean showChannelLabels) {
		this.showChannelLabels.set(showChannelLabels);
	}

	public boolean isShowChannelLabels() {
		return showChannelLabels.get();
	}

	public DoubleProperty labelsSizeProperty() {
		return labelsSize;
	}

	public void setLabelsSize(double labelsSize) {
		this.labelsSize.set(labelsSize);
	}

	public double getLabelsSize() {
		return labelsSize.get();
	}

	public BooleanProperty openGLDrawingProperty() {
		return openGLDrawing;
	}

	public void setOpenGLDrawing(boolean openGLDrawing) {
		this.openGLDrawing.set(openGLDrawing);
	}

	public boolean isOpenGLDrawing() {
		return openGLDrawing.get();
	}

	public ReadOnlyBooleanProperty userInteractionProperty() {
		return userInteraction.getReadOnlyProperty();
	}

	private void setUserInteraction(boolean userInteraction) {
		this.userInteraction.set(userInteraction);
	}

	public boolean isUserInteraction() {
		return userInteraction.get();
	}

	public BooleanProperty allChannelsDisabledProperty() {
		return allChannelsDisabled;
	}

	public void setAllChannelsDisabled(boolean disabled) {
		allChannelsDisabled.set(disabled);
	}

	public boolean isAllChannelsDisabled() {
		return allChannelsDisabled.get();
	}

	/**
	 * Reapplies the enabled and visible state from the current value of the bound channel count.
	 * Returns without effect if no observable is attached or its value is null.
	 */
	public void computeEnabledChannels() {
		if (Objects.isNull(channelNumberObservable)) {
			return;
		}
		Number channelNumber = channelNumberObservable.getValue();
		if (Objects.isNull(channelNumber))
			return;
		int channels = channelNumber.intValue();
		ChannelMode mode = ChannelMode.getFromChannels(channels);
		setAllChannelsDisabled(false);
		setForceInvisible(false);
		// Called directly because setting properties that already hold false fires no hook.
		onAllChannelsDisabledChanged();
		onForceVisibleChanged();
		// Slots from the real count up to the mode's rounded count are greyed out, e.g. 6 channels
		// in an 8-slot mode disable slots 6 and 7.
		for (int j = channels; j < mode.getChannels(); j++) {
			setChannelDisabled(j, true);
		}
	}

	public BooleanProperty forceInvisibleProperty() {
		return forceInvisible;
	}

	public void setForceInvisible(boolean forceInvisible) {
		this.forceInvisible.set(forceInvisible);
	}

	public boolean isForceInvisible() {
		return forceInvisible.get();
	}

	public BooleanProperty customChannelsBackgroundEnabledProperty() {
		return customChannelsBackgroundEnabled;
	}

	public void setCustomChannelsBackgroundEnabled(boolean customChannelsBackgroundEnabled) {
		this.customChannelsBackgroundEnabled.set(customChannelsBackgroundEnabled);
	}

	public boolean isCustomChannelsBackgroundEnabled() {
		return customChannelsBackgroundEnabled.get();
	}

	public ObjectProperty<ChannelBackgroundType[]> customChannelsBackgroundProperty() {
		return customChannelsBackground;
	}

	public void setCustomChannelsBackground(ChannelBackgroundType[] customChannelsBackground) {
		this.customChannelsBackground.set(customChannelsBackground);
	}

	public ChannelBackgroundType[] getCustomChannelsBackground() {
		return customChannelsBackground.get();
	}

	public BooleanProperty customLabelsEnabledProperty() {
		return customLabelsEnabled;
	}

	public void setCustomLabelsEnabled(boolean customLabelsEnabled) {
		this.customLabelsEnabled.set(customLabelsEnabled);
	}

	public boolean isCustomLabelsEnabled() {
		return customLabelsEnabled.get();
	}

	public ObjectProperty<String[]> customLabelsProperty() {
		return customLabels;
	}

	public void setCustomLabels(String[] customLabels) {
		this.customLabels.set(customLabels);
	}

	public String[] getCustomLabels() {
		return customLabels.get();
	}

	public Color getDisabledColor() {
		return disabledColor.get();
	}

	public SimpleObjectProperty<Color> disabledColorProperty() {
		return disabledColor;
	}

	public Color getFirstStepColor() {
		return firstStepColor.get();
	}

	public SimpleObjectProperty<Color> firstStepColorProperty() {
		return firstStepColor;
	}

	public Color getSecondStepColor() {
		return secondStepColor.get();
	}

	public SimpleObjectProperty<Color> secondStepColorProperty() {
		return secondStepColor;
	}

	public DoubleProperty selectionImageOpacityProperty() {
		return selectionImageOpacity;
	}

	public double getSelectionImageOpacity() {
		return selectionImageOpacity.get();
	}

	public void setSelectionImageOpacity(double selectionImageOpacity) {
		this.selectionImageOpacity.set(selectionImageOpacity);
	}

	/**
	 * May be called from any thread; the redraw requests run on the FX thread, layers first, then
	 * the meters layer.
	 */
	public void redraw() {
		ThreadHelper.moveToFXThread(() -> {
			try {
				layersList.forEach(GUIComponent::requestRedraw);
				metersLayer.requestRedraw();
			} catch (Exception ignored) { }
		});
	}

	/**
	 * Replaces the hit-test circle with one matching the current centre and radius. Off the FX
	 * thread the work is posted with runLater, so circle changes after this returns.
	 */
	private void addCircle() {
		if (!Platform.isFxApplicationThread()) {
			Platform.runLater(() -> {
				try {
					eyeContainer.getChildren().remove(circle);
					circle = new Circle(getCenterX(), getCenterY(), getRadius());
					circle.setVisible(false);
					eyeContainer.getChildren().add(circle);
				} catch (Exception e1) {
					LogManager.getLogger().error(e1.getMessage(), e1);
				}
			});
		} else {
			try {
				eyeContainer.getChildren().remove(circle);
				circle = new Circle(getCenterX(), getCenterY(), getRadius());
				circle.setVisible(false);
				eyeContainer.getChildren().add(circle);
			} catch (Exception e) {
				LogManager.getLogger().error(e.getMessage(), e);
			}
		}

	}

	/**
	 * synchronized together with onLayersChanged and computeLevelRadius, so list mirroring and
	 * radius computation do not interleave.
	 */
	private synchronized void onMapChanged(MapChangeListener.Change<? extends String, ? extends MeterEyeLayer> change) {
		// A put on an existing key arrives as remove plus add; the new layer takes the old one's
		// index so ring order is kept.
		if (change.wasRemoved() && change.wasAdded()) {
			layersList.set(layersList.indexOf(change.getValueRemoved()), change.getValueAdded());
		} else if (change.wasRemoved()) {
			layersList.remove(change.getValueRemoved());
		} else if (change.wasAdded()) {
			layersList.add(change.getValueAdded());
		}
	}

	/**
	 * Rebuilds eyeContainer's children in z-order: each ring and its background canvas, then the
	 * meters layer, then every ring's foreground canvas on top of the levels.
	 */
	private synchronized void onLayersChanged() {
		ThreadHelper.moveToFXThread(() -> {
			try {
				eyeContainer.getChildren().clear();
				for (MeterEyeLayer layer : layersList) {
					// Each layer's own children are cleared before it and its background canvas
					// are placed directly in eyeContainer.
					layer.getChildren().clear();
					eyeContainer.getChildren().add(layer);
					eyeContainer.getChildren().add(layer.getBackgroundCanvas());
				}
				if (!eyeContainer.getChildren().contains(metersLayer)) {
					eyeContainer.getChildren().add(metersLayer);
				}
				for (MeterEyeLayer layer : layersList) {
					eyeContainer.getChildren().add(layer.getForegroundCanvas());
				}
				addCircle();
			} catch (Exception e) {
				LogManager.getLogger().error(e.getMessage(), e);
			}
		});
		// Runs on the calling thread right away, even when the node rebuild above is deferred to
		// the FX thread.
		computeLevelRadius();
	}

	/**
	 * Everything sized by the radius is recomputed here: container pref size, hit circle, level
	 * radius, line width, label size, selector indicator and the selected-number font.
	 */
	private void onRadiusChanged() {
		final double radius = getRadius();
		eyeContainer.setPrefSize(2 * radius, 2 * radius);
		addCircle();
		computeLevelRadius();
		lineWidth = radius / 150.0;
		setLabelsSize(radius / TEXT_RATIO);
		// The indicator must be rebuilt because its Rotate pivot was fixed from the old radius.
		initPolygon();
		onSelectedChannelChange();
		selectedChannelText.setFont(FontManager.getFont("Arial Bold", radius / 10.0));
	}

       /**
        * The gradients use absolute coordinates and radii, so they go stale whenever the level
        * radius moves.
        */
       private void onLevelRadiusChanged() {
               computeGradients();
       }

	private void onAngleExtensionChanged() {
		angleStep = getAngleExtension() / getChannelNumber();
		calculateSinAndCos();
	}

	/**
	 * Picks how many consecutive slots share a background shade. ref 16 for 64 or 56 channels
	 * (64/8 = 8, 56/7 = 8), 8 for 32 or 28, 4 for 16 or 14, otherwise 2. A slot takes the first
	 * gradient when i % ref < ref / 2, e.g. 64 channels give eight first-gradient slots, then
	 * eight second-gradient slots, and so on.
	 */
	private void onChannelNumberChanged() {
		angleStep = getAngleExtension() / getChannelNumber();
		int ref;
		int div64 = getChannelNumber()/8;
		int div56 = getChannelNumber()/7;
		if (div64 == 8 || div56 == 8) {
			ref = 16;
		}else if(div64 == 4 || div56 == 4 ) {
			ref = 8;
		}else if (div64 == 2 || div56 == 2) {
			ref = 4;
		}else {
			ref = 2;
		}
		if (!isCustomChannelsBackgroundEnabled()) {
			// All 64 slots are filled, not just the active ones, so a later increase in channel
			// count needs no extra pass.
			for (int i = 0; i < paints.length; i++) {
				if (i % ref < ref / 2)
					paints[i] = firstBackgroundGradient;
				else {
					paints[i] = secondBackgroundGradient;
				}
			}
		}
		// Needs the angleStep computed above; the selector arrow also moves because sector widths
		// changed.
		calculateSinAndCos();
		onSelectedChannelChange();
	}

	/**
	 * Caches each slot's start angle, start + direction value * index * step, as cosine and sine.
	 * Must run after angleStep is updated.
	 */
	private void calculateSinAndCos() {
		double startingAngle = this.startingAngle.get();
		final int direction = getDirection().getValue();
		for (int ch_idx = 0; ch_idx < getChannelNumber(); ch_idx++) {
			double tmp1 = (startingAngle + ((double) direction) * ch_idx * angleStep);
			preCalcCos[ch_idx] = StrictMath.cos(StrictMath.toRadians(tmp1));
			preCalcSin[ch_idx] = StrictMath.sin(StrictMath.toRadians(tmp1));
		}
	}

	/**
	 * Removes any previous click-and-hold handler, then, if enabled, builds a fresh popover around
	 * a clone and installs the press and hold handlers.
	 */
	protected void onShowPopUpChanged() {
		// event reset
		if (!Objects.isNull(clickAndHoldEvent)) {
			eyeContainer.removeEventHandler(MouseEvent.MOUSE_PRESSED, clickAndHoldEvent);
		}
		// event set
		if (isShowPopUp()) {
			// The clone is enlarged to radius 170 and shows labels, whatever this instance's
			// settings are.
			clone = clone();
			clone.setRadius(170);
			clone.setShowChannelLabels(true);
			clone.setStyle("-fx-effect: dropshadow(gaussian, white, 20.0, 0, 0, 0);");
			final PopOver popOver = new PopOver(clone);
			popOver.setAnimated(false);
			popOver.setArrowLocation(PopOver.ArrowLocation.TOP_CENTER);
			final StackPane root = (StackPane) popOver.getRoot();
			root.setPrefWidth(380);
			root.setPrefHeight(380);
			GUIHelper.setMeterEyePopUpStyle(root);
			// Presses outside the round hit circle or with a non-primary button are ignored.
			eyeContainer.setOnMousePressed(event -> {
				if (!intersectsEvent(event) || !event.getButton().equals(MouseButton.PRIMARY)) {
						return;
				}
				TimerTask task = new TimerTask() {
					public void run() {
					}
				};
				// One-shot handler: the next release hides the popover and removes itself, so
				// handlers do not pile up across presses.
				eyeContainer.addEventHandler(MouseEvent.MOUSE_RELEASED, new EventHandler<MouseEvent>() {
					@Override
					public void handle(MouseEvent mouseEvent) {
						popOver.hide();
						task.cancel();
						eyeContainer.removeEventHandler(MouseEvent.MOUSE_RELEASED, this);
					}
				});
				GUIHelper.getTimer().schedule(task, 200);
			});

			// The first handler shows the popover once the hold is recognised; the second handler
			// hides it.
			clickAndHoldEvent = GUIHelper.setClickAndHold(eyeContainer, mouseEvent -> {
				if (!intersectsEvent(mouseEvent))
					return;
				clone.setOpacity(1.0);
				root.setOpacity(1.0);
				// Anchor is the eye centre in screen coordinates, read now, before the runLater.
				Point2D point2D = eyeContainer.localToScreen(getRadius(), getRadius());
				Platform.runLater(() -> {
					Screen screen = null;
					HomeStage homeStage = AlvetroService.getInstance().getDeviceStageHashMap().get(virtualDeviceFX);
					if (homeStage != null) {
						screen = VisualBoundsHolder.getInstance().getScreenFromBounds(homeStage);
					}
					if (screen == null) {
						screen = VisualBoundsHolder.getInstance().getGlobalViewCurrentScreen();
					}
					double y;
					// Places the popover 200 px above the anchor. On a screen whose visual bounds
					// start above 0 that value is kept; elsewhere an anchor under 200 px uses 30.
					// Then any y between 0 and 30 becomes 30, e.g. an anchor at 220 gives 20, then
					// 30.
					if (screen.getVisualBounds().getMinY() < 0) {
						y = point2D.getY() - 200;
					} else {
						if(point2D.getY() < 200)
							y = 30;
						else
							y =  point2D.getY() - 200;
					}
					if (y < 30 && y > 0)
						y = 30;
					popupShowing = true;
					double x = point2D.getX();
					double popOverWidth = popOver.getWidth();
					Screen clickedScreen = VisualBoundsHolder.getInstance().getScreenFromPoint(new Point2D(mouseEvent.getScreenX(), mouseEvent.getScreenY()));
					// Keeps the popover off the screen's left edge, e.g. left edge 0, width 380
					// and anchor x 100 give x = 190.
					if (x - clickedScreen.getVisualBounds().getMinX() < popOverWidth)
						x = clickedScreen.getVisualBounds().getMinX() + popOverWidth / 2;
					popOver.show(eyeContainer, x, y, Duration.seconds(0.5));
					// popupShowing stays true for 200 ms after hiding; the hidden handler then
					// removes itself.
					popOver.setOnHidden(event1 -> GUIHelper.getTimer().schedule(new TimerTask() {
						@Override
						public void run() {
							popupShowing = false;
							popOver.setOnHidden(null);
						}
					}, 200));
				});
			}, mouseEvent -> popOver.hide());
		} else {
			// Disabling drops the clone and the press handler; the hold handler was already
			// removed above.
			if (clone != null)
				clone = null;
			eyeContainer.setOnMousePressed(null);
		}
	}

	/**
	 * Showing the selector enlarges the pane on each side by image plus arrow, e.g. radius 100:
	 * 200 + 140 + 20 = 360. It adds the indicator and number and selects channel 1; hiding selects
	 * 0, which means no selection.
	 */
	private void onShowChannelSelectorChanged() {
		if (isShowChannelSelector()) {
			DoubleBinding binding = new DoubleBinding() {
				{
					bind(eyeContainer.prefWidthProperty());
				}

				@Override
				protected double computeValue() {
					return eyeContainer.getPrefWidth() + SELECTION_IMG_HEIGHT * 2 + SELECTION_ARR_HEIGHT * 2;
				}
			};
			// Unbind before binding, because binding an already bound property would replace the
			// old binding silently, and binding both axes to one value keeps the pane square.
			prefWidthProperty().unbind();
			prefHeightProperty().unbind();
			prefWidthProperty().bind(binding);
			prefHeightProperty().bind(binding);
			if (!getChildren().contains(selectionIndicator))
				getChildren().add(selectionIndicator);
			if (!getChildren().contains(selectedChannelText))
				getChildren().add(selectedChannelText);
			setSelectedChannel(1);
		} else {
			setSelectedChannel(0);
			getChildren().removeAll(selectionIndicator, selectedChannelText);
			prefWidthProperty().unbind();
			prefHeightProperty().unbind();
			prefWidthProperty().bind(eyeContainer.prefWidthProperty());
			prefHeightProperty().bind(eyeContainer.prefHeightProperty());
		}
	}

	/**
	 * Channels are 1-based; 0 or less leaves the arrow and text unchanged.
	 */
	private void onSelectedChannelChange() {
		int selectedChannel = getSelectedChannel();
		if (selectedChannel > 0) {
			// Points at the sector's middle, e.g. 8 channels and channel 1: 180 + 22.5 = 202.5
			// degrees.
			double rotation = 180 + angleStep / 2 + angleStep * (selectedChannel - 1);
			rotate.setAngle(rotation);
			selectedChannelText.setText("" + selectedChannel);
		}
	}

	private void onLabelsSizeChanged() {
		font = FontManager.getFont("Arial", getLabelsSize());
	}

       /**
        * Disabling blocks mouse input on the whole pane, marks every active slot disabled and
        * zeroes its level; enabling clears the flags but leaves levels for the next read.
        */
       private void onAllChannelsDisabledChanged() {
               boolean disabled = isAllChannelsDisabled();
               setMouseTransparent(disabled);
		for (int i = 0; i < getChannelNumber(); i++) {
                       disableds[i] = disabled;
			if (disabled) {
				setLevel(i, 0);
			}
		}
		for (MeterEyeLayer l : layersList) {
			l.requestBackgroundRefresh();
		}
		metersLayer.requestForegroundRefresh();
	}

	/**
	 * setVisible triggers the visibility listener, which overwrites lastVisible and calls this
	 * method again. Saving it first and restoring it afterwards keeps the caller's own setting to
	 * come back to when forceInvisible clears.
	 */
	protected void onForceVisibleChanged() {
		final boolean old = lastVisible;
		if (isForceInvisible())
			setVisible(false);
		else {
			setVisible(lastVisible);
		}
		lastVisible = old;
	}

	/**
	 * DARK maps to the first gradient and any other value to the second. Only slots covered by the
	 * array change.
	 */
	private void onCustomChannelsBackgroundChanged() {
		ChannelBackgroundType[] channelsBackground = getCustomChannelsBackground();
		// The array must not be longer than MAX_CHANNEL_NUMBER, the size of customPaints.
		for (int i = 0; i < channelsBackground.length; i++) {
			if (channelsBackground[i].equals(ChannelBackgroundType.DARK))
				customPaints[i] = firstBackgroundGradient;
			else
				customPaints[i] = secondBackgroundGradient;
		}
		if (isCustomChannelsBackgroundEnabled()) {
			metersLayer.requestBackgroundRefresh();
		}
	}

	private void initPixelBuffer() {
	}

	/**
	 * Returns the pointer angle in degrees, clockwise from straight up around the pane centre.
	 * Examples: up-right 45, down-right 135, down-left 225, up-left 315.
	 */
	private double computeMouseAngle(MouseEvent event) {
		double cx = getPrefWidth() / 2.0;
		double cy = getPrefHeight() / 2.0;
		double mx = event.getX();
		double my = event.getY();
		// Center is {0,0}:
		double x = mx - cx;
		double y = cy - my;
		// (d / y) / (d / x) reduces to x / y, so atan measures from the vertical axis; the
		// quadrant checks below lift it into 0 to 360.
		double d = StrictMath.sqrt(x * x + y * y);
		double angle = StrictMath.toDegrees(StrictMath.atan((d / y) / (d / x))); // -90 to 90
		if (x > 0) {
			// First or fourth quadrant
			if (y < 0) {
				// Fourth quadrant
				angle += 180;
			}
		} else {
			if (y < 0) { // Third quadrant
				angle += 180;
			} else { // Second quadrant
				angle += 360;
			}
		}
		return angle;
	}

	/**
	 * With no rings, the radius is half the total width. Otherwise the ring with the largest
	 * starting percentage is the innermost one, and its inner edge gives the radius.
	 */
	private synchronized void computeLevelRadius() {
		double rd;
		if (layersMap.isEmpty()) {
			rd = getTotalWidth() / 2.0;
		} else {
			Wrapper<Double> maxPercentage = new Wrapper<>(Double.NEGATIVE_INFINITY);
			Wrapper<MeterEyeLayer> layer = new Wrapper<>(null);

			layersMap.forEach((s, meterEyeLayer) -> {
				if (meterEyeLayer.getStartingPercentage() > maxPercentage.value) {
					maxPercentage.value = meterEyeLayer.getStartingPercentage();
					layer.value = meterEyeLayer;
				}
			});
			// Example: half-width 100, clip ring at start 0.05 with height 0.04 gives 100 * 0.91 =
			// 91.
			rd = (getTotalWidth() / 2.0) * (1.0 - layer.value.getStartingPercentage() - layer.value.getSectionHeight());
		}
		setLevelRadius(rd);
		initPixelBuffer();
	}

       /**
        * Rebuilds the label colour, both background gradients (darker centre, full step colour at
        * the rim) and the level gradient. The null checks cover calls made while the colour
        * properties are still being set up.
        */
       private void computeGradients() {
               labelsTextFill = cssHelper.getHighContrastTextFill();
               Color firstStep = firstStepColor == null ? null : firstStepColor.get();
               Color darkerStep = firstStep == null ? null : firstStep.deriveColor(1, 1, 0.3, 1.0);
               Color secondStep = secondStepColor == null ? null : secondStepColor.get();

		firstBackgroundGradient.value = new RadialGradient(0, 0, getCenterX(), getCenterY(), getRadius(), false, CycleMethod.NO_CYCLE, new Stop(0.0, darkerStep), new Stop(1.0, firstStep));

		secondBackgroundGradient.value = new RadialGradient(0, 0, getCenterX(), getCenterY(), getRadius(), false, CycleMethod.NO_CYCLE, new Stop(0.0, darkerStep), new Stop(1.0, secondStep));

               // Centred with radius levelRadius, so a stop offset equals a level fraction, e.g. a
               // level of 0.85 reaches the 0.85 stop at its tip.
               levelGradient = new RadialGradient(0, 0, getCenterX(), getCenterY(), getLevelRadius(), false, CycleMethod.NO_CYCLE,
                               new Stop(0.00, Color.valueOf("#0018b5")), new Stop(0.25, Color.valueOf("#0ac3c9")), new Stop(0.4, Color.valueOf("#6ee32f")),
                               new Stop(0.75, Color.valueOf("#6ee32f")), new Stop(0.85, Color.YELLOW), new Stop(1.0, GUIConstants.CLIP_FILL));
       }


	/**
	 * Pref width less the line width on both sides, e.g. 300 - 2 = 298 at radius 150.
	 */
	public double getTotalWidth() {
		return eyeContainer.getPrefWidth() - 2 * lineWidth;
	}

	public double getTotalHeight() {
		return eyeContainer.getPrefHeight() - 2 * lineWidth;
	}

	public double getCenterX() {
		return eyeContainer.getPrefWidth() * 0.5;
	}

	public double getCenterY() {
		return eyeContainer.getPrefHeight() * 0.5;
	}

	/**
	 * With value 1 these give the bounding box of the level circle, e.g. level radius 96 gives a
	 * 192 px square starting 96 px left of centre.
	 */
	public double getChannelX(double value) {
		return getCenterX() - getChannelWidth(value) / 2.0;
	}

	public double getChannelY(double value) {
		return getCenterY() - getChannelHeight(value) / 2.0;
	}

	public double getChannelWidth(double value) {
		return (getLevelRadius() * 2.0) * value;
	}

	public double getChannelHeight(double value) {
		return (getLevelRadius() * 2.0) * value;
	}

	/**
	 * Maps each attached channel's meter value into 0 to 1 after clamping to -78 to 0, e.g. -39
	 * gives 0.5 and 0 gives 1.0, which also records a clip.
	 */
	private void readLevels() {
		if (channelList == null)
			return;
		int k = 0;
		int toValue = startingChannel + getChannelNumber();
		// Stops early when the list is shorter than the requested range; slots past the end keep
		// their old levels.
		for (int i = startingChannel; i < toValue && i < channelList.size(); i++) {
			ChannelFX channelFX = channelList.get(i);
			double value = channelFX.getLevelMeter();
			if (value < -78.0)
				value = -78;
			else if (value >= 0.0)
				value = 0.0;
			double x = (value + 78.0) / 78.0;
			setLevel(k++, x);
		}
	}

	public VBox getSelectionIndicator() {
		return selectionIndicator;
	}

	public MeterEyeMeterLayer getMetersLayer() {
		return metersLayer;
	}

	public StackPane getEyeContainer() {
		return eyeContainer;
	}

	/**
	 * Reverse lookup by identity, linear in the number of layers; null if the layer is not in the
	 * map.
	 */
	private String getLayerLabel(MeterEyeLayer layer) {
		for (String k : layersMap.keySet()) {
			if (layersMap.get(k) == layer)
				return k;
		}
		return null;
	}

	/**
	 * The new ring goes outermost at start 0, and existing rings move inward in list order.
	 * Example: clip (0.04) exists and a 0.05 ring is added: the new one starts at 0, clip at 0.05.
	 * Reusing a name replaces that layer.
	 */
	public void addLayer(String name, MeterEyeLayer layer) {
		ArrayList<String> names = new ArrayList<>();
		ArrayList<MeterEyeLayer> layers = new ArrayList<>();
		Wrapper<Double> percentage = new Wrapper<>(layer.getSectionHeight());

		layer.setStartingPercentage(0.0);

		layersList.forEach(l -> {
			names.add(getLayerLabel(l));
			layers.add(l);
			l.setStartingPercentage(percentage.value);
			percentage.value = percentage.value + l.getSectionHeight();
		});
		// The map is cleared and refilled so onMapChanged rebuilds layersList as the new ring
		// first, then the old ones in their former order.
		layersMap.clear();
		layersMap.put(name, layer);
		for (int i = 0; i < names.size(); i++) {
			layersMap.put(names.get(i), layers.get(i));
		}
	}

	public MeterEyeLayer getLayer(String name) {
		return layersMap.get(name);
	}

	/**
	 * Packs the remaining rings outward from 0 in list order, then refills the map the same way
	 * addLayer does. Returns null and changes nothing if the name is unknown.
	 */
	public MeterEyeLayer removeLayer(String name) {
		MeterEyeLayer layer = layersMap.get(name);
		if (layer == null)
			return null;
		ArrayList<String> names = new ArrayList<>();
		ArrayList<MeterEyeLayer> layers = new ArrayList<>();
		Wrapper<Double> percentage = new Wrapper<>(0.0);

		layersList.forEach(l -> {
			if (l != layer) {
				names.add(getLayerLabel(l));
				layers.add(l);
				l.setStartingPercentage(percentage.value);
				percentage.value = percentage.value + l.getSectionHeight();
			}
		});
		layersMap.clear();
		for (int i = 0; i < names.size(); i++) {
			layersMap.put(names.get(i), layers.get(i));
		}
		return layer;
	}

	/**
	 * index must be below MAX_CHANNEL_NUMBER.
	 */
	public RadialGradient getChannelPaint(int index) {
		if (isCustomChannelsBackgroundEnabled()) {
			return customPaints[index].value;
		} else {
			return paints[index].value;
		}
	}

	public double getLineWidth() {
		return lineWidth;
	}

	public double getAngleStep() {
		return angleStep;
	}

	/**
	 * A disabled slot's level drops to 0 right away, and setLevel keeps it at 0 until the slot is
	 * enabled again.
	 */
	public void setChannelDisabled(int index, boolean disabled) {
		disableds[index] = disabled;
		if (disableds[index])
			setLevel(index, 0.0);
		for (MeterEyeLayer l : layersList) {
			l.requestBackgroundRefresh();
		}
		metersLayer.requestForegroundRefresh();
	}

	public boolean isChannelDisabled(int index) {
		return disableds[index];
	}

	/**
	 * Muted or disabled slots always store 0. A value of 1.0 or more stamps lastClip, which drives
	 * the red mark for 3000 ms.
	 */
	public void setLevel(int index, double value) {
		if (mutes[index] || disableds[index]) {
			value = 0;
		}
		levels[index] = value;
		if (value >= 1.0) {
			lastClip[index] = System.currentTimeMillis();
		}
	}

	/**
	 * muteAll overrides the channel's own state; the overlay refreshes at once.
	 */
	public void setMute(int index, boolean enabled) {
		mutes[index] = enabled || isMuteAll();
		metersLayer.requestForegroundRefresh();
	}

	/**
	 * Tests the scene position against the round circle rather than the square bounds; needs
	 * addCircle to have run.
	 */
	public boolean intersectsEvent(MouseEvent event) {
		return circle.contains(eyeContainer.sceneToLocal(event.getSceneX(), event.getSceneY()));
	}

	public VirtualDeviceFX getVirtualDeviceFX() {
		return virtualDeviceFX;
	}

	/**
	 * Disabled wins over muted; null means no overlay.
	 */
	public Paint getMuteOrDisabledFill(int index) {
		if (disableds[index])
			return getDisabledColor();
		else if (mutes[index])
			return GUIConstants.MUTE_FILL;
		return null;
	}

	public boolean isPopupShowing() {
		return popupShowing;
	}

	/**
	 * Slot j counts from 0 at startingChannel, the same indexing updateChannels used, so each
	 * slot's listener comes off the matching property.
	 */
	public void removeListeners(List<? extends ChannelFX> channelList, int startingChannel, int channelNumber) {
		int k = 0;
		for (int i = startingChannel; i < startingChannel + channelNumber && i < channelList.size(); i++) {
			int j = k++;
			ChannelFX channelFX = channelList.get(i);
			ObservableBooleanValue muteProperty = channelFX.muteProperty();
			if (muteListeners[j] != null)
				muteProperty.removeListener(muteListeners[j]);
			if (channelFX instanceof ChannelInFX channelInFX) {
				ObservableBooleanValue phantomProperty = channelInFX.phantomProperty();
				if (phantomListeners[j] != null)
					phantomProperty.removeListener(phantomListeners[j]);
				ObservableBooleanValue padProperty = channelInFX.padProperty();
				if (padListeners[j] != null)
					padProperty.removeListener(padListeners[j]);
			} else if (channelFX instanceof FacadeMicChannelFX micChannel) {
				ObservableBooleanValue phantomProperty = micChannel.phantomProperty();
				if (phantomListeners[j] != null)
					phantomProperty.removeListener(phantomListeners[j]);
				ObservableBooleanValue padProperty = micChannel.padProperty();
				if (padListeners[j] != null)
					padProperty.removeListener(padListeners[j]);
			}
		}
		// Releasing the pinned lambdas lets their weak wrappers be collected.
		getStrongReferencesSet().clear();
	}

	/**
	 * Detaches the listeners of the previous range, attaches new ones for each channel in the new
	 * range, then sets the slot count. A count of 0 or less shows all 64 slots disabled and hides
	 * the pane; otherwise ChannelMode rounds the count and the surplus slots are disabled.
	 */
	private void updateChannels(List<? extends ChannelFX> channelList, int startingChannel, int channelNumber) {
		removeListeners(channelList, this.startingChannel, getChannelNumber());
		int k = 0;
		channelNumber = Math.min(channelNumber, MAX_CHANNEL_NUMBER);
		for (int i = startingChannel; i < startingChannel + channelNumber; i++) {
			int j = k++;
			ChannelFX channelFX = channelList.get(i);
			ObservableBooleanValue muteProperty = channelFX.muteProperty();
			// j is a fixed copy of the slot index, so each lambda writes only its own slot.
			InvalidationListener muteListener = observable -> setMute(j, muteProperty.get());
			// Without this strong reference the lambda could be collected right away, since the
			// property holds only the weak wrapper.
			storeStrongReference(muteListener);
			muteListeners[j] = new WeakInvalidationListener(muteListener);
			muteProperty.addListener(muteListeners[j]);
			// Invoked at once so the slot reflects the current state before any change arrives.
			muteListeners[j].invalidated(null);
			if (channelFX instanceof ChannelInFX channelInFX) {
				ObservableBooleanValue phantomProperty = channelInFX.phantomProperty();
				InvalidationListener phantomListener = observable -> setPhantom(j, phantomProperty.get());
				storeStrongReference(phantomListener);
				phantomListeners[j] = new WeakInvalidationListener(phantomListener);
				phantomProperty.addListener(phantomListeners[j]);
				phantomListeners[j].invalidated(null);
				ObservableBooleanValue padProperty = channelInFX.padProperty();
				InvalidationListener padListener = observable -> setPad(j, padProperty.get());
				storeStrongReference(padListener);
				padListeners[j] = new WeakInvalidationListener(padListener);
				padProperty.addListener(padListeners[j]);
				padListeners[j].invalidated(null);
			} else if (channelFX instanceof FacadeMicChannelFX micChannel) {
				ObservableBooleanValue phantomProperty = micChannel.phantomProperty();
				InvalidationListener phantomListener = observable -> setPhantom(j, phantomProperty.get());
				storeStrongReference(phantomListener);
				phantomListeners[j] = new WeakInvalidationListener(phantomListener);
				phantomProperty.addListener(phantomListeners[j]);
				phantomListeners[j].invalidated(null);
				ObservableBooleanValue padProperty = micChannel.padProperty();
				InvalidationListener padListener = observable -> setPad(j, padProperty.get());
				storeStrongReference(padListener);
				padListeners[j] = new WeakInvalidationListener(padListener);
				padProperty.addListener(padListeners[j]);
				padListeners[j].invalidated(null);
			}
			// Clears clip marks left over from the channel that used this slot before.
			lastClip[j] = 0;
		}
		this.startingChannel = startingChannel;
		if (channelNumber <= 0) {
			setChannelNumber(MAX_CHANNEL_NUMBER);
			setAllChannelsDisabled(true);
			setForceInvisible(true);
			// Called directly because the properties may already hold these values, in which case
			// no hook fires.
			onAllChannelsDisabledChanged();
			onForceVisibleChanged();
		} else {
			ChannelMode mode = ChannelMode.getFromChannels(channelNumber);
			int channels = mode.getChannels();
			setChannelNumber(channels);
			setAllChannelsDisabled(false);
			setForceInvisible(false);
			onAllChannelsDisabledChanged();
			onForceVisibleChanged();
			for (int j = channelNumber; j < channels; j++) {
				setChannelDisabled(j, true);
			}
		}
		redraw();
	}

	/**
	 * Fixed-count variant: detaches any observable count so later changes there no longer reshape
	 * the meter.
	 */
	public void changeChannels(List<? extends ChannelFX> channelList, int startingChannel, int channelNumber) {
		if (this.channelNumberObservable != null)
			channelNumberObservable.removeListener(channelNumberListener);
		this.channelNumberObservable = null;
		this.channelList = channelList;
		updateChannels(this.channelList, startingChannel, channelNumber);
	}

	/**
	 * Binding an internal property means the listener always sits on a property this pane owns,
	 * whatever observable the caller passes in.
	 */
	public void changeChannels(List<? extends ChannelFX> channelList, int startingChannel, ObservableValue<? extends Number> channelNumber) {
		this.channelList = channelList;
		SimpleIntegerProperty internalValue = new SimpleIntegerProperty();
		internalValue.bind(channelNumber);
		updateChannels(channelList, startingChannel, internalValue.get());
		if (channelNumberListener != null && channelNumberObservable != null) {
			channelNumberObservable.removeListener(channelNumberListener);
			channelNumberListener = null;
		}
		if (channelNumberListener == null) {
			// A listener is created only when none is kept; it re-runs updateChannels with the
			// list and start it captured.
			channelNumberListener = (observable, oldValue, newValue) -> updateChannels(channelList, startingChannel, newValue.intValue());
		}
		this.channelNumberObservable = internalValue;
		this.channelNumberObservable.addListener(channelNumberListener);
	}

	/**
	 * Ignored when no "phantom" ring has been added.
	 */
	private void setPhantom(int index, boolean enabled) {
		MeterEyeLayer phantom = getLayer("phantom");
		if (phantom != null)
			phantom.setEnabled(index, enabled);
	}

	private void setPad(int index, boolean enabled) {
		MeterEyeLayer pad = getLayer("pad");
		if (pad != null)
			pad.setEnabled(index, enabled);
	}

	/**
	 * Re-runs each stored phantom listener so the ring matches the channels' current state, e.g.
	 * after that ring was added.
	 */
	public void updatePhantoms() {
		for (WeakInvalidationListener l : phantomListeners) {
			if (l != null)
				l.invalidated(null);
		}
	}

	public void updatePads() {
		for (WeakInvalidationListener l : padListeners) {
			if (l != null)
				l.invalidated(null);
		}
	}

	public BooleanProperty muteAllProperty() {
		return muteAll;
	}

	public boolean isMuteAll() {
		return muteAll.get();
	}

	/**
	 * A bound muteAll cannot be set; the call logs a warning and returns.
	 */
	public void setMuteAll(boolean mute) {
		if (muteAll.isBound()) {
			LogManager.getLogger().warn("setMuteAll(" + muteAll + ") returning, muteAll property is bound...");
			return;
		}
		muteAll.set(mute);
	}

	/**
	 * Builds a new instance by reflection through a constructor taking only a VirtualDeviceFX. Any
	 * exception is logged and null is returned.
	 */
	@Override
	public MeterEye clone() {
		try {
			return (MeterEye) getClass().getConstructor(VirtualDeviceFX.class).newInstance(getVirtualDeviceFX());
		} catch (Exception e) {
			LogManager.getLogger().warn(e.getMessage(), e);
			return null;
		}
	}

	/**
	 * Per-slot custom background shade: DARK selects the first gradient, LIGHT the second.
	 */
	public enum ChannelBackgroundType {
		LIGHT, DARK
	}

}
