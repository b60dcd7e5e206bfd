/*
 * A logarithmic slider for the high frequency of the equalizer filter currently linked to it.
 * relinkToProperties stores the facade and its high frequency property, and updateStatus enables
 * the slider and copies the property into it. User moves are written through the equalizer's
 * filter editor helper rather than the read-only property.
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

public class FilterHighFrequencySlider extends DefaultLogarithmicSlider implements RebindableControl<EqualizerFilterFacade> {

    private EqualizerFilterFacade filterFacade;

    @DefaultListenable
    private ReadOnlyDoubleProperty highFrequencyProperty;

    public FilterHighFrequencySlider(VirtualDeviceFX properties, Equalizer equalizer) {
        // The frequency span is read from the equalizer once, here, with 1000.0 passed as the
        // third value. The equalizer is stored under the key "equalizer" so setup can fetch it.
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
        setOnAction(() -> equalizer.getFilterEditorHelper().setHighFrequency(getRealValue()));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX properties) {

    }

    @Override
    public void updateStatus() {
        // The slider stays disabled when no filter is linked or the filter type has no high
        // frequency control, so the property is never read in those cases.
        if ((filterFacade == null) || !filterFacade.getType().hasHighFrequencyControl()) {
            setDisable(true);
        }
        else {
            setDisable(false);

            //
            // Update the slider to reflect the current high frequency property
            //
            setRealValue(highFrequencyProperty.get());
        }
    }

    @Override
    public void relinkToProperties(EqualizerFilterFacade filterFacade) {
        // Must run before updateStatus, since updateStatus reads both fields set here.
        this.filterFacade = filterFacade;
        this.highFrequencyProperty = ObjectsUtils.getIfNotNull(filterFacade, EqualizerFilterFacade::highFrequencyProperty);
    }
}
