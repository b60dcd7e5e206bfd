/*
 * Shows a per-filter on/off LED that is lit while the filter is enabled and toggles the filter
 * through its equalizer on click. The filter is passed in as the "filter" control parameter.
 * linkToProperties reads it back to take its disabled property and install the click handler, so
 * it must run before updateStatus.
 */
package pro.alvetro.components.presentation.equalizer.controls;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.collections.ObservableList;

import pro.alvetro.components.facade.equalizer.EqualizerFacade;
import pro.alvetro.components.presentation.equalizer.Equalizer;
import pro.alvetro.components.presentation.equalizer.filter.Filter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class FilterEnableOnOffLed extends DefaultOnOffLed {

    private final static String PARAMETER_FILTER = "filter";
    @DefaultListenable
    private ReadOnlyBooleanProperty disabled;

    public FilterEnableOnOffLed(VirtualDeviceFX virtualDeviceFX, Filter filter) {
        super(virtualDeviceFX, 25, new DefaultControlParameter(PARAMETER_FILTER, filter));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setShowText(true);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        Filter filter = (Filter) getParameters().get(PARAMETER_FILTER);
        this.disabled = filter.filterDisabledProperty();

        setOnMouseClicked(
                (event) -> {
                    Equalizer equalizer = filter.getEqualizer();
                    EqualizerFacade equalizerFacade = equalizer.getEqualizerFacade();
                    // On Off on a filter isn't allowed if its layer isn't enabled
                    ObservableList<ReadOnlyBooleanProperty> layersEnabledUnmodifiable = equalizerFacade
                            .getLayersEnabledUnmodifiable();
                    int layer = filter.getLayer();
                    // The filter's layer number indexes the façade's layer-enabled list directly,
                    // so it must lie within that list's size.
                    ReadOnlyBooleanProperty layerEnabledProperty = layersEnabledUnmodifiable.get(layer);
                    boolean layerEnabled = layerEnabledProperty.get();
                    if (!layerEnabled)
                        return;
                    // Reads the current state from the filter and asks the equalizer for the
                    // opposite, e.g. a disabled filter gets disableFilter(filter, false).
                    boolean disabled = filter.isFilterDisabled();
                    equalizer.disableFilter(filter, !disabled);
                }
        );
    }

    @Override
    public void updateStatus() {
        // On Off button is green if filter is enabled
        boolean isDisabled = disabled.get();
        // Inverted because the bound property reports disabled rather than enabled.
        setSelected( !isDisabled );
    }
}
