package pro.alvetro.directout.gui.maven.btn.solo;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.shape.Rectangle;

import pro.alvetro.components.trigger.gui.objects.selector.SoloClearTriggerSelector;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.solo.MavenSoloFacade;
import pro.alvetro.directout.gui.prodigy.dsp.solo.SoloOnOffLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * LED that shows yellow and is enabled only while 'active' is true, and gray and disabled
 * otherwise. A left click clears solo; a right press opens the solo-clear trigger menu.
 */
public class MavenSoloClearLed extends SoloOnOffLed {

    /** The default height of this on/off led. */
    private static final double DEFAULT_HEIGHT = 25D;

    /** The default text of this on/off led. */
    private static final String TEXT = "SOLO CLEAR";

    /** Internal flag which must be on in order to turn on the led. */
    private BooleanProperty active;

    private ContextMenu contextMenu;


    /**
     * Constructor, it delegates the responsibilities to the super class to which the VDev and the width is passed.
     * The default led size and text value are set.
     *
     * @param virtualDeviceFX The VDev which this control will be linked to.
     * @param width The width of the control.
     */
    public MavenSoloClearLed(VirtualDeviceFX virtualDeviceFX, double width) {

        this(virtualDeviceFX, width, DEFAULT_HEIGHT, TEXT);
    }


    /**
     * Constructor, it delegates the responsibilities to the super class to which the VDev, the width, the height and the text are passed.
     *
     * @param virtualDeviceFX The VDev which this control will be linked to.
     * @param width The width of the control.
     * @param height The height of the control.
     */
    public MavenSoloClearLed(VirtualDeviceFX virtualDeviceFX, double width, double height) {

        this(virtualDeviceFX, width, height, TEXT);
    }


    /**
     * Constructor, it delegates the responsibilities to the super class to which the VDev, the width, the height and the text are passed.
     *
     * @param virtualDeviceFX The VDev which this control will be linked to.
     * @param width The width of the control.
     * @param height The height of the control.
     * @param text The text of the control.
     */
    public MavenSoloClearLed(VirtualDeviceFX virtualDeviceFX, double width, double height, String text) {

        super(virtualDeviceFX, width, height, text);
    }



    /* OVERRIDDEN IMPLEMENTATION */
    /*****************************/


    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {

        super.setup(virtualDeviceFX);

        // accessing to the shape
        Rectangle myShape = (Rectangle) this.getLedShape();

        // binding the color of the rectangle
        myShape.fillProperty().bind(Bindings.createObjectBinding(() -> {
            // This binding also sets the disabled state, so enabling follows 'active'. It
            // re-evaluates only when activeProperty changes.
            boolean active = this.isActive();

            if (!active) {
                this.setDisable(true);
                return gray.get();
            } else {
                this.setDisable(false);
                return yellow.get();
            }
        }, activeProperty()));


        this.addEventHandler(MouseEvent.MOUSE_PRESSED, (event) -> {
            if ((event.isSecondaryButtonDown()) && (event.getClickCount() == 1)) {
                // The menu is built on the first right press and reused after that. Its items come
                // from the trigger selector for this project.
                if (contextMenu == null) {
                    SoloClearTriggerSelector triggerSelector = new SoloClearTriggerSelector(virtualDeviceFX.getProjectIdentifier());
                    contextMenu = new ContextMenu(triggerSelector.getItems().toArray(new MenuItem[0]));
                }
                // Hiding first lets a menu that is already open reappear at the new press position
                // instead of staying where it was.
                contextMenu.hide();
                contextMenu.show(this.getScene().getWindow(), event.getScreenX(), event.getScreenY());
                event.consume();

            }
        });


        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
        MavenSoloFacade soloFacade = theFacade.getSoloFacade();
        BooleanBinding atLeastOneTargetSelected = soloFacade.atLeastOneTargetSelected();

        // binding the overall bindind
        this.activeProperty().bind(Bindings.or(atLeastOneTargetSelected, Bindings.and(soloFacade.soloBusEnableProperty(), soloFacade.soloBusActiveProperty())));
    }


    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
        MavenSoloFacade soloFacade = theFacade.getSoloFacade();

        this.setOnMouseClicked(event -> handleMouseClick(soloFacade, event));
    }


    /**
     * State is driven entirely by the bindings made in setup, so there is nothing to refresh here.
     */
    @Override
    public void updateStatus() {

        // empty intentionally
    }


    public boolean isActive() {

        return this.activeProperty().get();
    }


    /* AUXILIARY METHODS */
    /*********************/


    /**
     * Retrieves the 'active' property which is a flag representing if any of the possible targets is activated.
     *
     * @return The 'activeProperty'.
     */
    public BooleanProperty activeProperty() {

        // Created lazily so it can be used before setup runs. It starts as false, which means gray
        // and disabled.
        if (active == null) {
            active = new SimpleBooleanProperty(false);
        }
        return active;
    }


    private static void handleMouseClick(MavenSoloFacade soloFacade, MouseEvent event) {

        // Right-button clicks belong to the context menu and must never clear solo. Clicks already
        // consumed by another handler are ignored too.
        if (event.getButton().equals(MouseButton.SECONDARY)
                || (event.isConsumed())) {
            return;
        }

        soloFacade.soloClear();
    }
}
