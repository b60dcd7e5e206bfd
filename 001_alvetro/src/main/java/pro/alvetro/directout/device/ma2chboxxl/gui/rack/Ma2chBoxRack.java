/*
 * Hosts the rack skin in a window rack and overlays four channel selectors: phones, phones matrix,
 * line out and AES out. The phones and matrix selectors share one spot, and only one of them is
 * shown, chosen by the cPhonesSource property. initControls builds the selectors, keeps at most
 * one of their pop-overs open and wires the phones-source switch. setListeners then follows the
 * skin's status utility, so that linked line-out and AES-out channels copy the phones mode, show a
 * linked layer and lock their compact fader. delete removes the selectors, and
 * connectLevelMeterClient makes a new level-meter client for the device.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.rack;

import java.util.Map;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.controlsfx.control.PopOver;

import pro.alvetro.components.presentation.guicomponent.rack.WindowDeviceRack;
import pro.alvetro.directout.device.ma2chboxxl.controller.Ma2chBoxLevelMeterClient;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.Ma2chBoxChannelSelector;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.Ma2chBoxChannelSelectorAES;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.Ma2chBoxChannelSelectorLine;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.Ma2chBoxChannelSelectorPhones;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.Ma2chBoxChannelSelectorPhonesMatrix;
import pro.alvetro.directout.device.ma2chboxxl.gui.home.utility.Ma2chBoxXLStatusUtility;
import pro.alvetro.domain.FX.modelFX.DeviceFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Ma2chBoxRack extends WindowDeviceRack<Ma2ChBoxRackSkin> {

    /**
     * The phones selector is the mode source for the linked line-out and AES-out selectors, even
     * while the matrix selector is the one displayed.
     */
    private Ma2chBoxChannelSelector phonesSelector;
    private Ma2chBoxChannelSelector lineOutSelector;
    private Ma2chBoxChannelSelector AESOutSelector;
    private Ma2chBoxChannelSelector phonesMatrixSelector;

    public Ma2chBoxRack(VirtualDeviceFX virtualDeviceFX) {
        super(new Ma2ChBoxRackSkin(virtualDeviceFX));
    }

    /* Istanzio i controlli */
    @Override
    protected void initControls() {
        VirtualDeviceFX virtualDeviceFX = this.getVirtualDeviceFX();
        // The slots are fixed: 0 phones, 1 line out, 2 AES out, 3 phones matrix; the pop-over loop
        // below walks all four.
        Ma2chBoxChannelSelector[] arr = new Ma2chBoxChannelSelector[4]; /* Gestiamo la cosa come una lista statica */
        /* Setto il popup della prima traccia phones come sempre visibile*/
        phonesSelector = new Ma2chBoxChannelSelectorPhones(virtualDeviceFX);
        // Unmanaged with explicit layout, so the parent's layout does not move it. Phones and
        // matrix share x 6, y 108 because only one of them is among the children at a time.
        phonesSelector.setManaged(false);
        phonesSelector.setLayoutX(6);
        phonesSelector.setLayoutY(108);
        phonesSelector.setTotalWidth(68);
        phonesSelector.setShowPopUp(true);
        arr[0] = phonesSelector;

        /* Setto il popup della prima traccia phones matrix come sempre visibile*/
        phonesMatrixSelector = new Ma2chBoxChannelSelectorPhonesMatrix(virtualDeviceFX);
        phonesMatrixSelector.setManaged(false);
        phonesMatrixSelector.setLayoutX(6);
        phonesMatrixSelector.setLayoutY(108);
        phonesMatrixSelector.setTotalWidth(68);
        phonesMatrixSelector.setShowPopUp(true);
        arr[3] = phonesMatrixSelector;
        
        lineOutSelector = new Ma2chBoxChannelSelectorLine(virtualDeviceFX);
        lineOutSelector.setManaged(false);
        lineOutSelector.setLayoutX(90);
        // Line out and AES out copy the phones y, so the selectors sit in one row at x 6, 90 and
        // 173.
        lineOutSelector.setLayoutY(phonesSelector.getLayoutY());
        lineOutSelector.setTotalWidth(68);
        lineOutSelector.setShowPopUp(true);
        arr[1] = lineOutSelector;

        AESOutSelector = new Ma2chBoxChannelSelectorAES(virtualDeviceFX);
        AESOutSelector.setManaged(false);
        AESOutSelector.setLayoutX(173);
        AESOutSelector.setLayoutY(phonesSelector.getLayoutY());
        AESOutSelector.setTotalWidth(68);
        AESOutSelector.setShowPopUp(true);
        arr[2] = AESOutSelector;

        /*Listener per permettere di avere solo un'apertura del popup alla volta */ 
        PopOver[] pops = new PopOver[arr.length];
        for (int i = 0; i < arr.length; i++) {
            Ma2chBoxChannelSelector ch = arr[i];
            pops[i] = ch.getPopUp();
            PopOver pop = pops[i];
            // When any pop-over starts showing, every other one is hidden. Only the change to true
            // acts, so hiding the others does not cascade.
            ChangeListener<Boolean> booleanChangeListener = (observable, oldValue, newValue) -> {
                if (newValue) {
                    for (PopOver p : pops) {
                        if (pop != p) {
                            p.hide();
                        }
                    }
                }
            };
            // WeakChangeListener holds its target weakly, so the rack keeps the lambda strongly;
            // otherwise it could be collected and the one-open rule would stop working.
            this.storeStrongReference(booleanChangeListener);
            pop.showingProperty().addListener(new WeakChangeListener<>(booleanChangeListener));
        }

        Map<String, PropertyFX> properties = virtualDeviceFX.getPropertyMap();
        PropertyFX phoneSourceProperty = properties.get("cPhonesSource");
        // Applies the current source once at start: value 4 selects the matrix selector, and any
        // other value selects the normal one.
        this.changePhones((Integer)phoneSourceProperty.getValue() == 4);

        // Later changes of the property swap the selectors by the same rule.
        ChangeListener<Object> objectChangeListener = (observable, oldValue, newValue) -> this.changePhones((Integer)newValue == 4);
        this.storeStrongReference(objectChangeListener);
        phoneSourceProperty.valueProperty().addListener(new WeakChangeListener<>(objectChangeListener));
        
        // Line out and AES out are added here only if absent; the phones selectors are added by
        // changePhones on the FX thread.
        synchronized (this) {
            if (!getChildren().contains(lineOutSelector)) {
                getChildren().add(lineOutSelector);
            }
            if (!getChildren().contains(AESOutSelector)) {
                getChildren().add(AESOutSelector);
            }
        }
    }

    /* Setto tutti i listeners */
    @Override
    protected void setListeners() {
        super.setListeners();

        /* Listeners per aggiornare l'aspetto dei canali colelgati */
        Ma2chBoxXLStatusUtility statusUtility = skin.getStatusUtility();
        // The skin's status utility must already exist here, since the skin creates it in its
        // initListeners. The invalidation listeners fire only on later changes, so the four direct
        // calls below apply the current state.
        statusUtility.lineOutRoutingLinkedProperty().addListener(observable -> updateLineOutRoutingLinked());
        statusUtility.lineOutVolumeLinkedProperty().addListener(observable -> updateLineOutVolumeLinked());
        statusUtility.aesOutRoutingLinkedProperty().addListener(observable -> updateAESOutRoutingLinked());
        statusUtility.aesOutVolumeLinkedProperty().addListener(observable -> updateAESOutVolumeLinked());                     
        
        this.updateLineOutRoutingLinked();
        this.updateLineOutVolumeLinked();
        this.updateAESOutRoutingLinked();
        this.updateAESOutVolumeLinked();
    }
    
    /* Mostra il selettore cuffie normale o quello matrix */
    private void changePhones(boolean isMatrix) {
        // Runs on the JavaFX application thread whichever thread called it, holding the same
        // monitor that initControls holds while adding selectors.
        Platform.runLater(() -> {
            synchronized (this) {
                if (isMatrix) {
                	//Cancello le cuffie normali e metto quelle matrix
                    getChildren().remove(phonesSelector);
                    // The contains checks keep a selector from being added twice when the same
                    // mode is applied again.
                    if (!getChildren().contains(phonesMatrixSelector)) {
                        getChildren().add(phonesMatrixSelector);
                    }           
                } else {
                	//al contrario
                    getChildren().remove(phonesMatrixSelector);
                    if (!getChildren().contains(phonesSelector)) {
                        getChildren().add(phonesSelector);
                    }               
                }
            }
        });
    }
    
    /* Metodi per aggiornare l'aspetto dei canali collegati o scollegati */
    private void updateLineOutRoutingLinked() {
        if (this.skin.getStatusUtility().isLineOutRoutingLinked()) {
            // Bound only once. While linked, the line-out mode follows the phones selector's mode
            // and cannot be set on its own.
            if (!lineOutSelector.modeProperty().isBound()) {
                lineOutSelector.modeProperty().bind(phonesSelector.modeProperty());
            }
            ((Ma2ChBoxRackSkin)skin).getLayer("lineout_linked").setVisible(true);           
        } else {
            // After unbinding, the property keeps the last mode it followed.
            lineOutSelector.modeProperty().unbind();
            ((Ma2ChBoxRackSkin)skin).getLayer("lineout_linked").setVisible(false);      
        }
        // Redraws the foreground so the change of the linked layer is shown.
        this.requestForegroundRefresh();
    }
    
    private void updateLineOutVolumeLinked() {
        // Linked volume disables selection on compact fader 1, so the skin's click handler opens
        // no line-out pop-up.
        this.skin.getCompactFaderList()[1].setSelectionEnabled(!skin.getStatusUtility().isLineOutVolumeLinked());
    }

    private void updateAESOutRoutingLinked() {
        if (this.skin.getStatusUtility().isAESOutRoutingLinked()) {
            if (!AESOutSelector.modeProperty().isBound()) {
                // As for line out: while linked, the AES-out mode follows the phones selector's
                // mode.
                AESOutSelector.modeProperty().bind(phonesSelector.modeProperty());
            }
            ((Ma2ChBoxRackSkin)skin).getLayer("aesout_linked").setVisible(true);
        } else {
            AESOutSelector.modeProperty().unbind();
            ((Ma2ChBoxRackSkin)skin).getLayer("aesout_linked").setVisible(false);    
        }
        this.requestForegroundRefresh();
    }
    
    private void updateAESOutVolumeLinked() {
        // Linked AES volume disables selection on compact fader 2, which blocks its pop-up in the
        // skin.
        this.skin.getCompactFaderList()[2].setSelectionEnabled(!skin.getStatusUtility().isAESOutVolumeLinked());
    }
    

    /* Operazioni sulla cancellazione del device */
    @Override
    public void delete() {
        super.delete();
        // The selectors are children of this rack, not of the skin, so they are removed here after
        // the base cleanup.
        getChildren().removeAll(phonesSelector,phonesMatrixSelector, lineOutSelector, AESOutSelector);
    }
    
    @Override
    public void connectLevelMeterClient() {
        /* Devo connettere il client al server */
        this.disconnectLevelMeterClient();
        VirtualDeviceFX virtualDeviceFX = this.getVirtualDeviceFX();
        if (virtualDeviceFX == null) {
            return;
        }
        Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
        // An identifier of -1 skips creating a client.
        if(deviceIdentifier != -1){
            DeviceFX deviceFX = DeviceFX.find(deviceIdentifier);
            try {
                // A failure to construct the client is logged as a warning and not rethrown, so
                // the rack goes on without meters.
                this.levelMeterClient = new Ma2chBoxLevelMeterClient(deviceFX);
            } catch (Exception e) {
                Logger log = LogManager.getLogger();
                log.warn(e.getMessage(), e);
            }
        }
    }
}
