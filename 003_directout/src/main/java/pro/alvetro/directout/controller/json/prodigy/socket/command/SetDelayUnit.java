/*
 * Hands the parent constructor the constant section string "delay" together with the delay index
 * and the int unit value.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import pro.alvetro.directout.controller.json.JSONController;

public class SetDelayUnit extends AbstractSetDelayUnit {

    public SetDelayUnit(final JSONController controller, final int delay, final int newValue) {
        super(controller, "delay", delay, newValue);
    }
}
