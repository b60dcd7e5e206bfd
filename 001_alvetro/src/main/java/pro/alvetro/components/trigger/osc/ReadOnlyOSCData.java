/*
 * Trigger data that carries only an OSC path and reports the OSC send-back type;
 * OSCSendBackManager.sendReadOnlyMessage uses this path as the address of outgoing packets.
 */
package pro.alvetro.components.trigger.osc;

import pro.alvetro.components.trigger.core.sendback.SendBackType;
import pro.alvetro.components.trigger.data.ReadOnlyTriggerData;

public class ReadOnlyOSCData extends ReadOnlyTriggerData<byte[]> {

    private final String oscPath;

    public ReadOnlyOSCData(OSCManager triggerManager, String oscPath){
        super(triggerManager);
        this.oscPath= oscPath;
    }

    public String getOscPath() {
        return oscPath;
    }

    @Override
    public SendBackType getSendBackType() {
        return SendBackType.OSC;
    }

    @Override
    public String toString() {
        return String.format("OSC Path: " + oscPath );
    }
}
