/*
 * Stacks two target labels vertically and centred, left above right, each showing the source
 * routed to its channel. The three-argument constructor links both channels at once, and the two
 * setters relink one side at a time.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.solo;

import javafx.geometry.Pos;
import javafx.scene.layout.VBox;

import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXSoloTargetLabelsBox extends VBox {
	private ProdigyMXSoloTargetLabel leftLabel;
	private ProdigyMXSoloTargetLabel rightLabel;
	
	public ProdigyMXSoloTargetLabelsBox(VirtualDeviceFX virtualDeviceFX) {
		leftLabel = new ProdigyMXSoloTargetLabel(virtualDeviceFX);
		rightLabel = new ProdigyMXSoloTargetLabel(virtualDeviceFX);
		getChildren().addAll(leftLabel, rightLabel);
		setAlignment(Pos.CENTER);
	}
	
	/**
	 * The left label is linked before the right one.
	 */
	public ProdigyMXSoloTargetLabelsBox(VirtualDeviceFX virtualDeviceFX, ChannelFX leftChannel, ChannelFX rightChannel) {
		this(virtualDeviceFX);
		setLeftDestination(leftChannel);
		setRightDestination(rightChannel);
	}

	/**
	 * Each call replaces the routing value this label watches.
	 */
	public void setLeftDestination(ChannelFX channel) {
		getLeftLabel().setDestination(channel);
	}

	public void setRightDestination(ChannelFX channel) {
		getRightLabel().setDestination(channel);
	}

	private ProdigyMXSoloTargetLabel getLeftLabel() {
		return leftLabel;
	}

	private ProdigyMXSoloTargetLabel getRightLabel() {
		return rightLabel;
	}
}
