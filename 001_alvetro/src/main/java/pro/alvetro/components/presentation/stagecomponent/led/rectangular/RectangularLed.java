/*
 * A rectangular LED: a Rectangle with a centered Label stacked over it, whose pane size follows
 * the rectangle's width and height. Fill colors come from shared static properties bound to the
 * CSSHelper accent colors, so a theme change recolors every LED at once. Color setters bind the
 * fill and pick a contrasting text color, blink setters hand the LED to LedBlinkingHelper, and
 * each of these first stops any running blink. A read-only flag makes the LED ignore the mouse and
 * rounds its corners, and disabling it dims it.
 */
package pro.alvetro.components.presentation.stagecomponent.led.rectangular;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Font;
import javafx.scene.text.TextAlignment;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.util.LedBlinkingHelper;
import pro.alvetro.domain.utils.ColorManager;

public class RectangularLed extends RefsStackPane {

    /**
     * Color by default
     */
    public final static Color DEFAULT_LED_COLOR = Color.BLACK;

    protected static final double DEFAULT_WIDTH = 75;
    protected static final double DEFAULT_HEIGHT = 25;

    protected static final String DEFAULT_TEXT = "";

    public static ObjectProperty<Color> blue = new SimpleObjectProperty<>();
    public static ObjectProperty<Color> green = new SimpleObjectProperty<>();
    public static ObjectProperty<Color> red = new SimpleObjectProperty<>();
    public static ObjectProperty<Color> yellow = new SimpleObjectProperty<>();
    public static ObjectProperty<Color> gray = new SimpleObjectProperty<>();
    public static ObjectProperty<Color> darkgray = new SimpleObjectProperty<>();
    public static ObjectProperty<Color> white = new SimpleObjectProperty<>();

    static {
        CSSHelper cssHelper = CSSHelper.getInstance();
        blue.bind(cssHelper.accentBlueProperty());
        green.bind(cssHelper.accentGreenProperty());
        red.bind(cssHelper.accentRedProperty());
        yellow.bind(cssHelper.accentYellowProperty());
        gray.bind(cssHelper.accentGrayProperty());
        darkgray.bind(cssHelper.backLikeColorProperty());
        white.bind(cssHelper.accentWhiteProperty());
    }

    /**
     * Palette of bindable LED colors; gray, the default fill and off color, is left out.
     */
    public static final ObjectProperty<Color>[] ledColors = new ObjectProperty[]{blue, green, red, yellow, darkgray, white};

    protected Rectangle rectangle;
    /**
     * Off color of the LED, kept as a binding; setDefaultOffColor ties it to gray.
     */
    private ObjectProperty<Color> offColor;

    private void initStyle() {
        rectangle.setStroke(DEFAULT_LED_COLOR);
        rectangle.setStrokeWidth(1);
        // NEGATIVE_INFINITY is Region.USE_PREF_SIZE, so min and max equal the preferred size,
        // which the next two lines bind to the rectangle; resizing the rectangle resizes the pane.
        setMinSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
        setMaxSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
        prefWidthProperty().bind(rectangle.widthProperty());
        prefHeightProperty().bind(rectangle.heightProperty());
        text.setTextAlignment(TextAlignment.CENTER);
        offColor = new SimpleObjectProperty<>();
        setDefaultOffColor();
    }

    public RectangularLed(double width, double height, String text) {
        rectangle = new Rectangle(width, height, ColorManager.gray);
        // The label must exist before initStyle, which sets its alignment.
        this.text = new Label(text);
        initStyle();
        // disabledProperty also turns true when an ancestor is disabled, so the LED dims to 40%
        // opacity either way.
        disabledProperty().addListener((o) -> {
            if (isDisabled()) {
                setOpacity(0.4);
            } else {
                setOpacity(1);
            }
        });

        // The arc uses the height given to this constructor, not the current rectangle height, so
        // after setRectHeight a read-only LED keeps its old rounding. Only a change of value runs
        // invalidated; the initial false leaves the arc untouched.
        readOnly = new SimpleBooleanProperty(false) {
            @Override
            protected void invalidated() {
                if (isReadOnly()) {
                    setMouseTransparent(true);
                    setArc(height);
                } else {
                    setMouseTransparent(false);
                    setArc(0);
                }
            }
        };

        // Starts gray; the rectangle goes first in the children so the label is drawn on top of
        // it.
        setGray();

        getChildren().setAll(rectangle, new StackPane(this.text));
    }

    public RectangularLed(double width, double height) {
        this(width, height, DEFAULT_TEXT);
    }

    public RectangularLed(String text) {
        this(DEFAULT_WIDTH, DEFAULT_HEIGHT, text);
    }

    /**
     * Led constructor with custom width set
     *
     * @param width of led
     * @param text  to display
     */
    public RectangularLed(double width, String text) {
        this(width, DEFAULT_HEIGHT, text);
    }

    /**
     * Led constructor with default width
     * and empty text
     */
    public RectangularLed() {
        this(DEFAULT_TEXT);
    }

    private final Label text;

    public void setText(String text) {
        this.text.setText(text);
    }

    public String getText() {
        return text.getText();
    }

    /**
     * The color setters overwrite this style with their own text fill, so call it after choosing a
     * color.
     */
    public void setTextStyle(String style) {
        text.setStyle(style);
    }

    public Rectangle getRectangle() {
        return rectangle;
    }

    public StringProperty textProperty() {
        return text.textProperty();
    }

    public void setFont(Font font) {
        text.setFont(font);
    }


    public void setRectWidth(double width) {
        rectangle.setWidth(width);
    }

    public void setRectHeight(double height) {
        rectangle.setHeight(height);
    }

    public ObjectProperty<Color> offColorProperty() {
        return offColor;
    }

    public Color getOffColor() {
        return offColor.get();
    }

    /**
     * Stops any blink, so bind the off color before starting a blink, not after.
     */
    public void bindOffColor(ObjectProperty<Color> customOffColor) {
        stopBlink();
        offColor.bind(customOffColor);
    }

    public void setDefaultOffColor() {
        bindOffColor(gray);
    }

    /**
     * Each color setter stops blinking before binding the fill; bind replaces any earlier fill
     * binding. Gray fills use the -fx-high-contrast-text lookup, light fills (green, yellow,
     * white) get black text and dark fills (blue, red) white.
     */
    public void setGray() {
        stopBlink();
        rectangle.fillProperty().bind(gray);
        text.setStyle("-fx-text-fill: -fx-high-contrast-text");
    }

    public void setDarkGray() {
        stopBlink();
        rectangle.fillProperty().bind(darkgray);
        text.setStyle("-fx-text-fill: -fx-high-contrast-text");
    }

    public void setGreen() {
        stopBlink();
        rectangle.fillProperty().bind(green);
        text.setStyle("-fx-text-fill: black");
    }

    public void setBlue() {
        stopBlink();
        rectangle.fillProperty().bind(blue);
        text.setStyle("-fx-text-fill: white");
    }

    public void setYellow() {
        stopBlink();
        rectangle.fillProperty().bind(yellow);
        text.setStyle("-fx-text-fill: black");
    }

    public void setRed() {
        stopBlink();
        rectangle.fillProperty().bind(red);
        text.setStyle("-fx-text-fill: white");
    }

    public void setWhite() {
        stopBlink();
        rectangle.fillProperty().bind(white);
        text.setStyle("-fx-text-fill: black");
    }

    /**
     * Blink setters stop the current blink and let LedBlinkingHelper drive this LED with the given
     * color; the three differ only in which helper method they call.
     */
    public void setBlink(ObjectProperty<Color> color) {
        stopBlink();
        LedBlinkingHelper.getInstance().setBlink(this, color);
    }

    public void setFasterBlink(ObjectProperty<Color> color) {
        stopBlink();
        LedBlinkingHelper.getInstance().setFasterBlink(this, color);
    }

    public void setSlowerBlink(ObjectProperty<Color> color) {
        stopBlink();
        LedBlinkingHelper.getInstance().setSlowerBlink(this, color);
    }

    public void stopBlink() {
        LedBlinkingHelper.getInstance().stopBlink(this);
    }

    /**
     * Sets arc width and height to the same value; 0 gives square corners.
     */
    public void setArc(double arc) {
        rectangle.setArcWidth(arc);
        rectangle.setArcHeight(arc);
    }

    /**
     * Declared final and assigned once in the constructor, after initStyle.
     */
    private final BooleanProperty readOnly;

    public BooleanProperty readOnlyProperty() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly.set(readOnly);
    }

    public boolean isReadOnly() {
        return readOnly.get();
    }
}
