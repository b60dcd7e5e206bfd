/*
 * Builds the body of one meter view window: a padded VBox holding a single meter widget chosen
 * from the type code. The constructor resolves the code to a MavenMeterSpillType. A switch then
 * creates the matching MeterEye subclass from the device and, where the class needs them, a slot
 * and a sub-channel index. Shared setup after the switch turns on channel labels, turns off
 * spilling for MavenMeterEye instances and sets the radius of every meter to 170.
 * MavenMeterEyeStageContent creates a new panel each time its building element changes.
 */
package pro.alvetro.directout.gui.maven.stage.metereye;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.layout.stage.custompanel.CustomPanelParentContent;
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
     * Column with spacing 10 and centred children; the meter goes in at index 0, and the column is
     * the pane's only child.
     */
    private final VBox content;

    @CustomPanelParentContent
    protected MeterEye theEye;

    /**
     * typeCode must map to a MavenMeterSpillType constant, because getFromCode returns null
     * otherwise and a switch on a null enum throws NullPointerException.
     */
    public MavenMeterEyePanel(VirtualDeviceFX virtualDeviceFX, int typeCode) {
        this.content = new VBox(10);
        this.content.setAlignment(Pos.CENTER);

        MavenMeterSpillType type = MavenMeterSpillType.getFromCode(typeCode);

        // Radius shared by all meters; it is passed to the constructors that take a size and
        // applied again through setRadius after the switch.
        final double size = 170;

        switch(type) {
            // The two MADI slots share the same input and output classes and differ only in the
            // Slot argument.
            case MADI1_IN:
                theEye = new MavenMadiInputMeterEye(virtualDeviceFX, size, BasicMavenFacade.Slot.MADI1);
                break;
            case MADI1_OUT:
                theEye = new MavenMadiOutputMeterEye(virtualDeviceFX, size, BasicMavenFacade.Slot.MADI1);
                break;
            case MADI2_IN:
                theEye = new MavenMadiInputMeterEye(virtualDeviceFX, size, BasicMavenFacade.Slot.MADI2);
                break;
            case MADI2_OUT:
                theEye = new MavenMadiOutputMeterEye(virtualDeviceFX, size, BasicMavenFacade.Slot.MADI2);
                break;
            // Network slot 1 meters: the letters A to D become sub-channel index 0 to 3 for the
            // input or output class, e.g. NET1_C_IN gives index 2.
            case NET1_A_IN:
                theEye = new MavenNetInputMeterEye(virtualDeviceFX, size, BasicMavenFacade.Slot.NETWORK1, 0);
                break;
            case NET1_B_IN:
                theEye = new MavenNetInputMeterEye(virtualDeviceFX, size, BasicMavenFacade.Slot.NETWORK1, 1);
                break;
            case NET1_C_IN:
                theEye = new MavenNetInputMeterEye(virtualDeviceFX, size, BasicMavenFacade.Slot.NETWORK1, 2);
                break;
            case NET1_D_IN:
                theEye = new MavenNetInputMeterEye(virtualDeviceFX, size, BasicMavenFacade.Slot.NETWORK1, 3);
                break;
            case NET1_A_OUT:
                theEye = new MavenNetOutputMeterEye(virtualDeviceFX, size, BasicMavenFacade.Slot.NETWORK1, 0);
                break;
            case NET1_B_OUT:
                theEye = new MavenNetOutputMeterEye(virtualDeviceFX, size, BasicMavenFacade.Slot.NETWORK1, 1);
                break;
            case NET1_C_OUT:
                theEye = new MavenNetOutputMeterEye(virtualDeviceFX, size, BasicMavenFacade.Slot.NETWORK1, 2);
                break;
            case NET1_D_OUT:
                theEye = new MavenNetOutputMeterEye(virtualDeviceFX, size, BasicMavenFacade.Slot.NETWORK1, 3);
                break;
            // Network slot 2 uses the same A to D mapping with Slot.NETWORK2.
            case NET2_A_IN:
                theEye = new MavenNetInputMeterEye(virtualDeviceFX, size, BasicMavenFacade.Slot.NETWORK2, 0);
                break;
            case NET2_B_IN:
                theEye = new MavenNetInputMeterEye(virtualDeviceFX, size, BasicMavenFacade.Slot.NETWORK2, 1);
                break;
            case NET2_C_IN:
                theEye = new MavenNetInputMeterEye(virtualDeviceFX, size, BasicMavenFacade.Slot.NETWORK2, 2);
                break;
            case NET2_D_IN:
                theEye = new MavenNetInputMeterEye(virtualDeviceFX, size, BasicMavenFacade.Slot.NETWORK2, 3);
                break;
            case NET2_A_OUT:
                theEye = new MavenNetOutputMeterEye(virtualDeviceFX, size, BasicMavenFacade.Slot.NETWORK2, 0);
                break;
            case NET2_B_OUT:
                theEye = new MavenNetOutputMeterEye(virtualDeviceFX, size, BasicMavenFacade.Slot.NETWORK2, 1);
                break;
            case NET2_C_OUT:
                theEye = new MavenNetOutputMeterEye(virtualDeviceFX, size, BasicMavenFacade.Slot.NETWORK2, 2);
                break;

            case NET2_D_OUT:
                theEye = new MavenNetOutputMeterEye(virtualDeviceFX, size, BasicMavenFacade.Slot.NETWORK2, 3);
                break;

            // MADI netbase types have one class per letter and direction, so only the Slot is
            // passed and no size; the radius comes from setRadius below.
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

            // Outputs of network slot 1 follow the inputs, using the output class for each letter.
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
            // Network slot 2 of the MADI netbase group uses the same classes with Slot.NETWORK2.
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

            // These views have no slot name index, and their constructors take only the device and
            // a literal 170, which equals size.
            case MIX_64:
                theEye = new MavenCompleteMatMixMeterEye(virtualDeviceFX, 170);
                break;
            case SUMMING_BUS:
                theEye = new MavenSumBusMeterEye(virtualDeviceFX, 170);
                break;
            case FLEX:
                theEye = new MavenFullFlexMeterEye(virtualDeviceFX, 170);
                break;

            // SLOT_IN and SLOT_OUT get separate meter classes for inputs and outputs, also sized
            // by the literal 170.
            case SLOT_IN:
                theEye = new MavenSlotsInMeterEye(virtualDeviceFX, 170);
                break;
            case SLOT_OUT:
                theEye = new MavenSlotsOutMeterEye(virtualDeviceFX, 170);
                break;

            // Netbase duo types have only the letters A and B per network slot and, like the MADI
            // netbase group, take the Slot but no size.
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
            // Duo outputs follow the inputs, with one class per letter and Slot.NETWORK1 or
            // NETWORK2.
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

            // No case assigns theEye here, so the null check below leaves the column empty.
            default:
                break;
        }

        // Setup shared by every meter type; it is skipped when theEye is null, so only the empty
        // column is added.
        if(theEye != null) {
            theEye.setShowChannelLabels(true);
            // Only MavenMeterEye subclasses expose setSpillable, and meters shown in this panel
            // have it set to false.
            if(theEye instanceof MavenMeterEye) {
                ((MavenMeterEye) theEye).setSpillable(false);
            }
            // Applied to every meter, including those created without a size, so all meters end up
            // with radius 170.
            theEye.setRadius(size);
            // Index 0 puts the meter first in the column.
            content.getChildren().add(0, theEye);
        }

        // The column is added whether or not a meter was created, and the pane gets 5 pixels of
        // padding.
        getChildren().add(content);
        setPadding(new Insets(5));
    }

}
