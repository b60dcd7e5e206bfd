/*
 * Sends "r_snmp_config" as the payload of a "cmd" message with no obj, through GenericCommand.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class ReadSNMPConfiguration extends GenericCommand {
    public static final String READ_SNMP_CONFIGURATION = "r_snmp_config";

    public ReadSNMPConfiguration(ProdigyController controller) {
        super(controller, READ_SNMP_CONFIGURATION);
    }
}
