/*
 * Base for custom modifiers: every subclass reports mode OTHER, fixed by a final override, and
 * supplies its own key combination.
 */
package pro.alvetro.components.presentation.multiselection.modifier;

import pro.alvetro.components.presentation.multiselection.MultiselectionMode;

public abstract class MultiselectionCustomModifier extends MultiselectionModeModifier {

    @Override
    public final MultiselectionMode getMultiselectionMode() {
        return MultiselectionMode.OTHER;
    }
}
