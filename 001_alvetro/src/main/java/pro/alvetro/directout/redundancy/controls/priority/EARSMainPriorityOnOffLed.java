/*
 * Main priority button of 60 by 22 that sets earsPriority<index+1> to 1 when clicked and shows the
 * label MAIN.
 */
package pro.alvetro.directout.redundancy.controls.priority;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class EARSMainPriorityOnOffLed extends EARSPriorityOnOffLed {

	public EARSMainPriorityOnOffLed(VirtualDeviceFX virtualDeviceFX, int earsBlockIndex) {
		super(virtualDeviceFX, 60, 22, "earsPriority" + (earsBlockIndex + 1), 1, "MAIN");
	}
}
