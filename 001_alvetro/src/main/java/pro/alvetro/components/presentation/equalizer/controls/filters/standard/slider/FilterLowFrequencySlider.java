/*
 * A logarithmic slider for the low frequency of the equalizer filter currently linked to it.
 * relinkToProperties stores the facade and its low frequency property, and updateStatus enables
 * the slider and copies the property into it. User moves are written back through the equalizer's
 * filter editor helper.
 */
package pro.alvetro.components.presentation.equalizer.controls.filters.standard.slider;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.equalizer.Equalizer;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.devicecontrols.slider.DefaultLogarithmicSlider;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ObjectsUtils;

public class FilterLowFrequencySlider extends DefaultLogarithmicSlider implements RebindableControl<EqualizerFilterFacade> {

    private EqualizerFilterFacade filterFacade;

    @DefaultListenable
    private ReadOnlyDoubleProperty lowFrequencyProperty;

    public FilterLowFrequencySlider(VirtualDeviceFX properties, Equalizer equalizer) {
        // The start and end frequencies are read from the equalizer once, here, and 1000.0 is
        // passed as the third value. The equalizer is kept under the key "equalizer" for setup.
        super(properties, equalizer.getStartFrequency(), equalizer.getEndFrequency(), 1000.0,
                new DefaultControlParameter("equalizer", equalizer));
    }

    @Override
    public void setup(VirtualDeviceFX properties) {
        super.setup(properties);

        Equalizer equalizer = (Equalizer) getParameters().get("equalizer");

        //
        // Listen the slider and update the equalizer filter
        //
        setOnAction(() -> equalizer.getFilterEditorHelper().setLowFrequency(getRealValue()));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX properties) {

    }

    @Override
    public void updateStatus() {
        // The slider is disabled when no filter is linked or its type lacks a low frequency
        // control. The property is read only on the enabled branch.
        if ((filterFacade == null) || !filterFacade.getType().hasLowFrequencyControl()) {
            setDisable(true);
        }
        else {
            setDisable(false);

            //
            // Update the slider to reflect the current low frequency property
            //
            setRealValue(lowFrequencyProperty.get());
        }
    }

    @Override
    public void relinkToProperties(EqualizerFilterFacade filterFacade) {
        // Must run before updateStatus, which depends on both fields stored here.
        this.filterFacade = filterFacade;
        this.lowFrequencyProperty = ObjectsUtils.getIfNotNull(filterFacade, EqualizerFilterFacade::lowFrequencyProperty);
    }
}
