/*
 * Status label for the second MADI port, built on MadiLabel. After the superclass links its
 * properties, it fetches the MADI2LockSync status property and reruns updateStatus whenever the
 * font changes. updateStatus sets the CSS pseudo-class "alt". It is off while MADI2LockSync equals
 * 0, on when extended routing is true, and otherwise on only while selectedMADIRX equals 1.
 */
package pro.alvetro.directout.gui.andiamo.labels;

import javafx.css.PseudoClass;

import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Madi2Label extends MadiLabel
{

	/**
	 * Null until linkToProperties runs, so updateStatus must not be called before it.
	 */
	private PropertyFX madi2LockSync;

	public Madi2Label(VirtualDeviceFX virtualDeviceFX)
	{
		super(virtualDeviceFX, "MADI2");
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX)
	{
		super.setup(virtualDeviceFX);

		this.setEllipsisString("MADI2");
	}

	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX)
	{
		super.linkToProperties(virtualDeviceFX);

		madi2LockSync = virtualDeviceFX.getStatusProperty("MADI2LockSync");
		this.fontProperty().addListener(observable -> {
			updateStatus();
		});
	}

	@Override
	public void updateStatus()
	{
		// Lock status is checked first, so value 0 clears "alt" even with extended routing on.
		if (madi2LockSync.getValue().equals(0)) {
			pseudoClassStateChanged(PseudoClass.getPseudoClass("alt"), false);
		} else if (extendedRouting.getValue().equals(true)) {
			pseudoClassStateChanged(PseudoClass.getPseudoClass("alt"), true);
		} else {
			// Receiver 1 marks this port; any other value, including 0, clears "alt".
			pseudoClassStateChanged(PseudoClass.getPseudoClass("alt"), selectedMADIRX.getValue().equals(1));
		}
	}

}
