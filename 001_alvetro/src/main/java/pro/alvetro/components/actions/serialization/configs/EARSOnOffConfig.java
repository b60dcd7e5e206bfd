/*
 * Stores an EARS on/off action as a project ID and a port. The two static methods copy these
 * values and the enabled flag between this config and EARSOnOffAction.
 */
package pro.alvetro.components.actions.serialization.configs;

import pro.alvetro.components.actions.command.EARSOnOffAction;

public class EARSOnOffConfig extends Configuration {
    private long projectID;
    /**
     * Boxed, so a missing port stays null through both conversions instead of becoming 0.
     */
    private Integer port;

    public long getProjectID() {
        return projectID;
    }

    public void setProjectID(long projectID) {
        this.projectID = projectID;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public static EARSOnOffConfig getConfigFromAction(EARSOnOffAction action) {
        EARSOnOffConfig config = new EARSOnOffConfig();
        long projectID = action.getProjectID();
        Integer portCode = action.getPort();

        config.setProjectID(projectID);
        config.setPort(portCode);
        config.setEnabled(action.isEnabled());

        return config;
    }

    public static EARSOnOffAction getActionFromConfig(EARSOnOffConfig config) {
        long projectID = config.getProjectID();
        Integer portCode = config.getPort();

        // The constructor takes only project and port, so the enabled flag is applied after it.
        EARSOnOffAction action = new EARSOnOffAction(projectID, portCode);
        action.setEnabled(config.getEnabled());
        return action;
    }
}
