/*
 * An LED-style toggle that shows and switches one measurement's active state. A click flips the
 * facade's active flag. updateStatus copies that flag into the facade's plotted flag and into the
 * button's selection. The fill follows the facade colour and is dimmed while the button is
 * unselected.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.controls;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.scene.shape.Rectangle;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.MeasurementFacade;

public class MeasurementToggleButton extends DefaultOnOffLed {

    @DefaultListenable
    private ReadOnlyBooleanProperty activeProperty;

    private MeasurementFacade measurementFacade;

    public MeasurementToggleButton(VirtualDeviceFX theModel, MeasurementFacade measurementFacade) {
        super(theModel, new DefaultControlParameter("measurement", measurementFacade));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX theModel) {
        measurementFacade = (MeasurementFacade) getParameters().get("measurement");
        // This is kept in a field because updateStatus reads it, so linkToProperties must run
        // before updateStatus.
        activeProperty = measurementFacade.activeProperty();
        ((Rectangle) shape).fillProperty().bind(Bindings.createObjectBinding( () -> {
            int r = 0;
            int g = 0;
            int b = 0;
            if(!Objects.isNull(measurementFacade.getColor())){
                r = (int) measurementFacade.getColor().getRed();
                g = (int) measurementFacade.getColor().getGreen();
                b = (int) measurementFacade.getColor().getBlue();
                // An unselected button dims each channel by 90, clamped at zero, so (200, 120, 40)
                // becomes (110, 30, 0). With no colour the fill stays black.
                if(!isSelected()){
                    r = Math.max(0, r-90);
                    g = Math.max(0, g-90);
                    b = Math.max(0, b-90);
                }
            }
            return javafx.scene.paint.Color.rgb(r, g, b);
        }, selectedProperty(), measurementFacade.colorProperty()));

        // The click changes only the facade; this handler never touches the selection itself.
        setOnMouseClicked(event -> {
            boolean active = measurementFacade.isActive();
            measurementFacade.setActive(!active);
        });
    }

    @Override
    public void updateStatus() {
        boolean bool = activeProperty.get();
        measurementFacade.setPlotted(bool);
        this.setSelected(bool);
    }

    @Override
    protected void onSelectedChange() {
    }
}
