package pro.alvetro.components.presentation.guicommand;

/**
 * Interface that provide possibility to fulfill request related with GUI.
 */
public interface GUICommand {
    /**
     * Performs the action an invoker runs directly or after the user confirms.
     */
    void execute();
}
