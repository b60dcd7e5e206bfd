/*
 * Grid actions that never change any patch: every method here is empty, and the inherited patch4W,
 * unpatch4W and update defaults only lead back to these empty bodies.
 */
package pro.alvetro.components.presentation.patchgrid.patch;

/**
 * Un patchStrategy faible, ne supprimant aucun valeurs de patchement
 */
public class StandardPatchStrategy<K, V> implements PatchStrategy<K, V> {

    @Override
    public void patch(K key, V val) { }

    @Override
    public void toggle(K key, V val) { }

    @Override
    public void unpatch(K key, V val) { }

    @Override
    public void unpatchCol(K key) { }

    @Override
    public void unpatchRow(V val) { }

    /**
     * Unlike the DirectOut-based strategies, this leaves the model's patch map untouched.
     */
    @Override
    public void clear() { }
}
