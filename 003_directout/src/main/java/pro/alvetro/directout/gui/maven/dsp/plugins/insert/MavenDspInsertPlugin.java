/*
 * Shows an insert node as a tile with its name between a send meter and a return meter. Each meter
 * follows the channel that the insert's send or return index currently selects. Each listener is
 * held strongly by the plugin but registered weakly on the facade property, then run once to set
 * the starting channels. A primary-button double click opens the insert's window.
 */
package pro.alvetro.directout.gui.maven.dsp.plugins.insert;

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
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.insert.MavenInsertFacade;
import pro.alvetro.directout.gui.maven.dsp.plugins.base.MavenDspPlugin;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenDspInsertPlugin extends MavenDspPlugin {

    private final MavenInsertFacade insertFacade;

    private final StackComponent<MicroVerticalCompactFader> sendMeter;
    private final StackComponent<MicroVerticalCompactFader> returnMeter;

    public MavenDspInsertPlugin(final MavenInsertFacade insertFacade, final boolean snapshotWrap) {

        super(insertFacade, snapshotWrap, false);
        this.insertFacade = insertFacade;

        // The label follows the insert name, wraps at 50.1 px, is centred in an 8 pt font and is
        // tinted with accent colour 1.
        final Text external = new Text();
        external.textProperty().bind(insertFacade.nameProperty());
        external.setTextAlignment(TextAlignment.CENTER);
        external.setWrappingWidth(50.1d);
        external.fillProperty().bind(helper.accent1ColorProperty());
        external.setFont(FontManager.getFont(8D));

        // Both meters start without a channel; the listeners below assign their channels.
        sendMeter = StackComponent.createPane(new MicroVerticalCompactFader(), insertFacade.getVirtualDeviceFX());
        returnMeter = StackComponent.createPane(new MicroVerticalCompactFader(), insertFacade.getVirtualDeviceFX());
        sendMeter.setPrefSize(2, 32);
        returnMeter.setPrefSize(2, 32);

        final HBox h = new HBox(2, sendMeter, external, returnMeter);
        h.setAlignment(Pos.CENTER);

        getChildren().add(h);
        initListeners();

    }

    private void initListeners() {

        setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                if (event.getClickCount() == 2) {
                    LayoutManager.openWindow(insertFacade, getScene().getWindow());
                }
            }
        });

        final VirtualDeviceFX virtualDeviceFX = insertFacade.getVirtualDeviceFX();
        final MavenFacade mavenFacade = MavenFacade.getInstance(virtualDeviceFX);

        // The send index selects an output channel, so send 3 shows output channel 3. A negative
        // index means nothing is patched, and the meter gets a null channel.
        final InvalidationListener sendListener = observable -> {
            final int send = insertFacade.getSend();
            ChannelFX source = null;
            if (send >= 0) {
                source = mavenFacade.getOutputChannels().get(send);
            }
            ((MicroVerticalCompactFader) sendMeter.getSkin()).setChannelFX(source);
        };
        // The property holds only a weak reference, so this strong reference keeps the listener
        // alive as long as the plugin. Without it the listener could be collected and the meter
        // would stop updating.
        storeStrongReference(sendListener);
        insertFacade.sendProperty().addListener(new WeakInvalidationListener(sendListener));

        // Like the send listener, but the return index selects from the input channels.
        final InvalidationListener returnListener = observable -> {
            final int ret = insertFacade.getReturn();
            ChannelFX source = null;
            if (ret >= 0) {
                source = mavenFacade.getInputChannels().get(ret);
            }
            ((MicroVerticalCompactFader) returnMeter.getSkin()).setChannelFX(source);
        };
        storeStrongReference(returnListener);
        insertFacade.returnProperty().addListener(new WeakInvalidationListener(returnListener));

        // Invalidation listeners fire only on later changes, so both run once here to show the
        // current send and return channels; the null argument is never read.
        sendListener.invalidated(null);
        returnListener.invalidated(null);
    }
}
