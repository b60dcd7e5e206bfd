/*
 * Abstract horizontal slider for a DynamicFacade parameter handled as a raw 16-bit integer.
 * Subclasses supply the property to read through getProperty and the write through
 * setPropertyValue. relinkToProperties captures or clears the property, updateStatus masks the
 * property's value to 16 bits before showing it, and the slider action masks the slider value the
 * same way before writing.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.slider;

import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.geometry.Orientation;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.devicecontrols.slider.DefaultLinearSlider;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 *  RawDynamicLinearSlider
 *
 */
public abstract class RawDynamicLinearSlider extends DefaultLinearSlider implements RebindableControl < DynamicFacade > {

    /**
     *  dsp
     */
    protected DynamicFacade dynamicFacade;

    /**
     *  property
     */
    @DefaultListenable
    protected ReadOnlyDoubleProperty property;

    /**
     * Linear Slider Default Constructor
     *
     * @param virtualDeviceFX -
     */
    public RawDynamicLinearSlider(final VirtualDeviceFX virtualDeviceFX) {
        // The 0 and 65535 passed here match the span the 0xFFFF masks on read and write allow.
        super(virtualDeviceFX, 0, 65535, 0, 1);
    }


    /**
     *  setup
     */
    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
        setOrientation(Orientation.HORIZONTAL);

        setOnAction(() -> {
            // raw values are limited to 16 bits
            final int toSet = (int) getRealValue() & 0xFFFF;

            // The cast truncates toward zero before masking, so 1234.9 is written as 1234.
            setPropertyValue(toSet);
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
        if (dynamicFacade == null) {
            setRealValue(getRealMin());
            setDisable(true);

            return;
        }

        setDisable(false);

        final double asDouble = property.get();
        // The cast binds tighter than the mask, so the double is truncated first and then cut to
        // its low 16 bits: 70000.0 becomes 4464 and -1.0 becomes 65535.
        final int asInt = (int) asDouble & 0xFFFF;

        setRealValue(asInt);
    }


    /**
     * Receives a value already reduced to the range 0 to 65535.
     */
    protected abstract void setPropertyValue(final int value);


    /**
     *  getProperty
     */
    protected abstract ReadOnlyDoubleProperty getProperty();


    /**
     *  relinkToProperties
     */
    @Override
    public void relinkToProperties(final DynamicFacade dynamicFacade) {
        this.dynamicFacade = dynamicFacade;

        if (dynamicFacade != null) {
            // getProperty runs after the facade field is set, because subclasses read that field;
            // a null facade also clears property so no reference to an earlier facade remains.
            property = getProperty();
        } else {
            property = null;
        }
    }
}
