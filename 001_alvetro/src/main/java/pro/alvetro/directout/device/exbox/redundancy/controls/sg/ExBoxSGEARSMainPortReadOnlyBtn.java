/*
 * Labels the read-only main-port button for an SG block by turning the block index into an SG port
 * constant and returning that constant's description.
 */
package pro.alvetro.directout.device.exbox.redundancy.controls.sg;

import pro.alvetro.directout.device.exbox.redundancy.controls.ExBoxEARSMainPortReadOnlyBtn;
import pro.alvetro.directout.device.exbox.redundancy.util.ExBoxSGEARSPortEnum;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExBoxSGEARSMainPortReadOnlyBtn extends ExBoxEARSMainPortReadOnlyBtn {

	public ExBoxSGEARSMainPortReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
		super(virtualDeviceFX, earsIndex);
	}

	@Override
	protected String getPortDescription(int earsIndex) {
		// The block index is used directly as the port code, so block n is labelled with the SG
		// port whose code is n.
		ExBoxSGEARSPortEnum fromCode = ExBoxSGEARSPortEnum.fromCode(earsIndex);
		return fromCode.getDescription();
	}
}
