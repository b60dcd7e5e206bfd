/*
 * Edits the upper frequency of the linked custom equalizer filter facade, with its range tied to
 * the equalizer plot's frequency axis. The equalizer travels from the constructor to setup as a
 * named control parameter. setup binds the spinner's min and max to the axis start and end. The
 * relink, refresh and write-back cycle matches the other custom filter spinners.
 */
package pro.alvetro.components.presentation.equalizer.controls.filters.custom.spinner;

import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.value.ObservableValue;

import pro.alvetro.components.facade.equalizer.EqualizerCustomFilterFacade;
import pro.alvetro.components.presentation.equalizer.Equalizer;
import pro.alvetro.components.presentation.plot.axis.PlotAxis;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.devicecontrols.spinner.DefaultDoubleSpinner;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ObjectsUtils;

public class CustomHighFrequencySpinner extends DefaultDoubleSpinner implements RebindableControl<EqualizerCustomFilterFacade> {
    @DefaultListenable private ReadOnlyDoubleProperty highFrequencyProperty;
    private EqualizerCustomFilterFacade customFilterFacade;

    public CustomHighFrequencySpinner(final VirtualDeviceFX virtualDeviceFX, final Equalizer equalizer) {
        // No numeric limits are given here because setup binds them; "%.0f" shows whole numbers,
        // so 1234.6 appears as 1235.
        super(virtualDeviceFX, "%.0f", new DefaultControlParameter("equalizer", equalizer));
    }

    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        // The "equalizer" key must match the one used in the constructor, and the cast relies on
        // that parameter holding an Equalizer.
        final Equalizer equalizer = (Equalizer) getParameters().get("equalizer");
        final PlotAxis freqAxis = equalizer.getAxis(PlotAxisType.FREQUENCY);
        final ObservableValue<? extends Number> min = freqAxis.axisStartValueProperty(),
            max = freqAxis.axisEndValueProperty();
        // The bindings keep the limits in step with the axis, so if the axis end changes, the
        // spinner's max follows without further calls.
        minProperty().bind(min);
        maxProperty().bind(max);
        setOnAction(() -> customFilterFacade.setHighFrequency(getValue()));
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
        setValue(highFrequencyProperty.get());
    }

    @Override
    public void relinkToProperties(final EqualizerCustomFilterFacade customFilterFacade) {
        this.customFilterFacade = customFilterFacade;
        this.highFrequencyProperty = ObjectsUtils.getIfNotNull(customFilterFacade, EqualizerCustomFilterFacade::highFrequencyProperty);
    }
}
