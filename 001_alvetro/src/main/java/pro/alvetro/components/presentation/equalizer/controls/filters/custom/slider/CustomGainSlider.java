/*
 * Linear slider that shows and edits the gain of the currently linked custom filter facade, built
 * with the values -15.0, 15.0 and 0.0. relinkToProperties stores the facade and its gain property.
 * updateStatus mirrors that property into the slider, or parks it at its minimum and disables it
 * while unlinked. Moving the slider sends its real value back through setGain.
 */
package pro.alvetro.components.presentation.equalizer.controls.filters.custom.slider;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.components.facade.equalizer.EqualizerCustomFilterFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.devicecontrols.slider.DefaultLinearSlider;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ObjectsUtils;

public class CustomGainSlider extends DefaultLinearSlider implements RebindableControl<EqualizerCustomFilterFacade> {
    @DefaultListenable
    private ReadOnlyDoubleProperty gainProperty;
    private EqualizerCustomFilterFacade customFilterFacade;

    public CustomGainSlider(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, -15.0, 15.0, 0.0);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        // The lambda reads the facade field when it fires, so a later relink redirects it without
        // calling setup again.
        setOnAction(() -> customFilterFacade.setGain(getRealValue()));
        setResetActionEnabled(true);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    @Override
    public void updateStatus() {
        // Unlinked: park at the minimum and disable; the gain property is not touched because it
        // may be unset.
        if (customFilterFacade == null) {
            setRealValue(getRealMin());
            setDisable(true);
            return;
        }
        setDisable(false);
        setRealValue(gainProperty.get());
    }

    @Override
    public void relinkToProperties(EqualizerCustomFilterFacade customFilterFacade) {
        this.customFilterFacade = customFilterFacade;
        // For a null facade this stores whatever getIfNotNull returns, which updateStatus skips in
        // that case.
        this.gainProperty = ObjectsUtils.getIfNotNull(customFilterFacade, EqualizerCustomFilterFacade::gainProperty);
    }
}
