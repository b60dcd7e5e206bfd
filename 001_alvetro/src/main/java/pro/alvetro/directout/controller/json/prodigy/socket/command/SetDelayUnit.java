/*
 * Sets one delay's unit by passing the key "delay", its index and the new unit value to
 * AbstractSetDelayUnit.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public  class SetDelayUnit extends AbstractSetDelayUnit {
    public SetDelayUnit(ProdigyController<?> controller, int delay, int newValue) {
        super(controller, "delay", delay, newValue);
    }
}
