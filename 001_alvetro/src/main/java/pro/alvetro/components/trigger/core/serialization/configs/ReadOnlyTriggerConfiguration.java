/*
 * Saved form of one read-only trigger binding, built by
 * ManagerConfigurator.buildReadOnlyConfiguration.
 */
package pro.alvetro.components.trigger.core.serialization.configs;

public class ReadOnlyTriggerConfiguration {
    private String managerInterface;
    private String oscPath;
    private int controllerIdx;
    /**
     * Slot index for layer and action labels, or the virtual channel's number for channel
     * triggers.
     */
    private int number;
    /**
     * Holds a ReadOnlyTriggerType code. ReadOnlyTriggerType.fromCode turns it back into a constant
     * and returns null for any code outside 0 to 4.
     */
    private int type;

    public String getManagerInterface() {
        return managerInterface;
    }

    public void setManagerInterface(String managerInterface) {
        this.managerInterface = managerInterface;
    }

    public String getOscPath() {
        return oscPath;
    }

    public int getType() {
        return type;
    }

    public void setOscPath(String oscPath) {
        this.oscPath = oscPath;
    }

    public int getControllerIdx() {
        return controllerIdx;
    }

    public void setControllerIdx(int controllerIdx) {
        this.controllerIdx = controllerIdx;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setType(int type) {
        this.type = type;
    }
}
