/*
 * Edits the gain of the linked custom equalizer filter facade through the same relink, refresh and
 * write-back cycle as the other custom filter spinners. relinkToProperties stores the facade and
 * its gain property, updateStatus reflects them in the control, and the action sends the value to
 * the facade.
 */
package pro.alvetro.components.presentation.equalizer.controls.filters.custom.spinner;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.components.facade.equalizer.EqualizerCustomFilterFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.devicecontrols.spinner.DefaultDoubleSpinner;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ObjectsUtils;

public class CustomGainSpinner extends DefaultDoubleSpinner implements RebindableControl<EqualizerCustomFilterFacade> {
    @DefaultListenable private ReadOnlyDoubleProperty gainProperty;
    private EqualizerCustomFilterFacade customFilterFacade;

    public CustomGainSpinner(final VirtualDeviceFX virtualDeviceFX) {
        // Unlike the frequency spinners, the numeric settings here are fixed; "%.1f" shows one
        // decimal, so 12 appears as 12.0.
        super(virtualDeviceFX, -15, 15, 0D, 0.1, "%.1f");
    }

    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        // The lambda reads the field when the action fires, so it always targets the facade passed
        // to the latest relinkToProperties call.
        setOnAction(() -> customFilterFacade.setGain(getValue()));
    }

    @Override
    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        // these properties binds in relinkToProperties.
    }

    public void updateStatus() {
        if ( customFilterFacade == null ) {
            setDisable(true);
            return;
        }
        setDisable(false);
        setValue(gainProperty.get());
    }

    @Override
    public void relinkToProperties(final EqualizerCustomFilterFacade customFilterFacade) {
        this.customFilterFacade = customFilterFacade;
        this.gainProperty = ObjectsUtils.getIfNotNull(customFilterFacade, EqualizerCustomFilterFacade::gainProperty);
    }
}
