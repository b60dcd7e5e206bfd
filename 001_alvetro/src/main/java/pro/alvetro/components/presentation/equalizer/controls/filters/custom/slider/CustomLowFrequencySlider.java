/*
 * Logarithmic slider for the low cutoff frequency of the currently linked custom filter facade.
 * Its range is bound to the equalizer plot's frequency axis, so the slider spans exactly the
 * frequencies that axis shows. relinkToProperties stores the facade and its frequency property,
 * and updateStatus copies that property in or, while unlinked, parks the slider at the bottom of
 * the range and disables it. Moving the slider sends its real value through setLowFrequency.
 */
package pro.alvetro.components.presentation.equalizer.controls.filters.custom.slider;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.components.facade.equalizer.EqualizerCustomFilterFacade;
import pro.alvetro.components.presentation.equalizer.Equalizer;
import pro.alvetro.components.presentation.plot.axis.PlotAxis;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.devicecontrols.slider.DefaultLogarithmicSlider;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ObjectsUtils;

public class CustomLowFrequencySlider extends DefaultLogarithmicSlider implements RebindableControl<EqualizerCustomFilterFacade> {
    @DefaultListenable
    private ReadOnlyDoubleProperty lowFrequencyProperty;
    private EqualizerCustomFilterFacade customFilterFacade;

    public CustomLowFrequencySlider(VirtualDeviceFX virtualDeviceFX, Equalizer equalizer) {
        // The equalizer travels as a named control parameter so that setup, which runs after
        // construction, can fetch it.
        super(virtualDeviceFX, new DefaultControlParameter("equalizer",equalizer));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        Equalizer equalizer = (Equalizer) getParameters().get("equalizer");
        PlotAxis freqAxis = equalizer.getAxis(PlotAxisType.FREQUENCY);
        // Binding rather than copying keeps both ends in step when the axis start or end changes;
        // for example, an axis running from 20 to 20000 gives the slider that same range.
        realMinProperty().bind(freqAxis.axisStartValueProperty());
        realMaxProperty().bind(freqAxis.axisEndValueProperty());
        // The facade field is read when the action fires, so the handler follows relinks made
        // after setup.
        setOnAction(() -> customFilterFacade.setLowFrequency(getRealValue()));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    @Override
    public void updateStatus() {
        if (customFilterFacade == null) {
            // Unlinked, the low edge parks at the bottom of the axis range, the opposite end from
            // the high-frequency slider, and the slider is disabled.
            setRealValue(getRealMin());
            setDisable(true);
            return;
        }
        setDisable(false);
        setRealValue(lowFrequencyProperty.get());
    }

    @Override
    public void relinkToProperties(EqualizerCustomFilterFacade customFilterFacade) {
        this.customFilterFacade = customFilterFacade;
        // For a null facade this stores whatever getIfNotNull returns, which updateStatus does not
        // read in that case.
        this.lowFrequencyProperty = ObjectsUtils.getIfNotNull(customFilterFacade, EqualizerCustomFilterFacade::lowFrequencyProperty);
    }
}
