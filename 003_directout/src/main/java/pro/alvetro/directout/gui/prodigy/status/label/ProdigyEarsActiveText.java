/*
 * A status text reading EARS ACTIVE, shown when any EARS priority property is nonzero. The
 * priorities are split into two MADI entries and four network entries. linkToProperties writes
 * into arrays that setup allocates, and updateStatus reads them, so the required order is setup,
 * then linkToProperties, then updateStatus. The MADI entries count only while the MADI redundancy
 * mode equals the PRIORITY_OFF code.
 */
package pro.alvetro.directout.gui.prodigy.status.label;

import java.util.Arrays;

import pro.alvetro.components.presentation.util.ServiceStatusText;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyEarsActiveText extends ServiceStatusText
{
	private static final int MADI_EARS_PORTS = 2;
	private static final int NET_EARS_PORTS = 4;
	private static final String TEXT = "EARS ACTIVE";
	
	private PropertyFX[] madiEarsPorts;
	private PropertyFX[] networkEarsPorts;
	private PropertyFX madiRedundancyMode;
	
	public ProdigyEarsActiveText(VirtualDeviceFX virtualDeviceFX)
	{
		super(virtualDeviceFX, new DefaultControlParameter[0]);
	}
	
	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX)
	{
		super.setup(virtualDeviceFX);
		// The array sizes come from the constants, so together the two loops below address
		// earsPriority1 to earsPriority6.
		this.madiEarsPorts = new PropertyFX[MADI_EARS_PORTS];
		this.networkEarsPorts = new PropertyFX[NET_EARS_PORTS];
	}
	
	protected String getTheText()
	{
		return TEXT;
	}
	
	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX)
	{
		this.madiRedundancyMode = virtualDeviceFX.getProperty("madiRedundancyMode");
		for (int i = 0; i < MADI_EARS_PORTS; i++)
		{
			madiEarsPorts[i] = virtualDeviceFX.getProperty("earsPriority" + (i + 1));
		}
		// Network ports follow the MADI ports in the priority numbering
		for (int i = 0; i < NET_EARS_PORTS; i++)
		{
			// Example: network index 0 maps to earsPriority3, and index 3 maps to earsPriority6.
			networkEarsPorts[i] = virtualDeviceFX.getProperty("earsPriority" + (i + 1 + MADI_EARS_PORTS));
		}
	}
	
	@Override
	public void updateStatus()
	{
		// Redundancy counts as active for any mode other than PRIORITY_OFF, and while it is active
		// the MADI priorities are ignored.
		boolean madiRedundancyActive = !madiRedundancyMode.getValue().equals(ASMData.MadiRedundancy.PRIORITY_OFF.getCode());
		boolean madiVisible = !madiRedundancyActive && Arrays.stream(madiEarsPorts).anyMatch(p -> !p.getValue().equals(0));
		// Example: MADI priorities 1,0 with redundancy on and network priorities 0,0,0,0 hide the
		// text, while a network priority of 0,2,0,0 would show it.
		boolean netVisible = Arrays.stream(networkEarsPorts).anyMatch(p -> !p.getValue().equals(0));
		boolean labelVisible = madiVisible || netVisible;
		setVisible(labelVisible);
	}
}
