/*
 * A marker feature carrying only the PREFER_IMPORT_LABELS name, with no device or menu.
 */
package pro.alvetro.components.feature;

import pro.alvetro.domain.feature.Feature;
import pro.alvetro.domain.feature.FeatureName;

public class PreferImportLabelsFeature extends Feature
{
    public PreferImportLabelsFeature()
    {
        super(FeatureName.PREFER_IMPORT_LABELS);
    }
}
