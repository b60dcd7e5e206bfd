package pro.alvetro.domain.data;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The stored values of a snapshot.
 */
public class SnapshotData
{
	/**
	 * First-level key: component snapshot key; second-level key: field name;
	 * value: the stored field value.
	 */
	private Map<String, Map<String, Object>> values;

	public SnapshotData()
	{
		values = new HashMap<>();
	}

	public Map<String, Map<String, Object>> getValues()
	{
		return values;
	}

	/**
	 * Equality and hash depend only on the nested map, so data with the same entries are equal.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		SnapshotData that = (SnapshotData) o;
		return Objects.equals(getValues(), that.getValues());
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(getValues());
	}
}
