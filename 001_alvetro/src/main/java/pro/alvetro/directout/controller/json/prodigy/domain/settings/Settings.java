/*
 * Holds one device settings state as fixed-size public arrays: mute and routing have 1664 entries,
 * the input arrays 449, the output arrays 512, the slot settings 8, and each generator kind 2. The
 * constructor creates every slot and generator object, so those entries are never null after
 * construction. Label arrays are not filled and start out holding nulls, while the primitive
 * arrays start at zero or false.
 */
package pro.alvetro.directout.controller.json.prodigy.domain.settings;

import pro.alvetro.directout.controller.json.prodigy.domain.settings.slot.SlotSetting;

public class Settings {
	public final boolean[] mute = new boolean[1664];
	public final SlotSetting[] slot_settings = new SlotSetting[8];
	/**
	 * Unlike every other array here, routing is not final, so the whole array can be swapped
	 * rather than only written entry by entry.
	 */
	public int[] routing = new int[1664];
	public final String[] input_labels = new String[449];
	public final double[] input_trim = new double[449];
	public final boolean[] input_phase = new boolean[449];
	public final boolean[] input_mute = new boolean[449];
	public final double[] output_gain = new double[512];
	public final String[] output_labels = new String[512];
	public final double[] output_trim = new double[512];
	public final boolean[] output_phase = new boolean[512];
	public final SineToneGenerator[] sine_tone_generators  = new SineToneGenerator[2];
	public final WhiteNoiseGenerator[] white_noise_generators = new  WhiteNoiseGenerator[2];
	public final PinkNoiseGenerator[] pink_noise_generators  = new PinkNoiseGenerator[2];

	public Settings() {
		for (int i = 0; i < slot_settings.length; i++) {
			slot_settings[i] = new SlotSetting();
		}

		for (int i = 0; i < sine_tone_generators.length; i++) {
			sine_tone_generators[i] = new SineToneGenerator();
		}

		for (int i = 0; i < white_noise_generators.length; i++) {
			white_noise_generators[i] = new WhiteNoiseGenerator();
		}

		for (int i = 0; i < pink_noise_generators.length; i++) {
			pink_noise_generators[i] = new PinkNoiseGenerator();
		}
	}
}
