/*
 * Holds the invalid areas and disabled keys of one PatchPane and decides whether a key/value cell
 * may be patched. Areas are matched by position in the pane's key and value lists, not by
 * comparing keys or values directly. Replacing the area set asks the pane's main component for a
 * background refresh so the change is redrawn.
 */
package pro.alvetro.components.presentation.patchgrid;

import java.util.HashSet;
import java.util.Set;

public class InvalidAreaService<K, V> { 
	
	private final Set<InvalidArea<K, V>> invalidAreaSet = new HashSet<>();
	private final PatchPane<K, V> patchPane;
	private final Set<K> disabledKeySet = new HashSet<>();
	
	public InvalidAreaService(PatchPane<K, V> patchPane) {
		this.patchPane = patchPane;
	}
	
	public Set<InvalidArea<K, V>> getInvalidAreaSet() {
		return invalidAreaSet;
	}

	/**
	 * Copies into the existing final set, so a set earlier returned by getInvalidAreaSet stays the
	 * live one.
	 */
	public void setInvalidAreaSet(Set<InvalidArea<K, V>> invalidAreaSet) {
		this.invalidAreaSet.clear();
		this.invalidAreaSet.addAll(invalidAreaSet);
		patchPane.getMainComponent().requestBackgroundRefresh();
	}
	
	/**
	 * Stops at the first area that contains the cell and has validPatch false; a cell inside no
	 * area, or an empty set, is valid.
	 */
	public boolean validPatch(K key, V val) {
		for (InvalidArea<K, V> area : invalidAreaSet) {
			if (inArea(area, key, val) && !area.isValidPatch())
				return false;
		}
		return true;
	}
	
	public void addDisabledKey(K key) {
		disabledKeySet.add(key);
	}
	
	public boolean isDisabledKey(K key) {
		return disabledKeySet.contains(key);
	}
	
	public void clearDisabledKeys() {
		disabledKeySet.clear();
	}
	
	/**
	 * Bounds are turned into list indexes and sorted with min/max, so they may be given in either
	 * order: start key at index 5 and end key at index 2 cover keys 2 to 5. With both values null,
	 * vs is 0 and ve is Integer.MAX_VALUE, so any value found in the list matches.
	 */
	private boolean inArea(InvalidArea<K, V> area, K key, V val) {
		int ks = patchPane.getAllKeys().indexOf(area.getStartKey());
		int ke = patchPane.getAllKeys().indexOf(area.getEndKey());
		V startVal = area.getStartVal();
		V endVal = area.getEndVal();
		// a missing start or end value leaves that side of the area open
		int vs = startVal != null ? patchPane.getAllVals().indexOf(startVal) : 0;
		int ve = endVal != null ?
				patchPane.getAllVals().indexOf(endVal) : Integer.MAX_VALUE;
		int v = patchPane.getAllVals().indexOf(val);
		int k = patchPane.getAllKeys().indexOf(key);
		int kmin = Math.min(ks, ke);
		int kmax = Math.max(ks, ke);
		int vmin = Math.min(vs, ve);
		int vmax = Math.max(vs, ve);
		return v >= vmin && v <= vmax && k >= kmin && k <= kmax;
	}

}
