/*
 * A HashSet of FeatureName values that starts out holding DEVICE, because the constructor adds it.
 * create builds a set from varargs, so create(X) yields {DEVICE, X}, and duplicates collapse
 * because it is a set.
 */
package pro.alvetro.domain.capabilities;

import java.util.Arrays;
import java.util.HashSet;

import pro.alvetro.domain.feature.FeatureName;

public class CapabilitiesSet extends HashSet<FeatureName>
{
	public CapabilitiesSet()
	{
		// every capability set contains DEVICE
		this.add(FeatureName.DEVICE);
	}

	public boolean isPresent(FeatureName featureName)
	{
		return this.contains(featureName);
	}

	public static CapabilitiesSet create(FeatureName... featureNames)
	{
		CapabilitiesSet disciplineSet = new CapabilitiesSet();
		disciplineSet.addAll(Arrays.asList(featureNames));
		return disciplineSet;
	}
}
