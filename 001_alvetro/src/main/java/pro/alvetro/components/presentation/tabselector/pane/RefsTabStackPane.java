/*
 * Tab pane that keeps a lazily created set of strong references, so whatever is added stays
 * reachable for as long as the pane does.
 */
package pro.alvetro.components.presentation.tabselector.pane;

import java.util.HashSet;

import pro.alvetro.components.util.RefsHolder;

public abstract class RefsTabStackPane extends TabStackPane implements RefsHolder {

    private HashSet<Object> refs;

    @Override
    public HashSet<Object> getStrongReferencesSet() {
        if (refs == null) {
            refs = new HashSet<>();
        }
        return refs;
    }
}
