/*
 * A read-only button that shows the name of the bound filter's type, centred in a 140 by 35 box.
 * relinkToProperties stores the type, and updateStatus writes its text, or a dash and a disabled
 * state when no filter is bound.
 */
package pro.alvetro.components.presentation.equalizer.controls.filters.standard.label;

import javafx.geometry.Pos;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.facade.equalizer.EqualizerFilterType;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ObjectsUtils;

public class FilterTypeLabel extends DefaultReadOnlyButton implements RebindableControl<EqualizerFilterFacade>{

    protected EqualizerFilterType filterType;

    public FilterTypeLabel(VirtualDeviceFX virtualDevice) {
        super(virtualDevice);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDevice) {
        super.setup(virtualDevice);
        setAlignment(Pos.CENTER);
        GUIHelper.setPrefSize(this, 140, 35);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX deviceFX) {}

    @Override
    public void updateStatus() {
        // Re-enables the button first, so a label disabled while no filter was bound recovers once
        // a type is present.
        setDisable(false);
        if (filterType != null) {
            setText(getFilterAsString());
        } else {
            // A dash placeholder replaces the previous filter's name, so an unbound editor shows
            // no stale text.
            setText("-");
            setDisable(true);
        }
    }

    /**
     * Subclasses can override this to change the displayed wording; it is only called when
     * filterType is non-null.
     */
    protected String getFilterAsString() {
        return filterType.getAsString();
    }

    @Override
    public void relinkToProperties(EqualizerFilterFacade object) {
        this.filterType = (EqualizerFilterType) ObjectsUtils.getIfNotNull(object, EqualizerFilterFacade::getType);
    }
}
