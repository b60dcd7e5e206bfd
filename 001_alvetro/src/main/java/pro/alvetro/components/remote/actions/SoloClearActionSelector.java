/*
 * Assigns a solo-clear action for the fixed device project id to whichever slot is clicked,
 * ignoring the slot index.
 */
package pro.alvetro.components.remote.actions;

public class SoloClearActionSelector extends RemoteControllerActionSelector{

    private final long projectId;

    public SoloClearActionSelector(long projectId) {
        this.projectId = projectId;
    }

    @Override
    protected IRemoteControllerAction buildAction(int actionIdx) {
        return new SoloClear(this.projectId);
    }
}
