/*
 * Keeps a read-only LED's fill bound to one measurement's state, so the colour updates itself
 * whenever the facade's active flag or colour changes; nothing needs polling, which is why
 * updateStatus stays empty.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.controls;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.scene.shape.Circle;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.rationalacoustics.device.smaart.domain.Color;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.MeasurementFacade;

public class MeasurementStatusLed extends DefaultReadOnlyLed {

    public MeasurementStatusLed(VirtualDeviceFX theModel, MeasurementFacade measurementFacade) {
        super(theModel, 6, new DefaultControlParameter("measurement", measurementFacade));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX theModel) {
        MeasurementFacade measurementFacade = (MeasurementFacade) getParameters().get("measurement");
        ((Circle) getLedShape()).fillProperty().unbind();
        ((Circle) getLedShape()).fillProperty().bind(Bindings.createObjectBinding( () -> {
            // There are three outcomes: no colour gives black, an inactive measurement gives the
            // inherited gray value, and an active one gives its own colour, so (255, 128, 0) while
            // active fills orange.
            Color c = measurementFacade.getColor();
            if(!Objects.isNull(c)){
                boolean active = measurementFacade.isActive();
                if(active){
                    // Channels are truncated to int, and Color.rgb throws IllegalArgumentException
                    // for any channel outside 0 to 255.
                    int r = (int) c.getRed();
                    int g = (int) c.getGreen();
                    int b = (int) c.getBlue();
                    return javafx.scene.paint.Color.rgb(r, g, b);
                }else{
                    return gray.get();
                }
            }else{
                return javafx.scene.paint.Color.BLACK;
            }
        }, measurementFacade.activeProperty(), measurementFacade.colorProperty()));
    }

    @Override
    public void updateStatus() {
    }
}
