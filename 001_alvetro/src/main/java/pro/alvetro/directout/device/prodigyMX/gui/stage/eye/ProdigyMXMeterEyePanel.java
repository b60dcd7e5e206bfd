/*
 * Builds the one meter control, called the eye, that a Prodigy MX meter panel shows, chosen by an
 * integer meter code. The code is turned into a MeterSpillType, and a switch creates the matching
 * eye and stores it in the inherited theEye field. Fixed MADI port eyes and plain network port
 * eyes take only the device model. Netbase duo eyes also take a network slot. MADI netbase eyes
 * take the slot plus the MADI2 module facade of the same network, fetched through the device's
 * ProdigyMXFacade. Private static helpers wrap the constructors of the letter-specific eye classes
 * behind shared base return types, and a code that has no case leaves theEye as it was.
 */
package pro.alvetro.directout.device.prodigyMX.gui.stage.eye;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.input.ProdigyMXMadi1INEye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.input.ProdigyMXMadi2INEye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.input.ProdigyMXMadiNetbaseInputAMeterEye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.input.ProdigyMXMadiNetbaseInputBMeterEye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.input.ProdigyMXMadiNetbaseInputCMeterEye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.input.ProdigyMXMadiNetbaseInputDMeterEye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.input.ProdigyMXNet1IN1Eye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.input.ProdigyMXNet1IN2Eye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.input.ProdigyMXNet1IN3Eye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.input.ProdigyMXNet1IN4Eye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.input.ProdigyMXNet2IN1Eye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.input.ProdigyMXNet2IN2Eye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.input.ProdigyMXNet2IN3Eye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.input.ProdigyMXNet2IN4Eye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.input.ProdigyMXNet3IN1Eye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.input.ProdigyMXNet3IN2Eye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.input.ProdigyMXNet3IN3Eye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.input.ProdigyMXNet3IN4Eye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.input.ProdigyMXNet4IN1Eye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.input.ProdigyMXNet4IN2Eye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.input.ProdigyMXNet4IN3Eye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.input.ProdigyMXNet4IN4Eye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.input.ProdigyMXNet5IN1Eye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.input.ProdigyMXNet5IN2Eye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.input.ProdigyMXNet5IN3Eye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.input.ProdigyMXNet5IN4Eye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.input.ProdigyMXNet6IN1Eye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.input.ProdigyMXNet6IN2Eye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.input.ProdigyMXNet6IN3Eye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.input.ProdigyMXNet6IN4Eye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.netbaseduo.ProdigyMXNetbaseDuoInputAMeterEye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.netbaseduo.ProdigyMXNetbaseDuoInputBMeterEye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.netbaseduo.ProdigyMXNetbaseDuoMeterEye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.netbaseduo.ProdigyMXNetbaseDuoOutputAMeterEye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.netbaseduo.ProdigyMXNetbaseDuoOutputBMeterEye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.output.ProdigyMXMadi1OUTEye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.output.ProdigyMXMadi2OUTEye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.output.ProdigyMXMadiNetbaseOutputAMeterEye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.output.ProdigyMXMadiNetbaseOutputBMeterEye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.output.ProdigyMXMadiNetbaseOutputCMeterEye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.output.ProdigyMXMadiNetbaseOutputDMeterEye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.output.ProdigyMXNNet1OUT2Eye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.output.ProdigyMXNNet1OUT3Eye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.output.ProdigyMXNNet1OUT4Eye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.output.ProdigyMXNNet2OUT2Eye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.output.ProdigyMXNNet2OUT3Eye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.output.ProdigyMXNNet2OUT4Eye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.output.ProdigyMXNNet3OUT2Eye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.output.ProdigyMXNNet3OUT3Eye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.output.ProdigyMXNNet3OUT4Eye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.output.ProdigyMXNNet4OUT2Eye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.output.ProdigyMXNNet4OUT3Eye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.output.ProdigyMXNNet4OUT4Eye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.output.ProdigyMXNNet5OUT2Eye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.output.ProdigyMXNNet5OUT3Eye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.output.ProdigyMXNNet5OUT4Eye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.output.ProdigyMXNNet6OUT2Eye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.output.ProdigyMXNNet6OUT3Eye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.output.ProdigyMXNNet6OUT4Eye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.output.ProdigyMXNet1OUT1Eye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.output.ProdigyMXNet2OUT1Eye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.output.ProdigyMXNet3OUT1Eye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.output.ProdigyMXNet4OUT1Eye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.output.ProdigyMXNet5OUT1Eye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.output.ProdigyMXNet6OUT1Eye;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.directout.gui.prodigy.metereye.ProdigyMeterEyePanel;
import pro.alvetro.directout.gui.prodigy.metereye.madi2srcio.ProdigyMadiNetbaseMeterEye;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * The only behaviour of its own is the override of initControls. The theEye field it writes and
 * the rest of the panel come from ProdigyMeterEyePanel.
 */
public class ProdigyMXMeterEyePanel extends ProdigyMeterEyePanel {

	/**
	 * Builds the input A variant of the MADI netbase eye. All eight MADI netbase helpers return
	 * the shared base type ProdigyMadiNetbaseMeterEye and take the same three arguments. A case in
	 * initControls can therefore switch letter or direction by changing only the helper name. The
	 * module facade and slot go unchanged into the eye's constructor.
	 */
	private static ProdigyMadiNetbaseMeterEye madiNetbaseEyeInA(VirtualDeviceFX virtualDeviceFX,
			BasicMadi2ModuleFacade moduleFacade, ProdigyMXFacade.Slot slot){
		return new ProdigyMXMadiNetbaseInputAMeterEye(virtualDeviceFX, moduleFacade, slot);
	}
	/**
	 * Input B variant. The caller must pass the module facade and the slot of the same network,
	 * because the eye receives both and this helper does not compare them.
	 */
	private static ProdigyMadiNetbaseMeterEye madiNetbaseEyeInB(VirtualDeviceFX virtualDeviceFX,
			BasicMadi2ModuleFacade moduleFacade, ProdigyMXFacade.Slot slot){
		return new ProdigyMXMadiNetbaseInputBMeterEye(virtualDeviceFX, moduleFacade, slot);
	}
	/**
	 * Input C variant, with the same rule that the facade and the slot must belong to one network.
	 */
	private static ProdigyMadiNetbaseMeterEye madiNetbaseEyeInC(VirtualDeviceFX virtualDeviceFX,
			BasicMadi2ModuleFacade moduleFacade, ProdigyMXFacade.Slot slot){
		return new ProdigyMXMadiNetbaseInputCMeterEye(virtualDeviceFX, moduleFacade, slot);
	}
	/**
	 * Input D variant, the last of the four letters. It matches the four MADI netbase input cases
	 * that each network group has in initControls.
	 */
	private static ProdigyMadiNetbaseMeterEye madiNetbaseEyeInD(VirtualDeviceFX virtualDeviceFX,
			BasicMadi2ModuleFacade moduleFacade, ProdigyMXFacade.Slot slot){
		return new ProdigyMXMadiNetbaseInputDMeterEye(virtualDeviceFX, moduleFacade, slot);
	}

	/**
	 * The output helpers start here with the A output eye. They take the same three arguments as
	 * the input helpers, so an input case and an output case of one network differ only in the
	 * helper they call.
	 */
	private static ProdigyMadiNetbaseMeterEye madiNetbaseEyeOutA(VirtualDeviceFX virtualDeviceFX,
			BasicMadi2ModuleFacade moduleFacade, ProdigyMXFacade.Slot slot){
		return new ProdigyMXMadiNetbaseOutputAMeterEye(virtualDeviceFX, moduleFacade, slot);
	}
	/**
	 * Output B variant, under the same facade and slot pairing rule.
	 */
	private static ProdigyMadiNetbaseMeterEye madiNetbaseEyeOutB(VirtualDeviceFX virtualDeviceFX,
			BasicMadi2ModuleFacade moduleFacade, ProdigyMXFacade.Slot slot){
		return new ProdigyMXMadiNetbaseOutputBMeterEye(virtualDeviceFX, moduleFacade, slot);
	}
	/**
	 * Output C variant, under the same facade and slot pairing rule.
	 */
	private static ProdigyMadiNetbaseMeterEye madiNetbaseEyeOutC(VirtualDeviceFX virtualDeviceFX,
			BasicMadi2ModuleFacade moduleFacade, ProdigyMXFacade.Slot slot){
		return new ProdigyMXMadiNetbaseOutputCMeterEye(virtualDeviceFX, moduleFacade, slot);
	}
	/**
	 * Output D variant, used by the MADI_NETBASE_n_D_OUT case of each network group.
	 */
	private static ProdigyMadiNetbaseMeterEye madiNetbaseEyeOutD(VirtualDeviceFX virtualDeviceFX,
			BasicMadi2ModuleFacade moduleFacade, ProdigyMXFacade.Slot slot){
		return new ProdigyMXMadiNetbaseOutputDMeterEye(virtualDeviceFX, moduleFacade, slot);
	}

	/**
	 * Netbase duo helpers take no module facade, only the device model and a slot. Each returns
	 * the common base ProdigyMXNetbaseDuoMeterEye. The slot is the only per-network argument, so
	 * it alone tells NETBASE_DUO_2_A_IN apart from NETBASE_DUO_5_A_IN.
	 */
	private static ProdigyMXNetbaseDuoMeterEye netbaseDuoEyeInA(VirtualDeviceFX virtualDeviceFX, ProdigyMXFacade.Slot slot){
		return new ProdigyMXNetbaseDuoInputAMeterEye(virtualDeviceFX, slot);
	}
	/**
	 * Input B variant of the netbase duo eye. Only A and B exist for duo ports, not C or D.
	 */
	private static ProdigyMXNetbaseDuoMeterEye netbaseDuoEyeInB(VirtualDeviceFX virtualDeviceFX, ProdigyMXFacade.Slot slot){
		return new ProdigyMXNetbaseDuoInputBMeterEye(virtualDeviceFX, slot);
	}
	/**
	 * Output A variant of the netbase duo eye, built from the same two arguments as the input
	 * helpers.
	 */
	private static ProdigyMXNetbaseDuoMeterEye netbaseDuoEyeOutA(VirtualDeviceFX virtualDeviceFX, ProdigyMXFacade.Slot slot){
		return new ProdigyMXNetbaseDuoOutputAMeterEye(virtualDeviceFX, slot);
	}
	/**
	 * Output B variant, the last of the four duo helpers that initControls uses for each network
	 * group.
	 */
	private static ProdigyMXNetbaseDuoMeterEye netbaseDuoEyeOutB(VirtualDeviceFX virtualDeviceFX, ProdigyMXFacade.Slot slot){
		return new ProdigyMXNetbaseDuoOutputBMeterEye(virtualDeviceFX, slot);
	}

	/**
	 * Holds no state of its own. The device model and index go straight to ProdigyMeterEyePanel.
	 */
	public ProdigyMXMeterEyePanel(VirtualDeviceFX virtualDeviceFX, int index) {
		super(virtualDeviceFX, index);
	}

	/**
	 * Exactly one constructor or helper runs per recognised code, and every case ends in break. No
	 * case can fall into the next one and overwrite theEye. For example, a code that maps to
	 * NET4_C_IN ends with theEye holding a new ProdigyMXNet4IN3Eye built from virtualDeviceFX.
	 */
	@Override
	protected void initControls(VirtualDeviceFX virtualDeviceFX, int index) {
		// Every branch below depends on this enum lookup. If getFromCode returned null, the switch
		// on it would throw NullPointerException before any case ran, because a Java switch on an
		// enum dereferences its value.
		MeterSpillType type = MeterSpillType.getFromCode(index);

		// The cases come in groups: the two MADI port pairs, the plain network ports NET1 to NET6
		// with letters A to D, the netbase duo ports with A and B per network, and the MADI
		// netbase ports with A to D per network. Any constant not listed goes to default.
		switch (type) {
			// MADI port eyes need only the device model; no slot or module facade is involved.
			case MADI1_IN:
				theEye = new ProdigyMXMadi1INEye(virtualDeviceFX);
				break;
			case MADI1_OUT:
				theEye = new ProdigyMXMadi1OUTEye(virtualDeviceFX);
				break;
			case MADI2_IN:
				theEye = new ProdigyMXMadi2INEye(virtualDeviceFX);
				break;
			case MADI2_OUT:
				theEye = new ProdigyMXMadi2OUTEye(virtualDeviceFX);
				break;
			// For network inputs, the letter maps to a number in the class name: A to IN1, B to
			// IN2, C to IN3 and D to IN4. The digit after Net is the network number, so NET1_B_IN
			// builds ProdigyMXNet1IN2Eye.
			case NET1_A_IN:
				theEye = new ProdigyMXNet1IN1Eye(virtualDeviceFX);
				break;
			case NET1_B_IN:
				theEye = new ProdigyMXNet1IN2Eye(virtualDeviceFX);
				break;
			case NET1_C_IN:
				theEye = new ProdigyMXNet1IN3Eye(virtualDeviceFX);
				break;
			case NET1_D_IN:
				theEye = new ProdigyMXNet1IN4Eye(virtualDeviceFX);
				break;
			// Outputs use the same letter-to-number mapping. Only A uses the ProdigyMXNetnOUT1Eye
			// classes, while B, C and D use the classes named ProdigyMXNNetnOUTkEye. When adding
			// or changing an output case, check which class family that letter uses.
			case NET1_A_OUT:
				theEye = new ProdigyMXNet1OUT1Eye(virtualDeviceFX);
				break;
			case NET1_B_OUT:
				theEye = new ProdigyMXNNet1OUT2Eye(virtualDeviceFX);
				break;
			case NET1_C_OUT:
				theEye = new ProdigyMXNNet1OUT3Eye(virtualDeviceFX);
				break;
			case NET1_D_OUT:
				theEye = new ProdigyMXNNet1OUT4Eye(virtualDeviceFX);
				break;
			// Network 2 repeats the network 1 pattern with 2 in every class name. Each network has
			// eight cases: four inputs, then four outputs.
			case NET2_A_IN:
				theEye = new ProdigyMXNet2IN1Eye(virtualDeviceFX);
				break;
			case NET2_B_IN:
				theEye = new ProdigyMXNet2IN2Eye(virtualDeviceFX);
				break;
			case NET2_C_IN:
				theEye = new ProdigyMXNet2IN3Eye(virtualDeviceFX);
				break;
			case NET2_D_IN:
				theEye = new ProdigyMXNet2IN4Eye(virtualDeviceFX);
				break;
			case NET2_A_OUT:
				theEye = new ProdigyMXNet2OUT1Eye(virtualDeviceFX);
				break;
			case NET2_B_OUT:
				theEye = new ProdigyMXNNet2OUT2Eye(virtualDeviceFX);
				break;
			case NET2_C_OUT:
				theEye = new ProdigyMXNNet2OUT3Eye(virtualDeviceFX);
				break;
			case NET2_D_OUT:
				theEye = new ProdigyMXNNet2OUT4Eye(virtualDeviceFX);
				break;
			// Network 3 uses the same eight-case pattern, with 3 in each class name.
			case NET3_A_IN:
				theEye = new ProdigyMXNet3IN1Eye(virtualDeviceFX);
				break;
			case NET3_B_IN:
				theEye = new ProdigyMXNet3IN2Eye(virtualDeviceFX);
				break;
			case NET3_C_IN:
				theEye = new ProdigyMXNet3IN3Eye(virtualDeviceFX);
				break;
			case NET3_D_IN:
				theEye = new ProdigyMXNet3IN4Eye(virtualDeviceFX);
				break;
			case NET3_A_OUT:
				theEye = new ProdigyMXNet3OUT1Eye(virtualDeviceFX);
				break;
			case NET3_B_OUT:
				theEye = new ProdigyMXNNet3OUT2Eye(virtualDeviceFX);
				break;
			case NET3_C_OUT:
				theEye = new ProdigyMXNNet3OUT3Eye(virtualDeviceFX);
				break;
			case NET3_D_OUT:
				theEye = new ProdigyMXNNet3OUT4Eye(virtualDeviceFX);
				break;
			// Network 4 uses the same pattern. NET4_C_IN maps to ProdigyMXNet4IN3Eye because C is
			// the third letter.
			case NET4_A_IN:
				theEye = new ProdigyMXNet4IN1Eye(virtualDeviceFX);
				break;
			case NET4_B_IN:
				theEye = new ProdigyMXNet4IN2Eye(virtualDeviceFX);
				break;
			case NET4_C_IN:
				theEye = new ProdigyMXNet4IN3Eye(virtualDeviceFX);
				break;
			case NET4_D_IN:
				theEye = new ProdigyMXNet4IN4Eye(virtualDeviceFX);
				break;
			case NET4_A_OUT:
				theEye = new ProdigyMXNet4OUT1Eye(virtualDeviceFX);
				break;
			case NET4_B_OUT:
				theEye = new ProdigyMXNNet4OUT2Eye(virtualDeviceFX);
				break;
			case NET4_C_OUT:
				theEye = new ProdigyMXNNet4OUT3Eye(virtualDeviceFX);
				break;
			case NET4_D_OUT:
				theEye = new ProdigyMXNNet4OUT4Eye(virtualDeviceFX);
				break;
			// Network 5 uses the same pattern, with 5 in each class name.
			case NET5_A_IN:
				theEye = new ProdigyMXNet5IN1Eye(virtualDeviceFX);
				break;
			case NET5_B_IN:
				theEye = new ProdigyMXNet5IN2Eye(virtualDeviceFX);
				break;
			case NET5_C_IN:
				theEye = new ProdigyMXNet5IN3Eye(virtualDeviceFX);
				break;
			case NET5_D_IN:
				theEye = new ProdigyMXNet5IN4Eye(virtualDeviceFX);
				break;
			case NET5_A_OUT:
				theEye = new ProdigyMXNet5OUT1Eye(virtualDeviceFX);
				break;
			case NET5_B_OUT:
				theEye = new ProdigyMXNNet5OUT2Eye(virtualDeviceFX);
				break;
			case NET5_C_OUT:
				theEye = new ProdigyMXNNet5OUT3Eye(virtualDeviceFX);
				break;
			case NET5_D_OUT:
				theEye = new ProdigyMXNNet5OUT4Eye(virtualDeviceFX);
				break;
			// Network 6 is the last plain network group in the switch.
			case NET6_A_IN:
				theEye = new ProdigyMXNet6IN1Eye(virtualDeviceFX);
				break;
			case NET6_B_IN:
				theEye = new ProdigyMXNet6IN2Eye(virtualDeviceFX);
				break;
			case NET6_C_IN:
				theEye = new ProdigyMXNet6IN3Eye(virtualDeviceFX);
				break;
			case NET6_D_IN:
				theEye = new ProdigyMXNet6IN4Eye(virtualDeviceFX);
				break;
			case NET6_A_OUT:
				theEye = new ProdigyMXNet6OUT1Eye(virtualDeviceFX);
				break;
			case NET6_B_OUT:
				theEye = new ProdigyMXNNet6OUT2Eye(virtualDeviceFX);
				break;
			case NET6_C_OUT:
				theEye = new ProdigyMXNNet6OUT3Eye(virtualDeviceFX);
				break;
			// NET6_D_OUT is the last plain network case. It applies the D-to-4 mapping to network
			// 6 and builds ProdigyMXNNet6OUT4Eye.
			case NET6_D_OUT:
				theEye = new ProdigyMXNNet6OUT4Eye(virtualDeviceFX);
				break;

			// For netbase duo group n, the slot passed is always Slot.NETWORKn. For example,
			// NETBASE_DUO_1_B_OUT calls netbaseDuoEyeOutB with NETWORK1. Six groups of four cases
			// give 24 duo cases.
			case NETBASE_DUO_1_A_IN:
				theEye = netbaseDuoEyeInA(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK1);
				break;
			case NETBASE_DUO_1_B_IN:
				theEye = netbaseDuoEyeInB(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK1);
				break;
			case NETBASE_DUO_1_A_OUT:
				theEye = netbaseDuoEyeOutA(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK1);
				break;
			case NETBASE_DUO_1_B_OUT:
				theEye = netbaseDuoEyeOutB(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK1);
				break;

			// Group 2 pairs every duo helper with Slot.NETWORK2.
			case NETBASE_DUO_2_A_IN:
				theEye = netbaseDuoEyeInA(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK2);
				break;
			case NETBASE_DUO_2_B_IN:
				theEye = netbaseDuoEyeInB(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK2);
				break;
			case NETBASE_DUO_2_A_OUT:
				theEye = netbaseDuoEyeOutA(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK2);
				break;
			case NETBASE_DUO_2_B_OUT:
				theEye = netbaseDuoEyeOutB(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK2);
				break;

			// Group 3 pairs every duo helper with Slot.NETWORK3.
			case NETBASE_DUO_3_A_IN:
				theEye = netbaseDuoEyeInA(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK3);
				break;
			case NETBASE_DUO_3_B_IN:
				theEye = netbaseDuoEyeInB(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK3);
				break;
			case NETBASE_DUO_3_A_OUT:
				theEye = netbaseDuoEyeOutA(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK3);
				break;
			case NETBASE_DUO_3_B_OUT:
				theEye = netbaseDuoEyeOutB(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK3);
				break;

			// Group 4 pairs every duo helper with Slot.NETWORK4.
			case NETBASE_DUO_4_A_IN:
				theEye = netbaseDuoEyeInA(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK4);
				break;
			case NETBASE_DUO_4_B_IN:
				theEye = netbaseDuoEyeInB(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK4);
				break;
			case NETBASE_DUO_4_A_OUT:
				theEye = netbaseDuoEyeOutA(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK4);
				break;
			case NETBASE_DUO_4_B_OUT:
				theEye = netbaseDuoEyeOutB(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK4);
				break;

			// Group 5 pairs every duo helper with Slot.NETWORK5.
			case NETBASE_DUO_5_A_IN:
				theEye = netbaseDuoEyeInA(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK5);
				break;
			case NETBASE_DUO_5_B_IN:
				theEye = netbaseDuoEyeInB(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK5);
				break;
			case NETBASE_DUO_5_A_OUT:
				theEye = netbaseDuoEyeOutA(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK5);
				break;
			case NETBASE_DUO_5_B_OUT:
				theEye = netbaseDuoEyeOutB(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK5);
				break;

			// Group 6, the last duo group, pairs every duo helper with Slot.NETWORK6.
			case NETBASE_DUO_6_A_IN:
				theEye = netbaseDuoEyeInA(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK6);
				break;
			case NETBASE_DUO_6_B_IN:
				theEye = netbaseDuoEyeInB(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK6);
				break;
			case NETBASE_DUO_6_A_OUT:
				theEye = netbaseDuoEyeOutA(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK6);
				break;
			case NETBASE_DUO_6_B_OUT:
				theEye = netbaseDuoEyeOutB(virtualDeviceFX, ProdigyMXFacade.Slot.NETWORK6);
				break;

			// MADI netbase group n reads getNetworkFacade with the zero-based index n minus 1, but
			// passes the one-based Slot.NETWORKn. If one of them changes without the other, the
			// eye gets the facade of one network and the slot of another. The lookup runs only in
			// the case that matches, while the eye is being built. If the lookup throws, the
			// exception leaves initControls before the assignment, so theEye keeps its earlier
			// value.
			case MADI_NETBASE_1_A_IN:
				theEye = madiNetbaseEyeInA(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(0).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK1);
				break;
			case MADI_NETBASE_1_B_IN:
				theEye = madiNetbaseEyeInB(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(0).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK1);
				break;
			case MADI_NETBASE_1_C_IN:
				theEye = madiNetbaseEyeInC(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(0).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK1);
				break;
			case MADI_NETBASE_1_D_IN:
				theEye = madiNetbaseEyeInD(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(0).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK1);
				break;
			case MADI_NETBASE_1_A_OUT:
				theEye = madiNetbaseEyeOutA(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(0).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK1);
				break;
			case MADI_NETBASE_1_B_OUT:
				theEye = madiNetbaseEyeOutB(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(0).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK1);
				break;
			case MADI_NETBASE_1_C_OUT:
				theEye = madiNetbaseEyeOutC(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(0).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK1);
				break;
			case MADI_NETBASE_1_D_OUT:
				theEye = madiNetbaseEyeOutD(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(0).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK1);
				break;

			// Group 2 reads network facade index 1 and pairs it with Slot.NETWORK2, following the
			// n minus 1 rule.
			case MADI_NETBASE_2_A_IN:
				theEye = madiNetbaseEyeInA(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(1).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK2);
				break;
			case MADI_NETBASE_2_B_IN:
				theEye = madiNetbaseEyeInB(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(1).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK2);
				break;
			case MADI_NETBASE_2_C_IN:
				theEye = madiNetbaseEyeInC(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(1).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK2);
				break;
			case MADI_NETBASE_2_D_IN:
				theEye = madiNetbaseEyeInD(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(1).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK2);
				break;
			case MADI_NETBASE_2_A_OUT:
				theEye = madiNetbaseEyeOutA(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(1).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK2);
				break;
			case MADI_NETBASE_2_B_OUT:
				theEye = madiNetbaseEyeOutB(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(1).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK2);
				break;
			case MADI_NETBASE_2_C_OUT:
				theEye = madiNetbaseEyeOutC(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(1).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK2);
				break;
			case MADI_NETBASE_2_D_OUT:
				theEye = madiNetbaseEyeOutD(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(1).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK2);
				break;

			// Worked example: MADI_NETBASE_3_C_IN reads getNetworkFacade(2) and passes
			// Slot.NETWORK3 to madiNetbaseEyeInC. That helper returns a
			// ProdigyMXMadiNetbaseInputCMeterEye.
			case MADI_NETBASE_3_A_IN:
				theEye = madiNetbaseEyeInA(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(2).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK3);
				break;
			case MADI_NETBASE_3_B_IN:
				theEye = madiNetbaseEyeInB(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(2).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK3);
				break;
			case MADI_NETBASE_3_C_IN:
				theEye = madiNetbaseEyeInC(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(2).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK3);
				break;
			case MADI_NETBASE_3_D_IN:
				theEye = madiNetbaseEyeInD(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(2).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK3);
				break;
			case MADI_NETBASE_3_A_OUT:
				theEye = madiNetbaseEyeOutA(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(2).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK3);
				break;
			case MADI_NETBASE_3_B_OUT:
				theEye = madiNetbaseEyeOutB(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(2).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK3);
				break;
			case MADI_NETBASE_3_C_OUT:
				theEye = madiNetbaseEyeOutC(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(2).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK3);
				break;
			case MADI_NETBASE_3_D_OUT:
				theEye = madiNetbaseEyeOutD(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(2).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK3);
				break;

			// Group 4 reads network facade index 3 and pairs it with Slot.NETWORK4.
			case MADI_NETBASE_4_A_IN:
				theEye = madiNetbaseEyeInA(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(3).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK4);
				break;
			case MADI_NETBASE_4_B_IN:
				theEye = madiNetbaseEyeInB(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(3).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK4);
				break;
			case MADI_NETBASE_4_C_IN:
				theEye = madiNetbaseEyeInC(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(3).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK4);
				break;
			case MADI_NETBASE_4_D_IN:
				theEye = madiNetbaseEyeInD(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(3).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK4);
				break;
			case MADI_NETBASE_4_A_OUT:
				theEye = madiNetbaseEyeOutA(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(3).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK4);
				break;
			case MADI_NETBASE_4_B_OUT:
				theEye = madiNetbaseEyeOutB(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(3).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK4);
				break;
			case MADI_NETBASE_4_C_OUT:
				theEye = madiNetbaseEyeOutC(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(3).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK4);
				break;
			case MADI_NETBASE_4_D_OUT:
				theEye = madiNetbaseEyeOutD(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(3).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK4);
				break;

			// Group 5 reads network facade index 4 and pairs it with Slot.NETWORK5.
			case MADI_NETBASE_5_A_IN:
				theEye = madiNetbaseEyeInA(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(4).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK5);
				break;
			case MADI_NETBASE_5_B_IN:
				theEye = madiNetbaseEyeInB(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(4).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK5);
				break;
			case MADI_NETBASE_5_C_IN:
				theEye = madiNetbaseEyeInC(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(4).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK5);
				break;
			case MADI_NETBASE_5_D_IN:
				theEye = madiNetbaseEyeInD(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(4).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK5);
				break;
			case MADI_NETBASE_5_A_OUT:
				theEye = madiNetbaseEyeOutA(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(4).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK5);
				break;
			case MADI_NETBASE_5_B_OUT:
				theEye = madiNetbaseEyeOutB(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(4).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK5);
				break;
			case MADI_NETBASE_5_C_OUT:
				theEye = madiNetbaseEyeOutC(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(4).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK5);
				break;
			case MADI_NETBASE_5_D_OUT:
				theEye = madiNetbaseEyeOutD(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(4).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK5);
				break;

			// Group 6 reads network facade index 5 and pairs it with Slot.NETWORK6. These are the
			// highest index and slot used here.
			case MADI_NETBASE_6_A_IN:
				theEye = madiNetbaseEyeInA(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(5).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK6);
				break;
			case MADI_NETBASE_6_B_IN:
				theEye = madiNetbaseEyeInB(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(5).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK6);
				break;
			case MADI_NETBASE_6_C_IN:
				theEye = madiNetbaseEyeInC(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(5).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK6);
				break;
			case MADI_NETBASE_6_D_IN:
				theEye = madiNetbaseEyeInD(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(5).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK6);
				break;
			case MADI_NETBASE_6_A_OUT:
				theEye = madiNetbaseEyeOutA(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(5).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK6);
				break;
			case MADI_NETBASE_6_B_OUT:
				theEye = madiNetbaseEyeOutB(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(5).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK6);
				break;
			case MADI_NETBASE_6_C_OUT:
				theEye = madiNetbaseEyeOutC(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(5).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK6);
				break;
			// This is the last recognised code. Like every MADI netbase case, it does the whole
			// facade lookup again instead of reusing a result from another case.
			case MADI_NETBASE_6_D_OUT:
				theEye = madiNetbaseEyeOutD(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(5).getMadi2ModuleFacade(), ProdigyMXFacade.Slot.NETWORK6);
				break;

			// An unlisted constant assigns nothing and raises nothing. theEye keeps whatever value
			// it held before the call, and initControls returns normally.
			default:
				;
		}
	}
}
