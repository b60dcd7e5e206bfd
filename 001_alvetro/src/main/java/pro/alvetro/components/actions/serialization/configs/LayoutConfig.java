/*
 * Persists a layout recall as a single layout number plus the enabled flag, converting to and from
 * RecallLayoutAction.
 */
package pro.alvetro.components.actions.serialization.configs;

import pro.alvetro.components.actions.command.RecallLayoutAction;

public class LayoutConfig extends Configuration {
    /**
     * Primitive int, so if nothing sets it the layout number is 0.
     */
    private int layoutNumber;

    public int getLayoutNumber() {
        return layoutNumber;
    }

    public void setLayoutNumber(int layoutNumber) {
        this.layoutNumber = layoutNumber;
    }

    public static LayoutConfig getConfigFromAction(RecallLayoutAction action) {
        LayoutConfig config = new LayoutConfig();
        int number = action.getLayoutNumber();
        config.setLayoutNumber(number);
        config.setEnabled(action.isEnabled());
        return config;
    }

    public static RecallLayoutAction getActionFromConfig(LayoutConfig config) {
        int number = config.getLayoutNumber();
        // The constructor takes only the number; enabled is copied afterwards.
        RecallLayoutAction recallLayoutAction = new RecallLayoutAction(number);
        recallLayoutAction.setEnabled(config.getEnabled());
        return recallLayoutAction;
    }
}
