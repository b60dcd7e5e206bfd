package pro.alvetro.components.presentation.patchgrid.patch;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javafx.util.Pair;

import pro.alvetro.components.presentation.patchgrid.PatchPane;
import pro.alvetro.domain.utils.ClickProtectionManager;

/**
 * Ce module permet de gérer des phases temporaires de tests
 * il peut être activé ou désactiver à la volée
 * Il prend en compte tous les patchs effectués et supprimés pour y revenir
 * Il se compose de la grille dans laquelle il agit
 */
public class TestMode<K, V> {
    // Enregistre les changements sur le test
    private final Map<K, V> oldValues;
    /**
     * Turned off during replays so the strategy's savePatch calls record nothing.
     */
    private boolean isActive;

    // Le patch créer en fausse patte sera toujours le plus important en cas de patche unique
    private K specialPatchKey;
    private V specialPatchVal;

    private PatchPane<K, V> patchPane;

    public TestMode(PatchPane<K, V> patchPane) {
        // oldValues maps each changed key to its value before the first change of the session. A
        // null value means the column was empty and will be cleared on recall.
        oldValues = new HashMap<>();
        isActive = false;
        this.patchPane = patchPane;
    }

    public PatchPane<K, V> getPatchPane() {
        return patchPane;
    }

    public boolean isActive() {
        return isActive;
    }

    /**
     * InternalPatchService.patch uses this to show a recorded column as TEST_PATCH.
     */
    boolean containsKey(K key) {
        return oldValues.containsKey(key);
    }

    // Donne une case et enregistre son état avant
    public void savePatch(K key) {
        // Only the first save of a key counts, so later changes never overwrite the original
        // state. Only the first entry of getVal is kept, in map order.
        if (!isActive) return;

        // Si le patch est déjà enregistré on vérifira pas s'il correspond (car modif de imuatable) Alors on stop la sauvegarde
        if (oldValues.containsKey(key)) return;

        // Ici il faut regarder toutes les valeurs de key s'il peut y en avoir plusieurs en les visitant au fur et a mesure
        List<V> values = patchPane.getInternalPatchService().getVal(key);
        // S'il n'y a rien d'enregistré alors on met null pour indiquer qu'il sera supprimé
        if (values.size() == 0)
            oldValues.put(key, null);
        else {
            // Il est indiqué toutes les références du patchFX au cas où il y en a plusieurs mais en théorie c'est impossible
            V oldValue = values.get(0);
            oldValues.put(key, oldValue);
        }
    }

    public void startRecording() {
        isActive = true;
    }

    /**
     * Supprime tout le test en cours sans revenir en arrière
     */
    public void delete() {
        oldValues.clear();
        isActive = false;
    }

    /**
     * Assigne les valeurs enregistrés et les supprimes, ne vérifie pas l'activation
     * Remet dans l'état antérieur la grille d'après les patchs enregistré
     */
    public void recall() {
        isActive = false;

        // Lance la remise en place des anciens labels sans courir le risque d'avoir des
        // malinformations de nouveaux patchs en concurrence venant du modèle
        Map<K, V> tmpCopy = new HashMap<>(oldValues);
        // The copy is replayed after oldValues is cleared and recording is off, so savePatch calls
        // made during the replay add nothing. Recording stays off after recall, unlike commit and
        // revert.
        oldValues.clear();
        ClickProtectionManager.getInstance().setBypass(true);
        tmpCopy.forEach((key, value) -> {
            if (value == null)
                patchPane.getPatchStrategy().unpatchCol(key);
            else
                patchPane.getPatchStrategy().patch(key, value);
        });
        ClickProtectionManager.getInstance().setBypass(false);
        patchPane.getPatchStrategy().update();
    }

    /**
     * Suppression des restes TEST_MODE
     */
    public void commitAll() {
        isActive = false;
        // Bypass la sécurité des clicks
        ClickProtectionManager.getInstance().setBypass(true);

        // Cells are listed before replaying because patch() rewrites entries of this map.
        List<Map.Entry<Pair<K, V>, PatchState>> entries =
                patchPane.getInternalPatchService().getPatches().entrySet().stream()
                        .filter(pairPatchStateEntry ->
                                Objects.equals(pairPatchStateEntry.getValue().getState(), PatchState.State.TEST_PATCH))
                        .collect(Collectors.toList());

        for (Map.Entry<Pair<K, V>, PatchState> entry : entries) {
            Pair<K, V> pair = entry.getKey();
            K key = pair.getKey();
            V value = pair.getValue();
            // The key leaves oldValues before InternalPatchService.patch; otherwise the cell would
            // be set back to TEST_PATCH instead of ENABLED.
            oldValues.remove(key);
            getPatchPane().getPatchStrategy().patch(key, value);
            patchPane.getInternalPatchService().patch(key, value, PatchState.State.ENABLED, "");
        }

        getPatchPane().getPatchStrategy().update();

        resetSpecialPatch();
        // Every other recorded key is dropped as well, so nothing can be recalled afterwards.
        oldValues.clear();
        ClickProtectionManager.getInstance().setBypass(false);
        // Réactive l'enregistrement
        isActive = true;
    }
    /**
     * Valide le patch spécial enregistré et retire son ancienne valeur
     */
    public void commit() {
        isActive = false;
        // Bypass la sécurité des clicks
        ClickProtectionManager.getInstance().setBypass(true);
        // Removed first for the same reason as in commitAll. Other recorded keys stay, so recall
        // still restores them.
        oldValues.remove(specialPatchKey);
        getPatchPane().getPatchStrategy().patch(specialPatchKey, specialPatchVal);
        patchPane.getInternalPatchService().patch(specialPatchKey, specialPatchVal, PatchState.State.ENABLED, "");
        getPatchPane().getPatchStrategy().update();
        resetSpecialPatch();
        ClickProtectionManager.getInstance().setBypass(false);
        // Réactive l'enregistrement
        isActive = true;
    }

    /**
     * Revenir en arrière mais uniquement pour la key du patch spécial
     * Assigne la valeur enregistrée et la supprime, ne vérifie pas l'activation
     */
    public void revert() {
        isActive = false;
        // Bypass la sécurité des clicks
        ClickProtectionManager.getInstance().setBypass(true);
        // A null old value, from an empty column or an unrecorded key, clears the whole column
        // through unpatch.
        V oldVal = oldValues.remove(specialPatchKey);
        if (oldVal == null) {
            getPatchPane().getPatchStrategy().unpatch(specialPatchKey, oldVal);
        } else {
            getPatchPane().getPatchStrategy().patch(specialPatchKey, oldVal);
            patchPane.getInternalPatchService().patch(specialPatchKey, oldVal, PatchState.State.ENABLED, "");
        }
        getPatchPane().getPatchStrategy().update();
        resetSpecialPatch();
        ClickProtectionManager.getInstance().setBypass(false);
        // Réactive l'enregistrement
        isActive = true;
    }

    /**
     * Selects the cell that commit and revert act on; both reset it to null afterwards.
     */
    public void saveSpecialPatch(K specialPatchKey, V specialPatchVal) {
        this.specialPatchKey = specialPatchKey;
        this.specialPatchVal = specialPatchVal;
    }

    private void resetSpecialPatch() {
        specialPatchKey = null;
        specialPatchVal = null;
    }
}
