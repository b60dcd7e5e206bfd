/*
 * Mirrors the WCK facade's term75 flag as an on/off LED and flips it on click. linkToProperties
 * takes the boolean property and installs the handler, and updateStatus copies the property into
 * the selected state.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.led.clock;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3WCKFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3WCKTerminationLed extends DefaultOnOffLed
{
    @DefaultListenable
    private ReadOnlyBooleanProperty term75;

    public Andiamo3WCKTerminationLed(VirtualDeviceFX virtualDevice)
    {
        super(virtualDevice, 25);
    }

    @Override
    public void linkToProperties(final VirtualDeviceFX virtualDevice)
    {
        Andiamo3WCKFacade facade = Andiamo3Facade.getInstance(virtualDevice).getWckFacade();
        term75 = facade.term75Property();
        setOnMouseClicked(e -> {
            if (term75 == null)
            {
                return;
            }
            // The new value is the negation of the facade's getter rather than of the LED's
            // displayed state.
            facade.setTerm75(!facade.isTerm75()); // Toggle
        });
    }

    @Override
    public void updateStatus()
    {
        boolean v = term75.get();
        setSelected(v);
    }
}
