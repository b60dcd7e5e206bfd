/*
 * Builds the spill view for one matrix bus. It shows a row of source faders drawn on a shared
 * canvas, a pan pot above each fader, channel numbers below, and relative/absolute multiselection
 * buttons on top. onChildWindowComponentChanged builds the whole layout for the new bus and stores
 * matrixFacade, busFacade, panpots and panpotBox in fields, which updateStatus then reads.
 * updateStatus binds the title to the bus group's label and shows the pan pots only for a stereo
 * group. It runs once after building and again whenever the matrix's bus-group map gains an entry
 * for this bus, and dispose releases the faders and the multiselection.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.spill;

import java.util.List;

import javafx.beans.value.ObservableValue;
import javafx.collections.MapChangeListener;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.Skin;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.multiselection.InputMultiselection;
import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.stagecomponent.panpot.Panpot;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.presentation.util.layout.stage.spill.SpillStageContent;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.ProdigyMPMatrixSourceChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.ProdigyMPMatrixFacade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.bus.ProdigyMPMatrixBusFacade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.group.ProdigyMPAdditionalParameter;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.group.ProdigyMPMatrixBusGroup;
import pro.alvetro.directout.device.prodigyMP.gui.controls.fader.ProdigyDSPMatrixSourceFader;
import pro.alvetro.directout.device.prodigyMP.multiselection.modifier.MultiselectionMTXAbsoluteModifier;
import pro.alvetro.directout.device.prodigyMP.multiselection.modifier.MultiselectionMTXRelativeModifier;
import pro.alvetro.directout.gui.generic.multiselection.button.AbsoluteToggleButton;
import pro.alvetro.directout.gui.generic.multiselection.button.RelativeToggleButton;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPSpillStageContent extends SpillStageContent<ProdigyMPMatrixBusFacade> {

    private ProdigyMPMatrixFacade matrixFacade;
    private ProdigyMPMatrixBusFacade busFacade;
    /**
     * Holds one pan pot per source channel, in the same order as faders; both arrays are sized
     * from the bus's channel list.
     */
    private Panpot[] panpots;
    private HBox panpotBox;
    private InputMultiselection multiselection;
    private RegularFader<?>[] faders;

    private CSSHelper cssHelper;

    public ProdigyMPSpillStageContent(ProdigyMPMatrixBusFacade childWindowComponent) {
        super(childWindowComponent);
        ProdigyColorHelper.apply(this);
    }

    @Override
    protected void init() {
        super.init();
        cssHelper = CSSHelper.getInstance();
        // The number label is dropped from the title row, so the title carries only the group
        // label bound in updateStatus.
        buttonTitleBox.getChildren().remove(labelNumber);
    }

    /**
     * Creates the number text shown under each fader; its 57.5 wrapping width equals the width
     * passed to each Panpot, so each number centres in its column.
     */
    private Node createSourceLabel(int channelNumber) {
        Text text = new Text("" + channelNumber);
        text.setWrappingWidth(57.5);
        text.fillProperty().bind(cssHelper.highContrastTextFillProperty());
        text.setTextAlignment(TextAlignment.CENTER);
        return text;
    }

    @Override
    protected void onChildWindowComponentChanged(ProdigyMPMatrixBusFacade old, ProdigyMPMatrixBusFacade now) {
        super.onChildWindowComponentChanged(old, busFacade);

        // Must be set before updateStatus runs, because updateStatus looks up the bus group by
        // this field.
        busFacade = now;
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

        CenterVirtualDeviceFXComponent sourcesCanvas = new CenterVirtualDeviceFXComponent(virtualDeviceFX, 1.0);
        List<ProdigyMPMatrixSourceChannelFX> channels = now.getChannels();
        // More than eight sources selects the wide canvas: 16 channels give 932 x 287, while 8 or
        // fewer give 470 x 287.
        boolean matrix16 = channels.size() > 8;
        if(matrix16) {
            sourcesCanvas.setPrefSize(932d, 287d);
        }
        else {
            sourcesCanvas.setPrefSize(470d, 287d);
        }
        panpotBox = new HBox(0);
        panpotBox.setAlignment(Pos.CENTER);
        HBox numbersBox = new HBox(0);
        numbersBox.setAlignment(Pos.CENTER);

        ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
        int matrixNumber = now.getFlatMatrixNumber();
        // The bus's flat matrix number resolves the matrix facade, which supplies the matrix index
        // for the modifiers and the bus-group map read by updateStatus.
        matrixFacade = dspFacade.getEasyMatrixFacadeFromFlatNumber(matrixNumber);

        panpots = new Panpot[channels.size()];
        DeviceHome home = AlvetroService.getInstance().getDeviceHomeHashMap().get(getVirtualDeviceFX());
        faders = new RegularFader[channels.size()];

        for(int i = 0; i < channels.size(); i++) {
            ProdigyMPMatrixSourceChannelFX channelFX = channels.get(i);
            ProdigyDSPMatrixSourceFader fader = new ProdigyDSPMatrixSourceFader(channelFX);
            fader.setRescale(false);
            // With rescaling off, this scale draws each fader 57 units wide; a fader 114 wide gets
            // scale 0.5.
            fader.setScale(57d / fader.getWidth());

            sourcesCanvas.addSkins(fader);

            // Each pan pot receives the shared panpots array, which this loop is still filling at
            // this point.
            Panpot panpot = new Panpot(virtualDeviceFX, 57.5, 20.0, panpots);
            panpots[i] = panpot;
            panpotBox.getChildren().add(panpot);

            numbersBox.getChildren().add(createSourceLabel(i+1));

            faders[i] = fader;
        }

        // Both multiselection modifiers below are obtained for this device, this matrix index and
        // this bus index.
        final int mtxIdx = matrixFacade.getEasyMatrixNumber();
        final int busIdx = now.getBusNumber();
        multiselection = new InputMultiselection(home,
                faders,
                sourcesCanvas
        );

        multiselection.getModifiers().add(MultiselectionMTXRelativeModifier.getInstance(virtualDeviceFX, mtxIdx, busIdx));
        multiselection.getModifiers().add(MultiselectionMTXAbsoluteModifier.getInstance(virtualDeviceFX, mtxIdx, busIdx));

        HBox msButtonBox = new HBox(40d,
                new RelativeToggleButton(virtualDeviceFX),
                new AbsoluteToggleButton(virtualDeviceFX)
        );
        msButtonBox.setAlignment(Pos.CENTER);
        // The button row does not catch clicks on the empty space around its buttons.
        msButtonBox.setPickOnBounds(false);

        VBox sourcesBox = new VBox(
                GUIHelper.createSpacingV(5d),
                msButtonBox,
                GUIHelper.createSpacingV(20d),
                panpotBox,
                sourcesCanvas,
                GUIHelper.createSpacingV(5d),
                numbersBox,
                GUIHelper.createSpacingV(5d)
        );

        setContent(sourcesBox, ChildStageContent.ContentPos.CENTER);

        // An added or replaced bus-group entry whose key equals this bus triggers updateStatus, so
        // the title and pan pots follow regrouping; removals alone are ignored.
        matrixFacade.getBusGroups().addListener((MapChangeListener<? super ProdigyMPMatrixBusFacade, ? super ProdigyMPMatrixBusGroup>) change -> {
            if(change.wasAdded() && change.getKey().equals(now)) {
                updateStatus();
            }
        });

        updateStatus();
    }

    private void updateStatus() {
        // Name Label
        ProdigyMPMatrixBusGroup busGroup = matrixFacade.getBusGroups().get(busFacade);

        // Rebinding on every call keeps the title tied to the current group's label.
        this.nameLabel.textProperty().unbind();
        this.nameLabel.textProperty().bind(busGroup.labelProperty());

        // Panpots
        switch(busGroup.getType()) {
            case STEREO -> {
                // For a stereo group, the PAN parameter is a separate bus whose sources feed the
                // pan pots, with source i driving pan pot i. That bus therefore needs at least as
                // many sources as this one.
                ProdigyMPMatrixBusFacade panBus = busGroup.getAdditionalParameters().get(ProdigyMPAdditionalParameter.PAN);
                List<ProdigyMPMatrixSourceChannelFX> pans = panBus.getSources();
                for (int i = 0; i < panpots.length; i++) {
                    panpots[i].setChannelFX(pans.get(i));
                }
                panpotBox.setVisible(true);
            }
            // Any other group type detaches every pan pot from its channel and hides the row.
            default -> {
                for(Panpot panpot : panpots) {
                    panpot.setChannelFX(null);
                }
                panpotBox.setVisible(false);
            }
        }
    }

    @Override
    public void dispose() {
        // The faders and the multiselection are created in onChildWindowComponentChanged, so the
        // layout must have been built before dispose is called.
        super.dispose();
        for (RegularFader<?> fader : faders) {
            fader.dispose();
        }
        multiselection.dispose();
    }
}
