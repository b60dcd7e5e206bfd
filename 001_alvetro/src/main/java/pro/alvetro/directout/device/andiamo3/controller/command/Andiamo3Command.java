/*
 * Base for device commands that binds a JSONCommand to an Andiamo3Controller and narrows
 * getController to that type, so subclasses reach the controller's socket manager and disconnect
 * without casting.
 */
package pro.alvetro.directout.device.andiamo3.controller.command;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.device.andiamo3.controller.Andiamo3Controller;

public abstract class Andiamo3Command extends JSONCommand {

    public Andiamo3Command(Andiamo3Controller controller) {
        super(controller);
    }

    @Override
    public Andiamo3Controller getController() {
        return (Andiamo3Controller) super.getController();
    }

}
