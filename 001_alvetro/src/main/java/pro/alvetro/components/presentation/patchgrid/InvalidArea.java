/*
 * Models a rectangular region of a key/value grid, bounded by a start and end key and optionally
 * by a start and end value, and carries a patch flag, a colour and a message for it. Only the four
 * bounds decide equality and hashing, so two areas with the same corners but different flags,
 * colours or messages collapse into one element of a HashSet. The message property is created
 * lazily on first access.
 */
package pro.alvetro.components.presentation.patchgrid;

import java.util.Objects;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.paint.Color;

import pro.alvetro.domain.utils.ColorManager;

public class InvalidArea<K, V> {
	
	private K startKey;
	private K endKey;
	private V startVal;
	private V endVal;
	/**
	 * Defaults to false, so InvalidAreaService.validPatch rejects any cell inside a new area until
	 * this is set to true.
	 */
	private boolean validPatch = false;
	private StringProperty message;
	private Color areaColor = ColorManager.black;
	
	public InvalidArea() {}
	
	/**
	 * Both values stay null, and InvalidAreaService reads a null value bound as an open side, so
	 * this area covers every listed value between the two keys.
	 */
	public InvalidArea(K startKey, K endKey) {
		this(startKey, endKey, null, null);
	}
	
	public InvalidArea(K startKey, K endKey, V startVal, V endVal) {
		setStartKey(startKey);
		setEndKey(endKey);
		setStartVal(startVal);
		setEndVal(endVal);
	}

	
	public boolean isValidPatch() {
		return validPatch;
	}
	
	public Color getAreaColor() {
		return areaColor;
	}

	public void setValidPatch(boolean validPatch) {
		this.validPatch = validPatch;
	}

	public void setAreaColor(Color areaColor) {
		this.areaColor = areaColor;
	}
	
	public K getStartKey() {
		return startKey;
	}

	public void setStartKey(K startKey) {
		this.startKey = startKey;
	}

	public K getEndKey() {
		return endKey;
	}

	public void setEndKey(K endKey) {
		this.endKey = endKey;
	}

	public V getStartVal() {
		return startVal;
	}

	public void setStartVal(V startVal) {
		this.startVal = startVal;
	}

	public V getEndVal() {
		return endVal;
	}

	public void setEndVal(V endVal) {
		this.endVal = endVal;
	}
	
	/**
	 * Created on the first call with an empty string, so getMessage returns "" rather than null
	 * before any setMessage.
	 */
	public StringProperty messageProperty() {
		if (message == null)
			message = new SimpleStringProperty("");
		return message;
	}
	public String getMessage() {
		return messageProperty().get();
	}
	public void setMessage(final String message) {
		messageProperty().set(message);
	}


	/**
	 * validPatch, areaColor and message are left out on purpose of matching hashCode; changing a
	 * bound while the area sits in a HashSet breaks its lookup.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		InvalidArea<?, ?> that = (InvalidArea<?, ?>) o;
		return Objects.equals(getStartKey(), that.getStartKey()) &&
				Objects.equals(getEndKey(), that.getEndKey()) &&
				Objects.equals(getStartVal(), that.getStartVal()) &&
				Objects.equals(getEndVal(), that.getEndVal());
	}

	@Override
	public int hashCode() {
		return Objects.hash(getStartKey(), getEndKey(), getStartVal(), getEndVal());
	}
}
