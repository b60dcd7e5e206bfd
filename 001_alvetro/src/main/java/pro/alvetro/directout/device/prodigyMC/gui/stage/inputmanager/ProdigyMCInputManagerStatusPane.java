/*
 * Specializes the shared input-manager status pane for this device by making each manager's
 * details row a ProdigyMCInputManagerEntryDetails, whose double-click opens that manager's tab in
 * the home view.
 */
package pro.alvetro.directout.device.prodigyMC.gui.stage.inputmanager;

import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.device.prodigyMC.facade.dsp.inputmanager.ProdigyMCInputManagerFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.directout.gui.prodigy.inputmanager.InputManagerEntryDetails;
import pro.alvetro.directout.gui.prodigy.inputmanager.stage.InputManagerStatusPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCInputManagerStatusPane extends InputManagerStatusPane<ProdigyMCInputManagerFacade> {

	public ProdigyMCInputManagerStatusPane( VirtualDeviceFX virtualDeviceFX ) {
		super( virtualDeviceFX );
	}

	@Override
	@NotNull
	protected InputManagerEntryDetails getInputManagerEntryDetails( ProdigyInputManagerFacade manager ) { return new ProdigyMCInputManagerEntryDetails( manager ); }
}
