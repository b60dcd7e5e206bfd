/*
 * Frame-type combo box that labels each MADI frame type with its description and adds a small-font
 * style on top of the base setup.
 */
package pro.alvetro.directout.gui.maven.cmb.format.output;

import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMadiFrameTypeCmb extends MavenBasicMadiFrameTypeCmb {

	public MavenMadiFrameTypeCmb(VirtualDeviceFX virtualDeviceFX, int madiIdx) {
		super(virtualDeviceFX, madiIdx);
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		// The base setup runs first, so the items, the converter and the action handler are in
		// place before the extra style class is added.
		super.setup(virtualDeviceFX);
		GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.SMALL_FONT_COMBO_BOX);
	}

	@Override
	protected StringConverter<MavenData.FrameType> getTheConverter() {
		return new StringConverter<MavenData.FrameType>() {
			@Override
			public String toString(MavenData.FrameType object) {
				return object.getDescription();
			}

			@Override
			public MavenData.FrameType fromString(String string) {
				return null;
			}
		};
	}
}
