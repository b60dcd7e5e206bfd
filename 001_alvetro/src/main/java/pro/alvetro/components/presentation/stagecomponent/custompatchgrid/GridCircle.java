/*
 * The circle drawn in one grid cell, tagged with the output id and input id it connects. It starts
 * enabled with the green gradient fill. A listener on the enabled property switches the fill to
 * gray when the circle is disabled and back to green when it is enabled again. Callers toggle the
 * state through enabledProperty and read the ids through the getters. Blue and red gradients are
 * also exposed as shared statics, but this class itself applies only green and gray.
 */
package pro.alvetro.components.presentation.stagecomponent.custompatchgrid;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.paint.Color;
import javafx.scene.paint.RadialGradient;
import javafx.scene.paint.Stop;
import javafx.scene.shape.Circle;

/**
 * <p>
 * Basic graphic class for the circle in each cell
 * </p>
 */
public class GridCircle extends Circle {

    /**
     * Fill colors
     */
    public static RadialGradient

            green = new RadialGradient(0, 0, 0.5, 0.5, 0.6, true, null,
                new Stop(0, Color.rgb(59, 195, 52)),
                new Stop(1, Color.rgb(21, 154, 27))),

            blue = new RadialGradient(0, 0, 0.5, 0.5, 0.6, true, null,
                new Stop(0, Color.rgb(27, 126, 155)),
                new Stop(1, Color.rgb(5, 105, 135))),

            red = new RadialGradient(0, 0, 0.5, 0.5, 0.6, true, null,
                new Stop(0, Color.rgb(240,0, 0)),
                new Stop(1, Color.rgb(181,59, 59))),

            /**
             * Fill used while the circle is disabled
             */
            gray = new RadialGradient(0, 0, 0.5, 0.5, 0.6, true, null,
                new Stop(0, Color.rgb(225,225,225)),
                new Stop(1, Color.rgb(105,105,105)));

    /**
     * The ids are final, so a circle stays tied to one cell for its whole life.
     */
    private final int inId, outId;
    private SimpleBooleanProperty enabled;

    /**
     * Class which handles the circle on a cell
     */
    public GridCircle(int outId, int inId) {
        super();

        this.inId = inId;
        this.outId = outId;

        this.enabled = new SimpleBooleanProperty(true);

        setFill(green);

        // The property starts true and the fill is already green, so the listener only has to
        // react to later changes.
        enabled.addListener((observable, oldValue, newValue) -> {
                if(newValue) setFill(green);
                else setFill(gray);
        });

    }

    /**
     * @param radius circle radius
     */
    public GridCircle(double radius, int outId, int inId) {
        // Delegating first sets the ids, fill and listener before the radius is applied.
        this(outId, inId);

        setRadius(radius);
    }

    public SimpleBooleanProperty enabledProperty() {
        return enabled;
    }

    public int getInId() {
        return inId;
    }

    public int getOutId() {
        return outId;
    }
}
