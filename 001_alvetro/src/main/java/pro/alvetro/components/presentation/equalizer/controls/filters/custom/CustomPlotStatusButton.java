/*
 * A yellow read-only button captioned CUSTOM ACTIVE whose visibility follows the state of the
 * linked custom filter. relinkToProperties takes the points property from the custom-filter facade
 * and the custom-layer-enabled property from that facade's equalizer facade. When the facade is
 * null, it substitutes an empty list and a false property. updateStatus hides the button without a
 * facade. Otherwise it shows the button only if the custom layer is enabled, both point lists hold
 * more than one entry, and the equalizer is not a group.
 */
package pro.alvetro.components.presentation.equalizer.controls.filters.custom;

import java.util.List;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;

import pro.alvetro.components.facade.equalizer.EqualizerCustomFilterFacade;
import pro.alvetro.components.facade.equalizer.EqualizerFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class CustomPlotStatusButton
    extends DefaultReadOnlyButton
    implements RebindableControl<EqualizerCustomFilterFacade> {

    public CustomPlotStatusButton(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, TEXT);
    }

    private static final String TEXT = "CUSTOM ACTIVE";
    public static final double BUTTON_WIDTH = 130;

    private EqualizerCustomFilterFacade customFilterFacade;

    @DefaultListenable
    private ReadOnlyObjectProperty<List<List<Double>>> pointsProperty;
    @DefaultListenable
    private ReadOnlyBooleanProperty customLayerEnabledProperty;

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, BUTTON_WIDTH, 26);
        setStyle("-fx-base: rgb(255, 255, 0); -fx-background-color: -fx-base;");
        setFont(FontManager.getFont("Arial Bold", 12));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    @Override
    public void updateStatus() {
        if(customFilterFacade == null) {
            setVisible(false);
            return;
        }

        EqualizerFacade equalizerFacade = customFilterFacade.getEqualizerFacade();
        // A missing equalizer facade counts as not a group, so on its own it does not hide the
        // button.
        boolean isGroup = equalizerFacade != null ? equalizerFacade.isGroup() : false;

        // Index 0 is read as the frequency list and index 1 as the magnitude list, so the points
        // value must hold at least two lists.
        List<List<Double>> points = pointsProperty.get();
        List<Double> freqs = points.get(0);
        List<Double> mags = points.get(1);

        // The curve counts as flat when either list has zero or one entry. For example, 3
        // frequencies with 1 magnitude gives flat true, and the button is hidden.
        boolean flat = freqs.size() <= 1 || mags.size() <= 1;

        boolean customEnabled = customLayerEnabledProperty.get();

        boolean visible = customEnabled && !flat && !isGroup;

        setVisible(visible);

    }

    @Override
    public void relinkToProperties(EqualizerCustomFilterFacade customFilterFacade) {
        this.customFilterFacade = customFilterFacade;

        if(customFilterFacade != null) {
            pointsProperty = customFilterFacade.pointsProperty();

            EqualizerFacade equalizerFacade = customFilterFacade.getEqualizerFacade();
            customLayerEnabledProperty = equalizerFacade.customLayerEnabledProperty();
        } else {
            pointsProperty = new ReadOnlyObjectWrapper<>(FXCollections.emptyObservableList());
            customLayerEnabledProperty = new SimpleBooleanProperty(false);
        }
    }
}
