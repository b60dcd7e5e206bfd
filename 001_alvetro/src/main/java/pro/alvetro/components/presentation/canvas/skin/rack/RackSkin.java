/*
 * Base for rack skins that builds the drawing from an SVG URL, keeps the virtual device it belongs
 * to, and holds input and output text indicator lists for subclasses to fill, which start empty.
 * Objects added to the refs set returned through RefsHolder stay strongly reachable for as long as
 * the skin is.
 */
package pro.alvetro.components.presentation.canvas.skin.rack;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;

import pro.alvetro.components.presentation.canvas.elements.text.DrawableText;
import pro.alvetro.components.presentation.canvas.skin.Skin;
import pro.alvetro.components.util.RefsHolder;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class RackSkin extends Skin implements RefsHolder {

    private final VirtualDeviceFX virtualDeviceFX;

    protected final ArrayList<DrawableText> inputTextIndicators;
    protected final ArrayList<DrawableText> outputTextIndicators;

    private final HashSet<Object> refs = new HashSet<>();

    public RackSkin(VirtualDeviceFX virtualDeviceFX, URL SVGFile) {
        super(SVGFile);
        this.virtualDeviceFX = virtualDeviceFX;
        inputTextIndicators = new ArrayList<>();
        outputTextIndicators = new ArrayList<>();

        // These hooks run inside the constructor in this order, before any subclass field
        // initializers, so overrides may rely only on state set up by Skin and RackSkin.
        initElements();
        initListeners();
        initColors();
    }

    protected void initElements(){
    }

    protected void initListeners(){

    }

    protected void initColors(){

    }

    @Override
    public HashSet<Object> getStrongReferencesSet() {
        return refs;
    }

    public ArrayList<DrawableText> getInputTextIndicators() {
        return inputTextIndicators;
    }

    public ArrayList<DrawableText> getOutputTextIndicators() {
        return outputTextIndicators;
    }

    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }
}
