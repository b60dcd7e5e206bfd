/*
 * Base content for an input-manager entry's source-patch window. It starts unpinned and hides the
 * pin and id labels. init binds the name label to the manager and entry, then asks a subclass for
 * the patch panel and shows it centered.
 */
package pro.alvetro.directout.gui.prodigy.fader.sourcepatch.inmng;

import javafx.beans.binding.Bindings;
import javafx.scene.Node;

import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.stage.pinnable.PinnableStageContent;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class InputManagerPatchStageContent extends PinnableStageContent {

    public InputManagerPatchStageContent() {
        super((VirtualDeviceFX) null);

        setPinned(false);
        getPin().setVisible(false);
        labelId.setVisible(false);
        hardcodedIdLabel.setVisible(false);
        separatorLabel.setVisible(false);
    }

    public void init(ProdigyInputManagerEntryFacade entryFacade, double screenX, double screenY) {
        ProdigyInputManagerFacade inputManagerFacade = entryFacade.getInputManagerFacade();

        // The title updates live: the manager label, then " - Source #", then the entry's
        // priority.
        nameLabel.textProperty().bind(Bindings.concat(inputManagerFacade.labelProperty()," - Source #",entryFacade.priorityProperty()));

        Node patchPanel = getPatchPanel(entryFacade, screenX, screenY);
        // A null panel leaves the content area unset while the title stays bound.
        if (patchPanel == null) return;
        setContent(patchPanel, ChildStageContent.ContentPos.CENTER);
    }

    protected abstract Node getPatchPanel(ProdigyInputManagerEntryFacade entryFacade, double screenX, double screenY);
}
