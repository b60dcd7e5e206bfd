package pro.alvetro.directout.gui.maven.home.pane.setting;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.geometry.Orientation;
import javafx.scene.Scene;
import javafx.scene.control.Separator;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * Stacks a MADI 1-2 pane, a separator and a MADI 3-4 pane. The MADI 3-4 part is shown only while
 * the facade's network slot reports a MADI4 netbase type.
 */
public class MavenMadiNetbaseRedundancyPane extends RefsTabStackPane {

    /**
     * References
     */
    private MavenMadi2SrcIoRedundancyPane madi2Pane;
    private MavenMadi2SrcIoRedundancyPane madi4Pane;
    private Separator separator;

    /**
     * Reference for the connected maven
     */
    private BasicMavenHome home;

    /**
     * Weakref kept to board module listener
     */
    private WeakInvalidationListener moduleListener;

    /**
     * Constructor
     */
    public MavenMadiNetbaseRedundancyPane(BasicMavenHome home) {
        // store references
        this.home = home;
        // inits the madi main pane
        this.madi2Pane = new MavenMadi2SrcIoRedundancyPane(home, false);
        // Both panes are built up front. The MADI 3-4 pane is bound to a facade only when it
        // becomes visible.
        this.madi4Pane = new MavenMadi2SrcIoRedundancyPane(home, true);
        this.separator = new Separator(Orientation.HORIZONTAL);
        VBox vBox = new VBox(this.madi2Pane, this.separator, this.madi4Pane);
        this.getChildren().add(vBox);
    }

    /**
     * Changes binding for the connected facade
     *
     * @param moduleFacade facade
     */
    public void changeBindings(BasicMadi2ModuleFacade moduleFacade) {
        // moduleFacade must not be null, because getIdx() is called on it. The status name is
        // built from the 1-based slot, so idx 0 gives "network1Module".
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        // gets the ids of the slot
        final int module = moduleFacade.getIdx();
        // gets the property
        PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty("network" + (module + 1) + "Module");
        // changes bindings
        this.madi2Pane.changeBindings(moduleFacade);
        // remove the previous listener
        if (this.moduleListener != null && moduleProperty != null) {
            moduleProperty.valueProperty().removeListener(this.moduleListener);
        }
        // creates a strong ref
        InvalidationListener strongModuleListener = observable -> {
            // The status value must be readable as an Integer for the slot code lookup.
            final Integer code = (Integer) moduleProperty.getValue(Integer.class);
            MavenData.NetworkSlot networkSlot = MavenData.NetworkSlot.getFromCode(code);
            // changes visibility for madi4 pane
            this.updateVisibility(moduleFacade, networkSlot);
        };
        // Adds a strong reference
        this.storeStrongReference(strongModuleListener);
        // changes the weak ref
        this.moduleListener = new WeakInvalidationListener(strongModuleListener);
        moduleProperty.valueProperty().addListener(this.moduleListener);

        // 1st updates visibility with current configuration
        ThreadHelper.moveToFXThread(() -> {
            // calls to the listener
            strongModuleListener.invalidated(null);
        });
    }

    /**
     * Updates visibility for madi4-netbase pane
     *
     * @param moduleFacade  device facade
     * @param networkSlot   current chosen networkSlot
     */
    private void updateVisibility(BasicMadi2ModuleFacade moduleFacade, MavenData.NetworkSlot networkSlot) {
        // visible only if the slot matches madi4 netbase types
        if (networkSlot.isMadi4Netbase()) {
            // updates binding for madi4 pane
            this.madi4Pane.changeBindings(moduleFacade);
            // visibility true
            this.separator.setVisible(true);
            this.madi4Pane.setVisible(true);
            this.madi4Pane.setManaged(true);
        } else {
            // visibility false/managed false
            this.separator.setVisible(false);
            this.madi4Pane.setVisible(false);
            this.madi4Pane.setManaged(false);
        }
        // changes sizeToScene
        Scene scene = this.getScene();
        if (scene != null) {
            Window window = scene.getWindow();
            if (window != null) {
                // Resizes the window to fit after the MADI 3-4 pane is shown or removed. This is
                // skipped while the pane is not yet in a scene or window.
                this.getScene().getWindow().sizeToScene();
            }
        }
    }


}
