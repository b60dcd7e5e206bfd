package pro.alvetro.directout.device.andiamo3.gui.controls.spinner;

import javafx.beans.property.ReadOnlyIntegerProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.spinner.DefaultIntegerSpinner;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Integer spinner for the device's high temperature threshold. linkToProperties must run first:
 * until it does, threshHi is null and the action handler returns without sending anything.
 * updateStatus copies the device value into the spinner, and user edits go to setTempThreshHi.
 */
public class Andiamo3FanFastSpinner extends DefaultIntegerSpinner {
    @DefaultListenable
    private ReadOnlyIntegerProperty threshHi;


    public Andiamo3FanFastSpinner(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 40, 69, 55, 1);
    }

   @Override
   public void setup(VirtualDeviceFX virtualDeviceFX) {

       GUIHelper.setPrefSize(this,140,28);
       setOnAction( () -> {
           // Guards against edits that arrive before linkToProperties has run.
           if(threshHi == null) return;
           Integer newValue = this.getValue();
           Andiamo3Facade.getInstance(virtualDeviceFX).setTempThreshHi(newValue);
       });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        this.threshHi = Andiamo3Facade.getInstance(virtualDeviceFX).tempThreshHiProperty();
    }

    @Override
    public void updateStatus() {
        // There is no null guard here, so calling this before linkToProperties throws
        // NullPointerException.
        int newValue = threshHi.get();
        this.setValue(newValue);
    }
}
