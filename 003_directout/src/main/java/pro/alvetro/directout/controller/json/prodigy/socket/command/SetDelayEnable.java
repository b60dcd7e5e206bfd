/*
 * Passes the fixed section string "delay" to the parent, forwarding the delay index and enable
 * flag unchanged.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import pro.alvetro.directout.controller.json.JSONController;

public class SetDelayEnable extends AbstractSetDelayEnable {

    public SetDelayEnable(JSONController controller, int delay, boolean newValue) {
        super(controller, "delay", delay, newValue);
    }
}
