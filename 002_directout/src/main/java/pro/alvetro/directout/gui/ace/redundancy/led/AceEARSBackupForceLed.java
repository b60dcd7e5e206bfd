/*
 * Force LED that toggles the port's FORCE_BACKUP force, labelled "B".
 */
package pro.alvetro.directout.gui.ace.redundancy.led;

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceEARSBackupForceLed extends AceEARSForceLed {

    public AceEARSBackupForceLed(VirtualDeviceFX virtualDeviceFX, AceData.EARSPortEnum port){
        super(virtualDeviceFX, port, AceData.EARSForce.FORCE_BACKUP, "B");
    }
}
