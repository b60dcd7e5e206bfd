package pro.alvetro.components.presentation.patchgrid.patch;

/**
 * L'interface pour spécifier la logique de patch
 */
public interface PatchStrategy<K, V> {

    // KeyVal sont les pattes qui vont être patché ensemble (la case concernée)
    void patch(K key, V val);

    /**
     * Spécifie l'implémentation du patch en doublé
     */
    default void patch4W(K key, V val) {
        // Strategies without a doubled mode treat a 4-wire patch as a single one.
        patch(key, val);
    }

    // Permet de toggle un patch de key/val
    void toggle(K key, V val);

    /**
     * Supprime le patch sur cette pâtte
     * @param key la valeur du matrix sur l'axe des Key (colonne)
     * @param val la valeur du matrix sur l'axe des Val (ligne)
     */
    void unpatch(K key, V val);

    /**
     * Spécifie l'implémentation de la suppression du patch en doublé
     */
    default void unpatch4W(K key, V val) {
        // Same fallback for removal: only the clicked cell is handled.
        unpatch(key, val);
    }

    /**
     * Supprime l'intégralité de la colonne de patch
     * @param key la valeur du matrix sur l'axe des Key (colonne)
     */
    void unpatchCol(K key);

    /**
     * Supprime l'intégralité de la ligne de patch
     * @param val la valeur du matrix sur l'axe des Val (ligne)
     */
    void unpatchRow(V val);

    // Supprime tous les labels de la matrice
    void clear();

    /**
     * Redemandes un affichage des patches au modèle
     */
    default void update() { }
}
