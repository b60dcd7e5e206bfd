/*
 * Gives a BorderPane a lazily created set of strong references, so whatever is added to it stays
 * reachable while this pane is.
 */
package pro.alvetro.components.presentation.layout;

import java.util.HashSet;

import javafx.scene.layout.BorderPane;

import pro.alvetro.components.util.RefsHolder;

public abstract class RefsBorderPane extends BorderPane implements RefsHolder
{
    private HashSet<Object> refs;

    @Override
    public HashSet<Object> getStrongReferencesSet()
    {
        if (refs == null)
        {
            refs = new HashSet<>();
        }

        return refs;
    }
}
