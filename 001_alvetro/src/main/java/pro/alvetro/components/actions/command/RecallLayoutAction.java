/*
 * Recalls a stored layout by its number when triggered. It checks LayoutFXRepository first and
 * runs the recall through LayoutManager on the JavaFX thread. Nothing is cached, so refresh has no
 * work to do.
 */
package pro.alvetro.components.actions.command;

import javafx.application.Platform;

import pro.alvetro.components.actions.visitor.ActionVisitor;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.domain.FX.modelFX.LayoutFX;
import pro.alvetro.domain.FX.repositoryFX.LayoutFXRepository;
import pro.alvetro.domain.data.Trigger;

public class RecallLayoutAction extends AbstractAction {
    private final int layoutNumber;

    public RecallLayoutAction(int layoutNumber) {
        this.layoutNumber = layoutNumber;
        this.refresh();
    }

    public int getLayoutNumber() {
        return layoutNumber;
    }

    @Override
    public void refresh() {
    }

    @Override
    public void execute(Trigger trigger) {
        // The layout number is also the repository ID; an unknown ID makes the trigger do nothing.
        LayoutFX byId = LayoutFXRepository.getById((long) layoutNumber);
        if (byId == null) {
            return;
        }
        Platform.runLater(() -> LayoutManager.recallLayout(layoutNumber));
    }

    @Override
    public String toString() {
        String description = "LAYOUT RECALL: ";
        LayoutFX layoutFX = LayoutFXRepository.getById((long) layoutNumber);
        // A missing layout is shown as " - ", which gives "LAYOUT RECALL:  - " with two spaces.
        if (layoutFX == null) {
            description += " - ";
        } else {
            description += layoutFX.getName();
        }

        return description;
    }

    @Override
    public void accept(ActionVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public boolean isSimilarTo(AbstractAction o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RecallLayoutAction that = (RecallLayoutAction) o;
        // Two recall actions match when they name the same layout number.
        return layoutNumber == that.layoutNumber;
    }
}
