/*
 * Draws a grid of square cells, one per channel, each filled according to that channel's meter
 * level, and, when enabled, shows an enlarged numbered copy in a pop-over while the primary button
 * is held on it. The constructors fix the grid shape and the per-cell arrays. changeChannels binds
 * a slice of a channel list, and each realtime redraw pulls levels from it, scales them to 0..1
 * and fills cells with the colour of the first matching range. Mute state arrives through
 * per-channel listeners, and setActiveChannels disables trailing cells. Subclasses supply the
 * ranges and a public single-argument constructor for the copy.
 */
package pro.alvetro.components.presentation.util.cubicmeter;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableBooleanValue;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.Label;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.TextAlignment;
import javafx.stage.Screen;
import javafx.util.Duration;

import org.controlsfx.control.PopOver;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.presentation.canvas.elements.custom.CustomDrawableElement;
import pro.alvetro.components.presentation.canvas.node.DrawableCanvas;
import pro.alvetro.components.presentation.device.HomeStage;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.util.VisualBoundsHolder;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * Cells are indexed row by row, so cell k sits at column k % columns and row k / columns; with 8
 * columns, cell 10 is drawn at column 2, row 1.
 */
public abstract class CubicMeter extends RefsStackPane implements Cloneable {
    /**
     * Owns the background, foreground and realtime canvases that all drawing goes to; its
     * preferred size is the grid's size in pixels.
     */
    private final CenterVirtualDeviceFXComponent fxComp;

    /**
     * Per-cell levels in 0..1 as written by setLevel; a cell is painted with a range colour only
     * when its level is above 0.
     */
    protected double[] levels;
    /**
     * Per-cell flags: a muted cell has its level forced to 0, and a disabled cell is painted dark
     * and gets no number in the pop-over.
     */
    private boolean[] mutes, disableds;

    /**
     * Weak wrappers of the mute listeners, indexed by cell, kept so removeListeners can detach
     * them from the channels they were added to.
     */
    private InvalidationListener[] muteListeners;

    /**
     * Filled by setColorRanges; the realtime pass takes the first range that contains a level, so
     * list order decides between overlapping ranges.
     */
    protected List<CubicMeterRange> ranges;

    private IntegerProperty channelVerticalNumber;
    private DoubleProperty gridWidth, wProperty;
    private DoubleProperty hProperty;
    private IntegerProperty channelHorizontalNumber;
    /**
     * How many list channels readLevels reads from startingChannel; it is 0 until updateChannels
     * runs and becomes 64 when that method is given a non-positive count.
     */
    private IntegerProperty channelNumber;
    private StringProperty titleProperty;
    private BooleanProperty showPopup;
    private DoubleProperty channelSize;
    private ObjectProperty<Color> backgroundColorProperty;

    /**
     * Derived by computeColors from the bound background colour: backColor is one step darker,
     * darkerBackColor two steps darker again, and invertBackColor is its inverse, used for numbers
     * on unlit cells.
     */
    private Color backColor, darkerBackColor, invertBackColor;
    /**
     * The enlarged copy shown in the pop-over, rebuilt each time showPopup turns true.
     */
    private CubicMeter clone;
    /**
     * List index that maps to cell 0; updateChannels reads the old value to detach listeners
     * before storing the new one.
     */
    private int startingChannel;
    /**
     * Invisible shape with the grid's preferred size, used only as the hit area for
     * intersectsEvent.
     */
    private Rectangle rectangle;
    /**
     * Set on the pop-over copy while the mouse is held, so that copy prints 1-based channel
     * numbers over its cells.
     */
    private boolean isPopupVisible;
    /**
     * Only changeChannels stores this list; while it is null, readLevels leaves the levels
     * untouched.
     */
    private List<? extends ChannelFX> channelList;

    private final VirtualDeviceFX virtualDeviceFX;

    public DoubleProperty wProperty() {
        return wProperty;
    }

    public double getwProperty() {
        return wProperty.get();
    }

    public void setwProperty(double wProperty) {
        this.wProperty.set(wProperty);
    }

    public DoubleProperty hProperty() {
        return hProperty;
    }

    public void sethProperty(double hProperty) {
        this.hProperty.set(hProperty);
    }

    public double gethProperty() {
        return hProperty.get();
    }

    public DoubleProperty channelSizeProperty() {
        return channelSize;
    }

    public void setChannelSize(double channelSize) {
        this.channelSize.set(channelSize);
    }

    public double getChannelSize() {
        return channelSize.get();
    }

    public IntegerProperty channelVerticalNumberProperty() {
        return channelVerticalNumber;
    }

    public void setChannelVerticalNumber(int channelVerticalNumber) {
        this.channelVerticalNumber.set(channelVerticalNumber);
    }

    public int getChannelVerticalNumber() {
        return channelVerticalNumber.get();
    }

    public IntegerProperty channelHorizontalNumberProperty() {
        return channelHorizontalNumber;
    }

    public void setChannelHorizontalNumber(int channelHorizontalNumber) {
        this.channelHorizontalNumber.set(channelHorizontalNumber);
    }

    public int getChannelHorizontalNumber() {
        return channelHorizontalNumber.get();
    }

    public BooleanProperty showPopupProperty() {
        return showPopup;
    }

    public void setShowPopup(boolean showPopup) {
        this.showPopup.set(showPopup);
    }

    public boolean isShowPopup() {
        return showPopup.get();
    }

    public DoubleProperty gridWidthProperty() {
        return gridWidth;
    }

    public void setGridWidth(double gridWidth) {
        this.gridWidth.set(gridWidth);
    }

    public double getGridWidth() {
        return gridWidth.get();
    }

    public StringProperty titlePropertyProperty() {
        return titleProperty;
    }

    public void setTitleProperty(String titleProperty) {
        this.titleProperty.set(titleProperty);
    }

    public String getTitleProperty() {
        return titleProperty.get();
    }

    public IntegerProperty channelNumberProperty() {
        return channelNumber;
    }

    public void setChannelNumber(int channelNumber) {
        this.channelNumber.set(channelNumber);
    }

    public int getChannelNumber() {
        return channelNumber.get();
    }

    /**
     * Sizes the grid from a total width: a width of 320 with 8 columns and 8 rows gives 40-pixel
     * cells and a 320 by 320 component.
     */
    public CubicMeter(VirtualDeviceFX virtualDeviceFX, double width, int horizontalChannels, int verticalChannels) {
        this.fxComp = new CenterVirtualDeviceFXComponent(virtualDeviceFX);
        double channelSize = width / horizontalChannels;

        this.fxComp.setPrefSize(width, verticalChannels * channelSize);

        // Binding inside triggers computeColors at once, so the derived colours are set before
        // setParams builds the canvas elements.
        initColorProperties();

        setParams(horizontalChannels, verticalChannels, channelSize);
        this.virtualDeviceFX = virtualDeviceFX;
    }

    /**
     * Sizes the grid from a total height: a height of 200 with 16 columns and 5 rows gives
     * 40-pixel cells and a 640 by 200 component.
     */
    public CubicMeter(VirtualDeviceFX virtualDeviceFX, int horizontalChannels, int verticalChannels, double height) {
        this.fxComp = new CenterVirtualDeviceFXComponent(virtualDeviceFX);
        double channelSize = height / verticalChannels;
        this.fxComp.setPrefSize(horizontalChannels * channelSize, height);

        initColorProperties();

        setParams(horizontalChannels, verticalChannels, height / verticalChannels);
        this.virtualDeviceFX = virtualDeviceFX;
    }

    /**
     * Binds the background colour to the shared CSS colour; the override recomputes the derived
     * colours whenever that colour changes.
     */
    private void initColorProperties() {
        CSSHelper helper = CSSHelper.getInstance();

        backgroundColorProperty = new SimpleObjectProperty<>() {

            @Override
            protected void invalidated() {
                computeColors();
            }
        };

        backgroundColorProperty.bind(helper.backLikeColorProperty());
    }

    private void computeColors() {
        // Reading the property here also revalidates it, so the next change of the bound colour
        // calls invalidated again.
        backColor = backgroundColorProperty.get().darker();
        darkerBackColor = backColor.darker().darker();

        invertBackColor = darkerBackColor.invert();
    }

    /**
     * Builds every property and per-cell array; the array length, columns times rows, is fixed
     * here, so later changes to the column or row count do not resize the arrays.
     */
    private void setParams(int horizontalChannels, int verticalChannels, double channelSize) {
        this.isPopupVisible = false;
        this.startingChannel = 0;

        double width = horizontalChannels * channelSize;
        double height = verticalChannels * channelSize;

        this.ranges = new ArrayList<>();

        this.titleProperty = new SimpleStringProperty();
        this.channelNumber = new SimpleIntegerProperty(0);
        this.channelHorizontalNumber = new SimpleIntegerProperty(horizontalChannels);
        this.channelVerticalNumber = new SimpleIntegerProperty(verticalChannels);
        // Changing this flag installs or removes the press-and-hold pop-over through
        // onShowPopUpChanged.
        this.showPopup = new SimpleBooleanProperty(false) {
            @Override
            protected void invalidated() {
                onShowPopUpChanged();
            }
        };
        this.channelSize = new SimpleDoubleProperty(channelSize);
        // Setting the width recomputes the cell size and the other side so cells stay square, then
        // requests a redraw; hProperty below does the same from the height.
        this.wProperty = new SimpleDoubleProperty(width) {
            @Override
            protected void invalidated() {
                onWidthChanged();
                fxComp.requestRedraw();
            }
        };

        this.hProperty = new SimpleDoubleProperty(height) {
            @Override
            protected void invalidated() {
                onHeightChanged();
                fxComp.requestRedraw();
            }
        };

        // Grid lines are a tenth of a cell wide, so 40-pixel cells give 4-pixel lines.
        this.gridWidth = new SimpleDoubleProperty(channelSize / 10);

        int channels = horizontalChannels * verticalChannels;

        this.muteListeners = new InvalidationListener[channels];
        this.levels = new double[channels];
        this.mutes = new boolean[channels];
        this.disableds = new boolean[channels];

        init();
    }


    private void init() {
        setColorRanges();

        initCanvas();
    }

    /**
     * Hook for subclasses to fill ranges; it runs inside the superclass constructor, before a
     * subclass's own field initializers, so an override must not depend on them.
     */
    protected void setColorRanges() {
    }

    private void initCanvas() {
        DrawableCanvas backgroundCanvas = fxComp.getBackgroundCanvas();
        // Background layer: a single fill of backColor over the whole preferred area, which is
        // what unlit cells show.
        backgroundCanvas.addElement(new CustomDrawableElement() {
            @Override
            protected void drawElement(GraphicsContext gc) {
                double height = fxComp.getPrefHeight();
                double width = fxComp.getPrefWidth();

                gc.setFill(backColor);
                gc.fillRect(0, 0, width, height);
            }
        });

        DrawableCanvas foregroundCanvas = fxComp.getForegroundCanvas();
        // Foreground layer: an outer border plus a line at the start of each column and each row,
        // drawn in darkerBackColor at gridWidth.
        foregroundCanvas.addElement(new CustomDrawableElement() {
            @Override
            protected void drawElement(GraphicsContext gc) {
                double size = channelSize.get();
                double height = fxComp.getPrefHeight();
                double width = fxComp.getPrefWidth();

                gc.setStroke(darkerBackColor);
                gc.setLineWidth(gridWidth.get());

                gc.strokeRect(0, 0, width, height);

                for (int i = 0; i < channelHorizontalNumber.get(); i++)
                    gc.strokeLine(i * size, 0, i * size, height);

                for (int i = 0; i < channelVerticalNumber.get(); i++)
                    gc.strokeLine(0, i * size, width, i * size);
            }
        });

        DrawableCanvas realtimeCanvas = fxComp.getRealtimeCanvas();
        // Realtime layer: pulls fresh levels, then paints cell by cell; cells at level 0 are left
        // unpainted so the background shows through.
        realtimeCanvas.addElement(new CustomDrawableElement() {
            @Override
            protected void drawElement(GraphicsContext gc) {
                readLevels();

                double size = channelSize.get();
                int v = channelVerticalNumber.get();
                int h = channelHorizontalNumber.get();

                for (int i = 0; i < v; i++)
                    for (int j = 0; j < h; j++) {
                        int currentNumber = j + i * h;

                        // Guards against a column or row count larger than the arrays built in
                        // setParams; the break leaves only the current row's inner loop.
                        if (currentNumber >= levels.length) break;

                        if (disableds[currentNumber]) {
                            gc.setFill(darkerBackColor);
                            gc.fillRect(j * size, i * size, size, size);
                        } else if (levels[currentNumber] > 0) {
                            // The first range containing the level supplies the fill colour for
                            // this cell.
                            for (CubicMeterRange range : ranges)
                                if (range.containsLevel(levels[currentNumber])) {
                                    gc.setFill(range.getRangeColor());
                                    break;
                                }

                            gc.fillRect(j * size, i * size, size, size);
                        }
                    }

                if (isPopupVisible) {//solo nel caso in cui si debba far vedere il popUp
                    gc.setTextAlign(TextAlignment.CENTER);
                    gc.setTextBaseline(VPos.CENTER);
                    gc.setFont(FontManager.getFont("Arial"));

                    for (int i = 0; i < v; i++)
                        for (int j = 0; j < h; j++) {
                            int currentNumber = j + i * h;

                            // Numbers are 1-based and drawn in backColor on lit cells and in the
                            // inverted colour on unlit ones, so they contrast with either fill.
                            if (!disableds[currentNumber]) {
                                if (levels[currentNumber] > 0) {
                                    gc.setFill(backColor);
                                } else {
                                    gc.setFill(invertBackColor);
                                }

                                gc.fillText("" + (currentNumber + 1), j * size + size / 2, i * size + size / 2);
                            }
                        }
                }
            }
        });

        rectangle = new Rectangle(0, 0, 1, 1);
        rectangle.widthProperty().bind(fxComp.prefWidthProperty());
        rectangle.heightProperty().bind(fxComp.prefHeightProperty());
        rectangle.setVisible(false);

        // Both children share the grid's preferred size, so in this StackPane the hit rectangle
        // lies over the drawn grid.
        getChildren().addAll(fxComp, rectangle);
    }

    //Levati tutti i listener di mute
    private void removeListeners(List<? extends ChannelFX> channelList, int startingChannel, int channelNumber) {
        // Walks the channels from the old starting index and removes each cell's weak listener;
        // the walk stops at the cell count or the list size, and cells that were never given a
        // listener are skipped.
        int k = 0;
        for (int i = startingChannel; i < startingChannel + getChannelsCount() && i < channelList.size(); i++) {
            int j = k++;
            ChannelFX channelFX = channelList.get(i);

            ObservableBooleanValue muteProperty = channelFX.muteProperty();

            if (muteListeners[j] != null) {
                muteProperty.removeListener(muteListeners[j]);
            }
        }

        getStrongReferencesSet().clear();
    }

    /**
     * Maps list channels startingChannel to startingChannel+channelNumber-1 onto cells 0 to
     * channelNumber-1; for example, 16 and 32 map channels 16 to 47 onto cells 0 to 31. The range
     * must fit both the list and the cell arrays, or the list get or the array writes throw.
     */
    public void updateChannels(List<? extends ChannelFX> channelList, int startingChannel, int channelNumber) {
        // Detaching uses the previous starting index, so it must run before this.startingChannel
        // is overwritten below.
        removeListeners(channelList, this.startingChannel, getChannelNumber());

        int k = 0;
        for (int i = startingChannel; i < startingChannel + channelNumber; i++) {
            int j = k++;
            ChannelFX channelFX = channelList.get(i);

            ObservableBooleanValue muteProperty = channelFX.muteProperty();

            // Seeds the cell from the current mute state, since the listener only reports later
            // changes.
            setMutedChannel(j, muteProperty.get());

            InvalidationListener invalidationListener = observable -> {
                setMutedChannel(j, muteProperty.get());
            };
            // The lambda is held strongly here while the channel gets only a weak wrapper, so the
            // channel's property does not keep this meter alive.
            storeStrongReference(invalidationListener);
            muteListeners[j] = new WeakInvalidationListener(invalidationListener);
            muteProperty.addListener(muteListeners[j]);
        }

        this.startingChannel = startingChannel;

        // A non-positive count adds no listeners and falls back to reading 64 channels per frame.
        if (channelNumber <= 0)
            setChannelNumber(64);
        else
            setChannelNumber(channelNumber);

        redraw();
    }

    /**
     * Unlike updateChannels, this also stores the list, which is what lets readLevels pull levels
     * from it.
     */
    public void changeChannels(List<? extends ChannelFX> channelList, int startingChannel, int channelNumber) {
        this.channelList = channelList;
        updateChannels(this.channelList, startingChannel, channelNumber);
    }

    /**
     * Turning the flag on sets up a press-and-hold peek: a primary press inside the grid schedules
     * the pop-over after 200 ms, and the release hides it and cancels a pending show, so a shorter
     * click shows nothing. Turning it off drops the copy and the press handler.
     */
    private void onShowPopUpChanged() {
        if (isShowPopup()) {
            // The copy comes from clone(), which needs a public subclass constructor taking only a
            // VirtualDeviceFX.
            clone = clone();

            // The height setting runs last and decides the final size; for a square grid, both
            // give 340 by 340 with cells of 340 divided by the column count.
            clone.wProperty().set(340);
            clone.hProperty().set(340);

            VBox box = new VBox(-1);

            Label meterTitle = new Label();
            StackPane titlePane = new StackPane(meterTitle);
            meterTitle.textProperty().bind(titleProperty);
            meterTitle.setFont(FontManager.getFont("Arial Bold", 15.4));
            titlePane.setBackground(new Background(new BackgroundFill(darkerBackColor, CornerRadii.EMPTY, Insets.EMPTY)));

            titlePane.setPrefSize(340, 25);
            titlePane.setMinSize(340, 25);
            titlePane.setMaxSize(340, 25);

            box.setAlignment(Pos.CENTER);
            box.getChildren().add(titlePane);
            box.getChildren().add(clone);

            // No animation and no close button; the pop-over is removed by the release handler
            // below.
            PopOver popOver = new PopOver(box);
            popOver.setAnimated(false);
            popOver.setCloseButtonEnabled(false);
            popOver.setArrowLocation(PopOver.ArrowLocation.TOP_CENTER);

            StackPane root = (StackPane) popOver.getRoot();
            root.setPrefWidth(380);
            root.setPrefHeight(380);

            GUIHelper.setMeterEyePopUpStyle(root);

            setOnMousePressed(event -> {
                // Only a primary-button press over the grid area counts; other presses are
                // ignored.
                if (intersectsEvent(event) && event.getButton().equals(MouseButton.PRIMARY)) {
                    clone.isPopupVisible = true;

                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            clone.setOpacity(1);
                            root.setOpacity(1);

                            // Converts the grid centre to screen coordinates, used as the anchor
                            // for the pop-over.
                            Point2D point2D = localToScreen(rectangle.getWidth() / 2, rectangle.getHeight() / 2);

                            Platform.runLater(() -> {
                                // Looks up the device's stage to pick the screen, falling back to
                                // the global view's current screen when none is found.
                                HomeStage homeStage = AlvetroService.getInstance().getDeviceStageHashMap().get(virtualDeviceFX);

                                Screen screen = VisualBoundsHolder.getInstance().getScreenFromBounds(homeStage);

                                if (screen == null)
                                    screen = VisualBoundsHolder.getInstance().getGlobalViewCurrentScreen();

                                // Places the top 200 above the anchor; on a screen whose visual
                                // bounds start at or below zero, anchors higher than 200 are
                                // pinned to 20, so an anchor y of 150 gives 20 and one of 500
                                // gives 300.
                                double y;
                                if (screen.getVisualBounds().getMinY() < 0) {
                                    y = point2D.getY() - 200;
                                } else {
                                    if (point2D.getY() < 200) {
                                        y = 20;
                                    } else {
                                        y = point2D.getY() - 200;
                                    }
                                }

                                // Shown 20 to the left of the anchor with a half-second fade-in;
                                // after it hides, the hidden handler clears itself 200 ms later.
                                popOver.show(CubicMeter.this, point2D.getX() - 20, y, Duration.seconds(0.5));
                                popOver.setOnHidden(windowEvent -> {
                                    GUIHelper.getTimer().schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            popOver.setOnHidden(null);
                                        }
                                    }, 200);
                                });
                            });
                        }
                    };

                    // Registered on each press and removed by itself on the first release, so
                    // release handlers do not pile up across presses.
                    addEventHandler(MouseEvent.MOUSE_RELEASED, new EventHandler<MouseEvent>() {
                        @Override
                        public void handle(MouseEvent mouseEvent) {
                            clone.isPopupVisible = false;

                            popOver.hide();

                            // Cancelling stops a show that is still waiting on the 200 ms timer,
                            // which is why a quick click shows nothing.
                            task.cancel();

                            removeEventHandler(MouseEvent.MOUSE_RELEASED, this);
                        }
                    });

                    GUIHelper.getTimer().schedule(task, 200);
                }
            });
        } else {
            if (clone != null)
                clone = null;

            setOnMousePressed(null);
        }
    }

    /**
     * Keeps cells square from a new width: a width of 340 with 8 columns and 4 rows gives
     * 42.5-pixel cells, a height of 170 and 4.25-pixel grid lines. Reading the width revalidates
     * the property, so the next set fires again.
     */
    private void onWidthChanged() {
        double newWidth = getwProperty();
        double singleChannelSize = newWidth / getChannelHorizontalNumber();
        double newHeight = singleChannelSize * getChannelVerticalNumber();

        setChannelSize(singleChannelSize);
        gridWidth.set(singleChannelSize / 10);

        fxComp.setPrefSize(newWidth, newHeight);
    }

    /**
     * Same as onWidthChanged but driven by height: a height of 170 with 4 rows and 8 columns gives
     * 42.5-pixel cells and a width of 340.
     */
    private void onHeightChanged() {
        double newHeight = gethProperty();
        double singleChannelSize = newHeight / getChannelVerticalNumber();
        double newWidth = singleChannelSize * getChannelHorizontalNumber();

        setChannelSize(singleChannelSize);
        gridWidth.set(singleChannelSize / 10);

        fxComp.setPrefSize(newWidth, newHeight);
    }

    public CenterVirtualDeviceFXComponent getFxComp() {
        return fxComp;
    }

    /**
     * Cell count from the current column and row properties; removeListeners uses it as the upper
     * bound of its walk.
     */
    public int getChannelsCount() {
        return channelHorizontalNumber.get() * channelVerticalNumber.get();
    }

    /**
     * Converts the event's scene point into this pane's coordinates and tests it against the
     * hidden hit rectangle.
     */
    public boolean intersectsEvent(MouseEvent event) {
        return rectangle.contains(sceneToLocal(event.getSceneX(), event.getSceneY()));
    }

    /**
     * The index is a cell index, from 0 up to the array length minus one, not a list channel
     * index; updateChannels converts between the two.
     */
    public void setMutedChannel(int index, boolean state) {
        mutes[index] = state;
    }

    public void setDisabledChannel(int index, boolean state) {
        disableds[index] = state;
    }

    /**
     * Cells at or after the given count are disabled, both now and on each change: a count of 48
     * on an 8 by 8 grid darkens cells 48 to 63. The listener is held strongly here and registered
     * weakly, as the mute listeners are.
     */
    public void setActiveChannels(IntegerProperty number) {
        InvalidationListener invalidationListener = observable -> {
            int intValue = number.get();

            computeDisabledBoolean(intValue);
        };
        storeStrongReference(invalidationListener);
        number.addListener(new WeakInvalidationListener(invalidationListener));

        computeDisabledBoolean(number.get());
    }

    /**
     * Rewrites every flag; synchronized on this meter, so two recomputations do not interleave.
     */
    synchronized private void computeDisabledBoolean(int intValue) {
        for (int i = 0; i < disableds.length; i++) {
            disableds[i] = i >= intValue;
        }
    }

    /**
     * A muted or disabled cell always stores 0, which the realtime pass treats as unlit.
     */
    public void setLevel(int index, double value) {
        if (mutes[index] || disableds[index])
            value = 0;

        levels[index] = value;
    }

    /**
     * Reads getChannelNumber() channels from startingChannel into cells 0 upward, clamping each
     * meter value to -78..0 and scaling it linearly to 0..1: -78 or below gives 0, -39 gives 0.5,
     * and 0 or above gives 1.
     */
    private void readLevels() {
        if (channelList == null) return;

        int k = 0;
        for (int i = startingChannel; i < startingChannel + getChannelNumber(); i++) {
            double value = channelList.get(i).getLevelMeter();

            if (value < -78)
                value = -78;
            else if (value >= 0)
                value = 0;

            value = (value + 78) / 78;

            setLevel(k++, value);
        }
    }

    public void redraw() {
        ThreadHelper.moveToFXThread(fxComp::requestRedraw);
    }

    /**
     * Builds a new instance through the subclass's public single-argument VirtualDeviceFX
     * constructor rather than copying fields; any failure, such as a missing constructor, is
     * printed and null is returned.
     */
    @Override
    public CubicMeter clone() {
        try {
            return getClass().getConstructor(VirtualDeviceFX.class).newInstance(fxComp.getVirtualDeviceFX());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
