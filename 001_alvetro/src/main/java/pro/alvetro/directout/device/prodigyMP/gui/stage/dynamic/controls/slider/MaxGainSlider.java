/*
 * Horizontal slider for a dynamics facade's expander max gain as a whole number between 0 and 60.
 * relinkToProperties stores the facade and its exp max gain property. updateStatus copies that
 * value into the slider, or resets and disables the slider when no facade is bound. The action
 * rounds the real value and writes it through setExpMaxGain.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.slider;

import javafx.beans.value.ObservableIntegerValue;
import javafx.geometry.Orientation;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.devicecontrols.slider.DefaultLinearSlider;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 *  MaxGainSlider
 *
 */
public class MaxGainSlider extends DefaultLinearSlider implements RebindableControl < DynamicFacade > {

    /**
     *  dsp
     */
    private DynamicFacade dynamicFacade;

    /**
     *  maxGain
     */
    @DefaultListenable
    private ObservableIntegerValue maxGain;

    /**
     * Max Gain Slider Default Constructor
     *
     * @param virtualDeviceFX -
     */
    public MaxGainSlider(final VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 0, 60, 60, 1);
    }


    /**
     *  setup
     */
    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
        setOrientation(Orientation.HORIZONTAL);

        setOnAction(() -> {
            // With no facade bound, the action ignores slider movement.
            if (dynamicFacade == null) {
                return;
            }

            final double realValue = getRealValue();
            // Rounded to an int, so 17.5 becomes 18 and 17.4 becomes 17.
            final int toSet = (int) Math.round(realValue);

            dynamicFacade.setExpMaxGain(toSet);
        });
    }


    /**
     *  linkToProperties
     */
    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {}


    /**
     *  updateStatus
     */
    public void updateStatus() {
        // Without a facade, the slider drops to its minimum and is disabled.
        if (dynamicFacade == null) {
            setRealValue(getRealMin());
            setDisable(true);
            return;
        }

        setDisable(false);

        // maxGain is the property taken in relinkToProperties, so that must have run with a
        // non-null facade first.
        final int toSet = maxGain.get();
        setRealValue(toSet);
    }


    /**
     *  relinkToProperties
     */
    @Override
    public void relinkToProperties(final DynamicFacade dynamicFacade) {
        this.dynamicFacade = dynamicFacade;

        // A null facade keeps the previous maxGain reference, but updateStatus checks the facade
        // before reading it.
        if (dynamicFacade != null) {
            maxGain = dynamicFacade.expMaxGainProperty();
        }
    }
}
