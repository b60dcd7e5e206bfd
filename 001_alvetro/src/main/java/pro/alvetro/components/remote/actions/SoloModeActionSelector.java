/*
 * Assigns a solo-mode action to whichever slot is clicked. The action is built from the device
 * project id, mode number and mode description fixed at construction, and the slot index is not
 * used.
 */
package pro.alvetro.components.remote.actions;

public class SoloModeActionSelector extends RemoteControllerActionSelector{

    private final long projectId;
    private final String modeDescription;
    private final int modeToSet;

    public SoloModeActionSelector(long projectId, int modeToSet, String modeDescription) {

        this.projectId = projectId;
        this.modeToSet = modeToSet;
        this.modeDescription = modeDescription;
    }

    @Override
    protected IRemoteControllerAction buildAction(int actionIdx) {
        return new SoloMode(this.projectId, this.modeToSet, this.modeDescription);
    }
}
