/*
 * Toolbar button that flips the global barless preference and shows an icon for its current value.
 * linkToProperties points the field at the preferences' barless property, setup sizes the button
 * and installs the click handler and tooltip, and updateStatus swaps between two preloaded icons.
 * The click handler writes only to the preferences, so the icon changes only when updateStatus is
 * next run.
 */
package pro.alvetro.panels.globalview.toolbar.btn;

import java.util.Objects;

import javafx.beans.property.BooleanProperty;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultButton;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIConstants;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class BarlessModeBtn extends DefaultButton {

    /**
     * Built once in the static block and shared by every instance; updateStatus picks which one to
     * show.
     */
    private static final ImageView IMG_WITH_BARS;
    private static final ImageView IMG_BARLESS;

    @DefaultListenable
    private BooleanProperty barless;

    static {
        double SIZE = 17.0;

        // If the image resource is absent, requireNonNull throws during class initialisation, so
        // the class cannot load at all.
        Image open = new Image(Objects.requireNonNull(BarlessModeBtn.class.getClassLoader().getResource("images/small/top-bar-open.png")).toExternalForm());
        IMG_WITH_BARS = new ImageView(open);
        IMG_WITH_BARS.setFitWidth(SIZE);
        IMG_WITH_BARS.setFitHeight(SIZE);

        Image close = new Image(Objects.requireNonNull(BarlessModeBtn.class.getClassLoader().getResource("images/small/top-bar-close.png")).toExternalForm());
        IMG_BARLESS = new ImageView(close);
        IMG_BARLESS.setFitWidth(SIZE);
        IMG_BARLESS.setFitHeight(SIZE);
    }

//    ---------------------------------------------------------------
//    CONSTRUCTORS
//    ---------------------------------------------------------------

    public BarlessModeBtn() {
        super(null);
    }

//    ---------------------------------------------------------------
//    PUBLIC METHODS
//    ---------------------------------------------------------------

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {

        GUIHelper.setPrefSize(this, 33.3, 25);

        // Set action
        this.setOnAction(event -> {

            // The field is assigned only in linkToProperties, so a click before that call does
            // nothing.
            if (this.barless == null) {
                return;  // Error! abort
            }

            AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
            // Reads the current value from the preferences rather than from the field and stores
            // its inverse, e.g. a stored false is written back as true.
            boolean toSet = !preferencesFacade.isBarless();
            preferencesFacade.setBarless(toSet);
        });

        // Set tooltip
        Tooltip tooltip = new Tooltip("Toggle top bar");
        tooltip.setShowDelay(GUIConstants.TOOLTIP_SHOW_DELAY);
        Tooltip.install(this, tooltip);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Listen to the general preferences
        AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
        this.barless = preferencesFacade.barlessProperty();
    }

    @Override
    public void updateStatus() {
        // Needs linkToProperties to have run first; until then barless is null and this line
        // throws NullPointerException.
        boolean isBarless = this.barless.get();

        ImageView toSet;
        if (isBarless) {
            toSet = IMG_BARLESS;
        } else {
            toSet = IMG_WITH_BARS;
        }

        this.setGraphic(toSet);
    }
}
