/*
 * Builds a "cmd" message that carries mirror_get_all as its text payload and has no obj, using
 * GenericCommand's one-argument constructor.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import pro.alvetro.directout.controller.json.JSONController;

public class MirrorGetAllCommand extends GenericCommand {

    public static final String MIRROR_GET_ALL = "mirror_get_all";

    public MirrorGetAllCommand(final JSONController controller) {
        super(controller, MIRROR_GET_ALL);
    }

}
