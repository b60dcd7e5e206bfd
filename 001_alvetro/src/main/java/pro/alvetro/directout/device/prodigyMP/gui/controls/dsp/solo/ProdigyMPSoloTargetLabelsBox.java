/*
 * Stacks two solo target labels vertically and centred, left above right, and forwards destination
 * changes to the matching label. The three-argument constructor builds the empty pair first, then
 * points each label at its channel.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.solo;

import javafx.geometry.Pos;
import javafx.scene.layout.VBox;

import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPSoloTargetLabelsBox extends VBox {

    private ProdigyMPSoloTargetLabel leftLabel;
    private ProdigyMPSoloTargetLabel rightLabel;

    public ProdigyMPSoloTargetLabelsBox(VirtualDeviceFX virtualDeviceFX) {
        leftLabel = new ProdigyMPSoloTargetLabel(virtualDeviceFX);
        rightLabel = new ProdigyMPSoloTargetLabel(virtualDeviceFX);

        getChildren().addAll(leftLabel, rightLabel);
        setAlignment(Pos.CENTER);
    }

    public ProdigyMPSoloTargetLabelsBox(VirtualDeviceFX virtualDeviceFX, ChannelFX leftChannel, ChannelFX rightChannel) {
        this(virtualDeviceFX);

        // Each setter call registers a fresh value listener on that label, replacing the one it
        // held before.
        setLeftDestination(leftChannel);
        setRightDestination(rightChannel);
    }

    public void setLeftDestination(ChannelFX channel) {
        getLeftLabel().setDestination(channel);
    }

    public void setRightDestination(ChannelFX channel) {
        getRightLabel().setDestination(channel);
    }

    private ProdigyMPSoloTargetLabel getLeftLabel() {
        return leftLabel;
    }

    private ProdigyMPSoloTargetLabel getRightLabel() {
        return rightLabel;
    }

}
