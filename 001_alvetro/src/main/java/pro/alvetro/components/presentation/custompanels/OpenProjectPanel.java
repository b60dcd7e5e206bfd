package pro.alvetro.components.presentation.custompanels;

import javafx.scene.layout.StackPane;

/**
 * Base pane for a project-opening panel; subclasses implement proceed and cancel.
 */
abstract public class OpenProjectPanel extends StackPane {
	abstract public void proceed();
	abstract public void cancel();

	/** False while the panel is still busy (e.g. discovery running). */
	private boolean ready = true;

	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}
}
