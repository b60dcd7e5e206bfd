/*
 * A status text reading MADI Redundancy ACTIVE, visible whenever the madiRedundancyMode property
 * differs from the PRIORITY_OFF code. linkToProperties stores the property that updateStatus
 * reads, so it must run first.
 */
package pro.alvetro.directout.gui.prodigy.status.label;

import pro.alvetro.components.presentation.util.ServiceStatusText;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMadiRedundancyActiveText extends ServiceStatusText
{
	private static final String TEXT = "MADI Redundancy ACTIVE";
	private static final String MADI_REDUNDANCY_MODE = "madiRedundancyMode";
	
	private PropertyFX madiRedundancyMode;
	
	public ProdigyMadiRedundancyActiveText(VirtualDeviceFX virtualDeviceFX)
	{
		super(virtualDeviceFX, new DefaultControlParameter[0]);
	}
	
	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX)
	{
		this.madiRedundancyMode = virtualDeviceFX.getProperty(MADI_REDUNDANCY_MODE);
	}
	
	@Override
	public void updateStatus()
	{
		// Any value other than the PRIORITY_OFF code makes the text visible, including codes with
		// no named mode.
		boolean visible = !madiRedundancyMode.getValue()
				.equals(ASMData.MadiRedundancy.PRIORITY_OFF.getCode());
		setVisible(visible);
	}
	
	@Override
	protected String getTheText()
	{
		return TEXT;
	}
}
