/*
 * An on/off LED labelled CUSTOM PLOT that shows and toggles the plot flag of the linked
 * custom-filter facade. relinkToProperties stores the facade and, only when it is non-null,
 * replaces plotProperty with the facade's plotProperty, so relinking to null keeps the previous
 * property reference. updateStatus disables the LED while no facade is linked, which means that
 * old reference is not read, and otherwise copies the property into the selected state.
 */
package pro.alvetro.components.presentation.equalizer.controls.filters.custom;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.facade.equalizer.EqualizerCustomFilterFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class CustomPlotOnOffLed
    extends DefaultOnOffLed
    implements RebindableControl<EqualizerCustomFilterFacade> {

    private static final String TEXT = "CUSTOM PLOT";
    private EqualizerCustomFilterFacade customFilterFacade;

    @DefaultListenable
    private ReadOnlyBooleanProperty plotProperty;


    public CustomPlotOnOffLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 110, 25);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setShowText(true);
        setOnMouseClicked(event -> {
           // Each click writes the negation of the facade's current plot flag.
           customFilterFacade.setPlot(!customFilterFacade.isPlot());
        });
        removeStandardTextListener();
        setText(TEXT);

    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    @Override
    public void updateStatus() {
        if(customFilterFacade == null) {
            setDisable(true);
            return;
        }

        setDisable(false);

        boolean selected = plotProperty.get();
        setSelected(selected);
    }

    @Override
    public void relinkToProperties(EqualizerCustomFilterFacade customFilterFacade) {

        this.customFilterFacade = customFilterFacade;
        if(customFilterFacade != null) {
            plotProperty = customFilterFacade.plotProperty();
        }

    }
}
