/*
 * Passes the fixed key "dsp_demo", also public as DSP_DEMO, to GenericCommand; it carries no value
 * of its own.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetDemoMode extends GenericCommand {
    public static final String DSP_DEMO = "dsp_demo";

    public SetDemoMode(ProdigyController<?> controller) {
        super(controller, DSP_DEMO);
    }
}
