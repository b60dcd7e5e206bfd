/*
 * A network slot label that upper-cases the inherited slot name and appends the clock family
 * implied by the module code. SG modules add SOUNDGRID, and RAV, DANTE and MILAN modules add PTP.
 * An empty slot shows only its name, or "-" when the name is blank, and is disabled.
 */
package pro.alvetro.directout.gui.prodigy.status.label;

import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class NetworkStatusLabel extends SlotStatusLabel
{
	public NetworkStatusLabel(VirtualDeviceFX virtualDeviceFX, int ordinal)
	{
		super(virtualDeviceFX, ordinal);
	}
	
	public void updateStatus()
	{
		String theName = (String)name.get();
		theName = theName.toUpperCase();
		ProdigyData.SlotType theModule = (ProdigyData.SlotType)module.get();
		int code = theModule.getCode();
		ProdigyData.NetworkSlot fromCode = ProdigyData.NetworkSlot.getFromCode(code);
		// The SRC and non-SRC variants of each module family produce the same text and enabled
		// state.
		switch (fromCode)
		{
			case EMPTY:
				// The check runs after upper-casing, so a name of "  " becomes "-".
				if (theName.trim().isEmpty()) theName = "-";
				setText(theName);
				setDisabled(true);
				break;
			case SG_SRC_IO:
				setText(theName + " - SOUNDGRID");
				setDisabled(false);
				break;
			case RAV_SRC_IO:
			case DANTE_SRC_IO:
			case MILAN_SRC_IO:
				setText(theName + " - PTP");
				setDisabled(false);
				break;
			case SG_IO:
				setText(theName + " - SOUNDGRID");
				setDisabled(false);
				break;
			case RAV_IO:
			case DANTE_IO:
			case MILAN_IO:
				setText(theName + " - PTP");
				setDisabled(false);
				break;
			default:
				setText(theName);
				setDisabled(false);
		}
	}
}
