/*
 * Frame-type combo box for slots in legacy mode: it labels each FrameType with
 * getLegacyDescription and keeps the base styling, without the small-font class.
 */
package pro.alvetro.directout.gui.prodigy.formats.output.madi2src;

import javafx.util.StringConverter;

import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class Madi2SrcLegacyFrameTypeCmb extends Madi2SrcBasicFrameTypeCmb {
	
	public Madi2SrcLegacyFrameTypeCmb(VirtualDeviceFX virtualDeviceFX, int module, int slot) {
		super(virtualDeviceFX, module, slot);
	}
	
	@Override
	protected StringConverter<ProdigyMadi2SlotFacade.FrameType> getTheConverter() {
		return new StringConverter<ProdigyMadi2SlotFacade.FrameType>() {
			@Override
			public String toString(ProdigyMadi2SlotFacade.FrameType object) {
				return object.getLegacyDescription();
			}
			
			@Override
			public ProdigyMadi2SlotFacade.FrameType fromString(String string) {
				return null;
			}
		};
	}
}
