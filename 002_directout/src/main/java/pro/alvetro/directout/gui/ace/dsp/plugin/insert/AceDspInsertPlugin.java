/*
 * Shows an insert as its name, centered between a send meter and a return meter. initListeners
 * watches the insert's send and return indices and points each meter at the output or input
 * channel at that index, or at no channel when the index is negative. Each listener is registered
 * through a WeakInvalidationListener and is also passed to storeStrongReference, since the weak
 * wrapper alone would let the lambda be garbage-collected. Both listeners are run once at the end,
 * so the meters start in step with the current values.
 */
package pro.alvetro.directout.gui.ace.dsp.plugin.insert;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;

import pro.alvetro.components.presentation.canvas.skin.fader.compact.MicroVerticalCompactFader;
import pro.alvetro.components.presentation.guicomponent.StackComponent;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.insert.AceInsertFacade;
import pro.alvetro.directout.gui.ace.dsp.plugin.base.AceDspPlugin;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;

public class AceDspInsertPlugin extends AceDspPlugin {

    private final AceInsertFacade insertFacade;

    private final StackComponent<MicroVerticalCompactFader> sendMeter;
    private final StackComponent<MicroVerticalCompactFader> returnMeter;

    /**
     * No context menu is requested for inserts.
     */
    public AceDspInsertPlugin(AceInsertFacade insertFacade, boolean snapshotWrap, boolean hasFloatingObject) {
        super(insertFacade, snapshotWrap, false, hasFloatingObject);
        this.insertFacade = insertFacade;

        Text external = new Text();
        external.textProperty().bind(insertFacade.nameProperty());
        external.setTextAlignment(TextAlignment.CENTER);
        // Long names wrap at about 50 units and stay centered between the meters.
        external.setWrappingWidth(50.1);
        external.fillProperty().bind(helper.accent1ColorProperty());
        external.setFont(FontManager.getFont(8));

        sendMeter = StackComponent.createPane(new MicroVerticalCompactFader(), insertFacade.getVirtualDeviceFX());
        returnMeter = StackComponent.createPane(new MicroVerticalCompactFader(), insertFacade.getVirtualDeviceFX());

        sendMeter.setPrefSize(2, 32);
        returnMeter.setPrefSize(2, 32);

        HBox h = new HBox(2, sendMeter, external, returnMeter);
        h.setAlignment(Pos.CENTER);
        getChildren().add(h);

        // Runs only after both meters are assigned, because the listeners reach into their skins
        // at once.
        initListeners();
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        VirtualDeviceFX virtualDeviceFX = insertFacade.getVirtualDeviceFX();
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);

        // A send index such as 3 selects output channel 3; any negative index clears the meter
        // with null.
        InvalidationListener sendListener = observable -> {
            int send = insertFacade.getSend();
            ChannelFX source = null;
            if (send >= 0) {
                source = theFacade.getOutputChannels().get(send);
            }
            ((MicroVerticalCompactFader) sendMeter.getSkin()).setChannelFX(source);
        };
        storeStrongReference(sendListener);
        insertFacade.sendProperty().addListener(new WeakInvalidationListener(sendListener));

        // The return index selects from the input channels, with the same negative-means-none rule
        // as the send index.
        InvalidationListener returnListener = observable -> {
            int ret = insertFacade.getReturn();
            ChannelFX source = null;
            if (ret >= 0) {
                source = theFacade.getInputChannels().get(ret);
            }
            ((MicroVerticalCompactFader) returnMeter.getSkin()).setChannelFX(source);
        };
        storeStrongReference(returnListener);
        insertFacade.returnProperty().addListener(new WeakInvalidationListener(returnListener));

        // initial values
        sendListener.invalidated(null);
        returnListener.invalidated(null);
    }

    /**
     * The insert facade itself serves as the building element.
     */
    @Override
    protected StageBuildingElement getPluginBuildingElement() {
        return insertFacade;
    }
}
