/*
 * Sends the generic command w_osc_settings with the payload text encoded as UTF-8 and then as
 * Base64, so "ab" is sent as "YWI=".
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class WriteOSCSettings extends GenericCommand{
    
    public static final String WRITE_OSC_SETTINGS = "w_osc_settings";

    public WriteOSCSettings(ProdigyController controller, String payload) {
        // A null payload fails with NullPointerException at getBytes.
        super(controller, WRITE_OSC_SETTINGS, Base64.getEncoder().encodeToString(payload.getBytes(StandardCharsets.UTF_8))); 
    }

}
