/*
 * Output meter eye for the first block of a netbase duo network; it only fixes blockIdx to 0 and
 * inherits all other behaviour.
 */
package pro.alvetro.directout.gui.prodigy.metereye.netbaseduo;

import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyLegacyNetbaseDuoOutputAMeterEye extends ProdigyLegacyNetbaseDuoOutputMeterEye {

  public ProdigyLegacyNetbaseDuoOutputAMeterEye(VirtualDeviceFX virtualDeviceFX, double radius, int netIdx, BasicNetbaseDuoModuleFacade moduleFacade) {
    super(virtualDeviceFX, radius, netIdx, 0, moduleFacade);
  }

}
