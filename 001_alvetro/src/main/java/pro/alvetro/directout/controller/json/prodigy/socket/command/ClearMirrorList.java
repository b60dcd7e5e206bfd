/*
 * Sends the clear_mirror_list command through GenericCommand without a payload.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class ClearMirrorList extends GenericCommand {

    public static final String CLEAR_MIRROR_LIST = "clear_mirror_list";

    public ClearMirrorList(final ProdigyController<?> controller) {
        super(controller, CLEAR_MIRROR_LIST);
    }
}
