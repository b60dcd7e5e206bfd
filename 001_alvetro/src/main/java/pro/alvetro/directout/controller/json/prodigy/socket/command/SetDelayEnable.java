/*
 * Switches one delay on or off by passing the key "delay", its index and the flag upward.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetDelayEnable extends AbstractSetDelayEnable {
    public SetDelayEnable(ProdigyController<?> controller, int delay, boolean newValue) {
        super(controller, "delay", delay, newValue);
    }
}
