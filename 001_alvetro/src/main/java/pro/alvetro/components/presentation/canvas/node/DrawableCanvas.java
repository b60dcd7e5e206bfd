/*
 * A JavaFX canvas that keeps a set of drawable elements and repaints them on request. Adding an
 * element also points the element back at this canvas. draw() wipes the whole surface, then has
 * each element paint itself with the one shared graphics context. The copy-on-write set ignores
 * duplicates and lets draw() iterate over a snapshot while elements are added or removed.
 */
package pro.alvetro.components.presentation.canvas.node;

import java.util.concurrent.CopyOnWriteArraySet;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;

import pro.alvetro.components.presentation.canvas.ParentElement;
import pro.alvetro.components.presentation.canvas.elements.DrawableElement;

public class DrawableCanvas extends Canvas implements ParentElement {
	private ObjectProperty<Paint> backgroundFillProperty = new SimpleObjectProperty<Paint>(Color.TRANSPARENT);
	protected CopyOnWriteArraySet<DrawableElement> content = new CopyOnWriteArraySet<>();
	protected final GraphicsContext gc = this.getGraphicsContext2D();

	
	public ObjectProperty<Paint> backgroundFillProperty() {
		return backgroundFillProperty;
	}
	public void setBackgroundFill(Paint backgroundFill) {
		this.backgroundFillProperty.set(backgroundFill);
	}
	public Paint getBackgroundFill() {
		return this.backgroundFillProperty.get();
	}

	@Override
	public void addElement(DrawableElement element) {
		this.content.add(element);
		// This runs even when the element was already in the set, so a duplicate add still
		// re-links the element to this canvas.
		element.setCanvas(this);
	}

	@Override
	public void addElements(DrawableElement... elements) {
		for(DrawableElement element : elements) {
			this.addElement(element);
		}
	}

	@Override
	public void removeElement(DrawableElement element) {
		this.content.remove(element);
	}
	
	@Override
	public void removeElements(DrawableElement... elements) {
		for(DrawableElement element : elements) {
			this.removeElement(element);
		}
	}

	@Override
	public DrawableElement[] getElements() {
		// The result is a fresh array, so changing it leaves the set untouched.
		return this.content.toArray(new DrawableElement[0]);
	}
	
	@Override
	public void clearElements() {
		this.removeElements(this.getElements());
		this.content.clear();
	}

	public void clear() {
		// clear the canvas
		this.gc.clearRect(0, 0, this.getWidth(), this.getHeight());
	}
	
	public void draw() {
		this.clear();
		// draw the elements
		for(DrawableElement el : this.content) {
			el.draw(this.gc);
		}
	}

	/**
	 * Reporting resizable lets layout parents size the canvas; a plain Canvas reports false.
	 */
	public boolean isResizable() {
		return true;
	}
	
	public int getPrefWidth() {
		// The cast drops the fraction, e.g. a width of 120.7 gives 120.
		return (int) this.getWidth();
	}
	
	public int getPrefHeight() {
		return (int) this.getHeight();
	}
}
