/*
 * Defines the align_osc_clients command as a GenericCommand and uses annotations to mark it for
 * mapping from OSC onto three Prodigy device types.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.annotations.JsonCommands;
import pro.alvetro.domain.data.annotations.OscJsonMappable;

@OscJsonMappable(value="Align OSC clients")
public class AlignOSCClients extends GenericCommand {

    public static final String ALIGN_OSC_CLIENTS = "align_osc_clients";

    public AlignOSCClients(final JSONController controller) {
        // The one-argument GenericCommand constructor puts the name in the payload and leaves obj
        // unset.
        super(controller, ALIGN_OSC_CLIENTS);
    }

    /**
     * Declares a Float OSC trigger with value 1 for each listed device type.
     */
    @JsonCommands({
            @JsonCommand(deviceType = "Prodigy.MC", oscType = "Float", triggerValue = 1),
            @JsonCommand(deviceType = "Prodigy.MP", oscType = "Float", triggerValue = 1),
            @JsonCommand(deviceType = "Prodigy.MX", oscType = "Float", triggerValue = 1)
    })
    private static String buildObj() {
        return ALIGN_OSC_CLIENTS;
    }

}
