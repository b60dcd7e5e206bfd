/*
 * Base of the controller state objects: each one holds the shared guard and acts on it in
 * doAction.
 */
package pro.alvetro.components.controller.state;

import pro.alvetro.components.controller.ControllerStateGuard;

public abstract class State {
	
	protected final ControllerStateGuard context;
	
	public State(ControllerStateGuard context) {
		this.context = context;
	}
		
	public abstract void doAction();
}
