/*
 * Component holding an integer-to-integer patch map, annotated for snapshotting per map entry.
 * Content equality looks only at the map, not at ordinal or device identifier.
 */
package pro.alvetro.domain.data;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import pro.alvetro.domain.data.annotations.SnapshottableMapIntegerToIntegerEntryGranularity;

public class DirectOut extends ComponentDomainElement
{
	@SnapshottableMapIntegerToIntegerEntryGranularity
	private Map<Integer, Integer> patches;

	public DirectOut()
	{
		super();
		patches = new HashMap<>();
	}

	public Map<Integer, Integer> getPatches()
	{
		return patches;
	}

	public void setPatches(Map<Integer, Integer> patches)
	{
		this.patches = patches;
	}

	@Override
	public String toString()
	{
		return this.getClass().getCanonicalName() + "_" + this.getIdentifier();
	}

	/**
	 * Finds the largest key, starting from 0, then prints the value for every index from 0 to max,
	 * with null for gaps. For example, {0=5, 2=7} prints "[5, null, 7, ]", an empty map prints
	 * "[null, ]", and negative keys are never printed.
	 */
	public void printMatrix()
	{
		int max = 0;
		for (int i : this.getPatches().keySet())
		{
			max = Math.max(max, i);
		}
		System.out.print("[");
		for (int i = 0; i <= max; i++)
		{
			System.out.print(patches.get(i));
			System.out.print(", ");
		}
		System.out.print("]");
		System.out.println();
	}

	@Override
	public boolean contentEquals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		DirectOut directOut = (DirectOut) o;
		return Objects.equals(patches, directOut.patches);
	}
}
