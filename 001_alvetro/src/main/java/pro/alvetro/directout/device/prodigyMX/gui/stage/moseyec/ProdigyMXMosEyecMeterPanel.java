/*
 * Builds the single level-meter control that a ProdigyMX meter panel shows, choosing it from an
 * integer code. The constructor passes the device model and code to the parent panel. initControls
 * turns the code into a MeterSpillType and stores the matching meter in the inherited mosEyecMeter
 * field. Private static factories wrap each meter class with one fixed set of numeric arguments,
 * then add what locates the signal: a slot, a block index for A or B, or a MADI2 module facade
 * fetched from the device facade. Types with no case leave mosEyecMeter as it was.
 */
package pro.alvetro.directout.device.prodigyMX.gui.stage.moseyec;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.input.ProdigyMXMadiInputMosEyecMeter;
import pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.input.ProdigyMXMadiNetbaseInputAMosEyecMeter;
import pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.input.ProdigyMXMadiNetbaseInputBMosEyecMeter;
import pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.input.ProdigyMXMadiNetbaseInputCMosEyecMeter;
import pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.input.ProdigyMXMadiNetbaseInputDMosEyecMeter;
import pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.input.ProdigyMXNetInputMosEyecMeter;
import pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.netbaseduo.ProdigyMXNetbaseDuoInputMosEyecMeter;
import pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.netbaseduo.ProdigyMXNetbaseDuoOutputMosEyecMeter;
import pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.output.ProdigyMXMadiNetbaseOutputAMosEyecMeter;
import pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.output.ProdigyMXMadiNetbaseOutputBMosEyecMeter;
import pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.output.ProdigyMXMadiNetbaseOutputCMosEyecMeter;
import pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.output.ProdigyMXMadiNetbaseOutputDMosEyecMeter;
import pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.output.ProdigyMXMadiOutputMosEyecMeter;
import pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.output.ProdigyMXNetOutputMosEyecMeter;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.directout.gui.prodigy.moseyec.ProdigyMosEyecMeter;
import pro.alvetro.directout.gui.prodigy.moseyec.ProdigyMosEyecPanel;
import pro.alvetro.directout.gui.prodigy.moseyec.madi2srcio.ProdigyMadiNetbaseMosEyecMeter;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Panel subclass whose own logic is all in initControls. The mosEyecMeter field is not declared
 * here, so it is inherited through ProdigyMosEyecPanel along with everything else the panel does.
 */
public class ProdigyMXMosEyecMeterPanel extends ProdigyMosEyecPanel {
	/**
	 * Does no work of its own. The device model and code go unchanged to the parent constructor,
	 * and the code is the kind of value initControls decodes through MeterSpillType.getFromCode.
	 */
	public ProdigyMXMosEyecMeterPanel(VirtualDeviceFX virtualDeviceFX, int code) {
		super(virtualDeviceFX, code);
	}

	/**
	 * Input meter for one of the two plain MADI slots; initControls calls it only with Slot.MADI1
	 * or Slot.MADI2. The six numbers 8, 8, 1, 1, 0, 0 repeat in every factory of this class, so
	 * changing them in one factory leaves the other meter kinds as they are.
	 */
	private static ProdigyMosEyecMeter madiMosEyecIn(VirtualDeviceFX virtualDeviceFX, ProdigyMXFacade.Slot slot) {
		return new ProdigyMXMadiInputMosEyecMeter(virtualDeviceFX, 8, 8, 1, 1, 0, 0, slot);
	}

	/**
	 * Output counterpart of madiMosEyecIn with the same numeric arguments. Which direction is
	 * metered is decided only by the meter class built here.
	 */
	private static ProdigyMosEyecMeter madiMosEyecOut(VirtualDeviceFX virtualDeviceFX, ProdigyMXFacade.Slot slot) {
		return new ProdigyMXMadiOutputMosEyecMeter(virtualDeviceFX, 8, 8, 1, 1, 0, 0, slot);
	}

	/**
	 * Input meter for a network slot, where blockIdx picks the block within that slot.
	 * initControls passes 0 for the A cases and 1 for the B cases; for example, NET3_B_IN gives
	 * Slot.NETWORK3 with blockIdx 1.
	 */
	private static ProdigyMosEyecMeter netMosEyecIn(VirtualDeviceFX virtualDeviceFX, ProdigyMXFacade.Slot slot, int blockIdx) {
		return new ProdigyMXNetInputMosEyecMeter(virtualDeviceFX, 8, 8, 1, 1, 0, 0, slot, blockIdx);
	}

	/**
	 * Output side of netMosEyecIn. initControls calls it for the NET1 to NET6 A and B outputs with
	 * the same slot and block mapping as the inputs.
	 */
	private static ProdigyMosEyecMeter netMosEyecOut(VirtualDeviceFX virtualDeviceFX, ProdigyMXFacade.Slot slot, int blockIdx) {
		return new ProdigyMXNetOutputMosEyecMeter(virtualDeviceFX, 8, 8, 1, 1, 0, 0, slot, blockIdx);
	}

	/**
	 * Input meter for a netbase duo card. It takes the same slot and 0 or 1 block index as the
	 * plain network factory but builds a different meter class, so the two factories are not
	 * interchangeable when a case is added.
	 */
	private static ProdigyMosEyecMeter netbaseDuoMosEyecIn(VirtualDeviceFX virtualDeviceFX, ProdigyMXFacade.Slot slot, int blockIdx) {
		return new ProdigyMXNetbaseDuoInputMosEyecMeter(virtualDeviceFX, 8, 8, 1, 1, 0, 0, slot, blockIdx);
	}

	/**
	 * Output meter for a netbase duo card, mapped per slot and block exactly like
	 * netbaseDuoMosEyecIn.
	 */
	private static ProdigyMosEyecMeter netbaseDuoMosEyecOut(VirtualDeviceFX virtualDeviceFX, ProdigyMXFacade.Slot slot, int blockIdx) {
		return new ProdigyMXNetbaseDuoOutputMosEyecMeter(virtualDeviceFX, 8, 8, 1, 1, 0, 0, slot, blockIdx);
	}

	/**
	 * The MADI-netbase factories differ from the others in three ways: they return
	 * ProdigyMadiNetbaseMosEyecMeter, they take the module facade instead of a block index, and
	 * the class they build encodes the A, B, C or D section. This one builds the section A input
	 * meter. Its result is assigned to mosEyecMeter in initControls, so this return type is
	 * assignable to that field.
	 */
	private static ProdigyMadiNetbaseMosEyecMeter madiNetbaseMosEyecInA(VirtualDeviceFX virtualDeviceFX, BasicMadi2ModuleFacade moduleFacade, ProdigyMXFacade.Slot slot) {
		return new ProdigyMXMadiNetbaseInputAMosEyecMeter(virtualDeviceFX, 8, 8, 1, 1, 0, 0, moduleFacade, slot);
	}

	/**
	 * Section B input meter; it takes the same arguments as section A, and only the meter class
	 * changes.
	 */
	private static ProdigyMadiNetbaseMosEyecMeter madiNetbaseMosEyecInB(VirtualDeviceFX virtualDeviceFX, BasicMadi2ModuleFacade moduleFacade, ProdigyMXFacade.Slot slot) {
		return new ProdigyMXMadiNetbaseInputBMosEyecMeter(virtualDeviceFX, 8, 8, 1, 1, 0, 0, moduleFacade, slot);
	}

	/**
	 * Section C input meter, built like the A and B versions.
	 */
	private static ProdigyMadiNetbaseMosEyecMeter madiNetbaseMosEyecInC(VirtualDeviceFX virtualDeviceFX, BasicMadi2ModuleFacade moduleFacade, ProdigyMXFacade.Slot slot) {
		return new ProdigyMXMadiNetbaseInputCMosEyecMeter(virtualDeviceFX, 8, 8, 1, 1, 0, 0, moduleFacade, slot);
	}

	/**
	 * Section D input meter, the last of the four input sections.
	 */
	private static ProdigyMadiNetbaseMosEyecMeter madiNetbaseMosEyecInD(VirtualDeviceFX virtualDeviceFX, BasicMadi2ModuleFacade moduleFacade, ProdigyMXFacade.Slot slot) {
		return new ProdigyMXMadiNetbaseInputDMosEyecMeter(virtualDeviceFX, 8, 8, 1, 1, 0, 0, moduleFacade, slot);
	}

	/**
	 * Section A output meter. The four output factories mirror the four input ones argument for
	 * argument.
	 */
	private static ProdigyMadiNetbaseMosEyecMeter madiNetbaseMosEyecOutA(VirtualDeviceFX virtualDeviceFX, BasicMadi2ModuleFacade moduleFacade, ProdigyMXFacade.Slot slot) {
		return new ProdigyMXMadiNetbaseOutputAMosEyecMeter(virtualDeviceFX, 8, 8, 1, 1, 0, 0, moduleFacade, slot);
	}

	/**
	 * Section B output meter, with the same arguments as section A.
	 */
	private static ProdigyMadiNetbaseMosEyecMeter madiNetbaseMosEyecOutB(VirtualDeviceFX virtualDeviceFX, BasicMadi2ModuleFacade moduleFacade, ProdigyMXFacade.Slot slot) {
		return new ProdigyMXMadiNetbaseOutputBMosEyecMeter(virtualDeviceFX, 8, 8, 1, 1, 0, 0, moduleFacade, slot);
	}

	/**
	 * Section C output meter, with the same arguments as section A.
	 */
	private static ProdigyMadiNetbaseMosEyecMeter madiNetbaseMosEyecOutC(VirtualDeviceFX virtualDeviceFX, BasicMadi2ModuleFacade moduleFacade, ProdigyMXFacade.Slot slot) {
		return new ProdigyMXMadiNetbaseOutputCMosEyecMeter(virtualDeviceFX, 8, 8, 1, 1, 0, 0, moduleFacade, slot);
	}

	/**
	 * Section D output meter, the last of the four output sections.
	 */
	private static ProdigyMadiNetbaseMosEyecMeter madiNetbaseMosEyecOutD(VirtualDeviceFX virtualDeviceFX, BasicMadi2ModuleFacade moduleFacade, ProdigyMXFacade.Slot slot) {
		return new ProdigyMXMadiNetbaseOutputDMosEyecMeter(virtualDeviceFX, 8, 8, 1, 1, 0, 0, moduleFacade, slot);
	}

	/**
	 * Resolves the code to a MeterSpillType and assigns at most one meter to mosEyecMeter, or none
	 * when the type has no case here. The method neither reads nor clears the previous value of
	 * mosEyecMeter, so an unmatched type keeps whatever the field already held. Every branch
	 * passes on the same virtualDeviceFX it received, so the meter reads the same device model as
	 * the panel.
	 */
	@Override
	protected void initControls(VirtualDeviceFX virtualDeviceFX, int code) {
		// The switch depends on getFromCode returning an enum constant. If it returned null,
		// switching on it would throw NullPointerException before any case ran.
		MeterSpillType type = MeterSpillType.getFromCode(code);
		// Cases come in families by card kind: plain MADI, plain network, netbase duo, then MADI
		// netbase. Within a family only the slot, the block index or the section letter changes. A
		// new slot therefore needs one case for each direction and block or section.
		switch (type) {
			// The two MADI slots have no block index. These calls are qualified with the class
			// name, but they reach the same private static factories as the unqualified calls
			// further down.
			case MADI1_IN:
				mosEyecMeter = ProdigyMXMosEyecMeterPanel.madiMosEyecIn(virtualDeviceFX, ProdigyMXFacade.Slot.MADI1);
				break;
			case MADI1_OUT:
				mosEyecMeter = ProdigyMXMosEyecMeterPanel.madiMosEyecOut(virtualDeviceFX, ProdigyMXFacade.Slot.MADI1);
				break;
			case MADI2_IN:
				mosEyecMeter = ProdigyMXMosEyecMeterPanel.madiMosEyecIn(virtualDeviceFX, ProdigyMXFacade.Slot.MADI2);
				break;
			case MADI2_OUT:
				mosEyecMeter = ProdigyMXMosEyecMeterPanel.madiMosEyecOut(virtualDeviceFX, ProdigyMXFacade.Slot.MADI2);
				break;
			// Network slots NETWORK1 to NETWORK6 each have an A block, passed as blockIdx 0 in
			// these six cases. The number in each type name matches the Slot constant one for one.
			case NET1_A_IN:
				mosEyecMeter = netMosEyecIn(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK1, 0);
				break;
			case NET2_A_IN:
				mosEyecMeter = netMosEyecIn(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK2, 0);
				break;
			case NET3_A_IN:
				mosEyecMeter = netMosEyecIn(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK3, 0);
				break;
			case NET4_A_IN:
				mosEyecMeter = netMosEyecIn(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK4, 0);
				break;
			case NET5_A_IN:
				mosEyecMeter = netMosEyecIn(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK5, 0);
				break;
			case NET6_A_IN:
				mosEyecMeter = netMosEyecIn(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK6, 0);
				break;
			// Block B of the same six slots is passed as blockIdx 1.
			case NET1_B_IN:
				mosEyecMeter = netMosEyecIn(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK1, 1);
				break;
			case NET2_B_IN:
				mosEyecMeter = netMosEyecIn(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK2, 1);
				break;
			case NET3_B_IN:
				mosEyecMeter = netMosEyecIn(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK3, 1);
				break;
			case NET4_B_IN:
				mosEyecMeter = netMosEyecIn(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK4, 1);
				break;
			case NET5_B_IN:
				mosEyecMeter = netMosEyecIn(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK5, 1);
				break;
			case NET6_B_IN:
				mosEyecMeter = netMosEyecIn(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK6, 1);
				break;
			// Network outputs repeat the input table, with A cases passing 0 and B cases passing
			// 1.
			case NET1_A_OUT:
				mosEyecMeter = netMosEyecOut(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK1, 0);
				break;
			case NET2_A_OUT:
				mosEyecMeter = netMosEyecOut(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK2, 0);
				break;
			case NET3_A_OUT:
				mosEyecMeter = netMosEyecOut(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK3, 0);
				break;
			case NET4_A_OUT:
				mosEyecMeter = netMosEyecOut(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK4, 0);
				break;
			case NET5_A_OUT:
				mosEyecMeter = netMosEyecOut(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK5, 0);
				break;
			case NET6_A_OUT:
				mosEyecMeter = netMosEyecOut(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK6, 0);
				break;
			// B outputs of the six network slots, each with blockIdx 1.
			case NET1_B_OUT:
				mosEyecMeter = netMosEyecOut(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK1, 1);
				break;
			case NET2_B_OUT:
				mosEyecMeter = netMosEyecOut(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK2, 1);
				break;
			case NET3_B_OUT:
				mosEyecMeter = netMosEyecOut(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK3, 1);
				break;
			case NET4_B_OUT:
				mosEyecMeter = netMosEyecOut(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK4, 1);
				break;
			case NET5_B_OUT:
				mosEyecMeter = netMosEyecOut(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK5, 1);
				break;
			case NET6_B_OUT:
				mosEyecMeter = netMosEyecOut(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK6, 1);
				break;
			// Netbase duo cases are grouped per slot rather than per block, four to a slot: A in,
			// B in, A out, B out. Slot and block index follow the same rule as the plain network
			// cases; for example, NETBASE_DUO_5_B_OUT gives Slot.NETWORK5 with blockIdx 1.
			case NETBASE_DUO_1_A_IN:
				mosEyecMeter = netbaseDuoMosEyecIn(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK1, 0);
				break;
			case NETBASE_DUO_1_B_IN:
				mosEyecMeter = netbaseDuoMosEyecIn(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK1, 1);
				break;
			case NETBASE_DUO_1_A_OUT:
				mosEyecMeter = netbaseDuoMosEyecOut(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK1, 0);
				break;
			case NETBASE_DUO_1_B_OUT:
				mosEyecMeter = netbaseDuoMosEyecOut(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK1, 1);
				break;
			case NETBASE_DUO_2_A_IN:
				mosEyecMeter = netbaseDuoMosEyecIn(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK2, 0);
				break;
			case NETBASE_DUO_2_B_IN:
				mosEyecMeter = netbaseDuoMosEyecIn(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK2, 1);
				break;
			case NETBASE_DUO_2_A_OUT:
				mosEyecMeter = netbaseDuoMosEyecOut(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK2, 0);
				break;
			case NETBASE_DUO_2_B_OUT:
				mosEyecMeter = netbaseDuoMosEyecOut(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK2, 1);
				break;
			case NETBASE_DUO_3_A_IN:
				mosEyecMeter = netbaseDuoMosEyecIn(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK3, 0);
				break;
			case NETBASE_DUO_3_B_IN:
				mosEyecMeter = netbaseDuoMosEyecIn(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK3, 1);
				break;
			case NETBASE_DUO_3_A_OUT:
				mosEyecMeter = netbaseDuoMosEyecOut(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK3, 0);
				break;
			case NETBASE_DUO_3_B_OUT:
				mosEyecMeter = netbaseDuoMosEyecOut(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK3, 1);
				break;
			case NETBASE_DUO_4_A_IN:
				mosEyecMeter = netbaseDuoMosEyecIn(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK4, 0);
				break;
			case NETBASE_DUO_4_B_IN:
				mosEyecMeter = netbaseDuoMosEyecIn(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK4, 1);
				break;
			case NETBASE_DUO_4_A_OUT:
				mosEyecMeter = netbaseDuoMosEyecOut(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK4, 0);
				break;
			case NETBASE_DUO_4_B_OUT:
				mosEyecMeter = netbaseDuoMosEyecOut(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK4, 1);
				break;
			case NETBASE_DUO_5_A_IN:
				mosEyecMeter = netbaseDuoMosEyecIn(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK5, 0);
				break;
			case NETBASE_DUO_5_B_IN:
				mosEyecMeter = netbaseDuoMosEyecIn(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK5, 1);
				break;
			case NETBASE_DUO_5_A_OUT:
				mosEyecMeter = netbaseDuoMosEyecOut(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK5, 0);
				break;
			case NETBASE_DUO_5_B_OUT:
				mosEyecMeter = netbaseDuoMosEyecOut(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK5, 1);
				break;
			case NETBASE_DUO_6_A_IN:
				mosEyecMeter = netbaseDuoMosEyecIn(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK6, 0);
				break;
			case NETBASE_DUO_6_B_IN:
				mosEyecMeter = netbaseDuoMosEyecIn(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK6, 1);
				break;
			case NETBASE_DUO_6_A_OUT:
				mosEyecMeter = netbaseDuoMosEyecOut(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK6, 0);
				break;
			case NETBASE_DUO_6_B_OUT:
				mosEyecMeter = netbaseDuoMosEyecOut(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK6, 1);
				break;
			// MADI-netbase cases fetch the module facade from the network facade whose index is
			// one less than the slot number. getNetworkFacade is called with 0 to 5, while the
			// slots run from NETWORK1 to NETWORK6. For example, MADI_NETBASE_4_C_IN uses
			// getNetworkFacade(3) and Slot.NETWORK4. The facade chain is evaluated before the
			// factory runs, so the meter gets the module facade that exists when this method
			// executes.
			case MADI_NETBASE_1_A_IN:
				mosEyecMeter = madiNetbaseMosEyecInA(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(0).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK1);
				break;
			case MADI_NETBASE_2_A_IN:
				mosEyecMeter = madiNetbaseMosEyecInA(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(1).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK2);
				break;
			case MADI_NETBASE_3_A_IN:
				mosEyecMeter = madiNetbaseMosEyecInA(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(2).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK3);
				break;
			case MADI_NETBASE_4_A_IN:
				mosEyecMeter = madiNetbaseMosEyecInA(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(3).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK4);
				break;
			case MADI_NETBASE_5_A_IN:
				mosEyecMeter = madiNetbaseMosEyecInA(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(4).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK5);
				break;
			case MADI_NETBASE_6_A_IN:
				mosEyecMeter = madiNetbaseMosEyecInA(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(5).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK6);
				break;
			// Section B inputs. The letter picks the factory, and the pairing of network facade
			// index with slot stays the same as for section A.
			case MADI_NETBASE_1_B_IN:
				mosEyecMeter = madiNetbaseMosEyecInB(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(0).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK1);
				break;
			case MADI_NETBASE_2_B_IN:
				mosEyecMeter = madiNetbaseMosEyecInB(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(1).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK2);
				break;
			case MADI_NETBASE_3_B_IN:
				mosEyecMeter = madiNetbaseMosEyecInB(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(2).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK3);
				break;
			case MADI_NETBASE_4_B_IN:
				mosEyecMeter = madiNetbaseMosEyecInB(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(3).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK4);
				break;
			case MADI_NETBASE_5_B_IN:
				mosEyecMeter = madiNetbaseMosEyecInB(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(4).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK5);
				break;
			case MADI_NETBASE_6_B_IN:
				mosEyecMeter = madiNetbaseMosEyecInB(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(5).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK6);
				break;
			// Section C inputs, with the same index and slot pairing.
			case MADI_NETBASE_1_C_IN:
				mosEyecMeter = madiNetbaseMosEyecInC(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(0).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK1);
				break;
			case MADI_NETBASE_2_C_IN:
				mosEyecMeter = madiNetbaseMosEyecInC(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(1).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK2);
				break;
			case MADI_NETBASE_3_C_IN:
				mosEyecMeter = madiNetbaseMosEyecInC(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(2).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK3);
				break;
			case MADI_NETBASE_4_C_IN:
				mosEyecMeter = madiNetbaseMosEyecInC(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(3).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK4);
				break;
			case MADI_NETBASE_5_C_IN:
				mosEyecMeter = madiNetbaseMosEyecInC(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(4).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK5);
				break;
			case MADI_NETBASE_6_C_IN:
				mosEyecMeter = madiNetbaseMosEyecInC(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(5).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK6);
				break;
			// Section D inputs, with the same index and slot pairing.
			case MADI_NETBASE_1_D_IN:
				mosEyecMeter = madiNetbaseMosEyecInD(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(0).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK1);
				break;
			case MADI_NETBASE_2_D_IN:
				mosEyecMeter = madiNetbaseMosEyecInD(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(1).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK2);
				break;
			case MADI_NETBASE_3_D_IN:
				mosEyecMeter = madiNetbaseMosEyecInD(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(2).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK3);
				break;
			case MADI_NETBASE_4_D_IN:
				mosEyecMeter = madiNetbaseMosEyecInD(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(3).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK4);
				break;
			case MADI_NETBASE_5_D_IN:
				mosEyecMeter = madiNetbaseMosEyecInD(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(4).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK5);
				break;
			case MADI_NETBASE_6_D_IN:
				mosEyecMeter = madiNetbaseMosEyecInD(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(5).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK6);
				break;
			// Outputs repeat the four sections in the same order, with the same getNetworkFacade
			// index for each slot. A mismatched index here would bind one slot's meter to another
			// slot's module facade.
			case MADI_NETBASE_1_A_OUT:
				mosEyecMeter = madiNetbaseMosEyecOutA(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(0).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK1);
				break;
			case MADI_NETBASE_2_A_OUT:
				mosEyecMeter = madiNetbaseMosEyecOutA(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(1).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK2);
				break;
			case MADI_NETBASE_3_A_OUT:
				mosEyecMeter = madiNetbaseMosEyecOutA(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(2).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK3);
				break;
			case MADI_NETBASE_4_A_OUT:
				mosEyecMeter = madiNetbaseMosEyecOutA(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(3).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK4);
				break;
			case MADI_NETBASE_5_A_OUT:
				mosEyecMeter = madiNetbaseMosEyecOutA(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(4).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK5);
				break;
			case MADI_NETBASE_6_A_OUT:
				mosEyecMeter = madiNetbaseMosEyecOutA(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(5).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK6);
				break;
			// Section B outputs, with index and slot paired as for section A.
			case MADI_NETBASE_1_B_OUT:
				mosEyecMeter = madiNetbaseMosEyecOutB(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(0).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK1);
				break;
			case MADI_NETBASE_2_B_OUT:
				mosEyecMeter = madiNetbaseMosEyecOutB(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(1).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK2);
				break;
			case MADI_NETBASE_3_B_OUT:
				mosEyecMeter = madiNetbaseMosEyecOutB(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(2).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK3);
				break;
			case MADI_NETBASE_4_B_OUT:
				mosEyecMeter = madiNetbaseMosEyecOutB(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(3).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK4);
				break;
			case MADI_NETBASE_5_B_OUT:
				mosEyecMeter = madiNetbaseMosEyecOutB(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(4).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK5);
				break;
			case MADI_NETBASE_6_B_OUT:
				mosEyecMeter = madiNetbaseMosEyecOutB(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(5).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK6);
				break;
			// Section C outputs, with the same pairing.
			case MADI_NETBASE_1_C_OUT:
				mosEyecMeter = madiNetbaseMosEyecOutC(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(0).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK1);
				break;
			case MADI_NETBASE_2_C_OUT:
				mosEyecMeter = madiNetbaseMosEyecOutC(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(1).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK2);
				break;
			case MADI_NETBASE_3_C_OUT:
				mosEyecMeter = madiNetbaseMosEyecOutC(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(2).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK3);
				break;
			case MADI_NETBASE_4_C_OUT:
				mosEyecMeter = madiNetbaseMosEyecOutC(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(3).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK4);
				break;
			case MADI_NETBASE_5_C_OUT:
				mosEyecMeter = madiNetbaseMosEyecOutC(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(4).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK5);
				break;
			case MADI_NETBASE_6_C_OUT:
				mosEyecMeter = madiNetbaseMosEyecOutC(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(5).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK6);
				break;
			// Section D outputs, with the same pairing.
			case MADI_NETBASE_1_D_OUT:
				mosEyecMeter = madiNetbaseMosEyecOutD(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(0).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK1);
				break;
			case MADI_NETBASE_2_D_OUT:
				mosEyecMeter = madiNetbaseMosEyecOutD(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(1).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK2);
				break;
			case MADI_NETBASE_3_D_OUT:
				mosEyecMeter = madiNetbaseMosEyecOutD(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(2).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK3);
				break;
			case MADI_NETBASE_4_D_OUT:
				mosEyecMeter = madiNetbaseMosEyecOutD(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(3).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK4);
				break;
			case MADI_NETBASE_5_D_OUT:
				mosEyecMeter = madiNetbaseMosEyecOutD(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(4).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK5);
				break;
			case MADI_NETBASE_6_D_OUT:
				mosEyecMeter = madiNetbaseMosEyecOutD(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(5).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK6);
				break;
			// Any other MeterSpillType ends here without an assignment. Code that reads
			// mosEyecMeter after this method cannot assume it was set for every code.
			default:
				break;
		}
	}
}
