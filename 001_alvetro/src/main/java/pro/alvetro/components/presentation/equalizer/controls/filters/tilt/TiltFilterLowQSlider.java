/*
 * Drives the low-Q setting of the selected equalizer filter from a linear slider.
 * relinkToProperties attaches a filter facade, keeps its low-Q property and takes the slider range
 * from the filter's Q limits. updateStatus mirrors that property, or disables the slider when no
 * filter is attached or the filter's type offers no low-Q control. Slider moves go to the
 * equalizer's filter editor helper as real values, not straight into the facade.
 */
package pro.alvetro.components.presentation.equalizer.controls.filters.tilt;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.facade.equalizer.EqualizerFilterLimits;
import pro.alvetro.components.presentation.equalizer.Equalizer;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.devicecontrols.slider.DefaultLinearSlider;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ObjectsUtils;

public class TiltFilterLowQSlider extends DefaultLinearSlider implements RebindableControl<EqualizerFilterFacade> {

    private EqualizerFilterFacade filterFacade;

    @DefaultListenable private ReadOnlyDoubleProperty lowQProperty;

    public TiltFilterLowQSlider(VirtualDeviceFX virtualDeviceFX, Equalizer equalizer) {
        super(virtualDeviceFX, -1, 0, 1, new DefaultControlParameter("equalizer", equalizer));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        // The equalizer is read back from the parameter that the constructor stored under
        // "equalizer", so the action always targets the instance passed at construction.
        Equalizer equalizer = (Equalizer)getParameters().get("equalizer");

        setOnAction(()->{
            equalizer.getFilterEditorHelper().setLowQ(getRealValue());
        });
    }

    @Override public void linkToProperties(VirtualDeviceFX virtualDeviceFX) { }

    @Override
    public void updateStatus() {
        if(filterFacade == null || !filterFacade.getType().hasLowQControl()) {
            setDisable(true);
            return;
        }

        setDisable(false);
        // This line runs only with a non-null facade, which only relinkToProperties sets, together
        // with lowQProperty, so relinkToProperties has to run before this.
        setRealValue(lowQProperty.get());
    }

    @Override
    public void relinkToProperties(EqualizerFilterFacade filterFacade) {
        this.filterFacade = filterFacade;

        this.lowQProperty = ObjectsUtils.getIfNotNull(filterFacade, EqualizerFilterFacade::lowQProperty);

        if(filterFacade == null) return;
        EqualizerFilterLimits limits = filterFacade.getLimits();

        setRealMin(limits.getMinQ());
        setRealMax(limits.getMaxQ());
    }
}
