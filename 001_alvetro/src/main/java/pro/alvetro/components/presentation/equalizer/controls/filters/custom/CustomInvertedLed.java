/*
 * An on/off LED labelled INV that shows and flips the inverted flag of the linked custom-filter
 * facade. relinkToProperties stores the facade and takes its invertedProperty, or sets both to
 * null when given null. updateStatus disables the LED without a facade and otherwise copies the
 * property into the selected state. A click writes the negation of the facade's current inverted
 * value.
 */
package pro.alvetro.components.presentation.equalizer.controls.filters.custom;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.facade.equalizer.EqualizerCustomFilterFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class CustomInvertedLed
        extends DefaultOnOffLed
    implements RebindableControl<EqualizerCustomFilterFacade> {

    private EqualizerCustomFilterFacade customFilterFacade;

    @DefaultListenable
    private ReadOnlyBooleanProperty invertedProperty;

    public CustomInvertedLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 25);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setShowText(true);
        setText("INV");
        removeStandardTextListener();

        setOnMouseClicked(event -> {
            customFilterFacade.setInverted(!customFilterFacade.isInverted());
        });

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

        // invertedProperty is non-null here because relinkToProperties took it from the same
        // non-null facade that was checked above.
        setSelected(invertedProperty.get());
    }

    @Override
    public void relinkToProperties(EqualizerCustomFilterFacade customFilterFacade) {
        this.customFilterFacade = customFilterFacade;
        invertedProperty = customFilterFacade != null ? customFilterFacade.invertedProperty() : null;
    }
}
