/*
 * Edits the low-edge correction factor of the linked custom equalizer filter facade.
 * relinkToProperties replaces the facade and its property as a pair. updateStatus turns the
 * control off when no facade is linked, or enables it and loads the current value. Each user
 * action pushes the spinner value to the facade.
 */
package pro.alvetro.components.presentation.equalizer.controls.filters.custom.spinner;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.components.facade.equalizer.EqualizerCustomFilterFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.devicecontrols.spinner.DefaultDoubleSpinner;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ObjectsUtils;

public class CustomLowEdgeCorrectionSpinner extends DefaultDoubleSpinner implements RebindableControl<EqualizerCustomFilterFacade> {
    @DefaultListenable
    private ReadOnlyDoubleProperty lowEdgeCorrectionProperty;
    private EqualizerCustomFilterFacade customFilterFacade;

    public CustomLowEdgeCorrectionSpinner(final VirtualDeviceFX virtualDeviceFX) {
        // These are the same fixed settings as the high-edge spinner; "%.2f" renders 2 as 2.00.
        super(virtualDeviceFX, 0.1, 10, 1.0, 0.1, "%.2f");
    }

    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setOnAction(() -> customFilterFacade.setLowEdgeCorrectionFactor(getValue()));
    }

    @Override
    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        // these properties binds in relinkToProperties.
    }

    public void updateStatus() {
        if (customFilterFacade == null) {
            setDisable(true);
            return;
        }
        setDisable(false);
        setValue(lowEdgeCorrectionProperty.get());
    }

    @Override
    public void relinkToProperties(final EqualizerCustomFilterFacade customFilterFacade) {
        this.customFilterFacade = customFilterFacade;
        // Both fields change together here, so the facade check in updateStatus also decides
        // whether this property is read.
        lowEdgeCorrectionProperty = ObjectsUtils.getIfNotNull(customFilterFacade, EqualizerCustomFilterFacade::lowEdgeCorrectionFactorProperty);
    }
}
