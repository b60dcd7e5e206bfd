/*
 * Targets the group delay unit of one channel, passing AbstractSetDelayUnit the shared group delay
 * prefix, the channel and an integer unit code.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import pro.alvetro.directout.controller.json.JSONController;

public class SetGroupDelayUnit extends AbstractSetDelayUnit {

  public SetGroupDelayUnit(JSONController jsonController, int channel, int unit) {
    super(jsonController, "group\",\"delay", channel, unit);
  }
}
