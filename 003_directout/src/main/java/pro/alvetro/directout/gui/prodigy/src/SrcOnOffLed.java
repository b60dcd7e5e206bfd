/*
 * A clickable LED that toggles one sample rate converter flag of an I/O slot, addressed by the
 * slot and pair numbers stored as control parameters. linkToProperties resolves the property named
 * slot<N>Src<M> and installs the click handler. An Alt-click sets all four flags of the slot to
 * the new value. Before enabling, the handler refuses with a warning when the slot is the current
 * sync source and the change would leave all four enabled, judged through isSlotMaster and
 * getActiveScrNumber. updateStatus mirrors the property into the selected state.
 */
package pro.alvetro.directout.gui.prodigy.src;

import java.util.Objects;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SrcOnOffLed extends DefaultOnOffLed
{
	private PropertyFX src;
	
	public SrcOnOffLed(VirtualDeviceFX virtualDeviceFX, int slotNumber, int pairNumber)
	{
		super(virtualDeviceFX, 14.0,
				new DefaultControlParameter("slotNumber", slotNumber),
				new DefaultControlParameter("pairNumber", pairNumber));
	}
	
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX)
	{
		int slotNumber = (int)getParameters().get("slotNumber");
		int pairNumber = (int)getParameters().get("pairNumber");
		src = virtualDeviceFX.getProperty("slot" + slotNumber + "Src" + pairNumber);
		setOnMouseClicked(event ->
		{
			// The new value is the inverse of the current one, so clicking a lit LED yields false
			// and skips the guard, and turning SRCs off is never blocked.
			boolean value = !(Boolean)src.getValue();
			// Example: slot 2 is the sync source with three SRCs on, and the fourth is clicked, so
			// value is true, the count is 3, the warning shows and nothing changes. With Alt held,
			// any enabling click on the master slot is refused.
			if (value && isSlotMaster(virtualDeviceFX, slotNumber) &&
					(getActiveScrNumber(virtualDeviceFX, slotNumber) == 3 || event.isAltDown()))
			{
				GUICommandInvoker.showAlert("Enable SRC", "Warning", "You’re not allowed to activate all the SRCs of this slot while it is the current Clock Source.",
						() ->
						{
						}, Alert.AlertType.WARNING, new ButtonType[]{});
			}
			else if (event.isAltDown())
			{
				// Src1 to Src4 of the slot all receive the same value, including the clicked one.
				for (int i = 1; i <= 4; i++)
				{
					virtualDeviceFX.getProperty("slot" + slotNumber + "Src" + i).setValue(value);
				}
			}
			else
			{
				src.setValue(value);
			}
		});
		this.wrap(virtualDeviceFX, (ComponentDomainElementFX)src);
	}
	
	public void updateStatus()
	{
		// The LED is selected exactly when the value equals Boolean.TRUE.
		setSelected(src.getValue().equals(true));
	}
	
	/**
	 * Returns 0 whenever the slot module code does not map to AES4_SRC_IO, so the three-active
	 * guard can only fire for that module. Otherwise it counts the enabled Src1 to Src4 flags.
	 */
	private int getActiveScrNumber(VirtualDeviceFX virtualDeviceFX, int slotNumber)
	{
		PropertyFX slotModuleProperty = virtualDeviceFX.getStatusProperty("slot" + slotNumber + "Module");
		Integer code = (Integer)slotModuleProperty.getValue(Integer.class);
		ProdigyData.IOSlot currentModule = ProdigyData.IOSlot.getFromCode(code);
		if (!Objects.equals(currentModule, ProdigyData.IOSlot.AES4_SRC_IO)) return 0;
		int count = 0;
		for (int i = 1; i <= 4; i++)
		{
			PropertyFX slotSrcProperty = virtualDeviceFX.getProperty("slot" + slotNumber + "Src" + i);
			Boolean isSrc = (Boolean)slotSrcProperty.getValue(Boolean.class);
			if (isSrc) count++;
		}
		return count;
	}
	
	private boolean isSlotMaster(VirtualDeviceFX virtualDeviceFX, int slotNumber)
	{
		// Enum.valueOf throws IllegalArgumentException when no SLOT<N> constant exists, so
		// slotNumber must match a defined sync source. The slot is master when the syncSource
		// status equals that constant's code.
		ProdigyData.SyncSource source = ProdigyData.SyncSource.valueOf("SLOT" + slotNumber);
		return virtualDeviceFX.getStatusProperty("syncSource").getValue().equals(source.getCode());
		
	}
}
