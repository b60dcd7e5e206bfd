/*
 * Fills a child stage with a spilled ExBoxSGEARSInfo pane for the EARS block that the stage's
 * building element names, building a new pane whenever that element changes.
 */
package pro.alvetro.directout.device.exbox.redundancy.stage;

import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.directout.device.exbox.redundancy.panes.sg.ExBoxSGEARSInfo;
import pro.alvetro.directout.redundancy.stage.EARSSpillBuildingElement;
import pro.alvetro.directout.redundancy.stage.EARSSpillStageContent;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExBoxSGEARSSpillStageContent extends EARSSpillStageContent {

	public ExBoxSGEARSSpillStageContent(EARSSpillBuildingElement childWindowComponent) {
		super(childWindowComponent);
	}

	@Override
	protected void onChildWindowComponentChanged(EARSSpillBuildingElement oldValue, EARSSpillBuildingElement newValue) {
		super.onChildWindowComponentChanged(oldValue, newValue);
		
		if(newValue != null){
			VirtualDeviceFX virtualDeviceFX = newValue.getVirtualDeviceFX();
			int earsIndex = newValue.getEarsIndex();
			// Passing true makes the SG pane bind its firmware overlay to the device's firmware
			// status.
			ExBoxSGEARSInfo content = new ExBoxSGEARSInfo(virtualDeviceFX, earsIndex, true);
			setContent(content, ChildStageContent.ContentPos.CENTER);
		}
	}
	

}
