/*
 * Base class for content bound to an InsertFacade. Its init only switches off barless mode, so the
 * title bar cannot be hidden.
 */
package pro.alvetro.components.presentation.util.layout.stage.insert;

import pro.alvetro.components.facade.insert.InsertFacade;
import pro.alvetro.components.presentation.stage.child.ChildStageContent;

public abstract class InsertStageContent extends ChildStageContent<InsertFacade> {

	public InsertStageContent(InsertFacade deviceFX) {
		super(deviceFX);
	}
	
	@Override
	protected void init() {
		setBarlessEnabled(false);
	}

}
