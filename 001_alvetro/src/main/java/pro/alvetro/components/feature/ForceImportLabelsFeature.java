/*
 * A marker feature carrying only the FORCE_IMPORT_LABELS name, with no device or menu.
 */
package pro.alvetro.components.feature;

import pro.alvetro.domain.feature.Feature;
import pro.alvetro.domain.feature.FeatureName;

public class ForceImportLabelsFeature extends Feature
{
    public ForceImportLabelsFeature()
    {
        super(FeatureName.FORCE_IMPORT_LABELS);
    }
}
