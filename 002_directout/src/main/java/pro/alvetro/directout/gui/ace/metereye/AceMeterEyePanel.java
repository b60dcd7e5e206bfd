/*
 * Shows one meter control chosen from a numeric type code, in a padded vertical box. The code is
 * converted to an AceMeterSpillType, and a switch builds the matching meter. For each of slots
 * MADI1 to MADI4 it builds either a MADI input or a MADI output meter. For NETWORK1 it builds
 * input or output meters for stream indexes 0 to 3. It builds a single meter for each of the mix,
 * summing bus, flex and slot in/out types. The chosen meter shows channel labels, has spillable
 * turned off when it is an AceMeterEye, and gets radius 170.
 */
package pro.alvetro.directout.gui.ace.metereye;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.gui.ace.metereye.dsp.AceCompleteMatMixMeterEye;
import pro.alvetro.directout.gui.ace.metereye.dsp.AceFullFlexMeterEye;
import pro.alvetro.directout.gui.ace.metereye.dsp.AceSumBusMeterEye;
import pro.alvetro.directout.gui.ace.metereye.in.AceMadiInputMeterEye;
import pro.alvetro.directout.gui.ace.metereye.in.AceNetInputMeterEye;
import pro.alvetro.directout.gui.ace.metereye.out.AceMadiOutputMeterEye;
import pro.alvetro.directout.gui.ace.metereye.out.AceNetOutputMeterEye;
import pro.alvetro.directout.gui.ace.metereye.slots.AceSlotsInMeterEye;
import pro.alvetro.directout.gui.ace.metereye.slots.AceSlotsOutMeterEye;
import pro.alvetro.directout.gui.ace.stage.metereye.AceMeterSpillType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMeterEyePanel extends RefsStackPane {

    /**
     * Ten pixels of spacing between children; the meter is the only child added here.
     */
    private final VBox content = new VBox(10);

    /**
     * Stays null when the type has no matching case, and nothing is added to content then.
     */
    protected MeterEye theEye;

    public AceMeterEyePanel(VirtualDeviceFX virtualDeviceFX, int typeCode) {

        content.setAlignment(Pos.CENTER);

        AceMeterSpillType type = AceMeterSpillType.getFromCode(typeCode);

        // A null type from getFromCode makes this enum switch throw NullPointerException, and a
        // type without a case leaves theEye null. For example, NET1_C_IN builds a network input
        // meter for NETWORK1 with stream index 2.
        switch (type) {
            case MADI1_IN:
                theEye = new AceMadiInputMeterEye(virtualDeviceFX, 170, AceFacade.Slot.MADI1);
                break;
            case MADI1_OUT:
                theEye = new AceMadiOutputMeterEye(virtualDeviceFX, 170, AceFacade.Slot.MADI1);
                break;
            case MADI2_IN:
                theEye = new AceMadiInputMeterEye(virtualDeviceFX, 170, AceFacade.Slot.MADI2);
                break;
            case MADI2_OUT:
                theEye = new AceMadiOutputMeterEye(virtualDeviceFX, 170, AceFacade.Slot.MADI2);
                break;
            case MADI3_IN:
                theEye = new AceMadiInputMeterEye(virtualDeviceFX, 170, AceFacade.Slot.MADI3);
                break;
            case MADI3_OUT:
                theEye = new AceMadiOutputMeterEye(virtualDeviceFX, 170, AceFacade.Slot.MADI3);
                break;
            case MADI4_IN:
                theEye = new AceMadiInputMeterEye(virtualDeviceFX, 170, AceFacade.Slot.MADI4);
                break;
            case MADI4_OUT:
                theEye = new AceMadiOutputMeterEye(virtualDeviceFX, 170, AceFacade.Slot.MADI4);
                break;
            case NET1_A_IN:
                // The last argument is the stream index, mapped 0 to 3 for the A to D suffixes.
                theEye = new AceNetInputMeterEye(virtualDeviceFX, 170, AceFacade.Slot.NETWORK1, 0);
                break;
            case NET1_B_IN:
                theEye = new AceNetInputMeterEye(virtualDeviceFX, 170, AceFacade.Slot.NETWORK1, 1);
                break;
            case NET1_C_IN:
                theEye = new AceNetInputMeterEye(virtualDeviceFX, 170, AceFacade.Slot.NETWORK1, 2);
                break;
            case NET1_D_IN:
                theEye = new AceNetInputMeterEye(virtualDeviceFX, 170, AceFacade.Slot.NETWORK1, 3);
                break;
            case NET1_A_OUT:
                theEye = new AceNetOutputMeterEye(virtualDeviceFX, 170, AceFacade.Slot.NETWORK1, 0);
                break;
            case NET1_B_OUT:
                theEye = new AceNetOutputMeterEye(virtualDeviceFX, 170, AceFacade.Slot.NETWORK1, 1);
                break;
            case NET1_C_OUT:
                theEye = new AceNetOutputMeterEye(virtualDeviceFX, 170, AceFacade.Slot.NETWORK1, 2);
                break;
            case NET1_D_OUT:
                theEye = new AceNetOutputMeterEye(virtualDeviceFX, 170, AceFacade.Slot.NETWORK1, 3);
                break;
            case MIX_64:
                theEye = new AceCompleteMatMixMeterEye(virtualDeviceFX, 170);
                break;
            case SUMMING_BUS:
                theEye = new AceSumBusMeterEye(virtualDeviceFX, 170);
                break;
            case FLEX:
                theEye = new AceFullFlexMeterEye(virtualDeviceFX, 170);
                break;
            case SLOT_IN:
                theEye = new AceSlotsInMeterEye(virtualDeviceFX, 170);
                break;
            case SLOT_OUT:
                theEye = new AceSlotsOutMeterEye(virtualDeviceFX, 170);
                break;
        }

        // Everything below applies only when a case matched.
        if (theEye != null) {
            theEye.setShowChannelLabels(true);

            // Only AceMeterEye meters have the spillable flag. Setting it false removes the hover
            // icon and its mouse handlers, so the meter shown here offers no double-click icon.
            if (theEye instanceof AceMeterEye) {
                AceMeterEye aceMeterEye = (AceMeterEye) theEye;
                aceMeterEye.setSpillable(false);
            }

            // Radius 170 is applied through setRadius as well as through each constructor
            // argument.
            theEye.setRadius(170);

            // Index 0 places the meter first in the vertical box.
            content.getChildren().add(0, theEye);
        }

        getChildren().add(content);

        // Padding is set on the outer pane, not on content, so it surrounds the whole box.
        setPadding(new Insets(5));
    }
}
