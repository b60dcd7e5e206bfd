/*
 * Drives an LED tied to one ForceMadiRedundancy value, which is compared with the device's force
 * setting. The value goes in through the constructor as a named control parameter.
 * linkToProperties reads it back into refMode and binds the facade's force property. updateStatus
 * lights the LED when the two match, and a click toggles between that value and FORCE_OFF.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.led.redundancy;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data.ForceMadiRedundancy;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3ForceMadiRedundancyLed extends DefaultOnOffLed {

    private static final String PARAMETER_MODE = "refMode";

    private ForceMadiRedundancy refMode;

    @DefaultListenable
    private ReadOnlyObjectProperty<ForceMadiRedundancy> forceMode;


    public Andiamo3ForceMadiRedundancyLed(VirtualDeviceFX virtualDeviceFX, ForceMadiRedundancy refMode) {
        super(virtualDeviceFX, 25, new DefaultControlParameter(PARAMETER_MODE, refMode));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setShowText(true);
        setOnMouseClicked(event -> {
            // Clicks that arrive before linkToProperties has bound the property are ignored.
            if(forceMode == null)
                return;

            ForceMadiRedundancy forceMode = this.forceMode.get();
            // Clicking the lit LED clears forcing, and clicking an unlit one sets its own value;
            // for example, a FORCE_MADI1 LED clicked while FORCE_MADI2 is active switches the
            // device to FORCE_MADI1.
            if(Objects.equals(refMode, forceMode))
                Andiamo3Facade.getInstance(virtualDeviceFX).setMadiRedForce(ForceMadiRedundancy.FORCE_OFF);
            else
                Andiamo3Facade.getInstance(virtualDeviceFX).setMadiRedForce(refMode);
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX){
        refMode = (ForceMadiRedundancy)getParameters().get(PARAMETER_MODE);
        this.forceMode = Andiamo3Facade.getInstance(virtualDeviceFX).madiRedForceProperty();
    }

    @Override
    public void updateStatus(){
        ForceMadiRedundancy forceMode = this.forceMode.get();
        boolean selected = Objects.equals(refMode, forceMode);
        setSelected(selected);
    }
}
