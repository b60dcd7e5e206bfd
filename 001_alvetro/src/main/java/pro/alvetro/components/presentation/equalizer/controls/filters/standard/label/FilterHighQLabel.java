/*
 * Fixed "High Q" caption for the upper Q field. relinkToProperties stores the bound filter's type,
 * and updateStatus leaves the caption enabled only when that type reports hasHighQControl.
 */
package pro.alvetro.components.presentation.equalizer.controls.filters.standard.label;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.facade.equalizer.EqualizerFilterType;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ObjectsUtils;

public class FilterHighQLabel extends DefaultLabel implements RebindableControl<EqualizerFilterFacade> {

    private EqualizerFilterType filerType;
    
    public FilterHighQLabel(VirtualDeviceFX virtualDevice) {
        super(virtualDevice, "High Q");
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDevice) {}

    @Override
    public void updateStatus() {
        // Short-circuit evaluation guards the method call, so having no filter bound simply
        // disables the label.
        setDisable(filerType == null || !filerType.hasHighQControl());
    }

    @Override
    public void relinkToProperties(EqualizerFilterFacade object) {
        // Only the type matters here; the rest of the facade is ignored.
        this.filerType = (EqualizerFilterType) ObjectsUtils.getIfNotNull(object, EqualizerFilterFacade::getType);
    }
}
