/*
 * Shows level faders for the 8 summing busses in an FXML-loaded pane and wires them into output
 * multi-selection. The constructor loads layouts/SumBusLevelsPanel.fxml with this object as both
 * root and controller, so the @FXML initialize method runs during loading. initialize builds one
 * Andiamo3SumBusFader per bus inside a CenterVirtualDeviceFXComponent and creates the
 * OutputMultiselection with its rectangle container. After loading, updateMultiselections refills
 * that selection with the faders' channels, the faders and the center component. delete disposes
 * the faders and the selection, and both fields must already have been set by initialize.
 */
package pro.alvetro.directout.device.andiamo3.gui.home.panes.sumbus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.fader.Fader;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.multiselection.Multiselection;
import pro.alvetro.components.presentation.multiselection.OutputMultiselection;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3SumBusChannelFX;
import pro.alvetro.directout.device.andiamo3.gui.Andiamo3Home;
import pro.alvetro.directout.device.andiamo3.gui.fader.Andiamo3SumBusFader;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3SumBusLevelsPanel extends RefsTabStackPane {

    /**
     * Injected by FXMLLoader from the layout's fx:id before initialize runs; initialize replaces
     * its children with the fader component.
     */
    @FXML
    private StackPane center;

    @FXML
    private StackPane rightUtilsPane;

    private final Andiamo3Home home;

    private final VirtualDeviceFX virtualDeviceFX;

    private List<Andiamo3SumBusFader> faders;

    private Multiselection multiselection;

    private CenterVirtualDeviceFXComponent centerComponent;

    public Andiamo3SumBusLevelsPanel(Andiamo3Home home) {
        this.home = home;
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        // The path resolves against the class loader root, not this class's package.
        FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getClassLoader().getResource("layouts/SumBusLevelsPanel.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        // A load failure is only logged; the constructor still goes on to updateMultiselections,
        // which relies on the faders and multiselection fields that initialize sets.
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        updateMultiselections();
        // The inherited flag is set last, once faders and selection are fully filled.
        this.initialized = true;
    }

    @FXML
    private void initialize() {
        // The capacity matches the 8 busses; updateMultiselections later reads exactly indices 0
        // to 7.
        faders = new ArrayList<>(8);
        StackPane rectContainer = new StackPane();
        // With picking off its bounds, this transparent container, added on top at the end of
        // initialize, only takes mouse events where it draws something, so clicks elsewhere reach
        // the faders beneath.
        rectContainer.setPickOnBounds(false);
        double GAP = 5;
        int MEMBERS = 8;
        double componentWidth = 528.8;
        centerComponent = new CenterVirtualDeviceFXComponent(virtualDeviceFX, GAP);
        centerComponent.setAlignment(Pos.CENTER);
        centerComponent.setPrefWidth(componentWidth);
        centerComponent.setPrefHeight(310);
        List<Andiamo3SumBusChannelFX> summingBusses = Andiamo3Facade.getInstance(virtualDeviceFX).getSummingBusses();
        for (int sumBus = 0; sumBus < 8; sumBus++) {
            Andiamo3SumBusChannelFX channelFX = summingBusses.get(sumBus);
            Andiamo3SumBusFader fader = new Andiamo3SumBusFader(channelFX);
            faders.add(fader);
            centerComponent.addSkins(fader);
        }
        center.getChildren().setAll(centerComponent);
        // The list becomes an array to match the varargs parameter of initMultiselection.
        final Andiamo3SumBusFader[] tmpArray = faders.toArray(new Andiamo3SumBusFader[0]);
        this.initMultiselection(rectContainer, tmpArray);
        this.getChildren().add(rectContainer);
    }

    /**
     * The first fader's container, cast to GUIComponent, serves as the output component, so at
     * least one fader must be passed or indexing throws.
     */
    protected void initMultiselection(StackPane rectContainer, final RegularFader<?>... faders) {
        multiselection = new OutputMultiselection(
                (DeviceHome) home, // device home
                faders, // all faders
                (GUIComponent) faders[0].getContainer(), // output components
                new GUIComponent[0] // input components
        );
        multiselection.setRectangleContainer(rectContainer);
    }

    /**
     * The selection is cleared and rebuilt from the first 8 faders, and the channel array keeps
     * the same order as the fader array.
     */
    protected void updateMultiselections() {
        // Multiselection
        LinkedList<RegularFader<?>> faders = new LinkedList<>();
        for (int i = 0; i < 8; i++) {
            Andiamo3SumBusFader fader = this.faders.get(i);
            faders.add(fader);
        }
        multiselection.clear();
        multiselection.setChannels(faders.stream().map(Fader::getChannelFX).toArray(ChannelFX[]::new));
        multiselection.setFaders(faders.toArray(new RegularFader[0]));
        multiselection.setGUIComponents(new GUIComponent[]{ centerComponent });
    }

    @Override
    protected void delete() {
        super.delete();
        for (Andiamo3SumBusFader fader : faders) {
            fader.dispose();
        }
        multiselection.dispose();
    }
}
