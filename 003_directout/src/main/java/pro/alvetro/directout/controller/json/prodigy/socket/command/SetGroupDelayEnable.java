/*
 * Targets group delay switching for one channel by giving AbstractSetDelayEnable a fixed prefix
 * plus the channel and flag.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import pro.alvetro.directout.controller.json.JSONController;

public class SetGroupDelayEnable extends AbstractSetDelayEnable {

  public SetGroupDelayEnable(JSONController jsonController, int channel, boolean flag) {
    // The prefix is one Java string holding group, then a quote, comma and quote, then delay.
    super(jsonController, "group\",\"delay", channel, flag);
  }
}
