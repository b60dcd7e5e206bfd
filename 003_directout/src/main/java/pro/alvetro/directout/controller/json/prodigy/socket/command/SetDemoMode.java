/*
 * Command bound to the fixed name "dsp_demo", which it hands to the generic parent with the
 * controller.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import pro.alvetro.directout.controller.json.JSONController;

public class SetDemoMode extends GenericCommand {
    public static final String DSP_DEMO = "dsp_demo";

    public SetDemoMode(JSONController controller) {
        super(controller, DSP_DEMO);
    }
}
