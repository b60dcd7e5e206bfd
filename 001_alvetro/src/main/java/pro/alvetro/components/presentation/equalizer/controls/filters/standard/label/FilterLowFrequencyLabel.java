/*
 * Caption for the main frequency field, whose text and enabled state both depend on the bound
 * filter type. relinkToProperties stores that type, and updateStatus chooses the wording and then
 * sets enablement separately.
 */
package pro.alvetro.components.presentation.equalizer.controls.filters.standard.label;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.facade.equalizer.EqualizerFilterType;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ObjectsUtils;

public class FilterLowFrequencyLabel extends DefaultLabel implements RebindableControl<EqualizerFilterFacade> {

    private EqualizerFilterType filerType;
    
    public FilterLowFrequencyLabel(VirtualDeviceFX virtualDevice) {
        super(virtualDevice);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDevice) {}

    @Override
    public void updateStatus() {
        // With a type that also has a high-frequency control, the caption reads "Low Frequency" so
        // it stands apart from the high one; for a single-frequency type, or no type at all, it
        // reads "Frequency".
        if (filerType != null && filerType.hasHighFrequencyControl()) {
            setText("Low Frequency");
        } else {
            setText("Frequency");
        }
        // Enablement depends only on the low-frequency flag, whichever caption was chosen above.
        setDisable(filerType == null || !filerType.hasLowFrequencyControl());
    }

    @Override
    public void relinkToProperties(EqualizerFilterFacade object) {
        this.filerType = (EqualizerFilterType) ObjectsUtils.getIfNotNull(object, EqualizerFilterFacade::getType);
    }
}
