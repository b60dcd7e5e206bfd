/*
 * Targets the group delay sample count of one channel, giving AbstractSetDelaySamples the same
 * prefix as the other group delay setters plus channel and samples.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import pro.alvetro.directout.controller.json.JSONController;

public class SetGroupDelaySamples extends AbstractSetDelaySamples {

  public SetGroupDelaySamples(JSONController jsonController, int channel, int samples) {
    super(jsonController, "group\",\"delay", channel, samples);
  }
}
