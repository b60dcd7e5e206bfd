/*
 * Renders which source the home meters are bound to as a clickable label, and shows a popover with
 * that module's description while the label is pressed and held. linkToProperties resolves the GUI
 * property homeMetersMode and the status properties of the network module and both MADI modules,
 * then wires the popover. updateStatus reads the mode, picks the matching module property, stores
 * its description in the shared description field and sets the label text from it. The hold
 * handler reads description at press time, so the popover shows whatever the last updateStatus
 * stored. linkToProperties must run before updateStatus, because it fills the fields that
 * updateStatus reads.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.labels;

import java.util.Locale;

import javafx.application.Platform;
import javafx.scene.Cursor;
import javafx.scene.control.Label;

import org.controlsfx.control.PopOver;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCData;
import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.facade.NetbaseDuoSlotFacade;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ModeNameLabel extends DefaultLabel {
    private PropertyFX homeMetersMode;
    private PropertyFX networkModule;
    private PropertyFX madi1Module;
    private PropertyFX madi2Module;

    /**
     * Written by updateStatus in the MADI and network modes and read by the press handler. It
     * stays null until such a mode has been shown, and string concatenation then makes the popover
     * read " null ".
     */
    private String description;
    /**
     * Kept so the NETBASE_DUO branches can look up the DSP facade for this device.
     */
    private VirtualDeviceFX virtualDeviceFX;

    public ModeNameLabel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        homeMetersMode = virtualDeviceFX.getGuiProperty("homeMetersMode");
        networkModule = virtualDeviceFX.getStatusProperty("network1Module");
        madi1Module = virtualDeviceFX.getStatusProperty("madi1Module");
        madi2Module = virtualDeviceFX.getStatusProperty("madi2Module");

        this.setCursor(Cursor.HAND);
        // One content label and popover are built per link call and reused on every press; only
        // their text changes.
        Label slotDescription = new Label();
        PopOver popOver = GUIHelper.createAlvetroPopOver(slotDescription);
        popOver.setArrowSize(7);
        popOver.setArrowIndent(5);
        popOver.setArrowLocation(PopOver.ArrowLocation.TOP_CENTER);

        // On press, the padded description is copied into the popover, and showing it is queued
        // with Platform.runLater so it runs on the JavaFX thread after the current event. On
        // release, the popover is hidden.
        GUIHelper.setClickAndHold(this, event -> {
            slotDescription.setText(" " + description + " ");
            Platform.runLater(() -> {
                popOver.show(this);
            });
        }, event -> {
            popOver.hide();
        });
    }

    @Override
    public void updateStatus() {
        // The raw integer mode value is turned into a MeterBindingMode before the switch. A mode
        // with no case below leaves both the text and description unchanged.
        Integer code = (Integer) homeMetersMode.getValue(Integer.class);
        ProdigyMCData.MeterBindingMode fromCode = ProdigyMCData.MeterBindingMode.getFromCode(code);
        switch (fromCode) {
            case SLOT:
                // SLOT mode blanks the text but leaves description as it was, so a hold still
                // shows the last module described.
                setText("");
                break;
            case MADI1:
                // Each MADI mode reads its own module status, and the popover gets that MADISlot's
                // description, while the label shows only the fixed bank name.
                code = (Integer) madi1Module.getValue(Integer.class);
                ProdigyData.MADISlot fromCodeMADI1 = ProdigyData.MADISlot.getFromCode(code);
                description = fromCodeMADI1.getDescription();
                setText("MADI 1");
                break;
            case MADI2:
                code = (Integer) madi2Module.getValue(Integer.class);
                ProdigyData.MADISlot fromCodeMADI2 = ProdigyData.MADISlot.getFromCode(code);
                description = fromCodeMADI2.getDescription();
                setText("MADI 2");
                break;
            // Both network modes read the same network1Module status. They differ only in the
            // range suffix and in which netbase duo slot facade they ask: index 0 here, index 1
            // below. For example, DANTE_IO gives "DANTE 1-64".
            case NETWORK1_64:
                code = (Integer) networkModule.getValue(Integer.class);
                ProdigyData.NetworkSlot fromSlot64 = ProdigyData.NetworkSlot.getFromCode(code);
                description = fromSlot64.getDescription();
                String type64 = "";
                // Any NetworkSlot with no case here leaves type64 empty, which gives the text "
                // 1-64".
                switch (fromSlot64) {
                    case EMPTY:
                        type64 = "NETWORK";
                        break;
                    case RAV_IO:
                        type64 = "RAV";
                        break;
                    case RAV_SRC_IO:
                        type64 = "RAV.SRC";
                        break;
                    case SG_IO:
                        type64 = "SOUNDGRID";
                        break;
                    case SG_SRC_IO:
                        type64 = "SOUNDGRID.SRC";
                        break;
                    case DANTE_IO:
                        type64 = "DANTE";
                        break;
                    case DANTE_SRC_IO:
                        type64 = "DANTE.SRC";
                        break;
                    case MILAN_IO:
                        type64 = "MILAN";
                        break;
                    case MILAN_SRC_IO:
                        type64 = "MILAN.SRC";
                        break;
                    case USB_IO:
                        type64 = "USB";
                        break;
                    case MADI2_SRC_IO:
                        // The two MADI2 source variants use their full description instead of a
                        // short fixed name.
                        type64 = ProdigyData.NetworkSlot.MADI2_SRC_IO.getFullDescription();
                        break;
                    case MADI2_BNC_SRC_IO:
                        type64 = ProdigyData.NetworkSlot.MADI2_BNC_SRC_IO.getFullDescription();
                        break;
                    case NETBASE_DUO:
                        // For a netbase duo module, the name comes from the first slot facade's
                        // current type status, uppercased with the default locale, giving "DNA
                        // (<TYPE>) 1-64". The uppercase result can therefore vary with the system
                        // locale.
                        ProdigyMCDspFacade instance64 = ProdigyMCDspFacade.getInstance(virtualDeviceFX);
                        BasicNetbaseDuoModuleFacade netbaseDuoModuleFacade64 = instance64.getNetbaseDuoModuleFacade();
                        NetbaseDuoSlotFacade netbaseDuoSlotFacade64 = netbaseDuoModuleFacade64.getSlotFacade(0);
                        type64 = "DNA" + " (" + netbaseDuoSlotFacade64.getTypeStatus().getDescription().toUpperCase(Locale.getDefault()) + ")";
                        break;
                }
                setText(type64 + " 1-64");
                break;
            // Same mapping as the 1-64 case. Only the slot facade index and the suffix differ, so
            // a change to one switch normally needs the same change in the other.
            case NETWORK65_128:
                code = (Integer) networkModule.getValue(Integer.class);
                ProdigyData.NetworkSlot fromSlot128 = ProdigyData.NetworkSlot.getFromCode(code);
                description = fromSlot128.getDescription();
                String type128 = "";
                switch (fromSlot128) {
                    case EMPTY:
                        type128 = "NETWORK";
                        break;
                    case RAV_IO:
                        type128 = "RAV";
                        break;
                    case RAV_SRC_IO:
                        type128 = "RAV.SRC";
                        break;
                    case SG_IO:
                        type128 = "SOUNDGRID";
                        break;
                    case SG_SRC_IO:
                        type128 = "SOUNDGRID.SRC";
                        break;
                    case DANTE_IO:
                        type128 = "DANTE";
                        break;
                    case DANTE_SRC_IO:
                        type128 = "DANTE.SRC";
                        break;
                    case MILAN_IO:
                        type128 = "MILAN";
                        break;
                    case MILAN_SRC_IO:
                        type128 = "MILAN.SRC";
                        break;
                    case USB_IO:
                        type128 = "USB";
                        break;
                    case MADI2_SRC_IO:
                        type128 = ProdigyData.NetworkSlot.MADI2_SRC_IO.getFullDescription();
                        break;
                    case MADI2_BNC_SRC_IO:
                        type128 = ProdigyData.NetworkSlot.MADI2_BNC_SRC_IO.getFullDescription();
                        break;
                    case NETBASE_DUO:
                        // The upper bank asks the second netbase duo slot facade (index 1).
                        ProdigyMCDspFacade instance128 = ProdigyMCDspFacade.getInstance(virtualDeviceFX);
                        BasicNetbaseDuoModuleFacade netbaseDuoModuleFacade128 = instance128.getNetbaseDuoModuleFacade();
                        NetbaseDuoSlotFacade netbaseDuoSlotFacade128 = netbaseDuoModuleFacade128.getSlotFacade(1);
                        type128 = "DNA" + " (" + netbaseDuoSlotFacade128.getTypeStatus().getDescription().toUpperCase(Locale.getDefault()) + ")";
                        break;
                }
                // For example, RAV_SRC_IO gives "RAV.SRC 65-128".
                setText(type128 + " 65-128");
                break;
        }
    }
}
