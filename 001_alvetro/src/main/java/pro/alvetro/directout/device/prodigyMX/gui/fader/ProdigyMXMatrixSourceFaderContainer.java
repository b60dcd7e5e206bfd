/*
 * Builds the full-size strip for one matrix source, in code rather than FXML: a 57-pixel-wide
 * panpot above a fader in a VBox. The shown channel can be swapped through the channelFX property;
 * each swap runs onChannelFXChanged, which unbinds the panpot and then rebinds it for the new
 * channel. The panpot is shown only when the channel's bus is in a stereo group, and it then
 * controls the matching source on that group's PAN bus.
 */
package pro.alvetro.directout.device.prodigyMX.gui.fader;

import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.ObjectBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ObservableMap;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.guicomponent.StackComponent;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.stagecomponent.panpot.Panpot;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.ProdigyMXMatrixSourceChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.ProdigyMXMatrix64x64Facade;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.bus.ProdigyMXMatrix64x64BusFacade;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.group.ProdigyMXAdditionalParameter;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.group.ProdigyMXBusGroupType;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.group.ProdigyMXMatrixBusGroup;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMatrixSourceFaderContainer extends RefsStackPane {

    /**
     * Also read by the compact container, so both layouts share the panpot height.
     */
    public static final double HEIGHT_PANPOT = 20.0;
    public static final double HEIGHT_FADER = 321.0;

    private final VirtualDeviceFX virtualDeviceFX;
    private final ObjectProperty<ProdigyMXMatrixSourceChannelFX> channelFX;
    private final Panpot[] panpots;

    private final ProdigyMXDSPMatrixSourceFader fader;

    private StackComponent<ProdigyMXDSPMatrixSourceFader> component;
    private Panpot panpot;
    private ObjectBinding<ProdigyMXMatrixSourceChannelFX> panChannelBinding;
    private BooleanBinding panVisibilityBinding;

    public ProdigyMXMatrixSourceFaderContainer(VirtualDeviceFX virtualDeviceFX, Panpot[] panpots) {
        this(virtualDeviceFX, null, panpots);
    }

    public ProdigyMXMatrixSourceFaderContainer(VirtualDeviceFX virtualDeviceFX, ProdigyMXMatrixSourceChannelFX channelFX, Panpot[] panpots) {
        this.virtualDeviceFX = virtualDeviceFX;

        // invalidated rebuilds the bindings on each later change. The constructor's initial value
        // is not reported, which is why init ends with an explicit call.
        this.channelFX = new SimpleObjectProperty<>(channelFX) {
            @Override
            protected void invalidated() {
                super.invalidated();
                onChannelFXChanged();
            }
        };

        // Built before init because init wraps it in the stack component.
        this.fader = new ProdigyMXDSPMatrixSourceFader(channelFX);
        this.panpots = panpots;

        init();
    }

    private void init() {
        // Both children are 57 pixels wide. Stacked with 2.5 spacing, the column is 20 + 2.5 + 287
        // = 309.5 pixels tall.
        panpot = new Panpot(virtualDeviceFX, 57.0, HEIGHT_PANPOT, panpots);
        component = StackComponent.createPane(fader);
        GUIHelper.setPrefSize(component, 57.0, 287.0);

        VBox content = new VBox(2.5, panpot, component);
        // setAll replaces any children the pane already had with the single VBox.
        getChildren().setAll(content);

        // Applies the channel given to the constructor, now that the panpot exists.
        onChannelFXChanged();
    }

    public ObjectProperty<ProdigyMXMatrixSourceChannelFX> channelFXProperty() {
        return channelFX;
    }

    public ProdigyMXMatrixSourceChannelFX getChannelFX() {
        return channelFX.get();
    }

    public void setChannelFX(ProdigyMXMatrixSourceChannelFX channelFX) {
        this.channelFX.set(channelFX);
    }

    /**
     * Unlike the compact container, this one has no assigned flag, index label or LEDs, so only
     * the fader and the panpot need updating.
     */
    private void onChannelFXChanged() {
        var channelFX = getChannelFX();

        fader.setChannelFX(channelFX);
        // Unbinding has to come before the set calls, since a bound JavaFX property cannot be set.
        panpot.channelFXProperty().unbind();
        panpot.setChannelFX(null);
        panpot.visibleProperty().unbind();
        panpot.setVisible(false);

        // For a null channel the panpot stays hidden with no channel.
        if (!Objects.isNull(channelFX)) {
            int busNumber = channelFX.getBusNumber();
            ProdigyMXMatrix64x64Facade matrixFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade().getMatrix64x64Facade();
            ProdigyMXMatrix64x64BusFacade busFacade = matrixFacade.getMatrixBusses().get(busNumber);
            ObservableMap<ProdigyMXMatrix64x64BusFacade, ProdigyMXMatrixBusGroup> busGroups = matrixFacade.getBusGroups();

            // For a stereo group the panpot gets the same-numbered source on the PAN bus; for
            // example, source 3 maps to pans.get(3). Other group types give null. Any change to
            // busGroups recomputes the binding.
            panpot.channelFXProperty().bind(Bindings.createObjectBinding(
                    () -> {
                        ProdigyMXMatrixBusGroup busGroup = busGroups.get(busFacade);
                        ProdigyMXBusGroupType type = busGroup.getType();
                        if (Objects.equals(type, ProdigyMXBusGroupType.STEREO)) {
                            ObservableMap<ProdigyMXAdditionalParameter, ProdigyMXMatrix64x64BusFacade> additionalParameters = busGroup.getAdditionalParameters();
                            ProdigyMXMatrix64x64BusFacade panBus = additionalParameters.get(ProdigyMXAdditionalParameter.PAN);
                            List<ProdigyMXMatrixSourceChannelFX> pans = panBus.getSources();
                            int sourceNumber = channelFX.getNumber();
                            return pans.get(sourceNumber);
                        }
                        return null;
                    },
                    busGroups
            ));
            // Visible exactly when the channel binding above finds a stereo group.
            panpot.visibleProperty().bind(Bindings.createBooleanBinding(
                    () -> {
                        ProdigyMXMatrixBusGroup busGroup = busGroups.get(busFacade);
                        ProdigyMXBusGroupType type = busGroup.getType();
                        return Objects.equals(type, ProdigyMXBusGroupType.STEREO);
                    },
                    busGroups
            ));
        }
    }

    public StackComponent<ProdigyMXDSPMatrixSourceFader> getComponent() {
        return component;
    }

    public ProdigyMXDSPMatrixSourceFader getFader() {
        return fader;
    }

    public Panpot getPanpot() {
        return panpot;
    }

    /**
     * Clearing the channel runs the panpot teardown before the fader is disposed.
     */
    public void dispose() {
        setChannelFX(null);
        fader.dispose();
    }
}
