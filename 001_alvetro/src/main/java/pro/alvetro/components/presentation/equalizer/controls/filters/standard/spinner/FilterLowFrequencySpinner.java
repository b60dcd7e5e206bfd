/*
 * Spinner that edits the low frequency of the filter last passed to relinkToProperties, starting
 * from the equalizer's start and end frequency. updateStatus mirrors the facade's low-frequency
 * value or disables the control. The action from setup forwards a committed value to the
 * equalizer's FilterEditorHelper only when the bound facade is the selected filter's facade.
 */
package pro.alvetro.components.presentation.equalizer.controls.filters.standard.spinner;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.equalizer.Equalizer;
import pro.alvetro.components.presentation.equalizer.FilterEditorHelper;
import pro.alvetro.components.presentation.equalizer.filter.Filter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.devicecontrols.spinner.DefaultDoubleSpinner;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ObjectsUtils;

public class FilterLowFrequencySpinner extends DefaultDoubleSpinner implements RebindableControl<EqualizerFilterFacade> {

    private EqualizerFilterFacade filterFacade;

    @DefaultListenable
    private ReadOnlyDoubleProperty lowFrequencyProperty;

    public FilterLowFrequencySpinner(VirtualDeviceFX virtualDeviceFX, Equalizer equalizer) {
        // With "%.0f", a value of 80.4 is displayed as 80.
        super(virtualDeviceFX,
                equalizer.getStartFrequency(), equalizer.getEndFrequency(), 1e3, 1, "%.0f",
                new DefaultControlParameter("equalizer", equalizer));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        Equalizer equalizer = (Equalizer) getParameters().get("equalizer");

        // Both guards must pass: a bound facade, and that exact facade behind the equalizer's
        // selected filter.
        setOnAction(() -> {
            if (filterFacade == null) {
                return;
            };

            Filter selectedFilter = equalizer.getSelectedFilter();
            if (selectedFilter == null || selectedFilter.getFilterFacade() != filterFacade) {
                return;
            }

            Double toSet = (Double) getValue();
            FilterEditorHelper helper = equalizer.getFilterEditorHelper();
            helper.setLowFrequency(toSet);
        });
    }

    /**
     * Empty because the spinner follows the facade given to relinkToProperties rather than the
     * device.
     */
    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    }

    @Override
    public void updateStatus() {
        // The spinner is disabled with no facade or when the filter type has no low-frequency
        // control. In both cases the property is not read.
        if (filterFacade == null || !filterFacade.getType().hasLowFrequencyControl()) {
            setDisable(true);
        } else {
            setDisable(false);
            // Copies the facade's current low frequency into the spinner on each refresh, so the
            // display follows the bound filter.
            setValue(lowFrequencyProperty.get());
        }
    }

    @Override
    public void relinkToProperties(EqualizerFilterFacade filterFacade) {
        this.filterFacade = filterFacade;

        // Replaced on every relink, so updateStatus reads the property of the currently bound
        // facade.
        this.lowFrequencyProperty = ObjectsUtils.getIfNotNull(filterFacade, EqualizerFilterFacade::lowFrequencyProperty);
    }

}
