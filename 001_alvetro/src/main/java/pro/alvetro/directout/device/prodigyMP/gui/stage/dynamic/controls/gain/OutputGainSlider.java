/*
 * Provides the shared behaviour of the dynamics output sliders: a vertical dB slider whose thumb
 * shows its value and whose actions write to a DynamicFacade. Subclasses set the range and choose
 * one facade value through the three abstract accessors. relinkToProperties attaches a facade,
 * updateStatus copies the facade's value into the slider, and each user action writes the real
 * value back.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.gain;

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

public abstract class OutputGainSlider extends DefaultDBSlider implements RebindableControl<DynamicFacade> {

    private static final String SVG_SHAPE = "m 33.261906,77.773804 c 49.388891,0 98.777784,0 148.166674,0 0,20.914682 0,41.829366 0,62.744046 -49.38889,0 -98.777783,0 -148.166674,0 0,-20.91468 0,-41.829364 0,-62.744046 z";

    private DynamicFacade dynamicFacade;

    @DefaultListenable
    private ReadOnlyDoubleProperty property;

    public OutputGainSlider(VirtualDeviceFX virtualDeviceFX, double min, double max) {
        super(virtualDeviceFX, min,  max, 0.0d);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        setOrientation(Orientation.VERTICAL);
        GUIHelper.setPrefHeight(this, 234);
        setTranslateY(-7);
        // Block steps move the value by 0.1, matching the single decimal the thumb label shows.
        setBlockIncrement(0.1);

        // The thumb only exists once the skin is applied, so its value label is added on first show
        Val<Boolean> showingProperty = Val.showingProperty(this);
        // An anonymous class is used instead of a lambda so that removeListener(this) can name the
        // listener itself. It is removed after the first show, so the label is added to the thumb
        // only once.
        showingProperty.addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable,
                                Boolean oldValue, Boolean newValue) {
                if (newValue) {
                    // Forces CSS and the skin to be applied now, so that lookup can find the thumb
                    // node.
                    applyCss();

                    StackPane thumb = (StackPane) lookup(".thumb");

                    Label label = new Label("");
                    label.setFont(FontManager.getFont("arial-monospaced", 11.0));
                    label.textProperty().bind(Bindings.createStringBinding(() -> {
                        double v = getRealValue();
                        // At or below the range minimum the text reads -Inf; for example -144 on
                        // the compressed slider shows -Inf. Otherwise %+2.1f gives a sign and one
                        // decimal, so 6.0 becomes +6.0 and -12.34 becomes -12.3. The result is
                        // then passed to fitString with width 6 and right alignment.
                        String s = (v <= getRealMin()) ? "-Inf" : String.format("%+2.1f", v);
                        return StringUtils.fitString(s, 6, TextAlignment.RIGHT);
                    }, valueProperty()));
                    label.setScaleX(0.7);
                    thumb.setStyle("-fx-shape: \"" + SVG_SHAPE + "\"");
                    thumb.getChildren().add(new Group(label));
                    thumb.setPadding(new Insets(2, 4, 2, 4));

                    showingProperty.removeListener(this);
                }
            }
        });

        // Each action writes the real value through the subclass setter to the facade last passed
        // to relinkToProperties.
        setOnAction(() -> setPropertyValue(dynamicFacade, getRealValue()));
        setDoubleClickEditEnabled(true);
        setResetActionEnabled(true);
        setResetValue(0.0);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    }

    /**
     * With no facade, the slider is set to 0 and disabled. With a facade, it is re-enabled and
     * shows the facade's current value, read through the subclass getter.
     */
    public void updateStatus() {
        if (dynamicFacade == null) {
            setRealValue(0);
            setDisable(true);

            return;
        }

        setDisable(false);

        setRealValue(getPropertyValue(dynamicFacade));
    }

    @Override
    public void relinkToProperties(DynamicFacade dynamicFacade) {
        // The facade field is always replaced, even by null, but property is swapped only when a
        // facade is given.
        this.dynamicFacade = dynamicFacade;

        if (dynamicFacade != null) {
            property = getProperty(dynamicFacade);
        }
    }

    protected abstract ReadOnlyDoubleProperty getProperty(DynamicFacade dynamicFacade);

    protected abstract void setPropertyValue(DynamicFacade dynamicFacade, double value);

    protected abstract double getPropertyValue(DynamicFacade dynamicFacade);

}
