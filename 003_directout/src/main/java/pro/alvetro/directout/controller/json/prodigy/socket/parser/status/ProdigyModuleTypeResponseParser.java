/*
 * Turns a reported module type id into the slot type code stored in one module-type property. Each
 * instance owns one module position. initObjects maps its 0-based index to a property name in one
 * of three ranges: I/O slot, MADI or network. parse reads the id field, picks the matching
 * ProdigyData code for that range and writes it as a low-priority property update. Slot and
 * network positions beyond the device's counts, read from the devData constants, are skipped in
 * both methods.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class ProdigyModuleTypeResponseParser extends ProdigyResponseParser {
	private static final String ID = "id";
	
	/**
	 * Type ids as they arrive in the id field; these private ones are matched only by the I/O slot
	 * switch.
	 */
	private static final int MODULE_TYPE_AN8_I = 4;
	private static final int MODULE_TYPE_AN8_O = 5;
	private static final int MODULE_TYPE_AN8_IO = 15;
	private static final int MODULE_TYPE_MIC8_LINE_I = 6;
	private static final int MODULE_TYPE_MIC8_HD_I = 7;
	private static final int MODULE_TYPE_AES4_IO = 8;
	private static final int MODULE_TYPE_AES4_SRC_IO = 9;
	private static final int MODULE_TYPE_AES4_SRC_IO_2 = 42;
	private static final int MODULE_TYPE_MIC8_LINE_IO = 16;
	private static final int MODULE_TYPE_MIC8_HD_IO = 17;	
	
	    //ESS NEW
	private static final int MODULE_TYPE_AN8_I_ESS = 32;
	private static final int MODULE_TYPE_AN8_O_ESS = 33;
	
	private static final int MODULE_TYPE_MIC8_LINE_I_ESS = 34;
	private static final int MODULE_TYPE_MIC8_HD_I_ESS = 35;

	private static final int MODULE_TYPE_AN8_IO_ESS = 36;
	private static final int MODULE_TYPE_MIC8_LINE_IO_ESS = 37;
	private static final int MODULE_TYPE_MIC8_HD_IO_ESS = 38;
	
	private static final int MODULE_TYPE_AN8_IO_HYBRID = 39;
	private static final int MODULE_TYPE_MIC8_LINE_IO_HYBRID = 40;
	private static final int MODULE_TYPE_MIC8_HD_IO_HYBRID = 41;
	        //ESS end
	
	        //CIRRUS
	private static final int MODULE_TYPE_AN8_O_CIRRUS = 43;
	private static final int MODULE_TYPE_AN8_IO_CIRRUS = 44;
	private static final int MODULE_TYPE_MIC8_LINE_IO_CIRRUS = 45;
	private static final int MODULE_TYPE_MIC8_HD_IO_CIRRUS = 46;
	        //CIRRUS end
	
	public static final int MODULE_TYPE_SC_IO_MM = 0;
	public static final int MODULE_TYPE_SC_IO_SM = 1;
	public static final int MODULE_TYPE_BNC_IO = 2;
	public static final int MODULE_TYPE_SFP_IO = 3;
	    //USB
	public static final int MODULE_TYPE_USB_MADI = 47;
	        //USB end

	public static final int MODULE_TYPE_RAV_IO = 10;
	public static final int MODULE_TYPE_DANTE_IO = 11;
	public static final int MODULE_TYPE_SG_IO = 12;
	public static final int MODULE_TYPE_MILAN_IO = 13;
	public static final int MODULE_TYPE_OPTOCORE_IO = 14;
	public static final int MODULE_TYPE_USB_IO = 29;
	public static final int MODULE_TYPE_NETBASE_DUO = 30;
		
	public static final int MODULE_TYPE_RAV_SRC = 18;
	public static final int MODULE_TYPE_DANTE_SRC = 19;
	public static final int MODULE_TYPE_SG_SRC = 20;
	public static final int MODULE_TYPE_MILAN_SRC_IO = 21;
	public static final int MODULE_TYPE_MADI2_SRC_IO = 23;
	public static final int MODULE_TYPE_MADI2_BNC_SRC_IO = 25;
	
	/**
	 * Property id resolved in initObjects; it stays 0 when initObjects returns early for a
	 * position the device lacks.
	 */
	private long moduleType;
	
	public ProdigyModuleTypeResponseParser(ProdigyDevData devData, long virtualDeviceId, int idx) {
		super(devData, virtualDeviceId, idx);
	}

	@Override
	protected void initObjects() {
		VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
    	Map<String, Long> propertyMap = virtualDevice.getStatusPropertyMap();
    	
    	// Switches to 1-based numbering, so the ranges read 1-8, 9-10 and 11-16.
    	int moduleIdx = idx[0] + 1;

    	if (moduleIdx <= 8) { 			//slot
    		// A slot past the device's slot count, such as slot 7 when SLOTs() is 6, gets no
    		// property lookup.
    		if (moduleIdx > devData.getConstants().SLOTs()) return;
    		moduleType = propertyMap.get("slot" + moduleIdx + "Module");
    	}
    	else if (moduleIdx <= 10) { 	//madi
    		// MADI positions 9 and 10 become madi1Module and madi2Module; this range has no count
    		// check.
    		int relativeIdx = moduleIdx - 8;
    		moduleType = propertyMap.get("madi" + relativeIdx + "Module");
    	}
    	else if (moduleIdx <= 16) { 	//net
    		// Example: index 11 gives moduleIdx 12 and relativeIdx 2, so the name is
    		// network2Module, and it is skipped if AOIPs() is below 2.
    		int relativeIdx = moduleIdx - 8 - 2; 	// AoIP Module idx to Network idx
    		if (relativeIdx > devData.getConstants().AOIPs()) return;
    		moduleType = propertyMap.get("network" + relativeIdx + "Module");
    	}

	}

	@Override
	protected void parse(JsonNode payload) {
		if (!payload.isObject()) {
			throw new IllegalArgumentException("Payload should be an object");
		}
		
		// An object without id changes nothing, and the property keeps its previous value.
		if (!payload.has(ID)) return;
		
		int type = payload.get(ID).asInt();
		int moduleIdx = idx[0] + 1;

		// Repeats the range checks of initObjects, so positions that initObjects skipped return
		// before the write.
		if (moduleIdx <= 8) { 				//slot
    		if (moduleIdx > devData.getConstants().SLOTs()) return;
    	}
    	else if (moduleIdx <= 16) { 		//net
    		int relativeIdx = moduleIdx - 8 - 2;
    		if (relativeIdx > devData.getConstants().AOIPs()) return;
    	}

		// Starting value only: each range below overwrites it, and each default case uses that
		// range's own EMPTY code.
		int slotType = ProdigyData.NetworkSlot.EMPTY.getCode();
		
		// The same id means different things per range, so the position picks the switch first: id
		// 4 in a slot is AN8_I_AKM, but in a network position it falls to the default EMPTY.
		if (moduleIdx <= 8) { 
			switch (type) {
			
			case MODULE_TYPE_AN8_I: 
				slotType = ProdigyData.IOSlot.AN8_I_AKM.getCode();
				break;
			case MODULE_TYPE_AN8_O: 
				slotType = ProdigyData.IOSlot.AN8_O_AKM.getCode();
				break;
			case MODULE_TYPE_AN8_IO: 
				slotType = ProdigyData.IOSlot.AN8_IO_AKM.getCode();
				break;
				
			
			case MODULE_TYPE_MIC8_LINE_I: 
				slotType = ProdigyData.IOSlot.MIC8_LINE_I_AKM.getCode();
				break;
			case MODULE_TYPE_MIC8_HD_I: 
				slotType = ProdigyData.IOSlot.MIC_HD_I_AKM.getCode();
				break;
				
			case MODULE_TYPE_MIC8_LINE_IO: 
				slotType = ProdigyData.IOSlot.MIC8_LINE_IO_AKM.getCode();
				break;
			case MODULE_TYPE_MIC8_HD_IO: 
				slotType = ProdigyData.IOSlot.MIC_HD_IO_AKM.getCode();
				break;
			case MODULE_TYPE_AES4_IO: 
				slotType = ProdigyData.IOSlot.AES4_IO.getCode();
				break;
			case MODULE_TYPE_AES4_SRC_IO: 
				slotType = ProdigyData.IOSlot.AES4_SRC_IO.getCode();
				break;
			case MODULE_TYPE_AES4_SRC_IO_2:
				slotType = ProdigyData.IOSlot.AES4_SRC_IO_2.getCode();
				break;
			    
			
			    //ESS NEW
			case MODULE_TYPE_AN8_I_ESS: 
				slotType = ProdigyData.IOSlot.AN8_I_ESS.getCode();
				break;
			case MODULE_TYPE_AN8_O_ESS: 
				slotType = ProdigyData.IOSlot.AN8_O_ESS.getCode();
				break;
			case MODULE_TYPE_AN8_IO_ESS: 
				slotType = ProdigyData.IOSlot.AN8_IO_ESS.getCode();
				break;
				
			case MODULE_TYPE_MIC8_LINE_I_ESS: 
				slotType = ProdigyData.IOSlot.MIC8_LINE_I_ESS.getCode();
				break;
			case MODULE_TYPE_MIC8_HD_I_ESS: 
				slotType = ProdigyData.IOSlot.MIC_HD_I_ESS.getCode();
				break;
				
			case MODULE_TYPE_MIC8_LINE_IO_ESS: 
				slotType = ProdigyData.IOSlot.MIC8_LINE_IO_ESS.getCode();
				break;
			case MODULE_TYPE_MIC8_HD_IO_ESS: 
				slotType = ProdigyData.IOSlot.MIC_HD_IO_ESS.getCode();
				break;
			
				//ESS HYBRID
			case MODULE_TYPE_AN8_IO_HYBRID:
				slotType = ProdigyData.IOSlot.AN8_IO_HYBRID.getCode();
				break;
			case MODULE_TYPE_MIC8_LINE_IO_HYBRID:
				slotType = ProdigyData.IOSlot.MIC8_LINE_IO_HYBRID.getCode();
				break;
			case MODULE_TYPE_MIC8_HD_IO_HYBRID:
				slotType = ProdigyData.IOSlot.MIC_HD_IO_HYBRID.getCode();
				break;
				
				//CIRRUS
			case MODULE_TYPE_AN8_O_CIRRUS:
				slotType = ProdigyData.IOSlot.AN8_O_CIRRUS.getCode();
				break;
			case MODULE_TYPE_AN8_IO_CIRRUS:
				slotType = ProdigyData.IOSlot.AN8_IO_CIRRUS.getCode();
				break;
			case MODULE_TYPE_MIC8_LINE_IO_CIRRUS:
				slotType = ProdigyData.IOSlot.MIC8_LINE_IO_CIRRUS.getCode();
				break;
			case MODULE_TYPE_MIC8_HD_IO_CIRRUS:
				slotType = ProdigyData.IOSlot.MIC_HD_IO_CIRRUS.getCode();
				break;
				
			default:
				slotType = ProdigyData.IOSlot.EMPTY.getCode();
				break;
			}
		}
		else if (moduleIdx <= 10) { 
			switch (type) {
		
			// The multi-mode and single-mode ids both map to the one SC_IO code.
			case MODULE_TYPE_SC_IO_MM:
			case MODULE_TYPE_SC_IO_SM:
				slotType = ProdigyData.MADISlot.SC_IO.getCode();
				break;
			case MODULE_TYPE_BNC_IO:
				slotType = ProdigyData.MADISlot.BNC_IO.getCode();
				break;
			case MODULE_TYPE_SFP_IO:
				slotType = ProdigyData.MADISlot.SFP_IO.getCode();
				break;
				
				//USB
			case MODULE_TYPE_USB_MADI:
				slotType = ProdigyData.MADISlot.USB_MADI.getCode();
				break;
				//usb end
				
			default:
				slotType = ProdigyData.MADISlot.EMPTY.getCode();
				break;
			}
		}
		else if (moduleIdx <= 16) { 
			switch (type) {

			case MODULE_TYPE_RAV_IO:
				slotType = ProdigyData.NetworkSlot.RAV_IO.getCode();
				break;
			case MODULE_TYPE_DANTE_IO:
				slotType = ProdigyData.NetworkSlot.DANTE_IO.getCode();
				break;
			case MODULE_TYPE_SG_IO:
				slotType = ProdigyData.NetworkSlot.SG_IO.getCode();
				break;
			case MODULE_TYPE_MILAN_IO:
				slotType = ProdigyData.NetworkSlot.MILAN_IO.getCode();
				break;
			case MODULE_TYPE_OPTOCORE_IO:
				slotType = ProdigyData.NetworkSlot.RAV_IO.getCode();
				break;
			case MODULE_TYPE_USB_IO:
				slotType = ProdigyData.NetworkSlot.USB_IO.getCode();
				break;
			case MODULE_TYPE_NETBASE_DUO:
				slotType = ProdigyData.NetworkSlot.NETBASE_DUO.getCode();
				break;

			case MODULE_TYPE_RAV_SRC:
				slotType = ProdigyData.NetworkSlot.RAV_SRC_IO.getCode();
				break;
			case MODULE_TYPE_DANTE_SRC:
				slotType = ProdigyData.NetworkSlot.DANTE_SRC_IO.getCode();
				break;
			case MODULE_TYPE_SG_SRC:
				slotType = ProdigyData.NetworkSlot.SG_SRC_IO.getCode();
				break;
			case MODULE_TYPE_MILAN_SRC_IO:
				slotType = ProdigyData.NetworkSlot.MILAN_SRC_IO.getCode();
				break;
			case MODULE_TYPE_MADI2_SRC_IO:
				slotType = ProdigyData.NetworkSlot.MADI2_SRC_IO.getCode();
				break;
			case MODULE_TYPE_MADI2_BNC_SRC_IO:
				slotType = ProdigyData.NetworkSlot.MADI2_BNC_SRC_IO.getCode();
				break;

			default:
				slotType = ProdigyData.NetworkSlot.EMPTY.getCode();
				break;
			}
		}
		
		// One property write per message, made whether or not the code changed.
		Property property  = EventTimeoutBuffer.getProperty(moduleType);
		property.setValue(slotType);
		EventTimeoutBuffer.setPropertyLowPriority(property);
	}

}
