package pro.alvetro.directout.device.prodigyMP.preset;

import java.io.Serializable;
import java.util.List;

import pro.alvetro.components.preset.Preset;

/**
 * Same fields as ProdigyMPFirEqualizerPreset, but built from FIRFilterPreset and
 * FIRCustomFilterPreset; on a new instance the lists, hash and custom preset are null and the
 * flags are false.
 */
public class FIREqualizerPreset extends Preset implements Serializable {
	private boolean groupLayerEnabled;
	private double overallGain;
	private String customFilterHash;
	private boolean customLayerEnabled;
	private List<Boolean> layersEnabled;
	private List<FIRFilterPreset> firFilterPresetList;
	private FIRCustomFilterPreset firCustomFilterPreset;

	/**
	 * @return the groupLayerEnabled
	 */
	public boolean isGroupLayerEnabled() {
		return this.groupLayerEnabled;
	}

	/**
	 * @param groupLayerEnabled the groupLayerEnabled to set
	 */
	public void setGroupLayerEnabled(boolean groupLayerEnabled) {
		this.groupLayerEnabled = groupLayerEnabled;
	}

	/**
	 * @return the overallGain
	 */
	public double getOverallGain() {
		return this.overallGain;
	}

	/**
	 * @param overallGain the overallGain to set
	 */
	public void setOverallGain(double overallGain) {
		this.overallGain = overallGain;
	}

	/**
	 * @return the customFilterHash
	 */
	public String getCustomFilterHash() {
		return this.customFilterHash;
	}

	/**
	 * @param customFilterHash the customFilterHash to set
	 */
	public void setCustomFilterHash(String customFilterHash) {
		this.customFilterHash = customFilterHash;
	}

	/**
	 * @return the customLayerEnabled
	 */
	public boolean isCustomLayerEnabled() {
		return this.customLayerEnabled;
	}

	/**
	 * @param customLayerEnabled the customLayerEnabled to set
	 */
	public void setCustomLayerEnabled(boolean customLayerEnabled) {
		this.customLayerEnabled = customLayerEnabled;
	}

	/**
	 * @return the layersEnabled
	 */
	public List<Boolean> getLayersEnabled() {
		return this.layersEnabled;
	}

	/**
	 * @param layersEnabled the layersEnabled to set
	 */
	public void setLayersEnabled(List<Boolean> layersEnabled) {
		this.layersEnabled = layersEnabled;
	}

	/**
	 * @return the firFilterPresetList
	 */
	public List<FIRFilterPreset> getFirFilterPresetList() {
		return this.firFilterPresetList;
	}

	/**
	 * @param firFilterPresetList the firFilterPresetList to set
	 */
	public void setFirFilterPresetList(List<FIRFilterPreset> firFilterPresetList) {
		this.firFilterPresetList = firFilterPresetList;
	}

	/**
	 * @return the firCustomFilterPreset
	 */
	public FIRCustomFilterPreset getFirCustomFilterPreset() {
		return this.firCustomFilterPreset;
	}

	/**
	 * @param firCustomFilterPreset the firCustomFilterPreset to set
	 */
	public void setFirCustomFilterPreset(FIRCustomFilterPreset firCustomFilterPreset) {
		this.firCustomFilterPreset = firCustomFilterPreset;
	}
	
	
}
