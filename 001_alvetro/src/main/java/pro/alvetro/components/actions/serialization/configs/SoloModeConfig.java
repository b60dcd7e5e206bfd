/*
 * Holds the project ID, mode number and mode name of a SoloModeAction as a plain bean, and
 * converts between the two. getConfigFromAction copies the three fields and the enabled flag out
 * of an action. getActionFromConfig passes the same three fields to the SoloModeAction constructor
 * and then sets the enabled flag, so a round trip keeps all four values.
 */
package pro.alvetro.components.actions.serialization.configs;

import pro.alvetro.components.actions.command.SoloModeAction;

public class SoloModeConfig extends Configuration {
    private long projectID;
    /**
     * Boxed, so an unset mode stays null and is passed to and from the action as null instead of
     * becoming 0.
     */
    private Integer modeToSet;
    private String modeName;

    public SoloModeConfig() {
    }

    public long getProjectID() {
        return projectID;
    }

    public void setProjectID(long projectID) {
        this.projectID = projectID;
    }

    public Integer getModeToSet() {
        return modeToSet;
    }

    public void setModeToSet(Integer modeToSet) {
        this.modeToSet = modeToSet;
    }

    public String getModeName() {
        return modeName;
    }

    public void setModeName(String modeName) {
        this.modeName = modeName;
    }

    public static SoloModeConfig getConfigFromAction(SoloModeAction action) {
        SoloModeConfig config = new SoloModeConfig();
        long projectID = action.getProjectID();
        Integer modeToSet = action.getModeToSet();
        String modeName = action.getModeName();
        config.setProjectID(projectID);
        config.setModeToSet(modeToSet);
        config.setModeName(modeName);
        config.setEnabled(action.isEnabled());
        return config;
    }

    public static SoloModeAction getActionFromConfig(SoloModeConfig config) {
        long projectID = config.getProjectID();
        Integer modeToSet = config.getModeToSet();
        String modeName = config.getModeName();
        SoloModeAction action = new SoloModeAction(projectID, modeToSet, modeName);
        action.setEnabled(config.getEnabled());
        return action;
    }
}
