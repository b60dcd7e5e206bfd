/*
 * Spinner for the low Q of the bound equalizer filter. relinkToProperties records the facade and
 * its low-Q property, and for a non-null facade also sets the spinner's range from the facade's Q
 * limits. updateStatus enables the spinner with the current low Q or disables it. A committed
 * value is handed to the equalizer's FilterEditorHelper, but only while the bound facade is the
 * one behind the selected filter.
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

public class FilterLowQSpinner extends DefaultDoubleSpinner implements RebindableControl<EqualizerFilterFacade> {

    private EqualizerFilterFacade filterFacade;

    @DefaultListenable
    private ReadOnlyDoubleProperty lowQProperty;

    public FilterLowQSpinner(VirtualDeviceFX virtualDeviceFX, Equalizer equalizer) {
        // Any range given here is replaced by the facade's limits on the first relink with a
        // non-null facade.
        super(virtualDeviceFX,
                0.1, 10, 1, 0.01,
                new DefaultControlParameter("equalizer", equalizer));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        Equalizer equalizer = (Equalizer) getParameters().get("equalizer");

        // A commit is ignored if nothing is bound or if the selected filter's facade is a
        // different object from the bound one.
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
            // The change goes through FilterEditorHelper, since lowQProperty is only readable from
            // this class.
            helper.setLowQ(toSet);
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    }

    @Override
    public void updateStatus() {
        // The spinner is disabled when unbound or when the filter type has no low-Q control.
        if (filterFacade == null || !filterFacade.getType().hasLowQControl()) {
            setDisable(true);
        } else {
            setDisable(false);
            setValue(lowQProperty.get());
        }
    }

    @Override
    public void relinkToProperties(EqualizerFilterFacade filterFacade) {
        this.filterFacade = filterFacade;

        this.lowQProperty = ObjectsUtils.getIfNotNull(filterFacade, EqualizerFilterFacade::lowQProperty);
        // Limits are read only from a real facade. Relinking with null keeps the last min and max.
        if (filterFacade != null) {
            EqualizerFilterLimits limits = filterFacade.getLimits();
            setMin(limits.getMinQ());
            setMax(limits.getMaxQ());
        }
    }

}
