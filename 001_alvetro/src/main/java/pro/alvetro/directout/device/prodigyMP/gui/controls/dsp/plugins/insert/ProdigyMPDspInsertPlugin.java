/*
 * Shows an insert point as a tile with its name between a send meter and a return meter. Each
 * meter follows an index on the facade: the send index is looked up in the virtual device's
 * flattened output channel list and the return index in the flattened input list, and a negative
 * index detaches the meter. Both listeners are registered through weak wrappers with strong
 * references stored alongside, and each is fired once at construction so the meters show the
 * current routing. A primary double-click opens the insert's window.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.plugins.insert;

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
import pro.alvetro.directout.device.prodigyMP.facade.insert.ProdigyMPInsertFacade;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.plugins.base.ProdigyMPDspPlugin;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

@SuppressWarnings("Duplicates")
public class ProdigyMPDspInsertPlugin extends ProdigyMPDspPlugin {

    private final ProdigyMPInsertFacade insertFacade;
    /**
     * Re-pointed by the send listener whenever the send index changes; returnMeter is handled the
     * same way by the return listener.
     */
    private final StackComponent<MicroVerticalCompactFader> sendMeter;
    private final StackComponent<MicroVerticalCompactFader> returnMeter;


    public ProdigyMPDspInsertPlugin(ProdigyMPInsertFacade insertFacade, boolean snapshotWrap) {
        // Inserts always pass false for the context-menu flag.
        super(insertFacade, snapshotWrap, false);

        this.insertFacade = insertFacade;

        Text external = new Text();

        external.textProperty()
                .bind(insertFacade.nameProperty());
        external.setTextAlignment(TextAlignment.CENTER);
        // Long names wrap at about 50 px and stay centered.
        external.setWrappingWidth(50.1);
        external.fillProperty()
                .bind(helper.accent1ColorProperty());
        external.setFont(FontManager.getFont(8D));

        sendMeter = StackComponent.createPane(new MicroVerticalCompactFader(), insertFacade.getVirtualDeviceFX());
        returnMeter = StackComponent.createPane(new MicroVerticalCompactFader(), insertFacade.getVirtualDeviceFX());

        sendMeter.setPrefSize(2, 32);
        returnMeter.setPrefSize(2, 32);

        HBox h = new HBox(2, sendMeter, external, returnMeter);
        h.setAlignment(Pos.CENTER);

        getChildren().add(h);

        initListeners();
    }


    private void initListeners() {
        setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY) &&
                    event.getClickCount() == 2) {
                LayoutManager.openWindow(insertFacade, getScene().getWindow());
            }
        });


        VirtualDeviceFX virtualDeviceFX = insertFacade.getVirtualDeviceFX();

        InvalidationListener sendListener = observable -> {
            // For example, send 3 selects the fourth entry of the flattened output list, while -1
            // leaves source null so the meter shows no channel.
            int send = insertFacade.getSend();

            ChannelFX source = null;
            if (send >= 0) {
                source = virtualDeviceFX.getFlattenChannelOutList()
                        .get(send);
            }
            ((MicroVerticalCompactFader) sendMeter.getSkin()).setChannelFX(source);
        };
        // A WeakInvalidationListener holds the lambda only weakly, so a strong reference is stored
        // before the wrapper is registered.
        storeStrongReference(sendListener);
        insertFacade.sendProperty()
                .addListener(new WeakInvalidationListener(sendListener));

        InvalidationListener returnListener = observable -> {
            // Returns index the flattened input list, while sends index the outputs.
            int ret = insertFacade.getReturn();

            ChannelFX source = null;
            if (ret >= 0) {
                source = virtualDeviceFX.getFlattenChannelInList()
                        .get(ret);
            }
            ((MicroVerticalCompactFader) returnMeter.getSkin()).setChannelFX(source);
        };
        storeStrongReference(returnListener);
        insertFacade.returnProperty()
                .addListener(new WeakInvalidationListener(returnListener));

        // initialize
        sendListener.invalidated(null);
        returnListener.invalidated(null);
    }
}
