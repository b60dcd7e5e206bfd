/*
 * Holds a solo-clear action as a project ID plus the enabled flag and converts it to and from
 * SoloClearAction.
 */
package pro.alvetro.components.actions.serialization.configs;

import pro.alvetro.components.actions.command.SoloClearAction;

public class SoloClearConfig extends Configuration {

    /**
     * Primitive long, so if nothing sets it the project ID is 0.
     */
    private long projectID;

    public long getProjectID() {
        return projectID;
    }

    public void setProjectID(long projectID) {
        this.projectID = projectID;
    }

    public static SoloClearConfig getConfigFromAction(SoloClearAction action) {
        SoloClearConfig config = new SoloClearConfig();
        long projectID = action.getProjectID();
        config.setProjectID(projectID);
        config.setEnabled(action.isEnabled());
        return config;
    }

    public static SoloClearAction getActionFromConfig(SoloClearConfig config) {
        long projectID = config.getProjectID();
        // The constructor takes only the project ID, so enabled is applied after it.
        SoloClearAction soloClearAction = new SoloClearAction(projectID);
        soloClearAction.setEnabled(config.getEnabled());
        return soloClearAction;
    }
}
