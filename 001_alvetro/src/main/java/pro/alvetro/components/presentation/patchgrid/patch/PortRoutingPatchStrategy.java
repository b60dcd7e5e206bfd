package pro.alvetro.components.presentation.patchgrid.patch;

import javafx.collections.ObservableMap;
import javafx.util.Pair;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.patchgrid.PatchPane;
import pro.alvetro.components.util.bundles.ComponentsBundle;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.DirectOutFX;
import pro.alvetro.domain.utils.ClickProtectionManager;

/**
 * Sur la matrice globale le patch de Port sur la matrice s'appuis sur les canaux
 * d'entrées et de sorties du DirectOut pour les patcher de façons séquentiels
 */
public class PortRoutingPatchStrategy implements PatchStrategy<ChannelTypeOutFX, ChannelTypeInFX> {

    // Cette référence est à transmettre pour accéder directement à DirectOut et le mettre à jour
    private DirectOutFX directOutFX;
    private PatchPane<ChannelTypeOutFX, ChannelTypeInFX> patchPane;

    public PortRoutingPatchStrategy(PatchPane<ChannelTypeOutFX, ChannelTypeInFX> patchPane) {
        this.patchPane = patchPane;
    }

    public void setDirectOutFX(DirectOutFX directOutFX) {
        this.directOutFX = directOutFX;
    }

    // Le patchement qui fait l'objet de la modification
    // Le patchement encore et noté en attente d'enregistrement
    private void forcePatch(ChannelTypeOutFX key, ChannelTypeInFX val) {
        // No click or lock check here, so callers must guard it. The cell shows WAIT straight away
        // and the model is written afterwards.
        InternalPatchService<ChannelTypeOutFX, ChannelTypeInFX> internalPatchService = patchPane.getInternalPatchService();

        // Le patch noté serra identifié pour ce label
        internalPatchService.waitingPatch(key, val);

        // Patching réel des ChannelIn vers les ChannelOut
        // On regarde sur la plus petite borne si elle ne déborde pas de l'autre groupe de channels
        int keySize = key.getValidChannels();
        int valSize = val.getValidChannels();
        // Channels pair by index up to the smaller valid count. An 8-channel out with a 4-channel
        // in patches outs 0-3 and leaves outs 4-7 as they were.
        for (int i = 0; i < Math.min(keySize, valSize); i++) {
            ChannelInFX in = val.getCompleteChannelInList().get(i);
            ChannelOutFX out = key.getCompleteChannelOutList().get(i);

            // Première suppression du ChannelOutFX pour garantir l'état initial avant
            // Deuxièmement le Patché est effectué
            directOutFX.removePatch(out);
            // Each out is emptied before the new input is set, so the old input is not kept beside
            // the new one.
            directOutFX.setPatch(out, in);
        }

        // The model is refreshed once, after the whole loop.
        directOutFX.update();
    }

    /**
     * Implémente le patch Key et Val par défaut sur cet unique patche
     * On a bien conscience que le changement de label va impacter tous les patchs intermédiaire
     * Pour limiter le lancement quand il y a infinité de Val On désactive la possibilité
     * de patcher en sélectionnant une Key même si les Val sont nombreuses
     */
    @Override
    public void patch(ChannelTypeOutFX key, ChannelTypeInFX val) {
        boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();
        if (!clickEnabled) return;

        InternalPatchService<ChannelTypeOutFX, ChannelTypeInFX> internalPatchService = patchPane.getInternalPatchService();

        // Si le ChannelOutFX est déjà patché vers plusieurs Val alors désactive sa capacité à repatcher
        int valSize = internalPatchService.getVal(key).size();
        // A port already patched to more than one val is silently ignored here, while toggle asks
        // for confirmation instead.
        if (valSize <= 1)
            forcePatch(key, val);
    }

    /**
     * Implémente le toggle du patch Key et Val par défaut
     */
    @Override
    public void toggle(ChannelTypeOutFX key, ChannelTypeInFX val) {
        boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();
        if (!clickEnabled) return;

        MultiBundle componentsBundle = ComponentsBundle.getAllBundlesAbove();

        InternalPatchService<ChannelTypeOutFX, ChannelTypeInFX> internalPatchService = patchPane.getInternalPatchService();
        ObservableMap<Pair<ChannelTypeOutFX, ChannelTypeInFX>, PatchState> patches = internalPatchService.getPatches();

        // Vérifie s'il faut toggle ce patch pour supprimer tous les patchs de cette sortie
        PatchState patchState = patches.get(new Pair<>(key, val));
        // Only an ENABLED cell counts as present. A WAIT, LOCKED or TEST_PATCH cell takes the
        // patch branch.
        boolean isPresent = patchState != null && patchState.getState() == PatchState.State.ENABLED;

        if (isPresent)
            unpatch(key, val);
        else {
            int valSize = internalPatchService.getVal(key).size();
            // Affiche un popup de confirmation avant de patcher
            if (valSize > 1) {
                // forcePatch runs from the confirmation callback after this method has returned,
                // with no second click check.
                GUICommandInvoker.show(
                        componentsBundle.getString("confirm"),
                        componentsBundle.getString("patch_confirm_body"),
                        () -> forcePatch(key, val));
            }
            // Permet une patchement directe sur cette unique key
            else
                forcePatch(key, val);
        }
    }

    @Override
    public void unpatch(ChannelTypeOutFX key, ChannelTypeInFX val) {
        boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();
        if (!clickEnabled) return;

        // val is ignored and the whole port column is cleared.
        unpatchCol(key);
    }

    @Override
    public void unpatchCol(ChannelTypeOutFX key) {
        // Existing cells of the column show WAIT. Every channel of the complete out list is
        // cleared, not only the valid ones.
        InternalPatchService<ChannelTypeOutFX, ChannelTypeInFX> internalPatchService = patchPane.getInternalPatchService();

        // Le déchargement du patch est mise en attente du patche à jour du modèle externe direct out
        internalPatchService.waitingPatch(key);

        // Supprime tous les patchés d'une colonne
        for (ChannelOutFX channel : key.getCompleteChannelOutList())
            directOutFX.removePatch(channel);

        directOutFX.update();
    }

    @Override
    public void unpatchRow(ChannelTypeInFX val) { }

    /**
     * Reset le patch de cette sortie, ce port physique
     */
    @Override
    public void clear() {
        // Empties every patch of directOutFX. The grid cells in InternalPatchService are not
        // touched here.
        directOutFX.getPatches().clear();
        directOutFX.update();
    }
}
