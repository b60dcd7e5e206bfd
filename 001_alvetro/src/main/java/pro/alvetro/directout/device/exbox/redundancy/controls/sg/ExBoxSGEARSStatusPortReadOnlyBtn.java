/*
 * Labels the read-only status-port button for an SG block with the description of the SG port enum
 * constant whose code equals the block index.
 */
package pro.alvetro.directout.device.exbox.redundancy.controls.sg;

import pro.alvetro.directout.device.exbox.redundancy.controls.ExBoxEARSStatusPortReadOnlyBtn;
import pro.alvetro.directout.device.exbox.redundancy.util.ExBoxSGEARSPortEnum;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExBoxSGEARSStatusPortReadOnlyBtn extends ExBoxEARSStatusPortReadOnlyBtn {

	public ExBoxSGEARSStatusPortReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
		super(virtualDeviceFX, earsIndex);
	}

	@Override
	protected String getPortDescription(int earsIndex) {
		// The block index doubles as the SG port code; block n shows the description of the SG
		// port with code n.
		ExBoxSGEARSPortEnum fromCode = ExBoxSGEARSPortEnum.fromCode(earsIndex);
		return fromCode.getDescription();
	}
}
