/*
 * Output-side rack meter eye for the ProdigyMP. It builds on the shared meter eye over the
 * device's flattened output channel list, links the device's mute-all flags, and on each status
 * update shows the whole eye as muted when the group its current mode displays is muted. The slot
 * layout decides which output channels are enabled. linkToProperties must run before updateStatus,
 * because updateStatus reads the properties linked there.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.rack.eyes;

import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyMPRackOUTEye extends ProdigyMPRackMeterEye {

    /**
     * Mute-all flags for each source group, looked up by key in linkToProperties; they stay null
     * until that call.
     */
    private PropertyFX muteSlotsProperty;
    private PropertyFX muteMadi1Property;
    private PropertyFX muteMadi2Property;
    private PropertyFX muteNet1Property;
    private PropertyFX muteNet2Property;
    private PropertyFX muteDspProperty;

    public ProdigyMPRackOUTEye(VirtualDeviceFX virtualDeviceFX, int eyeNumber) {
        // Passing the output channel list and the "OUT" label makes the shared meter code draw
        // output channels for this eye number.
        super(virtualDeviceFX, virtualDeviceFX.getFlattenChannelOutList(), eyeNumber, "OUT");
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);

        this.muteSlotsProperty = virtualDeviceFX.getProperty("muteAllSlots");
        this.muteMadi1Property = virtualDeviceFX.getProperty("muteAllMadi1");
        this.muteMadi2Property = virtualDeviceFX.getProperty("muteAllMadi2");
        this.muteNet1Property = virtualDeviceFX.getProperty("muteAllNetwork1");
        this.muteNet2Property = virtualDeviceFX.getProperty("muteAllNetwork2");
        this.muteDspProperty = virtualDeviceFX.getProperty("muteAllDsp");
    }


    @Override
    public void updateStatus() {
        // The base update runs first, so the mute-all flag chosen below is applied on top of the
        // current base state.
        super.updateStatus();
        
        Integer code = (Integer) this.eyeMode.getValue();
        // A mode code of -1 returns before the switch and before redraw, so this method repaints
        // nothing in that case.
        if (code.intValue() == -1) return;

        switch (ProdigyMPData.EyeMode.getFromCode(code)) {
            case SLOTS:
                setMuteAll(this.muteSlotsProperty.getValue().equals(true));
                break;
            // Both 64-channel halves of a network port read the same mute-all flag.
            case NET1_1_64:
            case NET1_65_128:
                setMuteAll(this.muteNet1Property.getValue().equals(true));
                break;
            case NET2_1_64:
            case NET2_65_128:
                setMuteAll(this.muteNet2Property.getValue().equals(true));
                break;
            case MADI1:
                setMuteAll(this.muteMadi1Property.getValue().equals(true));
                break;
            case MADI2:
                setMuteAll(this.muteMadi2Property.getValue().equals(true));
                break;
            // Any other mode leaves the mute-all state as it was.
            default:
                break;
        }

        redraw();
    }

    @Override
    protected void applySlots() {
        // Each slot owns eight consecutive channels, i*8 to i*8+7; for example, slot 2 covers
        // channels 16 to 23.
        for (int i = 0; i < ProdigyMPData.IO_SLOTS_NUMBER; i++) {
            ProdigyData.IOSlot slot = ProdigyData.IOSlot.getFromCode((Integer) this.slotModules[i].getValue());
            switch (slot) {
                // Empty and input-only modules disable all eight of their channels.
                case EMPTY:
                case AN8_I_AKM:
                case AN8_I_ESS:
                case MIC8_LINE_I_AKM:
                case MIC8_LINE_I_ESS:
                case MIC_HD_I_AKM:
                case MIC_HD_I_ESS:
                    for (int j = 0; j < 8; j++) {
                        setChannelDisabled(i * 8 + j, true);
                    }
                    break;
                // Output and combined input/output modules enable their eight channels.
                case AN8_O_AKM:
                case AN8_O_ESS:
                case AN8_O_CIRRUS:
                case AN8_IO_AKM:
                case AN8_IO_HYBRID:
                case AN8_IO_ESS:
                case AN8_IO_CIRRUS:
                case MIC8_LINE_IO_AKM:
                case MIC8_LINE_IO_HYBRID:
                case MIC8_LINE_IO_ESS:
                case MIC8_LINE_IO_CIRRUS:
                case MIC_HD_IO_AKM:
                case MIC_HD_IO_HYBRID:
                case MIC_HD_IO_ESS:
                case MIC_HD_IO_CIRRUS:
                case AES4_SRC_IO_2:
                case AES4_IO:
                case AES4_SRC_IO:
                    for (int j = 0; j < 8; j++) {
                        setChannelDisabled(i * 8 + j, false);
                    }
                    break;
                // Module types not listed here keep their channels' current enabled state.
                default:
                    break;
            }
        }
    }
}
