/*
 * Shows an insert DSP slot as a small row made of a send meter, the insert's name and a return
 * meter. The constructor builds the row and then calls initListeners. That method makes a
 * double-click open the insert's window. It also keeps each meter pointed at the output or input
 * channel selected by the facade's send and return indices. Each listener is registered weakly on
 * the facade and then run once, so the meters start from the current values.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.plugin.insert;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.geometry.Pos;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.HBox;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;

import pro.alvetro.components.presentation.canvas.skin.fader.compact.MicroVerticalCompactFader;
import pro.alvetro.components.presentation.guicomponent.StackComponent;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXInsertFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.plugin.base.ProdigyMXDspPlugin;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXDspInsertPlugin extends ProdigyMXDspPlugin {

    /**
     * Kept as a field because the click handler and both index listeners read it after
     * construction.
     */
    private final ProdigyMXInsertFacade insertFacade;
    /**
     * Held as fields so the listeners can reach each meter's skin and change which channel it
     * shows.
     */
    private final StackComponent<MicroVerticalCompactFader> sendMeter;
    private final StackComponent<MicroVerticalCompactFader> returnMeter;

    public ProdigyMXDspInsertPlugin(ProdigyMXInsertFacade insertFacade, boolean snapshotWrap) {
        super(insertFacade, snapshotWrap, false);
        this.insertFacade = insertFacade;

        Text external = new Text();
        external.textProperty().bind(insertFacade.nameProperty());
        external.setTextAlignment(TextAlignment.CENTER);
        external.setWrappingWidth(50.1);
        // Bound to the helper's accent colour, so the name follows later colour changes without
        // extra code.
        external.fillProperty().bind(helper.accent1ColorProperty());
        external.setFont(FontManager.getFont(8));

        sendMeter = StackComponent.createPane(new MicroVerticalCompactFader(), insertFacade.getVirtualDeviceFX());
        returnMeter = StackComponent.createPane(new MicroVerticalCompactFader(), insertFacade.getVirtualDeviceFX());

        sendMeter.setPrefSize(2, 32);
        returnMeter.setPrefSize(2, 32);

        // The name sits between the two 2-wide meters with 2 pixels of spacing, so the layout
        // reads send, name, return from left to right.
        HBox h = new HBox(2, sendMeter, external, returnMeter);
        h.setAlignment(Pos.CENTER);
        getChildren().add(h);

        // Runs last because the listeners use the meter fields, and those are only set a few lines
        // above.
        initListeners();
    }

    private void initListeners() {
        setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY) && event.getClickCount() == 2) {
                // A click can only reach this node while it is in a scene, so getScene() has a
                // window to use as the owner here.
                LayoutManager.openWindow(insertFacade, getScene().getWindow());
            }
        });

        VirtualDeviceFX virtualDeviceFX = insertFacade.getVirtualDeviceFX();
        ProdigyMXFacade mxFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);

        InvalidationListener sendListener = observable -> {
            int send = insertFacade.getSend();
            ChannelFX source = null;
            // A negative index gives a null source. For example, send -1 passes null to the meter,
            // while send 3 takes output channel 3 of the device facade.
            if (send >= 0) {
                source = mxFacade.getOutputChannels().get(send);
            }
            ((MicroVerticalCompactFader) sendMeter.getSkin()).setChannelFX(source);
        };
        // A WeakInvalidationListener reaches the lambda only weakly, so the lambda is passed to
        // storeStrongReference before it is registered.
        storeStrongReference(sendListener);
        insertFacade.sendProperty().addListener(new WeakInvalidationListener(sendListener));

        InvalidationListener returnListener = observable -> {
            int ret = insertFacade.getReturn();
            ChannelFX source = null;
            if (ret >= 0) {
                // Returns are looked up among input channels, while sends use output channels. A
                // return of 0 therefore selects input channel 0.
                source = mxFacade.getInputChannels().get(ret);
            }
            ((MicroVerticalCompactFader) returnMeter.getSkin()).setChannelFX(source);
        };
        storeStrongReference(returnListener);
        insertFacade.returnProperty().addListener(new WeakInvalidationListener(returnListener));

        // Both lambdas ignore their argument, so calling them with null simply syncs each meter
        // once with the facade's current send and return values.
        sendListener.invalidated(null);
        returnListener.invalidated(null);
    }

}
