/*
 * Base for trigger tabs; initSelectors refills a tab from the edit controller.
 */
package pro.alvetro.components.presentation.remotecontroller;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;

public abstract class RemoteControllerTriggersSecondaryPanel extends RefsTabStackPane {

	public abstract void initSelectors();
	
}
