/*
 * Fixed "dB Gain" caption for the gain field. relinkToProperties keeps only the bound facade's
 * filter type, and updateStatus greys the caption out unless that type reports hasGainControl.
 */
package pro.alvetro.components.presentation.equalizer.controls.filters.standard.label;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.facade.equalizer.EqualizerFilterType;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ObjectsUtils;

public class FilterGainLabel extends DefaultLabel implements RebindableControl<EqualizerFilterFacade> {

    private EqualizerFilterType filerType;
    
    public FilterGainLabel(VirtualDeviceFX virtualDevice) {
        super(virtualDevice, "dB Gain");
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDevice) {}

    @Override
    public void updateStatus() {
        // A null type, for example when no filter is bound, disables the label as well.
        setDisable(filerType == null || !filerType.hasGainControl());
    }

    @Override
    public void relinkToProperties(EqualizerFilterFacade object) {
        // Only the type is kept; later changes to the facade are picked up when relinkToProperties
        // is called again.
        this.filerType = (EqualizerFilterType) ObjectsUtils.getIfNotNull(object, EqualizerFilterFacade::getType);
    }
}
