/*
 * Force LED labelled M for one EARS port: a click forces main or, when main is already forced,
 * clears the force to no force.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.redundancy.controls.force;

import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3EARSMainForceLed extends Andiamo3EARSForceLed {

    public Andiamo3EARSMainForceLed(VirtualDeviceFX virtualDeviceFX, Andiamo3Data.EARSPortEnum portEnum) {
        super(virtualDeviceFX,portEnum,Andiamo3Data.EARSForce.FORCE_MAIN,"M");



    }



}
