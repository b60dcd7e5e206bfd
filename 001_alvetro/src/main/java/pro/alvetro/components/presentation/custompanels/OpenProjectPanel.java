package pro.alvetro.components.presentation.custompanels;

import javafx.scene.layout.StackPane;

/**
 * Base pane for a project-opening panel; subclasses implement proceed and cancel.
 */
abstract public class OpenProjectPanel extends StackPane {
	abstract public void proceed();
	abstract public void cancel();
}
