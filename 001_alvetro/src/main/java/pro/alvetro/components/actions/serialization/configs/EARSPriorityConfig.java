/*
 * Saved form of an EARS priority action: a project ID, a port and the priority value to apply.
 * getConfigFromAction copies these and the enabled flag out of the action. getActionFromConfig
 * passes them back to the EARSPriorityAction constructor in project, port, priority order.
 */
package pro.alvetro.components.actions.serialization.configs;

import pro.alvetro.components.actions.command.EARSPriorityAction;

public class EARSPriorityConfig extends Configuration {

    private long projectID;
    private Integer port;
    private Integer priorityToSet;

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

    public Integer getPriorityToSet() {
        return priorityToSet;
    }

    public void setPriorityToSet(Integer priorityToSet) {
        this.priorityToSet = priorityToSet;
    }

    public static EARSPriorityConfig getConfigFromAction(EARSPriorityAction action) {
        EARSPriorityConfig config = new EARSPriorityConfig();
        long projectID = action.getProjectID();
        // The local named forceToSet holds the action's priority value.
        Integer forceToSet = action.getPriorityToSet();
        Integer portCode = action.getPort();

        config.setProjectID(projectID);
        config.setPriorityToSet(forceToSet);
        config.setPort(portCode);
        config.setEnabled(action.isEnabled());

        return config;
    }

    public static EARSPriorityAction getActionFromConfig(EARSPriorityConfig config) {
        long projectID = config.getProjectID();
        Integer portCode = config.getPort();
        Integer modeToSet = config.getPriorityToSet();

        // modeToSet holds the priority value read from this config.
        EARSPriorityAction action = new EARSPriorityAction(projectID, portCode, modeToSet);
        action.setEnabled(config.getEnabled());
        return action;
    }
}
