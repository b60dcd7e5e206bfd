/*
 * Immutable pair of low and high firmware revision bytes, with equality and hashing over both
 * bytes and a "high.low" text form.
 */
package pro.alvetro.directout.controller.andiamo.command;

import java.util.Objects;

public class FirmwareRev {
	private final byte low, high;

	/**
	 * Arguments come low first and high second, the reverse of the printed order.
	 */
	public FirmwareRev(final byte l, final byte h) {
		high = h;
		low = l;
	}

	public byte getLow() {
		return low;
	}

	public byte getHigh() {
		return high;
	}

	@Override
	public final boolean equals(final Object other) {
		if (other == null) return false;

		if ( !(other instanceof FirmwareRev)) return false;
		FirmwareRev otherAsFirmwareRev = (FirmwareRev) other;
		if (this.low != otherAsFirmwareRev.low) return false;
		if (this.high != otherAsFirmwareRev.high) return false;

		return true;
	}

	@Override
	public final int hashCode() {
		return Objects.hash(low, high);
	}

	@Override
	public FirmwareRev clone() {
		return new FirmwareRev(this.low, this.high);
	}

	@Override
	public String toString() {
		// Bytes print as signed values, so high 2 and low 10 give "2.10", while a byte of (byte)
		// 200 prints as -56.
		return high + "." + low;
	}
}
