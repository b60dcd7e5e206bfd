/*
 * Drives one LED in a set that selects the MADI redundancy priority. The reference priority goes
 * in through the constructor as a control parameter. linkToProperties reads it back, binds the
 * facade's priority property and installs the click handler. updateStatus lights the LED when the
 * device priority equals the reference.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.led.redundancy;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data.MadiRedundancyPriority;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3MadiRedPriorityLed extends DefaultOnOffLed {
    public static final String PARAMETER_MODE = "mode";

    protected MadiRedundancyPriority refPriority;

    @DefaultListenable
    protected ReadOnlyObjectProperty<MadiRedundancyPriority> redundancyPriority;

    public Andiamo3MadiRedPriorityLed(VirtualDeviceFX virtualDeviceFX, MadiRedundancyPriority mode) {
        super(virtualDeviceFX, 25, new DefaultControlParameter(PARAMETER_MODE, mode));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX){
        // The literal "mode" has to match PARAMETER_MODE, the key the constructor stores the
        // reference priority under.
        refPriority = (MadiRedundancyPriority)getParameters().get("mode");

        redundancyPriority = Andiamo3Facade.getInstance(virtualDeviceFX).madiRedPriorityProperty();

        setOnMouseClicked( event -> {
            if(redundancyPriority == null)
                return;

            // A click always sends this LED's priority and never clears it, so clicking a lit LED
            // sends the same value again.
            Andiamo3Facade.getInstance(virtualDeviceFX).setMadiRedPriority(refPriority);
        });
    }
    @Override
    public void updateStatus(){
        MadiRedundancyPriority priority = redundancyPriority.get();
        boolean selected = Objects.equals(refPriority, priority);
        setSelected(selected);
    }
}
