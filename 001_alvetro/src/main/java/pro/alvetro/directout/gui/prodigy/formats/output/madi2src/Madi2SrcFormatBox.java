/*
 * Column of two format combo boxes. The constructor calls setup, which needs initControls to
 * assign formatCmb1 and formatCmb2 before they are added; this happens before any subclass field
 * initializers run.
 */
package pro.alvetro.directout.gui.prodigy.formats.output.madi2src;

import javafx.geometry.Pos;
import javafx.scene.layout.VBox;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class Madi2SrcFormatBox extends VBox {
	
	protected int module;
	protected Madi2SrcFormatCmb formatCmb1, formatCmb2;

	public Madi2SrcFormatBox(VirtualDeviceFX virtualDeviceFX, int module) {
		super(5.0);

		this.module = module;
		setup(virtualDeviceFX);
	}


	public void setup(VirtualDeviceFX virtualDeviceFX) {
		initControls(virtualDeviceFX);
		setAlignment(Pos.CENTER);

		getChildren().addAll(formatCmb1, formatCmb2);
	}
	
	protected abstract void initControls(VirtualDeviceFX virtualDeviceFX);
}
