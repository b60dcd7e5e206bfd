/*
 * Frame-type combo box for the non-legacy view: it adds the small-font style class on top of the
 * base setup and labels each FrameType with getDescription.
 */
package pro.alvetro.directout.gui.prodigy.formats.output.madi2src;

import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class Madi2SrcFrameTypeCmb extends Madi2SrcBasicFrameTypeCmb {
	
	public Madi2SrcFrameTypeCmb(VirtualDeviceFX virtualDeviceFX, int module, int slot) {
		super(virtualDeviceFX, module, slot);
	}
	
	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		super.setup(virtualDeviceFX);
		GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.SMALL_FONT_COMBO_BOX);
	}
	
	@Override
	protected StringConverter<ProdigyMadi2SlotFacade.FrameType> getTheConverter() {
		return new StringConverter<ProdigyMadi2SlotFacade.FrameType>() {
			@Override
			public String toString(ProdigyMadi2SlotFacade.FrameType object) {
				return object.getDescription();
			}
			
			@Override
			public ProdigyMadi2SlotFacade.FrameType fromString(String string) {
				return null;
			}
		};
	}
}
