/*
 * Stacks two redundancy panes with a separator between them, and shows the lower pane and the
 * separator only when the device reports a network slot of the MADI4 netbase kind. changeBindings
 * passes the module facade to both panes. It then watches that module's status property on the
 * device and calls updateVisibility on each change, and once straight away.
 */
package pro.alvetro.directout.gui.prodigy.redundancy.madi2srcio;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.geometry.Orientation;
import javafx.scene.Scene;
import javafx.scene.control.Separator;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData.NetworkSlot;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public class ProdigyMadiNetbaseRedundancyPane extends RefsTabStackPane {

    private ProdigyMadi2SrcIoRedundancyPane madi2Pane;
    private ProdigyMadi2SrcIoRedundancyPane madi4Pane;
    private Separator separator;
    private ProdigyHome home;
    private WeakInvalidationListener moduleListener;

    public ProdigyMadiNetbaseRedundancyPane(ProdigyHome home) {
        this.home = home;
        madi2Pane = new ProdigyMadi2SrcIoRedundancyPane(home, false);
        madi4Pane = new ProdigyMadi2SrcIoRedundancyPane(home, true);
        separator = new Separator(Orientation.HORIZONTAL);
        VBox vBox = new VBox(madi2Pane, separator, madi4Pane);
        getChildren().add(vBox);
    }

    public void changeBindings(BasicMadi2ModuleFacade moduleFacade) {
        madi2Pane.changeBindings(moduleFacade);
        madi4Pane.changeBindings(moduleFacade);
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        int module = moduleFacade.getIdx();

        // Status keys are one-based while getIdx is zero-based, so module index 0 reads
        // "network1Module" and index 1 reads "network2Module".
        PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty("network" + (module+1) + "Module");
        // Detaches the wrapper left by the previous call, so rebinding the same module does not
        // stack listeners on this property.
        if (moduleListener != null && moduleProperty != null) {
            moduleProperty.valueProperty().removeListener(moduleListener);
        }
        InvalidationListener strongModuleListener = observable -> {
            Integer code = moduleProperty.getValue(Integer.class);
            NetworkSlot networkSlot = NetworkSlot.getFromCode(code);
            updateVisibility(networkSlot);
        };
        // WeakInvalidationListener holds its delegate only weakly, so the lambda is also passed to
        // storeStrongReference; without another strong reference it could be collected, and
        // visibility would stop following the property.
        storeStrongReference(strongModuleListener);
        moduleListener = new WeakInvalidationListener(strongModuleListener);
        moduleProperty.valueProperty().addListener(moduleListener);
        // Invalidation listeners do not fire when they are registered, so the lambda is run once
        // here to apply the current slot code.
        ThreadHelper.moveToFXThread(() -> {
            // initial update
            strongModuleListener.invalidated(null);
        });
    }

    private void updateVisibility(NetworkSlot networkSlot) {
        separator.setVisible(networkSlot.isMadi4Netbase());
        madi4Pane.setVisible(networkSlot.isMadi4Netbase());
        // Unmanaging takes the lower pane out of the VBox layout so it reserves no space; the
        // separator is only hidden and keeps its place.
        madi4Pane.setManaged(networkSlot.isMadi4Netbase());
        // Resizes the window to the new preferred size; this is skipped while the pane is not yet
        // in a scene or the scene has no window.
        Scene scene = getScene();
        if (scene != null) {
            Window window = scene.getWindow();
            if (window != null) {
                window.sizeToScene();
            }
        }
    }
}
