/*
 * Spinner that edits the high frequency of the equalizer filter bound through relinkToProperties,
 * starting from the equalizer's start and end frequency. updateStatus shows the bound filter's
 * value or disables the spinner. The action installed in setup sends a committed value through the
 * equalizer's FilterEditorHelper. Values committed while another filter is selected are discarded.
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

public class FilterHighFrequencySpinner extends DefaultDoubleSpinner implements RebindableControl<EqualizerFilterFacade> {

    private EqualizerFilterFacade filterFacade;

    @DefaultListenable
    private ReadOnlyDoubleProperty highFrequencyProperty;

    public FilterHighFrequencySpinner(VirtualDeviceFX virtualDeviceFX, Equalizer equalizer) {
        // The "%.0f" pattern shows whole numbers, so 1234.6 is rendered as 1235.
        super(virtualDeviceFX,
                equalizer.getStartFrequency(), equalizer.getEndFrequency(), 1e3, 1, "%.0f",
                new DefaultControlParameter("equalizer", equalizer));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        Equalizer equalizer = (Equalizer) getParameters().get("equalizer");

        // Commits are ignored unless a facade is bound and it is the same object as the selected
        // filter's facade.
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
            helper.setHighFrequency(toSet);
        });
    }

    /**
     * Empty because values come from the facade handed to relinkToProperties rather than from the
     * device.
     */
    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    }

    @Override
    public void updateStatus() {
        // The spinner is disabled when no filter is bound or the filter's type has no
        // high-frequency control. The property is read only in the else branch, so it is never
        // touched while no facade is bound.
        if (filterFacade == null || !filterFacade.getType().hasHighFrequencyControl()) {
            setDisable(true);
        } else {
            setDisable(false);
            setValue(highFrequencyProperty.get());
        }
    }

    @Override
    public void relinkToProperties(EqualizerFilterFacade filterFacade) {
        this.filterFacade = filterFacade;

        this.highFrequencyProperty = ObjectsUtils.getIfNotNull(filterFacade, EqualizerFilterFacade::highFrequencyProperty);
    }

}
