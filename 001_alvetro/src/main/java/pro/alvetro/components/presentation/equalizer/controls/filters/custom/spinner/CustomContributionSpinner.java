/*
 * Edits the contribution of whichever custom equalizer filter facade is linked. relinkToProperties
 * swaps the facade and its contribution property together. updateStatus then disables the control
 * when nothing is linked, or enables it and copies in the current value. A user action writes the
 * spinner value back through the facade.
 */
package pro.alvetro.components.presentation.equalizer.controls.filters.custom.spinner;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.components.facade.equalizer.EqualizerCustomFilterFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.devicecontrols.spinner.DefaultDoubleSpinner;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ObjectsUtils;

public class CustomContributionSpinner extends DefaultDoubleSpinner implements RebindableControl<EqualizerCustomFilterFacade> {
    @DefaultListenable private ReadOnlyDoubleProperty contributionProperty;
    private EqualizerCustomFilterFacade customFilterFacade;

    public CustomContributionSpinner(final VirtualDeviceFX virtualDeviceFX) {
        // The "%.2f" pattern shows two decimals, so a value of 0.5 appears as 0.50.
        super(virtualDeviceFX, 0, 1, 1D, 0.01, "%.2f");
    }

    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setOnAction(() -> customFilterFacade.setContribution(getValue()));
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
        // This is a one-time copy, not a binding, so later changes to the property reach the
        // spinner only when updateStatus is called again.
        setValue(contributionProperty.get());
    }

    @Override
    public void relinkToProperties(final EqualizerCustomFilterFacade customFilterFacade) {
        this.customFilterFacade = customFilterFacade;
        contributionProperty = ObjectsUtils.getIfNotNull(customFilterFacade, EqualizerCustomFilterFacade::contributionProperty);
    }
}
