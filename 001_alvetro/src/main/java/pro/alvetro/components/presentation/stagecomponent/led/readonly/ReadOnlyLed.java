/*
 * A circular LED of the given radius, 11 by default, made transparent to mouse input so it only
 * displays state.
 */
package pro.alvetro.components.presentation.stagecomponent.led.readonly;

import javafx.scene.shape.Circle;

import pro.alvetro.components.presentation.stagecomponent.led.Led;

public class ReadOnlyLed extends Led<Circle> {
    public ReadOnlyLed() {
        this(11);
    }

    public ReadOnlyLed(double radius) {
        super(new Circle(radius));
        getLedShape().setRadius(radius);
        setMouseTransparent(true);
    }
}
