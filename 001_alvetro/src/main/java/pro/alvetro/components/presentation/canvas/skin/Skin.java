package pro.alvetro.components.presentation.canvas.skin;

import java.net.URL;
import java.util.Map;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.ReadOnlyDoubleWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;

import pro.alvetro.components.presentation.canvas.elements.DrawableElement;
import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.elements.StyleableDrawableElement;
import pro.alvetro.components.presentation.canvas.elements.shape.DrawableShape;
import pro.alvetro.components.presentation.canvas.node.DrawableCanvas;
import pro.alvetro.components.presentation.svg.reader.SvgFileReader;

/**
 * A layer whose sublayers are split by the subclass across the background, realtime and foreground
 * canvases of a GUIComponent.
 */
public abstract class Skin extends DrawableLayer {

	protected final Map<String, DrawableLayer> layers;
	
	private double width;
	private double height;
	private double ratio;
	
	private CanvasElementsList backgroundElements;
	private CanvasElementsList realtimeElements;
	private CanvasElementsList foregroundElements;
	
	private ReadOnlyDoubleWrapper currentWidthProperty;
	private ReadOnlyDoubleWrapper currentHeightProperty;
	private BooleanProperty rescale;
	
	private boolean added;
	
	
	public Skin(double width, double height) {
		// Init the layers
		this.layers = null;
		
		// Other initialization stuff
		init(width, height);
	}
	
	public Skin(URL svgFile) {
		// Load from SVG file
		SvgFileReader svgReader = new SvgFileReader(svgFile);
		
		// Get the layers
		this.layers = svgReader.getLayers();
		// Add all layer to this skin
		for (DrawableLayer layer : this.layers.values())
			this.addElement(layer);
		
		// Other initialization stuff
		init(svgReader.getWidth(), svgReader.getHeight());
	}
	
	private void init(double width, double height) {
		this.added = false;
		
		// Save the original width and height;
		this.width = width;
		this.height = height;
		
		// Save the ratio between the width (x axis) and the height (y axis)
		this.ratio = height/width;
		
		// Make the current width and height change observable
		this.currentWidthProperty = new ReadOnlyDoubleWrapper(this.width*this.getScaleX());
		this.currentHeightProperty = new ReadOnlyDoubleWrapper(this.height*this.getScaleY());
		
		// Bind the current width and current height with the scale (scaleX, scaleY)
		this.currentWidthProperty.bind(this.scaleXProperty().multiply(this.width));
		this.currentHeightProperty.bind(this.scaleYProperty().multiply(this.height));
		
		// Add the rescale property
		this.rescale = new SimpleBooleanProperty(true);
		
		// Initialize the elements of the skin
		this.backgroundElements = new CanvasElementsList();
		this.realtimeElements = new CanvasElementsList();
		this.foregroundElements = new CanvasElementsList();
	}
	
	/**
	 * @return the readonly currentWidthProperty
	 */
	public ReadOnlyDoubleProperty currentWidthProperty() {
		return this.currentWidthProperty.getReadOnlyProperty();
	}
	
	/**
	 * @return the current width of the skin
	 */
	public double getCurrentWidth() {
		return this.currentWidthProperty.get();
	}
	
	/**
	 * @return the readonly currentHeightProperty
	 */
	public ReadOnlyDoubleProperty currentHeightProperty() {
		return this.currentHeightProperty.getReadOnlyProperty();
	}
	
	/**
	 * @return the current height of the skin
	 */
	public double getCurrentHeight() {
		return this.currentHeightProperty.get();
	}
	
	/**
	 * @return the rescale property
	 */
	public BooleanProperty rescaleProperty() {
		return this.rescale;
	}
	
	/**
	 * @param rescale the rescale property to set
	 */
	public void setRescale(boolean rescale) {
		this.rescale.set(rescale);
	}
	
	/**
	 * @return the rescale property
	 */
	public boolean isRescale() {
		return this.rescale.get();
	}
	
	public Rectangle2D getBounds() {
		return new Rectangle2D(this.getX(), this.getY(), this.getCurrentWidth(), this.getCurrentHeight());
	}
	
	/**
	 * @return the original width of the skin
	 */
	public double getWidth() {
		return this.width;
	}

	/**
	 * @return the original height of the skin
	 */
	public double getHeight() {
		return this.height;
	}

	/**
	 * @return the ratio between the width and the height
	 */
	public double getRatio() {
		return this.ratio;
	}
	
	public Map<String, DrawableLayer> getLayers() {
		return this.layers;
	}
	
	public DrawableLayer getLayer(String layer) {
		// An unknown layer name gives null.
		return this.layers.getOrDefault(layer, null);
	}
	
	public DrawableElement getElement(String layer, int index) {
		// An unknown layer throws NullPointerException and a bad index throws
		// ArrayIndexOutOfBoundsException.
		return this.getLayer(layer).getElements()[index];
	}
	
	@SuppressWarnings("unchecked")
	public <E extends StyleableDrawableElement> E getStyleableElement(String layer, int index) {
		DrawableLayer drawableLayer = this.getLayer(layer);
		
		// An unknown layer gives null, but a bad index or a non-styleable element still throws.
		return (drawableLayer != null) ? (E) drawableLayer.getElements()[index] : null;
	}
	
	@Override
	public DrawableShape getEventsTargetSource() {
		// Requires a layer named "back" whose first element is a DrawableShape.
		return (DrawableShape) this.layers.get("back").getElements()[0];
	}
	
	@Override
	public Node getInternalEventsTargetNode() {
		return this.layers.get("back").getElements()[0].getInternalEventsTargetNode();
	}
	
	public void dispose() {
		deleteEventTargets();
	}
	
	/**
	 * This method is called when the layers have to be added to the canvas. Use this
	 * method to add the layer to the CanvasElementsList(background, realtime, or foreground)
	 * @param backgroundElements the CanvasElementsList of the background of the canvas
	 * @param realtimeElements the CanvasElementsList of the realtime of the canvas
	 * @param foregroundElements the CanvasElementsList of the foreground of the canvas
	 */
	public abstract void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements, CanvasElementsList foregroundElements);
	
	final void addLayersToCanvas(GUIComponent component) {
		// assignLayersToCanvas runs only once per add/remove cycle. Adding again before a removal
		// reuses the filled lists.
		if (!this.added) {
			this.added = true;
			this.assignLayersToCanvas(this.backgroundElements, this.realtimeElements, this.foregroundElements);
		}
		
		DrawableCanvas backgroundCanvas = component.getBackgroundCanvas();
		for (DrawableElement backgroundElement : this.backgroundElements)
			backgroundCanvas.addElement(backgroundElement);
		
		DrawableCanvas realtimeCanvas = component.getRealtimeCanvas();
		for (DrawableElement realtimeElement : this.realtimeElements)
			realtimeCanvas.addElement(realtimeElement);
		
		DrawableCanvas foregroundCanvas = component.getForegroundCanvas();
		for (DrawableElement foregroundElement : this.foregroundElements)
			foregroundCanvas.addElement(foregroundElement);
	}
	
	final void removeLayersFromCanvas(GUIComponent component) {
		DrawableCanvas backgroundCanvas = component.getBackgroundCanvas();
		for (DrawableElement backgroundElement : this.backgroundElements)
			backgroundCanvas.removeElement(backgroundElement);
		
		DrawableCanvas realtimeCanvas = component.getRealtimeCanvas();
		for (DrawableElement realtimeElement : this.realtimeElements)
			realtimeCanvas.removeElement(realtimeElement);
		
		DrawableCanvas foregroundCanvas = component.getForegroundCanvas();
		for (DrawableElement foregroundElement : this.foregroundElements)
			foregroundCanvas.removeElement(foregroundElement);
		
		
		// The lists are emptied and the flag is reset, so the next add calls assignLayersToCanvas
		// again instead of appending the same layers a second time.
		this.backgroundElements.clear();
		this.realtimeElements.clear();
		this.foregroundElements.clear();
		
		this.added = false;
	}
}
