package pro.alvetro.components.presentation.patchgrid;

/**
 * Builds a T from a y key and an x key, with y given first.
 */
public interface ContextMenuPatchBuilder<T, K, V> {

    T build(K y, V x);
}
