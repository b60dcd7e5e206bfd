/*
 * Auto priority button of 60 by 22 that sets earsPriority<index+1> to 3 on click and shows AUTO. 3
 * is also the value the OFF button switches to.
 */
package pro.alvetro.directout.redundancy.controls.priority;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class EARSXORPriorityOnOffLed extends EARSPriorityOnOffLed {

	public EARSXORPriorityOnOffLed(VirtualDeviceFX virtualDeviceFX, int earsBlockIndex) {
		super(virtualDeviceFX, 60, 22, "earsPriority" + (earsBlockIndex + 1), 3, "AUTO");
	}
}
