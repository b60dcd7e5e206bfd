/*
 * Command whose execution releases one permit on the controller's snapshot semaphore.
 */
package pro.alvetro.api.device;

public class StopSnapshotRecallCommand implements Command {

    private final Controller controller;

    /**
     * Package-private, so only code in this package can create the command.
     */
    StopSnapshotRecallCommand(Controller controller) {
        this.controller = controller;
    }

    @Override
    public void execute() throws Exception {
        controller.getSnapshotSemaphore().release();
    }
}
