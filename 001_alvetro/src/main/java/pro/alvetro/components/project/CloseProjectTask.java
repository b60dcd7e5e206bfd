/*
 * Tears down the open project's state when run as a background task. Layouts and custom panels are
 * changed on the FX thread through ThreadHelper. Stored windows, remote controllers, project panel
 * extensions, device panels and the workspace are cleared from the calling thread. Inside the
 * first block, layout holders are disabled before the layout repositories are cleared, because the
 * loop reads them.
 */
package pro.alvetro.components.project;

import java.util.Map;

import javafx.concurrent.Task;

import pro.alvetro.api.panels.CustomPanelExtension;
import pro.alvetro.components.presentation.custompanels.CustomPanelsManager;
import pro.alvetro.components.presentation.custompanels.DeviceCustomPanelsManager;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.components.remote.RemoteControllerHelper;
import pro.alvetro.domain.FX.modelFX.CustomPanelFX;
import pro.alvetro.domain.FX.modelFX.LayoutFX;
import pro.alvetro.domain.FX.repositoryFX.CustomPanelChildFXRepository;
import pro.alvetro.domain.FX.repositoryFX.CustomPanelFXRepository;
import pro.alvetro.domain.FX.repositoryFX.LayoutFXRepository;
import pro.alvetro.domain.FX.repositoryFX.StoredWindowFXRepository;
import pro.alvetro.domain.data.idservice.CustomPanelChildIdService;
import pro.alvetro.domain.data.repository.CustomPanelChildRepository;
import pro.alvetro.domain.data.repository.LayoutRepository;
import pro.alvetro.domain.data.repository.StoredWindowRepository;
import pro.alvetro.domain.utils.ThreadHelper;

public class CloseProjectTask extends Task<Void> {

    @Override
    protected Void call() {

        ThreadHelper.moveToFXThread(() -> {
            for (Map.Entry<Long, LayoutFX> entry : LayoutFXRepository.getAll().entrySet()) {
                LayoutFX layoutFX = entry.getValue();
                // Layout numbers start at one and holder indices at zero, so layout 1 disables
                // holder 0.
                int idx = layoutFX.getNumber() - 1;
                LayoutManager.disableLayoutHolder(idx);
            }
            LayoutFXRepository.clear();
            LayoutRepository.clear();
        });

        StoredWindowFXRepository.clear();
        StoredWindowRepository.clear();

        RemoteControllerHelper.resetAll();

        ThreadHelper.moveToFXThread(() -> {
            for (Map.Entry<Long, CustomPanelFX> entry : CustomPanelFXRepository.getAll().entrySet()) {
                CustomPanelFX customPanelFX = entry.getValue();
                // Custom panels are reset to their defaults and kept; only their child entries and
                // the child id service are cleared.
                customPanelFX.toDefaults();
            }
            CustomPanelChildRepository.clear();
            CustomPanelChildFXRepository.clear();
            CustomPanelChildIdService.getInstance().reset();
        });

        // Extensions are closed after the panel state is reset, and the workspace is cleared last,
        // after every extension has closed.
        for (CustomPanelExtension customPanelExtension : CustomPanelsManager.getInstance().getProjectPanelExtensions()) {
            customPanelExtension.close();
        }

        DeviceCustomPanelsManager.getInstance().clear();

        ProjectFileUtils.getInstance().clearWorkspace();
        return null;
    }
}
