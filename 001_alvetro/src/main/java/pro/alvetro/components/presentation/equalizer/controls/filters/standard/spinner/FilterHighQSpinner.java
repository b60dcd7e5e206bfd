/*
 * Spinner for the high Q of the bound equalizer filter. relinkToProperties takes the facade and
 * its high-Q property, and for a non-null facade also the Q limits that become the spinner's
 * range. updateStatus then enables the spinner with the current value or disables it. A committed
 * value reaches the filter only through the equalizer's FilterEditorHelper, and only while the
 * bound facade belongs to the selected filter.
 */
package pro.alvetro.components.presentation.equalizer.controls.filters.standard.spinner;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.facade.equalizer.EqualizerFilterLimits;
import pro.alvetro.components.presentation.equalizer.Equalizer;
import pro.alvetro.components.presentation.equalizer.FilterEditorHelper;
import pro.alvetro.components.presentation.equalizer.filter.Filter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.devicecontrols.spinner.DefaultDoubleSpinner;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ObjectsUtils;

public class FilterHighQSpinner extends DefaultDoubleSpinner implements RebindableControl<EqualizerFilterFacade> {

    private EqualizerFilterFacade filterFacade;

    @DefaultListenable
    private ReadOnlyDoubleProperty highQProperty;

    public FilterHighQSpinner(VirtualDeviceFX virtualDeviceFX, Equalizer equalizer) {
        // Any range given here is replaced by setMin and setMax on the first relink with a
        // non-null facade.
        super(virtualDeviceFX,
                0.1, 10, 1, 0.01,
                new DefaultControlParameter("equalizer", equalizer));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        Equalizer equalizer = (Equalizer) getParameters().get("equalizer");

        // The handler does nothing when no facade is bound or when the selected filter is backed
        // by a different facade object.
        setOnAction(() -> {
            if (filterFacade == null) {
                return;
            };

            Filter selectedFilter = equalizer.getSelectedFilter();
            if (selectedFilter == null || selectedFilter.getFilterFacade() != filterFacade) {
                return;
            }

            // The committed value goes through FilterEditorHelper instead of being written to
            // highQProperty, which is only readable here.
            Double toSet = (Double) getValue();
            FilterEditorHelper helper = equalizer.getFilterEditorHelper();
            helper.setHighQ(toSet);
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    }

    @Override
    public void updateStatus() {
        // The spinner is disabled when no filter is bound or the type has no high-Q control.
        if (filterFacade == null || !filterFacade.getType().hasHighQControl()) {
            setDisable(true);
        } else {
            setDisable(false);
            setValue(highQProperty.get());
        }
    }

    @Override
    public void relinkToProperties(EqualizerFilterFacade filterFacade) {
        this.filterFacade = filterFacade;

        this.highQProperty = ObjectsUtils.getIfNotNull(filterFacade, EqualizerFilterFacade::highQProperty);
        // Relinking with null leaves the previous filter's Q limits in place, because there is no
        // facade to read limits from.
        if (filterFacade != null) {
            EqualizerFilterLimits limits = filterFacade.getLimits();
            setMin(limits.getMinQ());
            setMax(limits.getMaxQ());
        }
    }

}
