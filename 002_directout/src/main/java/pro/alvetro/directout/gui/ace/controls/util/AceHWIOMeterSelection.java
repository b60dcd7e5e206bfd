/*
 * Identifies which hardware I/O meters to show, as a slot plus an input or output direction.
 * Equality compares the slot by reference together with the direction, and the hash follows the
 * same fields, so equal selections can serve as map keys.
 */
package pro.alvetro.directout.gui.ace.controls.util;

import java.util.Objects;

import pro.alvetro.directout.facade.ace.AceFacade;

public class AceHWIOMeterSelection {
	
	/**
	 * An output selection with no slot. getSelectorKey returns an empty string for it.
	 */
	public static AceHWIOMeterSelection  PHONES_SELECTION = new AceHWIOMeterSelection(null, Type.OUT);
	
	public enum Type {IN, OUT}
	
	private final AceFacade.Slot slot;
	private final Type type;
	
	public AceHWIOMeterSelection(AceFacade.Slot slot, Type type) {
		this.slot = slot;
		this.type = type;
	}
	
	public AceFacade.Slot getSlot() {
		return slot;
	}
	
	public Type getType() {
		return type;
	}
	
	/**
	 * A missing slot gives "", a hardware slot gives "slots", and any other slot gives its
	 * payload.
	 */
	public String getSelectorKey() {
		if (slot == null) return "";
		if (slot.isHWSlot()) return "slots";
		return slot.getPayload();
	}
	
	public boolean isInput() {
		return type == Type.IN;
	}
	
	public boolean isOutput() {
		return type == Type.OUT;
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		AceHWIOMeterSelection that = (AceHWIOMeterSelection) o;
		// Slots match only when both selections hold the same slot reference. Objects.hash then
		// yields the same hash for equal selections.
		return slot == that.slot && type == that.type;
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(slot, type);
	}
}
