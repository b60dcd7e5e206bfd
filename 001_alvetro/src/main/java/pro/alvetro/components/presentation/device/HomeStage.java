/*
 * An undecorated window that shows a device's DeviceHome as its scene and returns it as the
 * content element, with the device as the stage-building element. The constructor sets up the
 * title, dragging and the LayoutManager home-stage stack, then sizes the window from the home's
 * rack details pane.
 */
package pro.alvetro.components.presentation.device;

import javafx.beans.binding.Bindings;
import javafx.scene.Scene;
import javafx.scene.paint.Color;

import pro.alvetro.api.device.DeviceHomeMode;
import pro.alvetro.components.presentation.stage.UndecoratedStage;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.presentation.util.layout.ContentElement;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;

public class HomeStage extends UndecoratedStage {

    private final VirtualDeviceFX virtualDeviceFX;
    private final DeviceHome home;

    public HomeStage(VirtualDeviceFX virtualDeviceFX, DeviceHome home) {
        this.home = home;
        this.virtualDeviceFX = virtualDeviceFX;

        // The stage is put in the device stage map only when the home is not embedded, and before
        // super.init() runs.
        if (DeviceHomeModeManager.getInstance().getCurrentMode(virtualDeviceFX) != DeviceHomeMode.EMBEDDED) {
            AlvetroService.getInstance().getDeviceStageHashMap().put(virtualDeviceFX, this);
        }

        super.init();

        // The title follows the device name and project identifier, so name "Mixer" and identifier
        // "P1" give "Mixer - P1".
        titleProperty().bind(Bindings.concat(virtualDeviceFX.nameObservable(), " - ", virtualDeviceFX.projectIdentifierObservable()));
        setResizable(false);

        var scene = new Scene(home);
        scene.setFill(Color.TRANSPARENT);
        setScene(scene);

        setDraggableArea(home.getButtonBar());
        setDraggable(true);

        // The stage joins the home-stage stack while shown and leaves it on hiding.
        setOnShowing(event -> LayoutManager.addHomeStageStack(this));

        setOnHiding (we -> LayoutManager.homeStageStack().remove(this));
        double width = home.rack_details_borderpane.getPrefWidth();

        // The width is set from the pane's preferred width before sizeToScene resizes the window
        // to fit the scene.
        setWidth(width);
        sizeToScene();
    }

    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }

    public DeviceHome getHome() {
        return home;
    }

    @Override
    public ContentElement getContentElement() {
        return home;
    }

    @Override
    public StageBuildingElement getStageBuildingElement() {
        return virtualDeviceFX;
    }

}
