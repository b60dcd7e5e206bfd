/*
 * Clock-range button for the network interface: it hands the shared base class the device's
 * network facade, so unlike the MADI variant it needs no index parameter.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.readonly;

import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.device.andiamo3.facade.SyncStatusFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3NetworkFactorBtn extends Andiamo3SyncStatusFactorBtn {
   public Andiamo3NetworkFactorBtn(VirtualDeviceFX virtualDeviceFX) {
      super(virtualDeviceFX);
   }

   @Override
   protected SyncStatusFacade getTheFacade(VirtualDeviceFX virtualDeviceFX) {
      return Andiamo3Facade.getInstance(virtualDeviceFX).getNetworkFacade();
   }
}
