package pro.alvetro.directout.device.andiamo3.gui.controls.spinner;

import javafx.beans.property.ReadOnlyIntegerProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.spinner.DefaultIntegerSpinner;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Integer spinner for the device's low temperature threshold. linkToProperties must run first:
 * until it does, threshLo is null and the action handler returns without sending anything.
 * updateStatus copies the device value into the spinner, and user edits go to setTempThreshLo.
 */
public class Andiamo3FanSlowSpinner extends DefaultIntegerSpinner {
    @DefaultListenable
    private ReadOnlyIntegerProperty threshLo;


    public Andiamo3FanSlowSpinner(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 30, 60, 35, 1);
    }

   @Override
   public void setup(VirtualDeviceFX virtualDeviceFX) {

       GUIHelper.setPrefSize(this,140,28);
       setOnAction( () -> {
           // Guards against edits that arrive before linkToProperties has run.
           if(threshLo == null) return;
           Integer newValue = this.getValue();
           Andiamo3Facade.getInstance(virtualDeviceFX).setTempThreshLo(newValue);
       });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        this.threshLo = Andiamo3Facade.getInstance(virtualDeviceFX).tempThreshLoProperty();
    }

    @Override
    public void updateStatus() {
        // There is no null guard here, so calling this before linkToProperties throws
        // NullPointerException.
        int newValue = threshLo.get();
        this.setValue(newValue);
    }
}
