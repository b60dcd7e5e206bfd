/*
 * An LED that stays lit and shows fixed text in a given colour, without following any device
 * property. The text and the colour gradient go to the superclass as named parameters and are read
 * back in setup. setup fills the shape with the colour and picks dark text on yellow or green and
 * white text otherwise. linkToProperties and updateStatus are left empty.
 */
package pro.alvetro.directout.gui.ace.controls.led;

import java.util.Objects;

import javafx.beans.property.ObjectProperty;
import javafx.scene.paint.Color;
import javafx.scene.paint.RadialGradient;
import javafx.scene.shape.Rectangle;

import pro.alvetro.components.presentation.stagecomponent.led.Led;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceLabeledLed extends DefaultOnOffLed {
    /**
     * Dark gray made darker three times; used for text on the yellow and green LEDs.
     */
    public static final Color TEXT_BLACK = Color.DARKGRAY.darker().darker().darker();

    private static final String PARAMETER_TEXT = "text";
    private static final String PARAMETER_COLOR = "color";

    public AceLabeledLed(VirtualDeviceFX virtualDeviceFX, String text, double width, double height, ObjectProperty<RadialGradient> color) {
        super(virtualDeviceFX, width, height, new DefaultControlParameter(PARAMETER_TEXT, text),
                                            new DefaultControlParameter(PARAMETER_COLOR, color));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        removeStandardTextListener();
        removeStandardClickListener();
        setShowText(true);
        final ObjectProperty<RadialGradient> color = (ObjectProperty<RadialGradient>) getParameters().get(PARAMETER_COLOR);
        setSelected(true);
        ((Rectangle)shape).fillProperty().bind(color);
        // Compared against the shared Led.yellow and Led.green properties; any other colour
        // argument gets white text.
        if (Objects.equals(color, Led.yellow) || Objects.equals(color, Led.green)) {
            setTextFill(TEXT_BLACK);
        } else {
            setTextFill(Color.WHITE);
        }

        final String text = (String) getParameters().get(PARAMETER_TEXT);
        setText(text);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    @Override
    public void updateStatus() {

    }
}
