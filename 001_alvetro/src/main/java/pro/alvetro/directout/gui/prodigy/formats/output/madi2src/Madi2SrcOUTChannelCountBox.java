/*
 * Column of two output channel-count combo boxes for one module. setup, called from the
 * constructor, needs initControls to assign channelCmb1 and channelCmb2 before they are added;
 * this happens before any subclass field initializers run.
 */
package pro.alvetro.directout.gui.prodigy.formats.output.madi2src;

import javafx.geometry.Pos;
import javafx.scene.layout.VBox;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class Madi2SrcOUTChannelCountBox extends VBox {

	protected int module;
	protected Madi2SrcOUTChannelCountCmb channelCmb1, channelCmb2;
	
	public Madi2SrcOUTChannelCountBox(VirtualDeviceFX virtualDeviceFX, int module) {
		super(5.0);

		this.module = module;
		setup(virtualDeviceFX);
	}

	public void setup(VirtualDeviceFX virtualDeviceFX) {
		initControls(virtualDeviceFX);
		setAlignment(Pos.CENTER);
		
		getChildren().addAll(channelCmb1, channelCmb2);
	}
	
	protected abstract void initControls(VirtualDeviceFX virtualDeviceFX);
}
