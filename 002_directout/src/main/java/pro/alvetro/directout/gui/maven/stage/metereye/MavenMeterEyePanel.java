/*
 * Builds a padded stack pane holding one meter display chosen by an integer type code. The code is
 * mapped to a MavenMeterSpillType, and a switch creates the matching meter for one of several
 * sources. The sources are a MADI port, a network port with a stream letter, a MADI netbase or
 * netbase duo stream on network slot 1 or 2, a DSP mixer view, or a slots view. If a meter was
 * created, it gets channel labels on, spilling off when it is a MavenMeterEye, and a radius of
 * 170. It is then placed at the top of a vertical box with 10 spacing inside 5 pixels of padding.
 */
package pro.alvetro.directout.gui.maven.stage.metereye;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.gui.maven.metereye.MavenMeterEye;
import pro.alvetro.directout.gui.maven.metereye.dsp.MavenCompleteMatMixMeterEye;
import pro.alvetro.directout.gui.maven.metereye.dsp.MavenFullFlexMeterEye;
import pro.alvetro.directout.gui.maven.metereye.dsp.MavenSumBusMeterEye;
import pro.alvetro.directout.gui.maven.metereye.in.MavenMadiInputMeterEye;
import pro.alvetro.directout.gui.maven.metereye.in.MavenNetInputMeterEye;
import pro.alvetro.directout.gui.maven.metereye.madinetbase.in.MavenMadiNetbaseInputAMeterEye;
import pro.alvetro.directout.gui.maven.metereye.madinetbase.in.MavenMadiNetbaseInputBMeterEye;
import pro.alvetro.directout.gui.maven.metereye.madinetbase.in.MavenMadiNetbaseInputCMeterEye;
import pro.alvetro.directout.gui.maven.metereye.madinetbase.in.MavenMadiNetbaseInputDMeterEye;
import pro.alvetro.directout.gui.maven.metereye.madinetbase.out.MavenMadiNetbaseOutputAMeterEye;
import pro.alvetro.directout.gui.maven.metereye.madinetbase.out.MavenMadiNetbaseOutputBMeterEye;
import pro.alvetro.directout.gui.maven.metereye.madinetbase.out.MavenMadiNetbaseOutputCMeterEye;
import pro.alvetro.directout.gui.maven.metereye.madinetbase.out.MavenMadiNetbaseOutputDMeterEye;
import pro.alvetro.directout.gui.maven.metereye.netbaseduo.MavenNetbaseDuoInputAMeterEye;
import pro.alvetro.directout.gui.maven.metereye.netbaseduo.MavenNetbaseDuoInputBMeterEye;
import pro.alvetro.directout.gui.maven.metereye.netbaseduo.MavenNetbaseDuoOutputAMeterEye;
import pro.alvetro.directout.gui.maven.metereye.netbaseduo.MavenNetbaseDuoOutputBMeterEye;
import pro.alvetro.directout.gui.maven.metereye.out.MavenMadiOutputMeterEye;
import pro.alvetro.directout.gui.maven.metereye.out.MavenNetOutputMeterEye;
import pro.alvetro.directout.gui.maven.metereye.slots.MavenSlotsInMeterEye;
import pro.alvetro.directout.gui.maven.metereye.slots.MavenSlotsOutMeterEye;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMeterEyePanel extends RefsStackPane {
    /**
     * Vertical box with 10 spacing. The meter is inserted at its first position, and the box is
     * the pane's only child added here.
     */
    private final VBox content =  new VBox(10d);

    /**
     * Stays null when the resolved type matches no case, and then nothing is added to the box.
     */
    protected MeterEye theEye;

    public MavenMeterEyePanel(VirtualDeviceFX virtualDeviceFX, int typeCode) {
        content.setAlignment(Pos.CENTER);

        // The integer code is resolved to a spill type before the switch, so each case below
        // handles one named type.
        MavenMeterSpillType type = MavenMeterSpillType.getFromCode(typeCode);
        switch (type) {
            // MADI meters take only the slot, MADI1 or MADI2. Each passes the same 170.0 value
            // that is later given to setRadius.
            case MADI1_IN:
                theEye = new MavenMadiInputMeterEye(virtualDeviceFX, 170.0, BasicMavenFacade.Slot.MADI1);
                break;
            case MADI1_OUT:
                theEye = new MavenMadiOutputMeterEye(virtualDeviceFX, 170.0, BasicMavenFacade.Slot.MADI1);
                break;
            case MADI2_IN:
                theEye = new MavenMadiInputMeterEye(virtualDeviceFX, 170.0, BasicMavenFacade.Slot.MADI2);
                break;
            case MADI2_OUT:
                theEye = new MavenMadiOutputMeterEye(virtualDeviceFX, 170.0, BasicMavenFacade.Slot.MADI2);
                break;
            // Network meters take the slot plus a trailing index from 0 to 3 that follows the
            // letter A to D in the type name. For example, NET1_C_IN passes NETWORK1 and 2.
            case NET1_A_IN:
                theEye = new MavenNetInputMeterEye(virtualDeviceFX, 170.0, BasicMavenFacade.Slot.NETWORK1,  0);
                break;
            case NET1_B_IN:
                theEye = new MavenNetInputMeterEye(virtualDeviceFX, 170.0, BasicMavenFacade.Slot.NETWORK1,  1);
                break;
            case NET1_C_IN:
                theEye = new MavenNetInputMeterEye(virtualDeviceFX, 170.0, BasicMavenFacade.Slot.NETWORK1,  2);
                break;
            case NET1_D_IN:
                theEye = new MavenNetInputMeterEye(virtualDeviceFX, 170.0, BasicMavenFacade.Slot.NETWORK1,  3);
                break;
            // Outputs mirror the inputs above, with the same slot and index mapping but using the
            // output meter class.
            case NET1_A_OUT:
                theEye = new MavenNetOutputMeterEye(virtualDeviceFX, 170.0, BasicMavenFacade.Slot.NETWORK1,  0);
                break;
            case NET1_B_OUT:
                theEye = new MavenNetOutputMeterEye(virtualDeviceFX, 170.0, BasicMavenFacade.Slot.NETWORK1,  1);
                break;
            case NET1_C_OUT:
                theEye = new MavenNetOutputMeterEye(virtualDeviceFX, 170.0, BasicMavenFacade.Slot.NETWORK1,  2);
                break;
            case NET1_D_OUT:
                theEye = new MavenNetOutputMeterEye(virtualDeviceFX, 170.0, BasicMavenFacade.Slot.NETWORK1,  3);
                break;
            // Same mapping as the NET1 cases, with NETWORK2 in place of NETWORK1.
            case NET2_A_IN:
                theEye = new MavenNetInputMeterEye(virtualDeviceFX, 170.0, BasicMavenFacade.Slot.NETWORK2,   0);
                break;
            case NET2_B_IN:
                theEye = new MavenNetInputMeterEye(virtualDeviceFX, 170.0, BasicMavenFacade.Slot.NETWORK2,   1);
                break;
            case NET2_C_IN:
                theEye = new MavenNetInputMeterEye(virtualDeviceFX, 170.0, BasicMavenFacade.Slot.NETWORK2,   2);
                break;
            case NET2_D_IN:
                theEye = new MavenNetInputMeterEye(virtualDeviceFX, 170.0, BasicMavenFacade.Slot.NETWORK2, 3);
                break;
            case NET2_A_OUT:
                theEye = new MavenNetOutputMeterEye(virtualDeviceFX, 170.0, BasicMavenFacade.Slot.NETWORK2, 0);
                break;
            case NET2_B_OUT:
                theEye = new MavenNetOutputMeterEye(virtualDeviceFX, 170.0, BasicMavenFacade.Slot.NETWORK2, 1);
                break;
            case NET2_C_OUT:
                theEye = new MavenNetOutputMeterEye(virtualDeviceFX, 170.0, BasicMavenFacade.Slot.NETWORK2,  2);
                break;
            case NET2_D_OUT:
                theEye = new MavenNetOutputMeterEye(virtualDeviceFX, 170.0, BasicMavenFacade.Slot.NETWORK2,  3);
                break;
            // For MADI netbase, the letter selects a separate meter class instead of an index, and
            // only the network slot is passed, with no size value.
            case MADI_NETBASE_1_A_IN:
                theEye = new MavenMadiNetbaseInputAMeterEye(virtualDeviceFX, BasicMavenFacade.Slot.NETWORK1);
                break;
            case MADI_NETBASE_1_B_IN:
                theEye = new MavenMadiNetbaseInputBMeterEye(virtualDeviceFX, BasicMavenFacade.Slot.NETWORK1);
                break;
            case MADI_NETBASE_1_C_IN:
                theEye = new MavenMadiNetbaseInputCMeterEye(virtualDeviceFX, BasicMavenFacade.Slot.NETWORK1);
                break;
            case MADI_NETBASE_1_D_IN:
                theEye = new MavenMadiNetbaseInputDMeterEye(virtualDeviceFX, BasicMavenFacade.Slot.NETWORK1);
                break;
            case MADI_NETBASE_1_A_OUT:
                theEye = new MavenMadiNetbaseOutputAMeterEye(virtualDeviceFX, BasicMavenFacade.Slot.NETWORK1);
                break;
            case MADI_NETBASE_1_B_OUT:
                theEye = new MavenMadiNetbaseOutputBMeterEye(virtualDeviceFX, BasicMavenFacade.Slot.NETWORK1);
                break;
            case MADI_NETBASE_1_C_OUT:
                theEye = new MavenMadiNetbaseOutputCMeterEye(virtualDeviceFX, BasicMavenFacade.Slot.NETWORK1);
                break;
            case MADI_NETBASE_1_D_OUT:
                theEye = new MavenMadiNetbaseOutputDMeterEye(virtualDeviceFX, BasicMavenFacade.Slot.NETWORK1);
                break;
            // The same four input and four output classes, repeated for NETWORK2.
            case MADI_NETBASE_2_A_IN:
                theEye = new MavenMadiNetbaseInputAMeterEye(virtualDeviceFX, BasicMavenFacade.Slot.NETWORK2);
                break;
            case MADI_NETBASE_2_B_IN:
                theEye = new MavenMadiNetbaseInputBMeterEye(virtualDeviceFX, BasicMavenFacade.Slot.NETWORK2);
                break;
            case MADI_NETBASE_2_C_IN:
                theEye = new MavenMadiNetbaseInputCMeterEye(virtualDeviceFX, BasicMavenFacade.Slot.NETWORK2);
                break;
            case MADI_NETBASE_2_D_IN:
                theEye = new MavenMadiNetbaseInputDMeterEye(virtualDeviceFX, BasicMavenFacade.Slot.NETWORK2);
                break;
            case MADI_NETBASE_2_A_OUT:
                theEye = new MavenMadiNetbaseOutputAMeterEye(virtualDeviceFX, BasicMavenFacade.Slot.NETWORK2);
                break;
            case MADI_NETBASE_2_B_OUT:
                theEye = new MavenMadiNetbaseOutputBMeterEye(virtualDeviceFX, BasicMavenFacade.Slot.NETWORK2);
                break;
            case MADI_NETBASE_2_C_OUT:
                theEye = new MavenMadiNetbaseOutputCMeterEye(virtualDeviceFX, BasicMavenFacade.Slot.NETWORK2);
                break;
            case MADI_NETBASE_2_D_OUT:
                theEye = new MavenMadiNetbaseOutputDMeterEye(virtualDeviceFX, BasicMavenFacade.Slot.NETWORK2);
                break;

            // The DSP meters are device-wide, so they get only the device and the size value, with
            // no slot.
            case MIX_64:
                theEye = new MavenCompleteMatMixMeterEye(virtualDeviceFX, 170.0);
                break;
            case SUMMING_BUS:
                theEye = new MavenSumBusMeterEye(virtualDeviceFX, 170.0);
                break;
            case FLEX:
                theEye = new MavenFullFlexMeterEye(virtualDeviceFX, 170.0);
                break;

            // The slot meters cover input and output slot channels as a whole, again without a
            // slot argument.
            case SLOT_IN:
                theEye = new MavenSlotsInMeterEye(virtualDeviceFX, 170.0);
                break;
            case SLOT_OUT:
                theEye = new MavenSlotsOutMeterEye(virtualDeviceFX, 170.0);
                break;

            // Netbase duo has only A and B streams per network slot. The letter picks the class
            // and the slot picks NETWORK1 or NETWORK2.
            case NETBASE_DUO_1_A_IN:
                theEye = new MavenNetbaseDuoInputAMeterEye(virtualDeviceFX, BasicMavenFacade.Slot.NETWORK1);
                break;
            case NETBASE_DUO_1_B_IN:
                theEye = new MavenNetbaseDuoInputBMeterEye(virtualDeviceFX, BasicMavenFacade.Slot.NETWORK1);
                break;
            case NETBASE_DUO_2_A_IN:
                theEye = new MavenNetbaseDuoInputAMeterEye(virtualDeviceFX, BasicMavenFacade.Slot.NETWORK2);
                break;
            case NETBASE_DUO_2_B_IN:
                theEye = new MavenNetbaseDuoInputBMeterEye(virtualDeviceFX, BasicMavenFacade.Slot.NETWORK2);
                break;
            // Output counterparts of the netbase duo input cases, using the same letter and slot
            // mapping.
            case NETBASE_DUO_1_A_OUT:
                theEye = new MavenNetbaseDuoOutputAMeterEye(virtualDeviceFX, BasicMavenFacade.Slot.NETWORK1);
                break;
            case NETBASE_DUO_1_B_OUT:
                theEye = new MavenNetbaseDuoOutputBMeterEye(virtualDeviceFX, BasicMavenFacade.Slot.NETWORK1);
                break;
            case NETBASE_DUO_2_A_OUT:
                theEye = new MavenNetbaseDuoOutputAMeterEye(virtualDeviceFX, BasicMavenFacade.Slot.NETWORK2);
                break;
            case NETBASE_DUO_2_B_OUT:
                theEye = new MavenNetbaseDuoOutputBMeterEye(virtualDeviceFX, BasicMavenFacade.Slot.NETWORK2);
                break;

        }
        // These settings apply to every meter type created above.
        if (theEye != null) {
            theEye.setShowChannelLabels(true);
            // Only MavenMeterEye instances have a spillable flag, and it is switched off so that
            // this panel does not spill further.
            if (theEye instanceof MavenMeterEye mavenMeterEye) mavenMeterEye.setSpillable(false);
            theEye.setRadius(170.0);
            // Inserting at index 0 keeps the meter first in the box.
            content.getChildren().add(0, theEye);
        }

        // The box is added even when no meter was created, which leaves an empty padded pane.
        getChildren().add(content);
        setPadding(new Insets(5d));
    }
}
