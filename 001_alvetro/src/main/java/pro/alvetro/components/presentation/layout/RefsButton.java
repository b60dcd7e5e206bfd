/*
 * Gives a Button a lazily created set of strong references, so whatever is added to it stays
 * reachable while this button is.
 */
package pro.alvetro.components.presentation.layout;

import java.util.HashSet;

import javafx.scene.control.Button;

import pro.alvetro.components.util.RefsHolder;

public abstract class RefsButton extends Button implements RefsHolder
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
