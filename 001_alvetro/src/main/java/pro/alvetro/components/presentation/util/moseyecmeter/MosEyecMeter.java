/*
 * Renders a square grid of per-channel level cells for a virtual device onto a realtime canvas,
 * and can show an enlarged copy in a popover while the grid is pressed and held. `changeChannels`
 * picks the window of channels to show, sizes the grid and attaches weak mute listeners. The
 * canvas draw callback then pulls each channel's level every frame into slot-indexed arrays and
 * paints one colored cell per slot. Most style and size properties call `redraw`, which hops to
 * the FX thread. The enlarged copy is rebuilt whenever the pop-up flag or the copy type changes,
 * and is either a reflective clone of this meter or a `MeterEye`.
 */
package pro.alvetro.components.presentation.util.moseyecmeter;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Objects;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableBooleanValue;
import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.TextAlignment;
import javafx.stage.Screen;
import javafx.util.Duration;

import org.apache.logging.log4j.LogManager;
import org.controlsfx.control.PopOver;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.presentation.canvas.elements.custom.CustomDrawableElement;
import pro.alvetro.components.presentation.device.HomeStage;
import pro.alvetro.components.presentation.guicomponent.CenterComponent;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.components.presentation.util.ChannelMode;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.components.util.VisualBoundsHolder;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.ThreadHelper;
import pro.alvetro.domain.utils.Wrapper;

@SuppressWarnings("all")
public class MosEyecMeter extends RefsStackPane implements Cloneable {
	public static final Font THE_FONT = FontManager.getFont("arial-monospaced", 10.0);
	public static final int CHANNEL_NUMBER_MAX = ChannelMode.CH_64.getChannels();
	/**
	 * Level stored for a slot that is muted or disabled; `setLevel` forces it so the cell never
	 * reads a live level in those states.
	 */
	public static final double LEVEL_METER_DISABLED = -144.0;

	protected final VirtualDeviceFX virtualDeviceFX;
	protected final StackPane ledContainer;
	protected final StackPane mosaicContainer;
	protected CenterVirtualDeviceFXComponent mosaicComponent;
	protected List<? extends ChannelFX> channels;
	protected ImageView toExternal;

	private final IntegerProperty rows;
	private final IntegerProperty columns;
	private final DoubleProperty theHeight;
	private final DoubleProperty theWidth;
	private final DoubleProperty spacing;
	private final DoubleProperty ledMargin;
	private final ObjectProperty<LockSyncStatus> syncStatus;
	private final BooleanProperty muteAll;
	private final BooleanProperty showPopUp;
	private final BooleanProperty showLabels;
	private final BooleanProperty showSyncStatus;
	private final ObjectProperty<CloneObj> cloneObj;
	private final IntegerProperty channelNumber;
	private final BooleanProperty allChannelsDisabled;
	private final BooleanProperty forceInvisible;

	private ObservableValue<? extends Number> channelNumberObservable;
	private ChangeListener<Number> channelNumberListener;
	/**
	 * Slot-indexed state: slot i shows channel `startingChannel + i`, and every array has
	 * `CHANNEL_NUMBER_MAX` entries, which caps how many cells can exist.
	 */
	private final double[] levels;
	private final boolean[] mutes;
	private final WeakInvalidationListener[] muteListeners;
	private final boolean[] disableds;
	/**
	 * Time in milliseconds of the last level at or above zero per slot, written by `setLevel`.
	 */
	private final long[] lastClip;
	/**
	 * Visibility as last set from outside; `onForceInvisibleChanged` restores it when forced
	 * invisibility is lifted.
	 */
	private boolean lastVisible;
	/**
	 * Offset into `channels` of the channel shown in slot 0.
	 */
	protected int startingChannel;

	/**
	 * Plain copies of the CSS-driven colors, refreshed by `computeColors`, so the per-frame draw
	 * reads a field instead of a property.
	 */
	private Wrapper<Color> textFill;
	private Wrapper<Color> disabledColor;
	private Wrapper<Color> offColor;
	private ObjectProperty<Color> labelsTextFill;
	private ObjectProperty<Color> meterDisabledColor;
	private ObjectProperty<Color> meterOffColor;

	/**
	 * Pop-up copies held while the pop-up is enabled; `onShowPopUpChanged` clears them before
	 * building a new one.
	 */
	private MosEyecMeter clone;
	private MeterEye eyeClone;

	/**
	 * Selects what the pop-up shows: a larger copy of this grid or a `MeterEye`.
	 */
	public enum CloneObj {
		MOSEYEC, EYE
	}

	/**
	 * Public entry used by `clone()` through reflection; it fills the grid with the whole list,
	 * starting at channel 0.
	 */
	public MosEyecMeter(VirtualDeviceFX virtualDeviceFX, int rows, int columns, double height, double width, double spacing, double ledMargin, List<? extends ChannelFX> channels) {
		this(virtualDeviceFX, rows, columns, height, width, spacing, ledMargin);
		changeChannels(channels);
	}

	/**
	 * Builds properties first and the slot arrays next, and calls `init` last, because `init`
	 * binds to these properties and installs the draw callback that reads the arrays.
	 */
	protected MosEyecMeter(VirtualDeviceFX virtualDeviceFX, int rows, int columns, double height, double width, double spacing, double ledMargin) {
		this.virtualDeviceFX = virtualDeviceFX;
		// Each geometry or style property repaints on change through its `invalidated` override,
		// so callers only set values and never request a redraw themselves.
		this.rows = new SimpleIntegerProperty(rows) {
			@Override
			protected void invalidated() {
				super.invalidated();
				redraw();
			}
		};

		this.columns = new SimpleIntegerProperty(columns) {
			@Override
			protected void invalidated() {
				super.invalidated();
				redraw();;
			}
		};

		this.theHeight = new SimpleDoubleProperty(height) {
			@Override
			protected void invalidated() {
				super.invalidated();
				redraw();
			}
		};

		this.theWidth = new SimpleDoubleProperty(width) {
			@Override
			protected void invalidated() {
				super.invalidated();
				redraw();;
			}
		};

		this.spacing = new SimpleDoubleProperty(spacing) {
			@Override
			protected void invalidated() {
				super.invalidated();
				redraw();
			}
		};

		this.ledMargin = new SimpleDoubleProperty(ledMargin) {
			@Override
			protected void invalidated() {
				super.invalidated();
				redraw();;
			}
		};

		this.syncStatus = new SimpleObjectProperty<>(LockSyncStatus.DISABLED) {
			@Override
			protected void invalidated() {
				super.invalidated();
				redraw();
			}
		};

		// Re-evaluates every slot's mute when the global flag changes: calling each weak listener
		// runs `setMute` with the channel's own mute, which is ORed with this flag.
		this.muteAll = new SimpleBooleanProperty(false) {
			@Override
			protected void invalidated() {
				super.invalidated();
				// Walks slots in order and stops at the first empty or collected slot, so slots
				// after it are not re-evaluated.
				for (WeakInvalidationListener muteListener : muteListeners) {
					if(Objects.isNull(muteListener)) {
						return;
					}
					if(muteListener.wasGarbageCollected()) {
						return;
					}

					muteListener.invalidated(null);
				}
				redraw();;
			}
		};

		this.showPopUp = new SimpleBooleanProperty(false) {
			@Override
			protected void invalidated() {
				super.invalidated();
				onShowPopUpChanged();
			}
		};

		this.showLabels = new SimpleBooleanProperty(false) {
			@Override
			protected void invalidated() {
				super.invalidated();
				redraw();;
			}
		};

		// Has no change hook; the background LED binding in `init` lists it as a dependency, so it
		// still updates the LED.
		this.showSyncStatus = new SimpleBooleanProperty(true);

		// Changing the copy type rebuilds the pop-up just as toggling `showPopUp` does.
		this.cloneObj = new SimpleObjectProperty<>(CloneObj.MOSEYEC) {
			@Override
			protected void invalidated() {
				super.invalidated();
				onShowPopUpChanged();
			}
		};

		this.channelNumber = new SimpleIntegerProperty(0);
		this.allChannelsDisabled = new SimpleBooleanProperty(false) {
			@Override
			protected void invalidated() {
				super.invalidated();
				onAllChannelsDisabledChanged();
			}
		};

		this.forceInvisible = new SimpleBooleanProperty(false) {
			@Override
			protected void invalidated() {
				super.invalidated();
				onForceInvisibleChanged();
			}
		};

		// Starts as visible so that lifting forced invisibility shows the pane unless it was
		// hidden from outside.
		this.lastVisible = true;
		this.startingChannel = 0;

		this.mosaicContainer = new StackPane();
		this.ledContainer = new StackPane(mosaicContainer);
		this.getChildren().add(ledContainer);

		GUIHelper.setFitToContent(this);

		this.levels = new double[CHANNEL_NUMBER_MAX];
		this.mutes = new boolean[CHANNEL_NUMBER_MAX];
		this.muteListeners = new WeakInvalidationListener[CHANNEL_NUMBER_MAX];
		this.disableds = new boolean[CHANNEL_NUMBER_MAX];
		this.lastClip = new long[CHANNEL_NUMBER_MAX];

		init();
	}

	protected void init() {
		// Records outside visibility changes, then re-applies forced invisibility so it wins over
		// any `setVisible(true)`.
		this.visibleProperty().addListener((InvalidationListener) observable -> {
			lastVisible = isVisible();
			onForceInvisibleChanged();
		});

		this.textFill = new Wrapper<>(null);
		this.disabledColor = new Wrapper<>(null);
		this.offColor = new Wrapper<>(null);

		CSSHelper cssHelper = CSSHelper.getInstance();
		// Binding this property fires its `invalidated` before `meterDisabledColor` and
		// `meterOffColor` are assigned, which is why `computeColors` checks for null fields.
		this.labelsTextFill = new SimpleObjectProperty<>() {
			@Override
			protected void invalidated() {
				super.invalidated();
				computeColors();
			}
		};
		labelsTextFill.bind(cssHelper.highContrastTextFillProperty());

		this.meterDisabledColor = new SimpleObjectProperty<>() {
			@Override
			protected void invalidated() {
				super.invalidated();
				computeColors();
			}
		};
		// The disabled cell color is derived from the back-like color with brightness scaled to
		// 0.2 and opacity to 0.9, and it is recomputed whenever that color changes.
		meterDisabledColor.bind(Bindings.createObjectBinding(() -> {
			Color backLikeColor = cssHelper.getBackLikeColor();
			return backLikeColor.deriveColor(1, 1, 0.2, 0.9);
		}, cssHelper.backLikeColorProperty()));

		this.meterOffColor = new SimpleObjectProperty<>() {
			@Override
			protected void invalidated() {
				super.invalidated();
				computeColors();
			}
		};
		meterOffColor.bind(cssHelper.moseyecMeterOffFillProperty());

		ledContainer.prefWidthProperty().bind(theWidthProperty());
		ledContainer.prefHeightProperty().bind(theHeightProperty());

		MosEyecBackgroundLed backLed = new MosEyecBackgroundLed(theWidthProperty(), theHeightProperty());
        // With sync status hidden, the background LED is held at `NO_LOCK`; otherwise it mirrors
        // `syncStatus`.
        backLed.statusProperty().bind(Bindings.createObjectBinding(() -> {
        	boolean show = isShowSyncStatus();
			if(!show) {
				return LockSyncStatus.NO_LOCK;
			}else {
				return getSyncStatus();
			}
		}, showSyncStatusProperty(), syncStatusProperty()));
        ledContainer.getChildren().add(0, backLed);

        // The grid area is inset by the LED margin on each side, e.g. a width of 100 with a margin
        // of 3 gives 94, leaving a ring where the background LED shows.
        mosaicContainer.prefWidthProperty().bind(theWidthProperty().subtract(ledMarginProperty().multiply(2)));
		mosaicContainer.prefHeightProperty().bind(theHeightProperty().subtract(ledMarginProperty().multiply(2)));

		this.mosaicComponent = new CenterVirtualDeviceFXComponent(virtualDeviceFX);
        mosaicComponent.prefWidthProperty().bind(mosaicContainer.prefWidthProperty());
        mosaicComponent.prefHeightProperty().bind(mosaicContainer.prefHeightProperty());

		// Draw callback run for every realtime frame: it first pulls fresh levels, then paints the
		// cells row by row.
		mosaicComponent.getRealtimeCanvas().addElement(new CustomDrawableElement() {
            @Override
            protected void drawElement(GraphicsContext gc) {
            	readLevels();

            	boolean showLabels = isShowLabels();
            	double meterHeight;
            	double meterWidth;
            	double y;
            	double x;
            	boolean disabled;
            	boolean mute;

            	double spacing = getSpacing();
            	int columns = getColumns();
				int rows = getRows();
            	// Cell size shares the space left after the gaps, e.g. a width of 94, spacing of 1
            	// and 8 columns gives (94 - 7) / 8 = 10.875.
            	meterWidth = (getTotalWidth(mosaicComponent) - ((spacing) * (columns - 1))) / columns;
            	meterHeight = (getTotalHeight(mosaicComponent) - ((spacing) * (rows - 1))) / rows;

				for (int row = 0; row < rows; row++) {
					y = meterHeight * row + (spacing * row);
					for (int col = 0; col < columns; col++) {
                        // Slots fill row-major, so with 4 columns the cell at row 1, column 2 is
                        // slot 6.
                        int channelIdx = col + row * columns;
                        disabled =  disableds[channelIdx];
                        mute = mutes[channelIdx];

						// Priority is disabled, then muted (red), then the level color.
						if(disabled) {
							gc.setFill(disabledColor.value);
                        }else if(mute) {
							gc.setFill(ColorManager.red);
						}else {
                            double level = levels[channelIdx];

                            // The level's magnitude, truncated, indexes the color table, e.g.
                            // -12.7 selects entry 12; magnitudes past the table's end use the off
                            // color.
                            int asInteger = (int) Math.abs(level);
                            if(asInteger >= MosEyecUtils.colors.length) {
								gc.setFill(offColor.value);
							}else {
								Color toSet = MosEyecUtils.colors[asInteger];
								gc.setFill(toSet);
							}
						}
						x = meterWidth * col + (spacing * col);
						gc.fillRect(x, y, meterWidth, meterHeight);

						if(showLabels) {
							gc.setFill(textFill.value);
							gc.setFont(THE_FONT);
							gc.setTextAlign(TextAlignment.CENTER);
							gc.setTextBaseline(VPos.CENTER);
                            // Labels are 1-based slot numbers, centered in the cell, and do not
                            // include `startingChannel`.
                            gc.fillText("" + (channelIdx + 1), x + meterWidth / 2.0, y + meterHeight / 2.0);
						}
					}
				}
				
            }
        });

		mosaicContainer.getChildren().add(mosaicComponent);
	}

	/**
	 * Copies the three bound colors into the wrappers read while drawing.
	 */
	private void computeColors() {
		textFill.value = Objects.isNull(labelsTextFill) ? null : labelsTextFill.get();
		disabledColor.value = Objects.isNull(meterDisabledColor) ? null : meterDisabledColor.get();
		offColor.value = Objects.isNull(meterOffColor) ? null : meterOffColor.get();
	}

	/**
	 * Pulls each channel's current level into `levels` for every slot. Slots past the end of the
	 * list are disabled instead, and nothing happens before a channel list is set.
	 */
	private void readLevels() {
		if(Objects.isNull(channels)) {
			return;
		}

		for (int idx = 0; idx < this.levels.length; idx++) {
			if(startingChannel + idx >= channels.size()) {
				setChannelDisabled(idx, true);
			}else {
				ChannelFX channel = channels.get(startingChannel + idx);
				double levelMeter = channel.getLevelMeter();
				setLevel(idx, levelMeter);
			}
		}
	}

	public IntegerProperty rowsProperty(){
	    return rows;
	}

	public int getRows(){
		return rows.get();
	}

	public void setRows(int rows){
	    this.rows.set(rows);
	}

	public IntegerProperty columnsProperty(){
		return columns;
	}

	public int getColumns(){
		return columns.get();
	}

	public void setColumns(int columns){
		this.columns.set(columns);
	}

	public DoubleProperty theHeightProperty(){
	    return theHeight;
	}

	public double getTheHeight(){
		return theHeight.get();
	}

	public void setTheHeight(double theHeight){
	    this.theHeight.set(theHeight);
	}

	public DoubleProperty theWidthProperty(){
	    return theWidth;
	}

	public double getTheWidth(){
		return theWidth.get();
	}

	public void setTheWidth(double theWidth){
	    this.theWidth.set(theWidth);
	}

    public DoubleProperty spacingProperty(){
	    return spacing;
	}

	public double getSpacing(){
		return spacing.get();
	}

	public void setSpacing(double spacing){
	    this.spacing.set(spacing);
	}

	public DoubleProperty ledMarginProperty(){
	    return ledMargin;
	}

	public double getLedMargin(){
	 return ledMargin.get();
	}

	public void setLedMargin(double ledMargin){
	    this.ledMargin.set(ledMargin);
	}

	public ObjectProperty<LockSyncStatus> syncStatusProperty(){
        return syncStatus;
    }

    public LockSyncStatus getSyncStatus(){
        return syncStatus.get();
    }

    public void setSyncStatus(LockSyncStatus syncStatus){
        this.syncStatus.set(syncStatus);
    }

    public BooleanProperty muteAllProperty(){
        return muteAll;
    }

    public boolean isMuteAll(){
        return muteAll.get();
    }

    public void setMuteAll(boolean muteAll){
    	// Bound copies follow this meter's flag, so a direct set is refused with a warning instead
    	// of throwing.
    	if(this.muteAll.isBound()) {
			LogManager.getLogger().warn("setMuteAll(" + muteAll + ") returning, muteAll property is bound...");
			return;
		}

        this.muteAll.set(muteAll);
    }

    public BooleanProperty showPopUpProperty(){
        return showPopUp;
    }

    public boolean isShowPopUp(){
        return showPopUp.get();
    }

    public void setShowPopUp(boolean showPopUp){
        this.showPopUp.set(showPopUp);
    }

	public BooleanProperty showLabelsProperty(){
		return showLabels;
	}
	
	public boolean isShowLabels(){
		return showLabels.get();
	}

	public void setShowLabels(boolean showLabels){
		this.showLabels.set(showLabels);
	}

	public BooleanProperty showSyncStatusProperty(){
		return showSyncStatus;
	}

	public boolean isShowSyncStatus(){
		return showSyncStatus.get();
	}

	public void setShowSyncStatus(boolean showSyncStatus){
		this.showSyncStatus.set(showSyncStatus);
	}

	public ObjectProperty<CloneObj> cloneObjProperty(){
		return cloneObj;
	}

	public CloneObj getCloneObj(){
		return cloneObj.get();
	}

	public void setCloneObj(CloneObj cloneObj){
		this.cloneObj.set(cloneObj);
	}

	public IntegerProperty channelNumberProperty(){
	    return channelNumber;
	}

	public int getChannelNumber(){
		return channelNumber.get();
	}

	public void setChannelNumber(int channelNumber){
	    this.channelNumber.set(channelNumber);
	}

	public BooleanProperty allChannelsDisabledProperty(){
		return allChannelsDisabled;
	}

	public boolean isAllChannelsDisabled(){
		return allChannelsDisabled.get();
	}

	public void setAllChannelsDisabled(boolean allChannelsDisabled){
		this.allChannelsDisabled.set(allChannelsDisabled);
	}

	public BooleanProperty forceInvisibleProperty(){
		return forceInvisible;
	}

	public boolean isForceInvisible(){
		return forceInvisible.get();
	}

	public void setForceInvisible(boolean forceInvisible){
		this.forceInvisible.set(forceInvisible);
	}

	public List<? extends ChannelFX> getChannels(){
	 return channels;
	}

	/**
	 * Shows the whole list from channel 0 with a fixed count, dropping any observable count set
	 * earlier so later count changes no longer reconfigure the grid.
	 */
	public void changeChannels(List<? extends ChannelFX> channels){
		if(!Objects.isNull(channelNumberObservable)) {
			channelNumberObservable.removeListener(channelNumberListener);
			channelNumberListener = null;
		}
		changeChannels(channels, 0, channels.size());
	}

	/**
	 * Applies the current count at once, then swaps in a listener that re-runs the fixed-count
	 * overload with the same list and start whenever the observable count changes.
	 */
	public void changeChannels(List<? extends ChannelFX> channels, int startingChannel, ObservableIntegerValue channelNumber){
		changeChannels(channels, startingChannel, channelNumber.get());
		if(!Objects.isNull(channelNumberListener) && !Objects.isNull(channelNumberObservable)) {
			channelNumberObservable.removeListener(channelNumberListener);
			channelNumberListener = null;
		}

		// The old listener is set to null above, so a new lambda is always built and captures this
		// call's list and start.
		if(Objects.isNull(channelNumberListener)) {
			channelNumberListener = (observable, oldValue, newValue) -> {
				changeChannels(channels, startingChannel, newValue.intValue());
			};
		}
		channelNumberObservable = channelNumber;
		channelNumberObservable.addListener(channelNumberListener);
	}

	/**
	 * Reconfigures the grid: detaches old mute listeners, stores the new window, sizes a square
	 * grid and wires mute tracking per slot.
	 */
	public void changeChannels(List<? extends ChannelFX> channels, int startingChannel, int channelNumber){
		removeListeners();
		this.channels = channels;
		this.startingChannel = startingChannel;

		// Rows and columns both become the integer square root of the chosen mode's channel count,
		// e.g. a mode of 16 channels gives a 4 x 4 grid.
		ChannelMode mode = ChannelMode.closestPerfectSquare(channelNumber);
		int avgChannels = mode.getChannels();
		double sqrt = Math.sqrt(avgChannels);

		setRows((int) sqrt);
		setColumns((int) sqrt);
		int k = 0;
		// The loop covers at most `CHANNEL_NUMBER_MAX` slots so internal indices stay inside the
		// arrays.
		int to =  startingChannel + Math.min(channelNumber, CHANNEL_NUMBER_MAX);

		for (int idx = startingChannel; idx < to; idx++) {
			int internalIdx = k++;
			if(idx >= channels.size()) {
				// Slots beyond the list are marked disabled and muted and have no listener.
				setChannelDisabled(internalIdx, true);
				mutes[internalIdx] = true;
				muteListeners[internalIdx] = null;
			}else {
            	ChannelFX channel = channels.get(idx);
            	ObservableBooleanValue muteProperty = channel.muteProperty();
            	// The listener is kept strongly by this pane while only a weak wrapper is
            	// registered on the channel, and calling it at once applies the current mute
            	// state.
            	InvalidationListener muteListener = (observable) -> setMute(internalIdx, muteProperty.get());
            	storeStrongReference(muteListener);
            	muteListeners[internalIdx] = new WeakInvalidationListener(muteListener);
            	muteProperty.addListener(muteListeners[internalIdx]);
            	muteListeners[internalIdx].invalidated(null);
			}
        }

        // The stored channel number is the grid size rather than the requested count, and
        // `removeListeners` later walks that many slots.
        if(channelNumber > 0) {
        	setChannelNumber(avgChannels);
            setAllChannelsDisabled(false);
            setForceInvisible(false);
            // The handlers are also called directly because setting a property to its current
            // value does not fire `invalidated`, and slot states must still be reset.
            onAllChannelsDisabledChanged();
            onForceInvisibleChanged();

            // Cells in the square grid that have no requested channel are disabled, e.g. 10
            // channels in a 16-cell grid disable slots 10 to 15.
            for (int j = channelNumber; j < avgChannels; j++) {
            	setChannelDisabled(j, true);
            }
        }else {
            // A non-positive count disables all slots, hides the pane and makes it
            // mouse-transparent.
            setChannelNumber(0);
            setAllChannelsDisabled(true);
            setForceInvisible(true);
            onAllChannelsDisabledChanged();
            onForceInvisibleChanged();
        }
		redraw();
	}

	/**
	 * Detaches the weak mute listeners registered by the previous `changeChannels` and releases
	 * their strong references so they can be collected.
	 */
	private void removeListeners() {
		if(Objects.isNull(channels)) {
			return;
		}

		int k = 0;
		for (int idx = startingChannel; idx < startingChannel + getChannelNumber(); idx++) {
			// slots past the end of the list never got a listener
			if(idx >= channels.size()) {
				break;
			}
			ChannelFX channelFX = channels.get(idx);
        	int internalIdx = k++;
			ObservableBooleanValue muteProperty = channelFX.muteProperty();
        	if(!Objects.isNull(muteListeners[internalIdx])) {
				muteProperty.removeListener(muteListeners[internalIdx]);
			}
        }
		// Clearing the strong references lets any weak listener still registered elsewhere become
		// collectable.
		getStrongReferencesSet().clear();
	}

	/**
	 * Disabling also forces the stored level to the disabled sentinel; enabling leaves the level
	 * for the next `readLevels`.
	 */
	public void setChannelDisabled(int index, boolean disabled) {
		this.disableds[index] = disabled;
		if(this.disableds[index]) {
			setLevel(index, LEVEL_METER_DISABLED);
		}
	}

    /**
     * Muted or disabled slots always store the sentinel, whatever level is passed, e.g. a level of
     * 0.0 on a muted slot becomes -144.0 and does not update `lastClip`.
     */
    public void setLevel(int index, double value) {
    	if(mutes[index] || disableds[index]) {
    		value = LEVEL_METER_DISABLED;
        }

        levels[index] = value;

    	// A level of zero or above counts as a clip and stamps the slot's clip time.
    	if(value >= 0) {
			lastClip[index] = System.currentTimeMillis();
		}
	}

	/**
	 * A slot is shown muted when its channel is muted or the global mute is on.
	 */
	public void setMute(int idx, boolean mute) {
		mutes[idx] = mute || muteAll.get();
		mosaicComponent.requestRealtimeRefresh();
	}

	/**
	 * Repaint is posted to the FX thread so property changes from any thread can trigger it, and
	 * failures during the redraw are swallowed.
	 */
	public void redraw(){
		ThreadHelper.moveToFXThread(() -> {
			try {
				mosaicComponent.requestRedraw();
			}catch (Exception e) {
			}
		});
	}

	/**
	 * Drawing sizes come from the component's preferred size, not its laid-out size.
	 */
	public double getTotalWidth(CenterComponent component) {
		return component.getPrefWidth();
	}

	public double getTotalHeight(CenterComponent component) {
		return component.getPrefHeight();
	}

	public double getCenterX(CenterComponent component) {
		return getTotalWidth(component) * 0.5;
	}

	public double getCenterY(CenterComponent component) {
		return getTotalHeight(component) * 0.5;
	}
	
	@Override
	protected MosEyecMeter clone() {
		try {
			Constructor<? extends MosEyecMeter> constructor = MosEyecMeter.class.getConstructor(VirtualDeviceFX.class, int.class, int.class, double.class, double.class, double.class, double.class, List.class);
			return constructor.newInstance(virtualDeviceFX, getRows(), getColumns(), getTheHeight(), getTheWidth(), getSpacing(), getLedMargin(), getChannels());
		} catch (Exception e) {
			LogManager.getLogger().error(e.getMessage(), e);
			return null;
		}
	}

	/**
	 * Drops any previous copy, then either removes the press handler or builds a popover for the
	 * chosen copy type.
	 */
	private void onShowPopUpChanged() {
		clone = null;
		eyeClone = null;
		boolean showPopUp = isShowPopUp();

		if(!showPopUp) {
			mosaicContainer.setOnMousePressed(null);
			return;
		}
		CloneObj obj = getCloneObj();

		switch (obj) {
			case MOSEYEC: {
				setupMosEyecClone();
				break;
			}

			case EYE: {
				setupMeterEyeClone();
				break;
			}
		}
	}

	/**
	 * Sets mouse transparency and the disabled flag of the first `getChannelNumber()` slots to
	 * match the all-disabled flag.
	 */
	private void onAllChannelsDisabledChanged() {
		boolean disabled = isAllChannelsDisabled();
		setMouseTransparent(disabled);

		for (int idx = 0; idx < getChannelNumber(); idx++) {
			setChannelDisabled(idx, disabled);
		}
	}

	/**
	 * Calling `setVisible` fires the visibility listener, which overwrites `lastVisible`; saving
	 * and restoring it keeps the outside choice for when forced invisibility ends.
	 */
	private void onForceInvisibleChanged() {
		boolean old = lastVisible;
		if(isForceInvisible()) {
			setVisible(false);
		}else {
			setVisible(lastVisible);
		}
		lastVisible = old;
	}

	/**
	 * Shows the popover only while the primary button is held over the grid, and hides it on
	 * release.
	 */
	private void setClickAndHold(Region theClone, PopOver thePopOver) {
		mosaicContainer.setOnMousePressed(event -> {
			Point2D point2D = mosaicContainer.sceneToLocal(event.getSceneX(), event.getSceneY());
			boolean intersects = mosaicComponent.contains(point2D);
			if(intersects && Objects.equals(event.getButton(), MouseButton.PRIMARY)) {
				// The task scheduled after 200 ms does nothing; the release handler only cancels
				// it.
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
					}
				};

				// One-shot release handler: it hides the popover and removes itself, so presses do
				// not pile up handlers.
				mosaicContainer.addEventHandler(MouseEvent.MOUSE_RELEASED, new EventHandler<>() {
					@Override
					public void handle(MouseEvent mouseEvent) {
						thePopOver.hide();
						task.cancel();
						mosaicContainer.removeEventHandler(MouseEvent.MOUSE_RELEASED, this);
					}
				});

				GUIHelper.getTimer().schedule(task, 200);
			}
		});

		// The hold action positions and shows the popover; the third handler hides it.
		GUIHelper.setClickAndHold(mosaicContainer, event -> {
			boolean intersects = ledContainer.contains(mosaicComponent.sceneToLocal(event.getSceneX(), event.getSceneY()));
			if(!intersects) {
				return;
			}

			theClone.setOpacity(1);
			StackPane root = (StackPane) thePopOver.getRoot();
			root.setOpacity(1);

			Bounds bounds = mosaicContainer.getBoundsInLocal();
			Bounds screenBounds = mosaicContainer.localToScreen(bounds);

			Platform.runLater(() -> {
				double x = screenBounds.getCenterX();
				// Vertical shift that centers the popover on the grid, e.g. a 290 root over a
				// 40-high meter gives 145 - 20 = 125.
				double delta = root.getPrefHeight() / 2 - getTheHeight() / 2;
				double clickMinY = screenBounds.getMinY();
				HomeStage homeStage = (HomeStage) AlvetroService.getInstance().getDeviceStageHashMap().get(virtualDeviceFX);
				Screen screen = VisualBoundsHolder.getInstance().getScreenFromBounds(homeStage);

				if(screen == null) {
					screen = VisualBoundsHolder.getInstance().getGlobalViewCurrentScreen();
				}

				// The popover is shifted up by that amount when the screen lies above the primary
				// one (negative min Y) or the grid is far enough from the top; otherwise it opens
				// at the grid's top.
				boolean clickOnOtherScreen = screen.getVisualBounds().getMinY() < 0;
				double y;
				if(clickOnOtherScreen || clickMinY > delta) {
					y = clickMinY - delta;
				}else {
					y = clickMinY;
				}

				thePopOver.show(mosaicContainer, x, y, Duration.seconds(0.5));
				// After hiding, the hidden handler removes itself 200 ms later on the shared
				// timer.
				thePopOver.setOnHidden(windowEvent -> {
					GUIHelper.getTimer().schedule(new TimerTask() {
						@Override
						public void run() {
							thePopOver.setOnHidden(null);
						}
					}, 200);
				});
			});
		}, mouseEvent -> thePopOver.hide());
	}

	/**
	 * The larger grid copy goes in a 290-pixel popover with no arrow or animation.
	 */
	private void setupMosEyecClone() {
		clone = cloneAsMosEyec();

		PopOver popOver = new PopOver(clone);
		popOver.setAnimated(false);
		popOver.setArrowSize(0);
		popOver.setArrowLocation(PopOver.ArrowLocation.TOP_CENTER);
		StackPane root = (StackPane) popOver.getRoot();
		root.setAlignment(Pos.CENTER);
		// The root is 290 pixels, leaving room around the 269-pixel copy and its shadow.
		root.setPrefWidth(290);
		root.setPrefHeight(290);
		GUIHelper.setMeterEyePopUpStyle(root);
		setClickAndHold(clone, popOver);
	}

	private void setupMeterEyeClone() {
		eyeClone = cloneAsMeterEye();

		PopOver popOver = new PopOver(eyeClone);
		popOver.setAnimated(false);
		popOver.setArrowSize(0);
		popOver.setArrowLocation(PopOver.ArrowLocation.TOP_CENTER);
		StackPane root = (StackPane) popOver.getRoot();
		root.setAlignment(Pos.CENTER);
		root.setPrefWidth(370);
		root.setPrefHeight(370);
		GUIHelper.setMeterEyePopUpStyle(root);
		setClickAndHold(eyeClone, popOver);
	}

	/**
	 * Makes a larger labeled copy whose sync status and mute-all are bound to this meter, so the
	 * popup follows them.
	 */
	protected MosEyecMeter cloneAsMosEyec() {
		MosEyecMeter mosEyec = clone();
		mosEyec.setTheWidth(269);
		mosEyec.setTheHeight(269);
		mosEyec.setLedMargin(3);
		mosEyec.setSpacing(1);
		mosEyec.setStyle("-fx-effect: dropshadow(gaussian, white, 20.0, 0, 0, 0);");
		mosEyec.setShowLabels(true);
		mosEyec.syncStatusProperty().bind(syncStatusProperty());
		mosEyec.muteAllProperty().bind(muteAllProperty());
		return mosEyec;
	}

	/**
	 * Builds a `MeterEye` over the same channel window, following the observable count when one is
	 * set and otherwise using the fixed count.
	 */
	protected MeterEye cloneAsMeterEye() {
		MeterEye meterEye = new MeterEye(virtualDeviceFX, 170, 64);
		meterEye.setShowChannelLabels(true);
		meterEye.muteAllProperty().bind(muteAllProperty());
		meterEye.setStyle("-fx-effect: dropshadow(gaussian, white, 20.0, 0, 0, 0);");
		if(!Objects.isNull(channelNumberObservable)) {
			meterEye.changeChannels(getChannels(), startingChannel, channelNumberObservable);
		}else {
			meterEye.changeChannels(getChannels(), startingChannel, getChannelNumber());
		}
		return meterEye;
	}
}
