package pro.alvetro.domain.data;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A two-level matrix of booleans.
 */
public class SnapshotScopeSet
{
	/**
	 * First-level key: component key; second-level key: property name;
	 * value: whether that property is in scope.
	 */
	private Map<String, Map<String, Boolean>> bools;

	public SnapshotScopeSet()
	{
		bools = new HashMap<>();
	}

	public Map<String, Map<String, Boolean>> getBools()
	{
		return bools;
	}

	/**
	 * Equality and hash depend only on the nested map, so sets with the same entries are equal.
	 * getBools returns the live map, so changing it changes the hash.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		SnapshotScopeSet scopeSet = (SnapshotScopeSet) o;
		return Objects.equals(getBools(), scopeSet.getBools());
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(getBools());
	}
}
