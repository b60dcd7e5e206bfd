/*
 * Shows one clock source of the device as an on/off LED and lets a click select it. The
 * constructor hands the source to the base class as the refSource parameter. linkToProperties
 * reads it back and takes the clock facade's source property. updateStatus lights the LED when
 * that property equals the LED's source.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.led.clock;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3ClockFacade;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3ClockMasterLed extends DefaultOnOffLed
{
    public static final String PARAMETER_SOURCE = "refSource";
    /**
     * The source this LED stands for; it stays null until linkToProperties copies it out of the
     * parameters.
     */
    private Andiamo3Data.SyncSource refSource;

    @DefaultListenable
    private ReadOnlyObjectProperty<Andiamo3Data.SyncSource> syncSource;

    public Andiamo3ClockMasterLed(VirtualDeviceFX virtualDevice, Andiamo3Data.SyncSource refSource)
    {
        super(virtualDevice, 25, new DefaultControlParameter(PARAMETER_SOURCE, refSource));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDevice)
    {
        refSource = (Andiamo3Data.SyncSource) getParameters().get(PARAMETER_SOURCE);
        Andiamo3ClockFacade facade = Andiamo3Facade.getInstance(virtualDevice).getClockFacade();
        syncSource = facade.sourceProperty();
        setOnMouseClicked(e -> {
            if (syncSource == null)
            {
                return;
            }
            // Writes this LED's own source rather than toggling, so clicking an LED that is
            // already lit sets the same source again.
            facade.setSource(refSource);
        });
    }

    @Override
    public void updateStatus()
    {
        Andiamo3Data.SyncSource ss = syncSource.get();
        // Objects.equals does not throw when the current source is null. In that case the LED is
        // off unless refSource is also null.
        boolean s = Objects.equals(ss, refSource);
        setSelected(s);
    }
}
