/*
 * Child window that pairs a QuickeysStageBuildingElement with its QuickeysStageContent; it sets no
 * title prefix.
 */
package pro.alvetro.components.presentation.util.layout.stage.quickeys;

import pro.alvetro.components.presentation.stage.child.ChildStage;

public class QuickeysStage extends ChildStage<QuickeysStageBuildingElement, QuickeysStageContent> {

	public QuickeysStage(QuickeysStageBuildingElement stageBuildingElement, QuickeysStageContent childStageContent) {
		super(stageBuildingElement, childStageContent);
	}

}
