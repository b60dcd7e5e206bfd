/*
 * Caption for the main Q field. Its text is chosen from the bound filter type and its enabled
 * state depends on hasLowQControl. relinkToProperties stores the type that updateStatus reads.
 */
package pro.alvetro.components.presentation.equalizer.controls.filters.standard.label;

import java.util.Objects;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.facade.equalizer.EqualizerFilterType;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ObjectsUtils;

public class FilterLowQLabel extends DefaultLabel implements RebindableControl<EqualizerFilterFacade> {

    private EqualizerFilterType filerType;
    
    public FilterLowQLabel(VirtualDeviceFX virtualDevice) {
        super(virtualDevice);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDevice) {}

    @Override
    public void updateStatus() {
        // With no type bound, the label still shows the plain "Q" caption before being disabled
        // below.
        if (filerType == null) {
            setText("Q");
        } else if (!filerType.hasHighQControl()) {
            // A type with no high Q control normally shows "Q"; only IIR_FIRST_ORDER_PHASE_SHIFT
            // relabels the same field "Phase Shift".
            if (Objects.equals(filerType, EqualizerFilterType.IIR_FIRST_ORDER_PHASE_SHIFT)) {
                setText("Phase Shift");
            } else {
                setText("Q");
            }
        } else {
            // A type with both Q controls shows "Low Q", to pair with the separate High Q caption.
            setText("Low Q");
        }
        // The caption text and the enabled state are decided independently; for example, a "Phase
        // Shift" label is still disabled if its type lacks a low Q control.
        setDisable(filerType == null || !filerType.hasLowQControl());
    }

    @Override
    public void relinkToProperties(EqualizerFilterFacade object) {
        this.filerType = (EqualizerFilterType) ObjectsUtils.getIfNotNull(object, EqualizerFilterFacade::getType);
    }
}
