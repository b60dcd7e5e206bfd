/*
 * Spinner that edits the low-Q value of the bound filter, using the facade's lowQProperty, its Q
 * limits and FilterEditorHelper.setLowQ. relinkToProperties stores the facade and property and,
 * for a non-null facade, copies the Q limits into the spinner's min and max. updateStatus enables
 * the spinner with the current value or disables it. The handler installed in setup forwards a
 * committed value only while the bound facade is the selected filter's facade.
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

public class FirstOrderAllPassQSpinner extends DefaultDoubleSpinner implements RebindableControl<EqualizerFilterFacade> {

    private EqualizerFilterFacade filterFacade;

    @DefaultListenable
    private ReadOnlyDoubleProperty lowQProperty;

    public FirstOrderAllPassQSpinner(VirtualDeviceFX virtualDeviceFX, Equalizer equalizer) {
        // Any range given here is replaced by setMin and setMax on the first relink with a
        // non-null facade.
        super(virtualDeviceFX,
                0.1, 10, 1, 1,
                new DefaultControlParameter("equalizer", equalizer));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // Reads back the equalizer passed to the constructor under the "equalizer" key.
        Equalizer equalizer = (Equalizer) getParameters().get("equalizer");

        // The commit is dropped when no facade is bound or when the selected filter is backed by a
        // different facade object.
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
            // The value is written as low Q, the same property updateStatus reads back.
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
            // The property is read only once the guard has confirmed a bound facade with a low-Q
            // control.
            double val = lowQProperty.get();
            setValue(val);
        }
    }

    @Override
    public void relinkToProperties(EqualizerFilterFacade filterFacade) {
        this.filterFacade = filterFacade;

        this.lowQProperty = ObjectsUtils.getIfNotNull(filterFacade, EqualizerFilterFacade::lowQProperty);
        // Relinking with null leaves the previous Q limits as the spinner's range.
        if (filterFacade != null) {
            EqualizerFilterLimits limits = filterFacade.getLimits();
            setMin(limits.getMinQ());
            setMax(limits.getMaxQ());
        }
    }

}
