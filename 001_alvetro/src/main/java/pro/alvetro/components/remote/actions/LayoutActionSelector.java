/*
 * Assigns an action that recalls the layout id fixed at construction to whichever slot is clicked.
 */
package pro.alvetro.components.remote.actions;

public class LayoutActionSelector extends RemoteControllerActionSelector{

    private final int layout;

    public LayoutActionSelector(int layout) {
        this.layout = layout;

    }

    @Override
    protected IRemoteControllerAction buildAction(int actionIdx) {
        return new RecallLayout(layout);
    }
}
