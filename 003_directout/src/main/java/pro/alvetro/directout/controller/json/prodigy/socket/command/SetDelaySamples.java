/*
 * Supplies "delay" as the section string to the parent constructor, passing the index and sample
 * count as given.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import pro.alvetro.directout.controller.json.JSONController;

public class SetDelaySamples extends AbstractSetDelaySamples {

    public SetDelaySamples(JSONController controller, int delay, int newValue) {
        super(controller, "delay", delay, newValue);
    }

}
