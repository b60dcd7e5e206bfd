/*
 * Stacks two target labels for the same virtual device, left above right, in a centred vertical
 * box. Each label's destination channel can be set at construction or later through its own
 * setter.
 */
package pro.alvetro.directout.gui.maven.solo;

import javafx.geometry.Pos;
import javafx.scene.layout.VBox;

import pro.alvetro.directout.gui.maven.label.solo.MavenSoloTargetLabel;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenSoloTargetLabelsBox extends VBox {

    private MavenSoloTargetLabel leftLabel;
    private MavenSoloTargetLabel rightLabel;

    public MavenSoloTargetLabelsBox(VirtualDeviceFX virtualDeviceFX) {
        leftLabel = new MavenSoloTargetLabel(virtualDeviceFX);
        rightLabel = new MavenSoloTargetLabel(virtualDeviceFX);

        getChildren().addAll(leftLabel, rightLabel);
        setAlignment(Pos.CENTER);
    }

    /**
     * Runs the one-argument constructor first, so both labels exist before their destinations are
     * set on them.
     */
    public MavenSoloTargetLabelsBox(VirtualDeviceFX virtualDeviceFX, ChannelFX leftChannel, ChannelFX rightChannel) {
        this(virtualDeviceFX);
        setLeftDestination(leftChannel);
        setRightDestination(rightChannel);
    }

    public void setLeftDestination(ChannelFX channel) {
        getLeftLabel().setDestination(channel);
    }

    public void setRightDestination(ChannelFX channel) {
        getRightLabel().setDestination(channel);
    }

    private MavenSoloTargetLabel getLeftLabel() {
        return leftLabel;
    }

    private MavenSoloTargetLabel getRightLabel() {
        return rightLabel;
    }
}
