/*
 * Fills the input-manager spill window. buildContent makes a status pane for the device, and each
 * time the window's building element changes, the pane is handed the eight input-manager facades
 * starting at that element's index.
 */
package pro.alvetro.directout.device.prodigyMC.gui.stage.inputmanager;

import java.util.List;

import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.device.prodigyMC.facade.dsp.inputmanager.ProdigyMCInputManagerFacade;
import pro.alvetro.directout.gui.prodigy.inputmanager.stage.InputManagerSpillBuildingElement;
import pro.alvetro.directout.gui.prodigy.inputmanager.stage.InputManagerSpillStageContent;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCInputManagerSpillStageContent extends InputManagerSpillStageContent<ProdigyMCInputManagerStatusPane> {

	public ProdigyMCInputManagerSpillStageContent( InputManagerSpillBuildingElement childWindowComponent ) {
		super( childWindowComponent );
	}

	@Override
	protected ProdigyMCInputManagerStatusPane buildContent() {
		VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
		return new ProdigyMCInputManagerStatusPane( virtualDeviceFX );
	}

	@Override
	protected void onChildWindowComponentChanged( InputManagerSpillBuildingElement oldValue, InputManagerSpillBuildingElement newValue ) {
		super.onChildWindowComponentChanged( oldValue, newValue );

		VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
		ProdigyMCDspFacade dspFacade = ProdigyMCDspFacade.getInstance( virtualDeviceFX );

		InputManagerSpillBuildingElement childWindowComponent = getChildWindowComponent();
		int index = childWindowComponent.getIndex();
		// subList gives a view of indices index to index + 7, so index 16 yields managers 16 to
		// 23. If index + 8 is beyond the list size, it throws IndexOutOfBoundsException.
		List<ProdigyMCInputManagerFacade> inputManagers = dspFacade.getInputManagers().subList( index, index + 8 );
		content.setManagers( inputManagers );
	}
}
