/*
 * Sends the align_osc_clients command without a payload. The annotations tag buildObj with OSC
 * type Float and trigger value 1.0, and buildObj returns the same command string that the
 * constructor passes on.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.annotations.OscJsonMappable;

@OscJsonMappable("Align OSC clients")
public class AlignOSCClients extends GenericCommand {

    public static final String ALIGN_OSC_CLIENTS = "align_osc_clients";

    public AlignOSCClients(final ProdigyController<?> controller) {
        super(controller, ALIGN_OSC_CLIENTS);
    }

    @JsonCommand(oscType = "Float", triggerValue = 1.0)
    private static String buildObj(){
        return ALIGN_OSC_CLIENTS;
    }
}
