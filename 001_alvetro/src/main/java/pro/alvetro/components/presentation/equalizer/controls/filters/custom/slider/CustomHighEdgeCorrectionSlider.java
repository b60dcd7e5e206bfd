/*
 * Logarithmic slider for the high-edge correction factor of the currently linked custom filter
 * facade, built with the values 0.1, 10.0 and 1.0. relinkToProperties stores the facade and its
 * correction property. updateStatus copies that property into the slider, or parks it at its
 * minimum and disables it while unlinked. Moving the slider sends its real value back through
 * setHighEdgeCorrectionFactor.
 */
package pro.alvetro.components.presentation.equalizer.controls.filters.custom.slider;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.components.facade.equalizer.EqualizerCustomFilterFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.devicecontrols.slider.DefaultLogarithmicSlider;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ObjectsUtils;

public class CustomHighEdgeCorrectionSlider extends DefaultLogarithmicSlider implements RebindableControl<EqualizerCustomFilterFacade> {
    @DefaultListenable
    private ReadOnlyDoubleProperty highEdgeCorrectionProperty;
    private EqualizerCustomFilterFacade customFilterFacade;

    public CustomHighEdgeCorrectionSlider(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 0.1, 10.0, 1.0);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        // The facade is looked up when the action fires, so the handler follows every relink made
        // after setup.
        setOnAction(() -> customFilterFacade.setHighEdgeCorrectionFactor(getRealValue()));
        setResetActionEnabled(true);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    @Override
    public void updateStatus() {
        // Unlinked: park at the minimum and disable; the property may be unset here, so it is not
        // read.
        if (customFilterFacade == null) {
            setRealValue(getRealMin());
            setDisable(true);
            return;
        }
        setDisable(false);
        setRealValue(highEdgeCorrectionProperty.get());
    }

    @Override
    public void relinkToProperties(EqualizerCustomFilterFacade customFilterFacade) {
        this.customFilterFacade = customFilterFacade;
        // For a null facade this stores whatever getIfNotNull returns, which updateStatus does not
        // read in that case.
        this.highEdgeCorrectionProperty = ObjectsUtils.getIfNotNull(customFilterFacade, EqualizerCustomFilterFacade::highEdgeCorrectionFactorProperty);
    }
}
