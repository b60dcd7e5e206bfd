package pro.alvetro.components.presentation.patchgrid.patch;

import pro.alvetro.components.presentation.patchgrid.InvalidAreaService;
import pro.alvetro.components.presentation.patchgrid.PatchPane;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.DirectOutFX;
import pro.alvetro.domain.utils.ClickProtectionManager;

/**
 * Grid strategy that writes straight into DirectOutFX, with each ChannelOut column holding one
 * ChannelIn. setDirectOutFX must be called before any patching method, since they all dereference
 * directOutFX.
 */
public class DirectOutPatchStrategy implements PatchStrategy<ChannelOutFX, ChannelInFX> {
    private DirectOutFX directOutFX;
    private PatchPane<ChannelOutFX, ChannelInFX> patchPane;

    private final InvalidAreaService<ChannelOutFX, ChannelInFX> invalidAreaService;

    public DirectOutPatchStrategy(PatchPane<ChannelOutFX, ChannelInFX> patchPane) {
        this.patchPane = patchPane;
        invalidAreaService = this.patchPane.getInvalidAreaService();
    }

    public void setDirectOutFX(DirectOutFX directOutFX) {
        this.directOutFX = directOutFX;
    }

    public DirectOutFX getDirectOutFX() {
        return directOutFX;
    }

    /**
     * Stratégie par défaut de patchement des ChannelOut et In
     * Supprime les patchs colonnes
     * Vérifie les Channels virtuels (non patchables)
     * Et les pattes verrouillées (lockedKey)
     */
    @Override
    public void patch(ChannelOutFX key, ChannelInFX val) {
        // Every user entry point returns silently when clicks are disabled. TestMode sets the
        // bypass around its own replays.
        boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();
        if (!clickEnabled) return;

        // Cells refused by the invalid-area service are ignored without feedback.
        if (!invalidAreaService.validPatch(key, val)) return;
        // Locked columns are skipped. The state is then saved before unpatchCol clears the column,
        // so test mode records the previous input. The savePatch inside unpatchCol does nothing
        // because the key is already stored. Clearing first keeps the new input from being added
        // beside an old one.
        if (patchPane.getInternalPatchService().isLockedKey(key)) return;

        // Enregistre le patch et l'état avant
        patchPane.getTestMode().savePatch(key);
        // Supprime le contenu de la colonne d'abord
        unpatchCol(key);
        // Ajoute le patch
        directOutFX.setPatch(key, val);
    }

    /**
     * Il s'agit d'un patch doublé
     */
    @Override
    public void patch4W(ChannelOutFX key, ChannelInFX val) {
        // Propose le premier patch suivant les règles de base
        patch(key, val);

        // Propose le second patch symétrique si nécessaire
        int iKey = patchPane.getAllKey().indexOf(key);
        int iVal = patchPane.getAllVal().indexOf(val);

        // The first patch is attempted even if it was refused. The mirrored cell swaps the two
        // indices: key #3 with val #7 also patches key #7 with val #3, but only when both indices
        // are within getLastCommonIndex(). With -1 no mirror is made.
        int lastCommonIndex = getLastCommonIndex();
        if (lastCommonIndex != -1 && iKey <= lastCommonIndex && iVal <= lastCommonIndex) {
            // iVal is reused on the key list and iKey on the val list, so both lists must hold at
            // least lastCommonIndex + 1 entries.
            ChannelOutFX key2 = patchPane.getAllKey().get(iVal);
            ChannelInFX val2 = patchPane.getAllVal().get(iKey);
            patch(key2, val2);
        }
    }

    /**
     * Toggle un patch ChannelOut et In
     */
    @Override
    public void toggle(ChannelOutFX key, ChannelInFX val) {
        boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();
        if (!clickEnabled) return;

        if (!invalidAreaService.validPatch(key, val)) return;
        if (patchPane.getInternalPatchService().isLockedKey(key)) return;

        // Clicking the cell that already holds val removes it. Any other click patches, which
        // replaces whatever input the column held.
        ChannelInFX channelInFX = directOutFX.getPatches().get(key);

        // Si la patte existe et qu'elle est la rangée du patch sélectionner alors le supprime
        if (channelInFX != null && channelInFX.equals(val)) {
            // Supprime le patch doublé et le principal sinon le principal
            if (patchPane.getMultiSelectionService().is4WireActive())
                unpatch4W(key, val);
            else
                unpatch(key, val);
        }
        // Sinon la patte n'existe pas et le patchement a lieu
        else {
            // Va patcher doublé si le patchMode est actif
            if (patchPane.getMultiSelectionService().is4WireActive())
                patch4W(key, val);
            else
                patch(key, val);
        }
    }

    /**
     * Supprime le patch sur la pâtte ChannelOut
     */
    @Override
    public void unpatch(ChannelOutFX key, ChannelInFX val) {
        boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();
        if (!clickEnabled) return;

        // val is not used; the whole column is cleared.
        if (patchPane.getInternalPatchService().isLockedKey(key)) return;

        // Supprime le patch de la colonne
        unpatchCol(key);
    }

    /**
     * Supprime le patch en cumulant la colonne et la ligne virtuellement
     */
    @Override
    public void unpatch4W(ChannelOutFX key, ChannelInFX val) {
        boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();
        if (!clickEnabled) return;

        if (patchPane.getInternalPatchService().isLockedKey(key)) return;

        // Supprime le patch de la colonne
        unpatchCol(key);

        // Supprime le patch doublé sur la ligne
        int iKey = patchPane.getAllKey().indexOf(key);
        int iVal = patchPane.getAllVal().indexOf(val);

        int lastCommonIndex = getLastCommonIndex();
        // Clears the mirrored column key #iVal under the same index rule as patch4W, even if that
        // column held another input.
        if (iKey <= lastCommonIndex && iVal <= lastCommonIndex) {
            ChannelOutFX key2 = patchPane.getAllKey().get(iVal);
            unpatchCol(key2);
        }
    }

    /**
     * Efface toute la colonne ChannelOut
     */
    @Override
    public void unpatchCol(ChannelOutFX key) {
        // There is no click check here, so TestMode.recall can clear columns through it; only a
        // lock stops it.
        if (patchPane.getInternalPatchService().isLockedKey(key)) return;

        // Enregistre le patch et l'état avant
        patchPane.getTestMode().savePatch(key);
        // Modifie le model métier
        directOutFX.removePatch(key);
    }

    /**
     * Aucune action sur les lignes ChannelIn
     */
    @Override
    public void unpatchRow(ChannelInFX val) { }

    /**
     * Efface tous les patchs représentants le DirectOut
     */
    @Override
    public void clear() {
        // Empties the model map directly, with no lock check and no test-mode record, and does not
        // call update().
        directOutFX.getPatches().clear();
    }

    /**
     * Redemande un affichage des patchs au modèle
     */
    @Override
    public void update() {
        directOutFX.update();
    }

    /**
     * Highest index shared by the key and val lists for mirroring, per device type: 255, 95, 127,
     * 1023 or 31. Any other type gives -1, which disables the mirror in patch4W. A null device
     * type makes the switch throw NullPointerException.
     */
    public int getLastCommonIndex() {
        int lastCommonIndex = -1;
        String deviceType = patchPane.getVirtualDeviceFX().getDeviceType();
        switch (deviceType) {
            case "ExBox.RAV":
            case "ExBox.MD":
                lastCommonIndex = 256 - 1;
                break;
            case "Andiamo":
            case "Andiamo.MC":
            case "Andiamo2":
                lastCommonIndex = 32 * 3 - 1;
                break;
            case "Andiamo.XT":
            case "Andiamo2.XT":
            case "Andiamo.AES":
            case "Andiamo.XT SRC":
            case "Andiamo.AES SRC":
            case "Andiamo2.XT SRC":
                lastCommonIndex = 4 * 32 - 1;
                break;
            case "M1k2":
                lastCommonIndex = 32 * 32 - 1;
                break;
            case "Andiamo2.AD":
            case "Andiamo2.DA":
                lastCommonIndex = 32 - 1;
                break;
            default:
                break;
        }
        return lastCommonIndex;
    }
}
