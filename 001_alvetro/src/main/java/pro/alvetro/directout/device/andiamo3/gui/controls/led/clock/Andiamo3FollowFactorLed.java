/*
 * Mirrors the clock facade's follow-range flag as an on/off LED and flips it on click.
 * linkToProperties takes the facade's boolean property and installs the click handler, and
 * updateStatus copies that property into the selected state.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.led.clock;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3ClockFacade;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3FollowFactorLed extends DefaultOnOffLed
{
    @DefaultListenable
    private ReadOnlyBooleanProperty followRange;

    public Andiamo3FollowFactorLed(VirtualDeviceFX virtualDevice)
    {
        super(virtualDevice, 25);
    }

    @Override
    public void linkToProperties(final VirtualDeviceFX virtualDevice)
    {
        Andiamo3ClockFacade facade = Andiamo3Facade.getInstance(virtualDevice).getClockFacade();
        followRange = facade.followRangeProperty();
        setOnMouseClicked(e -> {
            if (followRange == null)
            {
                return;
            }
            // The new value is the negation of the facade's getter, not of the LED's displayed
            // state, so each click flips the device flag.
            facade.setFollowRange(!facade.isFollowRange()); // Toggle
        });
    }

    @Override
    public void updateStatus()
    {
        boolean v = followRange.get();
        setSelected(v);
    }
}
