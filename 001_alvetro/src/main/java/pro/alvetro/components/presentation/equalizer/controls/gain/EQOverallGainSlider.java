/*
 * A vertical slider that sets the equalizer's overall gain. relinkToProperties attaches a facade,
 * sets the range from minus to plus its overall gain limit and keeps its gain property.
 * updateStatus mirrors that property, or shows 0 and disables the slider while no facade is
 * attached.
 */
package pro.alvetro.components.presentation.equalizer.controls.gain;

import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.geometry.Orientation;

import pro.alvetro.components.facade.equalizer.EqualizerFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.devicecontrols.slider.DefaultLinearSlider;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class EQOverallGainSlider extends DefaultLinearSlider implements RebindableControl<EqualizerFacade> {

    private EqualizerFacade equalizerFacade;

    @DefaultListenable private ReadOnlyDoubleProperty overallGainProperty;

    public EQOverallGainSlider(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        setOrientation(Orientation.VERTICAL);
        setBlockIncrement(0.1);

        // Sends the plain slider value, not a real value, and reads the field when the action
        // fires, so it follows later relinks.
        setOnAction(()->equalizerFacade.setOverallGain(getValue()));

        setDoubleClickEditEnabled(true);

        setResetActionEnabled(true);
        setResetValue(0);
    }

    @Override public void linkToProperties(VirtualDeviceFX virtualDeviceFX) { }

    @Override
    public void updateStatus() {
        if(equalizerFacade == null) {
            setValue(0);
            setDisable(true);
        }
        else {
            setDisable(false);
            setValue(overallGainProperty.getValue());
        }
    }

    @Override
    public void relinkToProperties(EqualizerFacade equalizerFacade) {
        this.equalizerFacade = equalizerFacade;

        // With a null facade the earlier range and property stay in place, but updateStatus does
        // not read them in that case.
        if(equalizerFacade != null) {
            setMin(-equalizerFacade.getOverallGainLimit());
            setMax(equalizerFacade.getOverallGainLimit());
            this.overallGainProperty = equalizerFacade.overallGainProperty();
        }
    }
}
