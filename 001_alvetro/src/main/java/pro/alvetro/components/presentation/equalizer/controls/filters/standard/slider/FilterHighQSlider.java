/*
 * A logarithmic slider for the high Q of the equalizer filter currently linked to it.
 * relinkToProperties stores the facade and its high Q property and narrows the slider range to
 * that filter's Q limits. updateStatus then enables the slider and copies the property into it.
 * User moves are written back through the equalizer's filter editor helper.
 */
package pro.alvetro.components.presentation.equalizer.controls.filters.standard.slider;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.facade.equalizer.EqualizerFilterLimits;
import pro.alvetro.components.presentation.equalizer.Equalizer;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.devicecontrols.slider.DefaultLogarithmicSlider;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ObjectsUtils;

public class FilterHighQSlider extends DefaultLogarithmicSlider implements RebindableControl<EqualizerFilterFacade> {

    private EqualizerFilterFacade filterFacade;

    @DefaultListenable
    private ReadOnlyDoubleProperty highQProperty;

    public FilterHighQSlider(VirtualDeviceFX properties, Equalizer equalizer) {
        // 0.1 to 10.0 with 1.0 is only the range used until a facade is linked and its limits
        // replace the bounds.
        super(properties, 0.1, 10.0, 1.0,
                new DefaultControlParameter("equalizer", equalizer));
    }

    @Override
    public void setup(VirtualDeviceFX properties) {
        super.setup(properties);

        Equalizer equalizer = (Equalizer) getParameters().get("equalizer");

        //
        // Listen the slider and update the equalizer filter
        //
        setOnAction(() -> equalizer.getFilterEditorHelper().setHighQ(getRealValue()));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX properties) {

    }

    @Override
    public void updateStatus() {
        if ((filterFacade == null) || !filterFacade.getType().hasHighQControl()) {
            // The null check must stay first so getType is never called on a missing facade.
            setDisable(true);
        }
        else {
            setDisable(false);

            //
            // Update the slider to reflect the current high Q property
            //
            setRealValue(highQProperty.get());
        }
    }

    @Override
    public void relinkToProperties(EqualizerFilterFacade filterFacade) {
        this.filterFacade = filterFacade;
        this.highQProperty = ObjectsUtils.getIfNotNull(filterFacade, EqualizerFilterFacade::highQProperty);

        // With a null facade the previous bounds are kept. Otherwise limits with minQ 0.5 and maxQ
        // 5 shrink the span from 0.1 to 10 down to 0.5 to 5, using the same bounds as the low Q
        // sliders.
        if (filterFacade != null) {
            EqualizerFilterLimits limits = filterFacade.getLimits();
            setRealMin(limits.getMinQ());
            setRealMax(limits.getMaxQ());
        }
    }
}
