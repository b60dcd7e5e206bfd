/*
 * Holds an EARS force action as a project ID, a port code and a force value. Two static methods
 * copy these three values and the enabled flag between this config and EARSForceAction.
 */
package pro.alvetro.components.actions.serialization.configs;

import pro.alvetro.components.actions.command.EARSForceAction;

public class EARSForceConfig extends Configuration {

    private long projectID;
    /**
     * portCode and forceToSet are boxed, so a null passes through both conversions unchanged,
     * while the primitive projectID reads as 0 when nothing sets it.
     */
    private Integer portCode;
    private Integer forceToSet;

    public long getProjectID() {
        return projectID;
    }

    public void setProjectID(long projectID) {
        this.projectID = projectID;
    }

    public Integer getPortCode() {
        return portCode;
    }

    public void setPortCode(Integer portCode) {
        this.portCode = portCode;
    }

    public Integer getForceToSet() {
        return forceToSet;
    }

    public void setForceToSet(Integer forceToSet) {
        this.forceToSet = forceToSet;
    }

    public static EARSForceConfig getConfigFromAction(EARSForceAction action) {
        EARSForceConfig config = new EARSForceConfig();
        long projectID = action.getProjectID();
        Integer forceToSet = action.getForceToSet();
        Integer portCode = action.getPortCode();

        config.setProjectID(projectID);
        config.setForceToSet(forceToSet);
        config.setPortCode(portCode);
        config.setEnabled(action.isEnabled());

        return config;
    }

    public static EARSForceAction getActionFromConfig(EARSForceConfig config) {
        long projectID = config.getProjectID();
        Integer portCode = config.getPortCode();
        Integer modeToSet = config.getForceToSet();

        // The constructor takes project, port, then the force value, which is what the local
        // modeToSet holds.
        EARSForceAction action = new EARSForceAction(projectID, portCode, modeToSet);
        action.setEnabled(config.getEnabled());
        return action;
    }
}
