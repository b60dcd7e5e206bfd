/*
 * An on/off LED labelled BYPASS PLOT that shows and toggles the bypass-plot flag of whichever
 * custom-filter facade was last passed to relinkToProperties. A click reads the facade's current
 * flag and writes its negation. updateStatus copies the bypassPlot property into the selected
 * state, and disables the LED while no property is linked. relinkToProperties swaps the facade and
 * the property together, so it must run before updateStatus for the LED to show the new filter.
 */
package pro.alvetro.components.presentation.equalizer.controls.filters.custom;

import javafx.beans.property.BooleanProperty;

import pro.alvetro.components.facade.equalizer.EqualizerCustomFilterFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class CustomBypassPlotLed
        extends DefaultOnOffLed
        implements RebindableControl<EqualizerCustomFilterFacade> {
    @DefaultListenable
    private BooleanProperty bypassPlot;

    private EqualizerCustomFilterFacade customFilterFacade;


    public CustomBypassPlotLed() {
        super(null,110, 25);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        removeStandardTextListener();
        setShowText(true);
        setText("BYPASS PLOT");
        setOnMouseClicked(event -> {
            // Clicks made before any facade is linked, or after relinking to null, change nothing.
            if (customFilterFacade == null)     return;

            boolean toSet = !customFilterFacade.isBypassPlot();
            customFilterFacade.setBypassPlot(toSet);
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    @Override
    public void updateStatus() {
        if(bypassPlot == null) {
            setDisable(true);
            return;
        }

        setDisable(false);

        boolean isPlot = bypassPlot.get();
        setSelected(isPlot);
    }

    @Override
    public void relinkToProperties(EqualizerCustomFilterFacade facade) {
        customFilterFacade = facade;
        if(facade != null) {
            bypassPlot = facade.bypassPlotProperty();
        } else {
            bypassPlot = null;
        }
    }
}
