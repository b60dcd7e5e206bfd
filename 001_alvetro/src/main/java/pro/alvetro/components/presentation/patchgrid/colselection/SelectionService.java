package pro.alvetro.components.presentation.patchgrid.colselection;

/**
 *
 * Base interface for editing the internal selection status of an object.
 *
 */
public interface SelectionService<K> {

	/**
	 * Marks the given item as included.
	 *
	 * @param col the item to mark as included.
	 */
	void include(K col);

	/**
	 * Marks the given item as excluded.
	 *
	 * @param col the item to mark as excluded.
	 */
	void exclude(K col);

	/**
	 * Check if the given item is included or not.
	 *
	 * @param col the item to check
	 * @return {@code true} if the given item is included, {@code false} if the given item is excluded.
	 */
	boolean isIncluded(K col);

	/**
	 * Change the status of the given object from included to excluded (or vice-versa).
	 * @param col the object to toggle from included to excluded (or vice-versa).
	 */
	default void toggle(K col){
		// toggle depends on isIncluded. An implementation with a fixed isIncluded, or with include
		// and exclude that do nothing, leaves the item unchanged.
		if (isIncluded(col)) {
			exclude(col);
		} else {
			include(col);
		}
	}
	
}
