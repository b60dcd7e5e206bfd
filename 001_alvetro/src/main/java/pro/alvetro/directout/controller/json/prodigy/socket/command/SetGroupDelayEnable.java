/*
 * Group form of the delay-enable command, handing its path fragment, delay index and boolean
 * straight to AbstractSetDelayEnable.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetGroupDelayEnable extends AbstractSetDelayEnable {
  public SetGroupDelayEnable(ProdigyController<?> controller, int delay, boolean newValue) {
    // The fragment holds an embedded "," sequence, so when quoted it reads as the two strings
    // group and delay.
    super(controller, "group\",\"delay", delay, newValue);
  }
}
