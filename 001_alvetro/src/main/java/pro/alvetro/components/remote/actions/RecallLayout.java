/*
 * Recalls a layout by numeric id on the JavaFX thread after checking that the layout repository
 * knows the id. The default name is "Layout #" followed by the id.
 */
package pro.alvetro.components.remote.actions;

import java.io.Serializable;

import javafx.application.Platform;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.domain.FX.modelFX.LayoutFX;
import pro.alvetro.domain.FX.repositoryFX.LayoutFXRepository;

public record RecallLayout(int layout) implements IRemoteControllerAction, Serializable {

    @Override
    public void execute() {
        // The id is widened to long for the lookup. A missing layout is logged and nothing is
        // scheduled.
        LayoutFX layoutFX = LayoutFXRepository.getById((long) layout);

        if(layoutFX == null) {
            LogManager.getLogger().info("layout with id " + layout + " not found...");
            return;
        }

        Platform.runLater(() -> LayoutManager.recallLayout(layout));
    }

    @Override
    public String getDescription() {
        return "Recall Layout\nLayout: " + this.layout;
    }

    @Override
    public String getDefaultName() {
        return "Layout #" + this.layout;
    }
}
