/*
 * GUI command whose only effect is clearing the shared VisualBoundsHolder.isShowing flag.
 */
package pro.alvetro.components.util;

import pro.alvetro.components.presentation.guicommand.GUICommand;

public class CloseStagesCommand implements GUICommand {

    @Override
    public void execute() {
        VisualBoundsHolder.isShowing = false;
    }
}
