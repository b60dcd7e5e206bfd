/*
 * Spinner that edits the gain of whichever equalizer filter is bound to it. relinkToProperties
 * stores the filter facade and its gain property. updateStatus then either enables the spinner and
 * copies the gain in, or disables it when no usable filter is bound. When the user commits a
 * value, the action handler passes it to the equalizer's FilterEditorHelper, but only if the bound
 * facade is the one behind the equalizer's selected filter. setup must run first, because it reads
 * the equalizer from the parameters and installs that handler.
 */
package pro.alvetro.components.presentation.equalizer.controls.filters.standard.spinner;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.equalizer.Equalizer;
import pro.alvetro.components.presentation.equalizer.FilterEditorHelper;
import pro.alvetro.components.presentation.equalizer.filter.Filter;
import pro.alvetro.components.presentation.plot.axis.PlotAxis;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.devicecontrols.spinner.DefaultDoubleSpinner;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ObjectsUtils;

public class FilterGainSpinner extends DefaultDoubleSpinner implements RebindableControl<EqualizerFilterFacade> {

    /**
     * Facade of the filter being edited. While it is null the spinner stays disabled and committed
     * values are dropped.
     */
    private EqualizerFilterFacade filterFacade;

    @DefaultListenable
    private ReadOnlyDoubleProperty gainProperty;

    public FilterGainSpinner(VirtualDeviceFX virtualDeviceFX, Equalizer equalizer) {
        // The "%+.1f" pattern always shows a sign and one decimal, so 3 is rendered as +3.0 and
        // -12.46 as -12.5.
        super(virtualDeviceFX,
                -24, 24d, 0, 0.1, "%+.1f",
                new DefaultControlParameter("equalizer", equalizer));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        Equalizer equalizer = (Equalizer) getParameters().get("equalizer");
        PlotAxis gainAxis = equalizer.getAxis(PlotAxisType.MAGNITUDE);

        // These bindings tie the spinner's limits to the plot's magnitude axis, so changing the
        // axis range also changes the range of gain that can be entered.
        minProperty().bind(gainAxis.axisStartValueProperty());
        maxProperty().bind(gainAxis.axisEndValueProperty());

        setOnAction(() -> {
            if (filterFacade == null) {
                return;
            };

            Filter selectedFilter = equalizer.getSelectedFilter();
            // The comparison is by identity. A commit is dropped if the selection has moved to
            // another filter's facade since the last relink.
            if (selectedFilter == null || selectedFilter.getFilterFacade() != filterFacade) {
                return;
            }

            Double toSet = (Double) getValue();
            FilterEditorHelper helper = equalizer.getFilterEditorHelper();
            helper.setGain(toSet);
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    }

    @Override
    public void updateStatus() {
        // A filter type without a gain control disables the spinner and leaves its shown value
        // unchanged.
        if (filterFacade == null || !filterFacade.getType().hasGainControl()) {
            setDisable(true);
        } else {
            setDisable(false);
            setValue(gainProperty.get());
        }
    }

    @Override
    public void relinkToProperties(EqualizerFilterFacade filterFacade) {
        this.filterFacade = filterFacade;

        // Replaced on every relink. The property is read only after updateStatus has found a
        // non-null facade.
        this.gainProperty = ObjectsUtils.getIfNotNull(filterFacade, EqualizerFilterFacade::gainProperty);
    }

}
