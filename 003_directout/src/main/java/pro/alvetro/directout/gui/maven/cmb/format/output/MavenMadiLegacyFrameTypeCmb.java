/*
 * Frame-type combo box that labels each MADI frame type with its legacy description, keeping the
 * base setup and sizing unchanged.
 */
package pro.alvetro.directout.gui.maven.cmb.format.output;

import javafx.util.StringConverter;

import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMadiLegacyFrameTypeCmb extends MavenBasicMadiFrameTypeCmb {

	public MavenMadiLegacyFrameTypeCmb(VirtualDeviceFX virtualDeviceFX, int madiIdx) {
		super(virtualDeviceFX, madiIdx);
	}

	@Override
	protected StringConverter<MavenData.FrameType> getTheConverter() {
		return new StringConverter<MavenData.FrameType>() {
			@Override
			public String toString(MavenData.FrameType object) {
				return object.getLegacyDescription();
			}

			@Override
			public MavenData.FrameType fromString(String string) {
				// Turning text back into a frame type always yields null here.
				return null;
			}
		};
	}
}
