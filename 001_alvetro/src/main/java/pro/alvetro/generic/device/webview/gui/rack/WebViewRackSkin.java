/*
 * Builds the rack skin from the virtual device and the svg/WebView.svg resource, and places no
 * elements on any of the three canvas layers.
 */
package pro.alvetro.generic.device.webview.gui.rack;

import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.components.presentation.canvas.skin.rack.RackSkin;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class WebViewRackSkin extends RackSkin {

    public WebViewRackSkin(VirtualDeviceFX virtualDeviceFX) {
        // The path is resolved through the class loader, which returns null when the resource is
        // absent.
        super(virtualDeviceFX, WebViewRackSkin.class.getClassLoader().getResource("svg/WebView.svg"));
    }

    public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements, CanvasElementsList foregroundElements) {

    }
}
