/*
 * Abstract indicator lamp that wraps a JavaFX shape in a centred stack pane and colours it by
 * binding the shape's fill to one of seven shared radial-gradient properties. Those properties
 * track CSSHelper, so a change there recolours every lamp. Each colour setter first stops any
 * blink registered with LedBlinkingHelper and then rebinds the fill, so the last call wins. The
 * enabled property switches the lamp between green and gray. The disabled state dims the lamp
 * unless its opacity is bound elsewhere.
 */
package pro.alvetro.components.presentation.stagecomponent.led;

import javafx.beans.Observable;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Pos;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.scene.paint.RadialGradient;
import javafx.scene.shape.Shape;
import javafx.scene.shape.StrokeLineCap;
import javafx.scene.shape.StrokeLineJoin;
import javafx.scene.shape.StrokeType;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.util.LedBlinkingHelper;

public abstract class Led<T extends Shape> extends RefsStackPane {

    /**
     * Shared by every lamp and bound once in the static block below, so their values come from
     * CSSHelper and cannot be set directly.
     */
    public static ObjectProperty<RadialGradient> blue = new SimpleObjectProperty<>();
    public static ObjectProperty<RadialGradient> green = new SimpleObjectProperty<>();
    public static ObjectProperty<RadialGradient> red = new SimpleObjectProperty<>();
    public static ObjectProperty<RadialGradient> orange = new SimpleObjectProperty<>();
    public static ObjectProperty<RadialGradient> yellow = new SimpleObjectProperty<>();
    public static ObjectProperty<RadialGradient> gray = new SimpleObjectProperty<>();
    public static ObjectProperty<RadialGradient> white = new SimpleObjectProperty<>();
    static {
        CSSHelper cssHelper = CSSHelper.getInstance();
        blue.bind(cssHelper.radialGradientBlueProperty());
        green.bind(cssHelper.radialGradientGreenProperty());
        red.bind(cssHelper.radialGradientRedProperty());
        orange.bind(cssHelper.radialGradientOrangeProperty());
        yellow.bind(cssHelper.radialGradientYellowProperty());
        gray.bind(cssHelper.radialGradientGrayProperty());
        white.bind(cssHelper.radialGradientWhiteProperty());
    }
    /**
     * Holds six of the seven shared colours and leaves out gray. It is built after the static
     * block, so every entry is already bound.
     */
    public final static ObjectProperty<RadialGradient>[] ledColors =
            new ObjectProperty[]{blue, green, red, orange, yellow, white};

    protected final T shape;
    private SimpleBooleanProperty enabled;

    private boolean ledOn;
    /**
     * Bound to gray by default; bindOffColor replaces the source it follows.
     */
    private ObjectProperty<RadialGradient> offColor;


    /**
     * Uses shape, so the constructor must assign the field before calling this.
     */
    private void initStyle() {
        setAlignment(Pos.CENTER);
        shape.setSmooth(true);
        shape.setStroke(Color.DIMGRAY);
        shape.setStrokeWidth(1.0);
        shape.setStrokeType(StrokeType.INSIDE);
        shape.setStrokeLineCap(StrokeLineCap.SQUARE);
        shape.setStrokeLineJoin(StrokeLineJoin.MITER);
        shape.setStrokeMiterLimit(10.0);
        shape.setStrokeDashOffset(0.0);
        offColor = new SimpleObjectProperty<>();
        setDefaultOffColor();
    }

    /**
     * Конструктор.
     *
     * @param shape фигура лампочки. Бутет содержаться в этом классе.
     */
    public Led(T shape) {
        this.shape = shape;
        initStyle();
        setMinSize(Region.USE_PREF_SIZE, Region.USE_PREF_SIZE);
        setMaxSize(Region.USE_PREF_SIZE, Region.USE_PREF_SIZE);
        // -1 is Region.USE_COMPUTED_SIZE, so the pane takes the size of its shape, and because min
        // and max follow the preferred size it cannot be stretched.
        setPrefSize(-1, -1);//auto size
        getChildren().add(shape);
        initialize();
    }

    /**
     * The lamp starts gray with enabled false. The listener fires only on later changes: true
     * turns the lamp green and false turns it gray.
     */
    public void initialize() {
        setGray();
        enabled = new SimpleBooleanProperty(false);
        enabled.addListener((observable, oldValue, newValue) -> {
            if (newValue) {
                setGreen();
            } else {
                setGray();
            }
        });

        disabledProperty().addListener((Observable observable) -> onDisabledChanged());
        // Called once so the opacity matches the current disabled state before any change fires.
        onDisabledChanged();
    }


    protected void onDisabledChanged() {
        // Setting a bound property throws in JavaFX, so external control of opacity takes
        // precedence here.
        if (opacityProperty().isBound()) {
            return;
        }
        if (isDisabled()) {
            // For example, a disabled lamp is drawn at 40% opacity, and re-enabling it restores
            // full opacity.
            setOpacity(0.4);
        } else {
            setOpacity(1);
        }
    }

    public ObjectProperty<RadialGradient> offColorProperty() {
        return offColor;
    }

    public RadialGradient getOffColor() {
        return offColor.get();
    }

    /**
     * Stops blinking first, then ties offColor to the given property; the new binding replaces any
     * earlier one.
     */
    public void bindOffColor(ObjectProperty<RadialGradient> customOffColor) {
        stopBlink();
        offColor.bind(customOffColor);
    }

    public void setDefaultOffColor() {
        bindOffColor(gray);
    }

    public void setGreen() {
        stopBlink();
        // bind replaces the previous fill binding, so no unbind is needed when switching colours.
        shape.fillProperty().bind(green);
    }

    public void setGray() {
        stopBlink();
        shape.fillProperty().bind(gray);
    }

    public void setRed() {
        stopBlink();
        shape.fillProperty().bind(red);
    }

    public void setOrange() {
        stopBlink();
        shape.fillProperty().bind(orange);
    }

    public void setYellow() {
        stopBlink();
        shape.fillProperty().bind(yellow);
    }

    public void setBlue() {
        stopBlink();
        shape.fillProperty().bind(blue);
    }

    public void setWhite() {
        stopBlink();
        shape.fillProperty().bind(white);
    }

    public SimpleBooleanProperty enabledProperty() {
        return enabled;
    }

    /**
     * Any running blink is stopped before the helper starts a new one for this lamp with the given
     * colour.
     */
    public void setBlink(ObjectProperty<RadialGradient> color) {
        stopBlink();
        LedBlinkingHelper.getInstance().setBlink(this, color);
    }

    public void setFasterBlink(ObjectProperty<RadialGradient> color) {
        stopBlink();
        LedBlinkingHelper.getInstance().setFasterBlink(this, color);
    }

    public void setSlowerBlink(ObjectProperty<RadialGradient> color) {
        stopBlink();
        LedBlinkingHelper.getInstance().setSlowerBlink(this, color);
    }

    public void stopBlink() {
        LedBlinkingHelper.getInstance().stopBlink(this);
    }

    /**
     * Returns the same shape instance that is displayed, so changes to it show up on the lamp
     * directly.
     */
    public T getLedShape() {
        return shape;
    }
}
