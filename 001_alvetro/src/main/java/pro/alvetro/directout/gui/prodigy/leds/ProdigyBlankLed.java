/*
 * Rectangular LED with a thin 0.5 stroke drawn outside its bounds, starting dark gray.
 */
package pro.alvetro.directout.gui.prodigy.leds;

import javafx.scene.shape.StrokeType;

import pro.alvetro.components.presentation.stagecomponent.led.rectangular.RectangularLed;

public class ProdigyBlankLed
        extends RectangularLed
{
    public ProdigyBlankLed(double width, double height) {
        super(width, height);

        rectangle.setStrokeWidth(0.5);
        rectangle.setStrokeType(StrokeType.OUTSIDE);

        setDarkGray();
    }
}
