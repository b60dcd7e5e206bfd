/*
 * Sends "mirror_get_all" as the payload of a "cmd" message with no obj, using the one-string
 * GenericCommand constructor.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class MirrorGetAllCommand extends GenericCommand {
    public static final String MIRROR_GET_ALL = "mirror_get_all";

    /**
     * @param controller is the target controller instance
     */
    public MirrorGetAllCommand(ProdigyController<?> controller) {
        super(controller, MIRROR_GET_ALL);
    }
}
