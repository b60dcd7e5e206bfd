/*
 * Persists a Smaart action as its project ID plus the enabled flag, converting to and from
 * SmaartAction.
 */
package pro.alvetro.components.actions.serialization.configs;

import pro.alvetro.components.actions.command.SmaartAction;

public class SmaartConfig extends Configuration {

    /**
     * Primitive long, so a config whose project is never set reads back as project 0.
     */
    private long projectID;

    public long getProjectID() {
        return projectID;
    }

    public void setProjectID(long projectID) {
        this.projectID = projectID;
    }

    public static SmaartConfig getConfigFromAction(SmaartAction action) {
        SmaartConfig config = new SmaartConfig();
        long projectID = action.getProjectID();
        config.setProjectID(projectID);
        config.setEnabled(action.isEnabled());
        return config;
    }

    public static SmaartAction getActionFromConfig(SmaartConfig config) {
        long projectID = config.getProjectID();
        // The constructor takes only the project; enabled is copied separately.
        SmaartAction smaartAction = new SmaartAction(projectID);
        smaartAction.setEnabled(config.getEnabled());
        return smaartAction;
    }
}
