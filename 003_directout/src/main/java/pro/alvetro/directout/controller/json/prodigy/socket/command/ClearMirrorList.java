/*
 * Builds a "cmd" message that carries clear_mirror_list as its text payload and has no obj, using
 * GenericCommand's one-argument constructor.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import pro.alvetro.directout.controller.json.JSONController;

public class ClearMirrorList extends GenericCommand {

    public static final String CLEAR_MIRROR_LIST = "clear_mirror_list";

    public ClearMirrorList(final JSONController controller) {
        super(controller, CLEAR_MIRROR_LIST);
    }

}
