/*
 * Builds a vertical, centered box holding two target labels that share the same virtual device,
 * with the left label stacked above the right one because it is added first. Each destination
 * setter forwards a channel to the matching label's setDestination.
 */
package pro.alvetro.directout.gui.ace.solo;

import javafx.geometry.Pos;
import javafx.scene.layout.VBox;

import pro.alvetro.directout.gui.ace.controls.label.solo.AceSoloTargetLabel;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Both labels are created once and kept for the life of the box, so the destination setters only
 * retarget them and never rebuild the children.
 */
public class AceSoloTargetLabelsBox extends VBox {

    private AceSoloTargetLabel leftLabel;

    private AceSoloTargetLabel rightLabel;

    public AceSoloTargetLabelsBox(VirtualDeviceFX virtualDeviceFX) {
        leftLabel = new AceSoloTargetLabel(virtualDeviceFX);
        rightLabel = new AceSoloTargetLabel(virtualDeviceFX);

        getChildren().addAll(leftLabel, rightLabel);
        setAlignment(Pos.CENTER);
    }

    /**
     * Gives a box with both labels already pointed at their channels, in a single call.
     */
    public AceSoloTargetLabelsBox(VirtualDeviceFX virtualDeviceFX,
                                  ChannelFX leftChannel,
                                  ChannelFX rightChannel) {
        // Must run before the destination setters, because it is the step that creates leftLabel
        // and rightLabel; otherwise the setters would dereference null.
        this(virtualDeviceFX);

        setLeftDestination(leftChannel);
        setRightDestination(rightChannel);
    }

    /**
     * The caller picks which label changes, since each label takes its own channel independently
     * of the other.
     */
    public void setLeftDestination(ChannelFX channel) {
        getLeftLabel().setDestination(channel);
    }

    public void setRightDestination(ChannelFX channel) {
        getRightLabel().setDestination(channel);
    }

    // ==============================================================================================================================================================================
    // ==============================================================================================================================================================================
    // = privates
    // ==============================================================================================================================================================================
    // ==============================================================================================================================================================================

    private AceSoloTargetLabel getLeftLabel() {
        return leftLabel;
    }

    private AceSoloTargetLabel getRightLabel() {
        return rightLabel;
    }
}
