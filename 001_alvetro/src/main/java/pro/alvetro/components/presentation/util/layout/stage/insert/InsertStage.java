/*
 * Child window for an InsertFacade that shows InsertStageContent, with "EXTERNAL" set as its title
 * prefix.
 */
package pro.alvetro.components.presentation.util.layout.stage.insert;

import pro.alvetro.components.facade.insert.InsertFacade;
import pro.alvetro.components.presentation.stage.child.ChildStage;

public class InsertStage extends ChildStage<InsertFacade, InsertStageContent> {

	public InsertStage(InsertFacade deviceFX, InsertStageContent content) {
		super(deviceFX, content);

		setTitlePrefix("EXTERNAL");

	}
	
}
