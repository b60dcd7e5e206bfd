package pro.alvetro.components.presentation.patchgrid.patch;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javafx.collections.FXCollections;
import javafx.collections.ObservableMap;
import javafx.util.Pair;

import pro.alvetro.components.presentation.patchgrid.PatchPane;

/**
 * Cette classe fourni le service interne à la grille pour indiquer son état courant
 * Elle permet une séparation avec le métier (modelFX)
 * Un état d'une patte est détaillé dans la classe PatchState
 */
public class InternalPatchService<K, V> {
    /**
     * Grid-side state of every cell, kept apart from the model. Iteration order of the
     * ConcurrentHashMap is unspecified, so methods that need grid order walk patchPane's lists
     * instead.
     */
    private ObservableMap<Pair<K, V>, PatchState> patches;
    private PatchPane<K, V> patchPane;

    // Patte verrouillées
    // Toutes les pattes connectées à ces patte(s) bloqueront, en dur, toutes les
    // instructions de patchement qui tenteraient de les modifier
    private final Set<K> lockedKey = new HashSet<>();

    // Verrouille la patte K
    public void lock(K key) {
        // Existing cells of the column turn LOCKED here. Cells added later are flattened to LOCKED
        // by patch(), but not by customPatch() or waitingPatch().
        lockedKey.add(key);
        patches.entrySet().stream()
                .filter(entry -> entry.getKey().getKey().equals(key))
                .forEach(entry -> entry.setValue(new PatchState(PatchState.State.LOCKED)));
    }

    // Retire la patte de la liste de patte verrouillées
    public void unlock(K key) {
        lockedKey.remove(key);

        // Every cell of the column becomes ENABLED whatever its previous state, including WAIT or
        // TEST_PATCH.
        patches.entrySet().stream()
                .filter(entry -> entry.getKey().getKey().equals(key))
                .forEach(entry -> entry.setValue(new PatchState(PatchState.State.ENABLED)));
    }

    // Déverrouille toutes les pattes verrouillées
    public void clearLocked() {
        // Same reset as unlock for each key. The set is cleared only after the loop because the
        // loop iterates it.
        for (K key : lockedKey) {
            patches.entrySet().stream()
                    .filter(entry -> entry.getKey().getKey().equals(key))
                    .forEach(entry -> entry.setValue(new PatchState(PatchState.State.ENABLED)));
        }

        lockedKey.clear();
    }

    public boolean isLockedKey(K key) {
        return lockedKey.contains(key);
    }

    public Set<K> getLockedKey() { return lockedKey; }

    public InternalPatchService(PatchPane<K, V> patchPane) {
        patches = FXCollections.observableMap(new ConcurrentHashMap<>());
        this.patchPane = patchPane;
    }

    public ObservableMap<Pair<K, V>, PatchState> getPatches() {
        return patches;
    }

    // Utiliser pour mettre les vrais patch en local
    public void customPatch(K key, V val, PatchState.State patchState, String patchText) {
        PatchState state = new PatchState(patchState, patchText);
        // Stores the state as given, without the lock and test-mode overrides that patch()
        // applies.
        patches.put(new Pair(key, val), state);
    }

    // Utiliser pour patcher les valeurs
    public void patch(K key, V val, PatchState.State patchState, String patchText) {
        // Applatit le statut en cas de patch verrouillé
        if (lockedKey.contains(key))
            patchState = PatchState.State.LOCKED;

        // Détermine si c'est une fausse patte
        boolean isTestModePatch = patchPane.getTestMode().containsKey(key);

        // Vient mettre le patch en local avec son état
        customPatch(key, val, patchState, patchText);

        // Vient remplacer le statut par une cible superposée
        if (!isTestModePatch) return;
        // A column recorded by test mode always shows TEST_PATCH, overriding LOCKED and dropping
        // patchText. Listeners see two puts for this cell.
        patches.put(new Pair(key, val), new PatchState(PatchState.State.TEST_PATCH));
    }

    // Supprime le patch
    public void unpatch(K key, V val) {
        patches.remove(new Pair(key, val));
    }

    // Supprime une colonne complète
    public void unpatchCol(K key) {
        // Matches with equals(), whereas isPatchedKey, isPatchedVal and getVal compare by identity
        // (==).
        patches.keySet().removeIf(kvPair -> kvPair.getKey().equals(key));
    }

    // Patch instantanément pour après resynchronisé
    public void waitingPatch(K key, V val) {
        // The cell shows WAIT at once, before the model is updated.
        PatchState state = new PatchState(PatchState.State.WAIT);
        patches.put(new Pair(key, val), state);
    }

    // Patch une colonne tout entière instantanément
    public void waitingPatch(K key) {
        // Passe toutes les entrées de la colonne en attente
        patches.entrySet().stream()
                .filter(entry -> entry.getKey().getKey().equals(key))
                .forEach(entry -> entry.setValue(new PatchState(PatchState.State.WAIT)));
    }

    // Détermine si la patte est marquée
    public boolean isPatchedKey(K key) {
        return patches.keySet().stream().anyMatch(pair -> pair.getKey() == key);
    }

    // Détermine si la patte est marquée
    public boolean isPatchedVal(V val) {
        return patches.keySet().stream().anyMatch(pair -> pair.getValue() == val);
    }

    // Donne toutes les Val pour une key
    public List<V> getVal(K key) {
        // Values come in map iteration order, not grid order. An empty list means the column has
        // no cell.
        List<V> vals = new ArrayList<>();
        patches.keySet().stream()
                .filter(pair -> pair.getKey() == key)
                .forEach(pair -> vals.add(pair.getValue()));
        return vals;
    }

    // La variable d'index de position de patch, du dernier élément
    private V lastNextVal;
    /**
     * Cycles through the vals patched on key in getAllVal() order and returns the one after
     * lastNextVal. With [a, b, c] and lastNextVal == c, the loop leaves idx at 3 and 3 % 3 gives
     * a. If lastNextVal is absent, idx ends at size and wraps to 0. Returns null when key has no
     * cell. lastNextVal is shared by all keys.
     */
    public V getNextVal(K key) {
        List<V> vals = new ArrayList<>();

        // Ajoute les éléments par ordre
        List<V> allVals = patchPane.getAllVal();
        Set<Pair<K, V>> patchSet = patches.keySet();
        for (V v : allVals) {
            boolean contain = patchSet.contains(new Pair(key, v));
            if (!contain) continue;
            vals.add(v);
        }

        // Par défaut aucun n'est réutilisé, seul le prochain, sans changement
        boolean found = false;
        int idx = 0;
        int size = vals.size();
        if (size == 0) return null;

        // Le précédent Key
        for (idx = 0; idx < size && !found; idx ++) {
            V v = vals.get(idx);
            if (Objects.equals(v, lastNextVal)) {
                found = true;
            }
        }

        // Uniquement un tour de grille
        idx %= size;

        V result = vals.get(idx);
        lastNextVal = result;
        return result;
    }

    // La variable d'index de position de patch, du dernier élément
    private K lastNextKey;

    /**
     * Donne la Key patchée suivante pour une val
     */
    public K getNextKey(V val) {
        // Same cycling as getNextVal, over the keys patched on val, with its own lastNextKey.
        List<K> keys = new ArrayList<>();

        // Ajoute les éléments par ordre
        List<K> allKey = patchPane.getAllKey();
        Set<Pair<K, V>> patchSet = patches.keySet();
        for (K k : allKey) {
            boolean contain = patchSet.contains(new Pair(k, val));
            if (!contain) continue;
            keys.add(k);
        }

        // Par défaut aucun n'est réutilisé, seul le prochain, sans changement
        boolean found = false;
        int idx = 0;
        int size = keys.size();
        if (size == 0) return null;

        // Le précédent Key
        for (idx = 0; idx < size && !found; idx ++) {
            K k = keys.get(idx);
            if (Objects.equals(k, lastNextKey)) {
                found = true;
            }
        }

        // Uniquement un tour de grille
        idx %= size;

        K result = keys.get(idx);
        lastNextKey = result;
        return result;
    }
}
