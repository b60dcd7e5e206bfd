/*
 * Status label for the first MADI port, built on MadiLabel. After the superclass links its
 * properties, it fetches the MADI1LockSync status property and reruns updateStatus whenever the
 * font changes. updateStatus sets the CSS pseudo-class "alt". It is off while MADI1LockSync equals
 * 0, on when extended routing is true, and otherwise on only while selectedMADIRX equals 0.
 */
package pro.alvetro.directout.gui.andiamo.labels;

import javafx.css.PseudoClass;

import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Madi1Label extends MadiLabel
{
	/**
	 * Null until linkToProperties runs, so updateStatus must not be called before it.
	 */
	private PropertyFX madi1LockSync;
	
	public Madi1Label(VirtualDeviceFX virtualDeviceFX)
	{
		super(virtualDeviceFX, "MADI1");
	}
	
	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX)
	{
		super.setup(virtualDeviceFX);
		
		this.setEllipsisString("MADI1");
	}
	
	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX)
	{
		super.linkToProperties(virtualDeviceFX);
		
		madi1LockSync = virtualDeviceFX.getStatusProperty("MADI1LockSync");
		this.fontProperty().addListener(observable -> {
			updateStatus();
		});
	}
	
	@Override
	public void updateStatus()
	{
		// Lock status is checked first, so value 0 clears "alt" even with extended routing on.
		if (madi1LockSync.getValue().equals(0)) {
			pseudoClassStateChanged(PseudoClass.getPseudoClass("alt"), false);
		} else if (extendedRouting.getValue().equals(true)) {
			pseudoClassStateChanged(PseudoClass.getPseudoClass("alt"), true);
		} else {
			// Receiver 0 marks this port; Madi2Label tests 1 instead.
			pseudoClassStateChanged(PseudoClass.getPseudoClass("alt"), selectedMADIRX.getValue().equals(0));
		}
	}
}
