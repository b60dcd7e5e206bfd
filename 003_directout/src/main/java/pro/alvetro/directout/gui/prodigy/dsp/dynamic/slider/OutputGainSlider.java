/*
 * Abstract vertical decibel slider for one gain parameter of a DynamicFacade, with a thumb that
 * carries a value label. Subclasses pick the parameter by implementing getProperty,
 * getPropertyValue and setPropertyValue, and they pass their own minimum and maximum.
 * relinkToProperties stores the facade and the property from getProperty, updateStatus pulls the
 * current value through getPropertyValue or disables the slider when unbound, and slider actions
 * push the value through setPropertyValue. A one-shot showing listener decorates the thumb once
 * the skin exists.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.slider;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.scene.Group;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;
import javafx.scene.text.TextAlignment;

import org.reactfx.value.Val;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.devicecontrols.slider.DefaultDBSlider;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.StringUtils;

/**
 *  OutputGainSlider
 *
 */
public abstract class OutputGainSlider extends DefaultDBSlider implements RebindableControl < DynamicFacade > {
    /**
     * SVG path data applied as the thumb's -fx-shape when the slider is first shown.
     */
    private static final String SVG_SHAPE
            = "m 33.261906,77.773804 c 49.388891,0 98.777784,0 148.166674,0 "
            + "0,20.914682 0,41.829366 0,62.744046 -49.38889,0 -98.777783,0 "
            + "-148.166674,0 0,-20.91468 0,-41.829364 0,-62.744046 z";


    /**
     *  dsp
     */
    private DynamicFacade dynamicFacade;

    /**
     *  property
     */
    @DefaultListenable
    private ReadOnlyDoubleProperty property;

    /**
     * OutputGainSlider Default Constructor
     *
     * @param virtualDeviceFX -
     */
    public OutputGainSlider(final VirtualDeviceFX virtualDeviceFX, final double min, final double max) {
        // min and max come from the subclass, for example -90 and 6 for the gate output.
        super(virtualDeviceFX, min, max, 0);
    }


    /**
     *  setup
     */
    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        setOrientation(Orientation.VERTICAL);

        GUIHelper.setPrefHeight(this, 234);

        setTranslateY(-7);

        setBlockIncrement(0.1);

        // Val.showingProperty turns true once the node is in a showing window, the first moment
        // the skin's .thumb node can be found.
        final Val < Boolean > showingProperty = Val.showingProperty(this);
        // An anonymous class is used so removeListener(this) can detach it after its first run.
        showingProperty.addListener(new ChangeListener < Boolean > () {
            @Override
            public void changed(final ObservableValue < ? extends Boolean > observable,
                                final Boolean oldValue,
                                final Boolean newValue) {
                if (newValue) {
                    // applyCss makes the skin create its thumb now so the lookup below does not
                    // return null.
                    applyCss();

                    final StackPane thumb = (StackPane) lookup(".thumb");

                    final Label label = new Label("");
                    label.setFont(FontManager.getFont("arial-monospaced", 11));
                    label.textProperty().bind(
                        Bindings.createStringBinding(() -> {
                            // Readings at or below the minimum show -Inf instead of a number: with
                            // a -90 minimum, -90 gives -Inf, -12.0 gives -12.0 and 3.0 gives +3.0,
                            // before the text goes through fitString with width 6, right-aligned.
                            final double v = getRealValue();

                            String s;

                            if (v <= getRealMin()) {
                                s = "-Inf";
                            } else {
                                s = String.format("%+2.1f", v);
                            }

                            return StringUtils.fitString(s, 6, TextAlignment.RIGHT);
                        }, valueProperty())
                    );

                    label.setScaleX(0.7);

                    thumb.setStyle("-fx-shape: \"" + SVG_SHAPE + "\"");

                    thumb.getChildren().add(new Group(label));
                    thumb.setPadding(new Insets(2, 4, 2, 4));

                    // Detaching here stops later show events from adding another label to the same
                    // thumb.
                    showingProperty.removeListener(this);
                }
            }
        });

        setOnAction(() -> {
            // Routes each slider action to the subclass hook with the current real value.
            setPropertyValue(dynamicFacade, getRealValue());
        });

        setDoubleClickEditEnabled(true);

        setResetActionEnabled(true);
        setResetValue(0);
    }


    /**
     *  linkToProperties
     */
    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {}


    /**
     *  updateStatus
     */
    public void updateStatus() {
        if (dynamicFacade == null) {
            // When unbound the slider is put at 0.0 and disabled; the stored property reference is
            // left as it was.
            setRealValue(0.0);

            setDisable(true);
            return;
        }

        setDisable(false);
        // Reads through getPropertyValue rather than the stored property field, so a subclass must
        // point getProperty and getPropertyValue at the same parameter.
        setRealValue(getPropertyValue(dynamicFacade));
    }


    /**
     *  relinkToProperties
     */
    @Override
    public void relinkToProperties(final DynamicFacade dynamicFacade) {
        this.dynamicFacade = dynamicFacade;

        if (dynamicFacade != null) {
            // The facade is stored first and also passed in, so getProperty can use its argument
            // without reading the field.
            property = getProperty(dynamicFacade);
        }
    }


    /**
     *  getProperty
     */
    protected abstract ReadOnlyDoubleProperty getProperty(final DynamicFacade dynamicFacade);


    /**
     *  setPropertyValue
     */
    protected abstract void setPropertyValue(final DynamicFacade dynamicFacade, final double value);


    /**
     *  getPropertyValue
     */
    protected abstract double getPropertyValue(final DynamicFacade dynamicFacade);
}
