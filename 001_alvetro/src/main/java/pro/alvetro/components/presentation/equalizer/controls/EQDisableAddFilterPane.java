/*
 * Keeps a black overlay over an equalizer's add-filter buttons in step with that equalizer. The
 * overlay is visible only while no filter is selected and every filter is used. It is drawn at 0.4
 * opacity while the façade is enabled and fully transparent otherwise. changeBindings is what
 * attaches an equalizer, and it needs setup to have created internalVisible first.
 */
package pro.alvetro.components.presentation.equalizer.controls;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ObservableBooleanValue;

import pro.alvetro.components.facade.equalizer.EqualizerFacade;
import pro.alvetro.components.presentation.equalizer.Equalizer;
import pro.alvetro.components.presentation.equalizer.filter.Filter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultStackPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Black overlay over the add filter buttons of an EQ.
 * It is shown when no filter is selected and all filters are used,
 * and it is semi-transparent only while the equalizer façade is enabled.
 */
public class EQDisableAddFilterPane extends DefaultStackPane {

    protected EqualizerFacade equalizerFacade;

    @DefaultListenable
    protected ObservableBooleanValue enabledProperty;

    @DefaultListenable
    protected BooleanProperty internalVisible;

    public EQDisableAddFilterPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setStyle("-fx-background-color: black");
        // Created once here; changeBindings only unbinds and rebinds this same object.
        internalVisible = new SimpleBooleanProperty(false);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    }

    @Override
    public void updateStatus() {
        // With no façade the pane is shown but at opacity 0, so nothing is darkened.
        if (equalizerFacade == null) {
            setOpacity(0d);
            setVisible(true);
            return;
        }
        setOpacity(enabledProperty.get() ? 0.4d : 0d);
        boolean visible = internalVisible.get();
        setVisible(visible);
    }

    public void changeBindings(Equalizer equalizer){
        removeListeners();
        // Drops the binding to the previous equalizer; without it a null façade would leave the
        // overlay following the old equalizer.
        internalVisible.unbind();
        this.equalizerFacade = equalizer.getEqualizerFacade();
        if (equalizerFacade != null) {
            this.enabledProperty = equalizerFacade.enabledProperty();
            // Recomputed whenever the selected filter or the all-filters-used flag changes; e.g.
            // no filter selected with all filters used gives true, and any selected filter gives
            // false.
            internalVisible.bind(Bindings.createBooleanBinding(() -> {
                Filter selectedFilter = equalizer.getSelectedFilter();
                if (!Objects.isNull(selectedFilter))
                    return false;
                else
                    return equalizer.isAllFiltersUsed();
            }, equalizer.selectedFilterProperty(), equalizer.allFiltersUsedProperty()));
        }
        else {
            enabledProperty = null;
        }
        initializeListeners();
        updateStatus();
    }
}
