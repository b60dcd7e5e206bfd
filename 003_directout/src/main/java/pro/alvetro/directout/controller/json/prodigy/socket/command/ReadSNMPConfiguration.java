/*
 * Requests the SNMP configuration by handing the fixed command string r_snmp_config to
 * GenericCommand, with no state of its own.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import pro.alvetro.directout.controller.json.JSONController;

public class ReadSNMPConfiguration extends GenericCommand {
    public static final String READ_SNMP_CONFIGURATION = "r_snmp_config";

    public ReadSNMPConfiguration(final JSONController controller) {
        super(controller, READ_SNMP_CONFIGURATION);
    }
}
