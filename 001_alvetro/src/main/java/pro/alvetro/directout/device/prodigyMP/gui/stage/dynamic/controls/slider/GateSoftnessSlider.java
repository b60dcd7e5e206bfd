/*
 * Horizontal slider that edits a dynamics facade's softness as a whole number between 0 and 100.
 * relinkToProperties stores the facade and its softness property. updateStatus copies that
 * property into the slider, or disables the slider when no facade is bound. The action set in
 * setup rounds the slider's real value and writes it back.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.slider;

import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.geometry.Orientation;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.devicecontrols.slider.DefaultLinearSlider;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 *  GateSoftnessSlider
 *
 */
public class GateSoftnessSlider extends DefaultLinearSlider implements RebindableControl < DynamicFacade > {

    /**
     *  dsp
     */
    protected DynamicFacade dynamicFacade;

    /**
     *  softness
     */
    @DefaultListenable
    protected ReadOnlyIntegerProperty softness;

    /**
     * Gate Softness Slider Default Constructor
     *
     * @param virtualDeviceFX -
     */
    public GateSoftnessSlider(final VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 0, 100, 0, 1);
    }


    /**
     *  setup
     */
    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
        setOrientation(Orientation.HORIZONTAL);

        setOnAction(() -> {
            final double realValue = getRealValue();
            // Rounded to the nearest integer because the facade's setter receives an int, so 42.6
            // becomes 43 and 42.4 becomes 42.
            final int toSet = (int) Math.round(realValue);

            dynamicFacade.setSoftness(toSet);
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
        // With no facade, the slider drops to its minimum and is disabled, so the user cannot move
        // it.
        if (dynamicFacade == null) {
            setRealValue(getRealMin());
            setDisable(true);
            return;
        }

        setDisable(false);

        // softness is the property taken in relinkToProperties, which must have run with a
        // non-null facade first.
        setRealValue(softness.get());
    }


    /**
     *  relinkToProperties
     */
    @Override
    public void relinkToProperties(final DynamicFacade dynamicFacade) {
        this.dynamicFacade = dynamicFacade;

        // A null facade keeps the previous softness reference, but updateStatus checks the facade
        // before reading it.
        if (dynamicFacade != null) {
            softness = dynamicFacade.softnessProperty();
        }
    }
}
