/*
 * Sets one delay's sample count by passing the key "delay", its index and the value to
 * AbstractSetDelaySamples.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetDelaySamples extends AbstractSetDelaySamples {
    public SetDelaySamples(ProdigyController<?> controller, int delay, int newValue) {
        super(controller, "delay", delay, newValue);
    }
}
