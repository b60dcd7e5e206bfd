/*
 * Priority LED labelled BACKUP that selects the backup priority for one EARS port when clicked,
 * and is lit while the port uses it.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.redundancy.controls.priority;

import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3BackupPriorityLed extends Andiamo3EARSPriorityLed {

    public Andiamo3BackupPriorityLed(VirtualDeviceFX virtualDeviceFX, Andiamo3Data.EARSPortEnum portEnum) {

        super(virtualDeviceFX,portEnum, Andiamo3Data.EARSPriority.PRIORITY_BACKUP, "BACKUP");


    }



}
