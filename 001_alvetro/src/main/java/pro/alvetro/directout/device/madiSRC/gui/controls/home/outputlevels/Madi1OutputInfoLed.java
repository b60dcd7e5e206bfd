/*
 * Works out the MADI output channel range shown as text on this LED and tints the LED by output
 * rate. linkToProperties binds the device and status properties, and updateStatus reads them on
 * each refresh. It first derives each input's usable channel count from its 56 or 64 mode and the
 * shared input rate, then the output count from the output mode and rate. In split mode the text
 * depends on input rate, output rate and the lock state of both inputs. Otherwise it shows the
 * smaller of the selected input's count and the output count, or "-" when the selected input has
 * no lock.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.home.outputlevels;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultRectangularLed;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Madi1OutputInfoLed extends DefaultRectangularLed {

    /**
     * The channel counts and sync of each input come from getStatusProperty and the rest from
     * getProperty; all stay null until linkToProperties runs, so updateStatus must not be called
     * before it.
     */
    private PropertyFX madi1InputChannelCount;
    private PropertyFX madi2InputChannelCount;
    private PropertyFX madiInputFS;
    private PropertyFX inputSelected;
    private PropertyFX splitModeEnabled;
    private PropertyFX madiOutputChannelCount;
    private PropertyFX madiOutputFS;
    private PropertyFX madi1InputSync;
    private PropertyFX madi2InputSync;

    public Madi1OutputInfoLed(VirtualDeviceFX virtualDeviceFX) {
        // Unlike the FS labels, no caption is passed here; updateStatus writes the text with
        // setText.
        super(virtualDeviceFX, 55, 30);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        setFont(FontManager.getFont("Arial Bold", 16.0));
        splitModeEnabled = virtualDeviceFX.getProperty("splitModeEnabled");
        inputSelected = virtualDeviceFX.getProperty("inputSelected");
        madi1InputChannelCount = virtualDeviceFX.getStatusProperty("madi1InputChannelCount");
        madi2InputChannelCount = virtualDeviceFX.getStatusProperty("madi2InputChannelCount");
        madiInputFS = virtualDeviceFX.getProperty("madiInputFS");
        madiOutputChannelCount = virtualDeviceFX.getProperty("madiOutputChannelCount");
        madiOutputFS = virtualDeviceFX.getProperty("madiOutputFS");
        madi1InputSync = virtualDeviceFX.getStatusProperty("madi1InputSync");
        madi2InputSync = virtualDeviceFX.getStatusProperty("madi2InputSync");
    }

    @Override
    public void updateStatus() {
        // input1 and input2 are the usable channel counts of MADI 1 and MADI 2 at the input rate;
        // both blocks below set input to the same 64-based figure for that rate (64, 32 or 16).
        int input1 = 0;
        int input = 0;

        // The count halves with each rate step: a 64-channel input gives 64, 32 or 16 for FS_1,
        // FS_2 and FS_4; if the rate code matches no case, the counts stay 0.
        if (madi1InputChannelCount.getValue().equals(MadiSRCData.ChannelCount.CHANNEL_64.getCode())) {
            switch (MadiSRCData.Rate.getFromCode((int)madiInputFS.getValue())) {
                case FS_1 -> {input = 64; input1 = 64;}
                case FS_2 -> {input = 32; input1 = 32;}
                case FS_4 -> {input = 16; input1 = 16;}
            }
        } else {
            // Any mode other than CHANNEL_64 gets the 56-channel figures 56, 28 or 14, while input
            // keeps the 64-based figure.
            switch (MadiSRCData.Rate.getFromCode((int)madiInputFS.getValue())) {
                case FS_1 -> {input = 64; input1 = 56;}
                case FS_2 -> {input = 32; input1 = 28;}
                case FS_4 -> {input = 16; input1 = 14;}
            }
        }

        int input2 = 0;

        // Same mapping for MADI 2; both inputs read the single madiInputFS rate.
        if (madi2InputChannelCount.getValue().equals(MadiSRCData.ChannelCount.CHANNEL_64.getCode())) {
            switch (MadiSRCData.Rate.getFromCode((int)madiInputFS.getValue())) {
                case FS_1 -> {input = 64; input2 = 64;}
                case FS_2 -> {input = 32; input2 = 32;}
                case FS_4 -> {input = 16; input2 = 16;}
            }
        } else {
            switch (MadiSRCData.Rate.getFromCode((int)madiInputFS.getValue())) {
                case FS_1 -> {input = 64; input2 = 56;}
                case FS_2 -> {input = 32; input2 = 28;}
                case FS_4 -> {input = 16; input2 = 14;}
            }
        }

        // inputAll adds the 64-based figure to MADI 2's count, e.g. FS_2 input with MADI 2 in 56
        // mode gives 32 + 28 = 60; it is used only in split mode, as a cap against the output
        // count.
        int inputAll = input + input2;

        int inputSelect;

        // Any selection other than MADI1 takes MADI 2's count; inputSelect feeds only the
        // non-split branch.
        if (inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI1.getCode())) {
            inputSelect = input1;
        } else {
            inputSelect = input2;
        }

        // outputChannelCount is the nominal output size (64 or 56), used only in the FS_1/FS_1
        // split texts; outputChannelCountSet is that size scaled by output rate, e.g. 56-channel
        // output at FS_2 gives 28.
        int outputChannelCount = 0;
        int outputChannelCountSet = 0;

        if (madiOutputChannelCount.getValue().equals(MadiSRCData.ChannelCount.CHANNEL_64.getCode())) {
            outputChannelCount = 64;
            switch (MadiSRCData.Rate.getFromCode((int)madiOutputFS.getValue())) {
                case FS_1 -> outputChannelCountSet = 64;
                case FS_2 -> outputChannelCountSet = 32;
                case FS_4 -> outputChannelCountSet = 16;
            }
        } else {
            outputChannelCount = 56;
            switch (MadiSRCData.Rate.getFromCode((int)madiOutputFS.getValue())) {
                case FS_1 -> outputChannelCountSet = 56;
                case FS_2 -> outputChannelCountSet = 28;
                case FS_4 -> outputChannelCountSet = 14;
            }
        }

        // Colour follows output rate with the same scheme as the FS labels (green, yellow, white);
        // this runs before any early return, so the colour still updates when the text becomes
        // "-".
        switch (MadiSRCData.Rate.getFromCode((int)madiOutputFS.getValue())) {
            case FS_1 -> setGreen();
            case FS_2 -> setYellow();
            case FS_4 -> setWhite();
        }

        // Split mode branches on input rate first and then on output rate; each path writes the
        // text at most once, and a rate code matching no case leaves the text as it was.
        if (splitModeEnabled.getValue().equals(true)) {
            switch (MadiSRCData.Rate.getFromCode((int)madiInputFS.getValue())) {
                case FS_1 -> {
                    switch (MadiSRCData.Rate.getFromCode((int)madiOutputFS.getValue())) {
                        case FS_1 -> {
                            // check() writes "-" and leaves when neither input is locked, so the
                            // tests below can rely on at least one input having lock.
                            if (!check()) return;

                            // MADI 1 without lock: with MADI1 selected the text is "33-" plus the
                            // nominal output size, e.g. "33-64"; with any other selection it is
                            // the fixed "1-32".
                            if (madi1InputSync.getValue().equals(MadiSRCData.LockSyncStatus.NO_LOCK.getCode())) {
                                if (inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI1.getCode())) {
                                    setText("33-" + outputChannelCount);
                                } else {
                                    setText("1-32");
                                }
                            } else {
                                // MADI 1 locked but MADI 2 not: the texts swap, so MADI1 selected
                                // shows "1-32".
                                if (madi2InputSync.getValue().equals(MadiSRCData.LockSyncStatus.NO_LOCK.getCode())) {
                                    if (inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI1.getCode())) {
                                        setText("1-32");
                                    } else {
                                        setText("33-" + outputChannelCount);
                                    }
                                } else {
                                    // Both inputs locked: the whole nominal output, e.g. "1-56"
                                    // for 56-channel output.
                                    setText("1-" + outputChannelCount);
                                }
                            }
                        }
                        // Full-rate input into double-rate output: only the selected input's lock
                        // is tested, and a selection that is neither MADI1 nor MADI2 skips the
                        // test; the range is the rate-scaled output count, e.g. 64-channel output
                        // at FS_2 gives "1-32".
                        case FS_2 -> {
                            if (inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI1.getCode())) {
                                if (madi1InputSync.getValue().equals(MadiSRCData.LockSyncStatus.NO_LOCK.getCode())) {
                                    setText("-");
                                    return;
                                }
                            } else if (inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI2.getCode())) {
                                if (madi2InputSync.getValue().equals(MadiSRCData.LockSyncStatus.NO_LOCK.getCode())) {
                                    setText("-");
                                    return;
                                }
                            }

                            setText("1-" + outputChannelCountSet);
                        }
                        // Same rule at quad rate; 56-channel output at FS_4 gives "1-14".
                        case FS_4 -> {
                            if (inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI1.getCode())) {
                                if (madi1InputSync.getValue().equals(MadiSRCData.LockSyncStatus.NO_LOCK.getCode())) {
                                    setText("-");
                                    return;
                                }
                            } else if (inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI2.getCode())) {
                                if (madi2InputSync.getValue().equals(MadiSRCData.LockSyncStatus.NO_LOCK.getCode())) {
                                    setText("-");
                                    return;
                                }
                            }

                            setText("1-" + outputChannelCountSet);
                        }
                    }
                }
                case FS_2 -> {
                    switch (MadiSRCData.Rate.getFromCode((int)madiOutputFS.getValue())) {
                        case FS_1 -> {
                            if (!check()) return;
                            // count is the smaller of inputAll and the output count; e.g. FS_2
                            // input with MADI 2 in 64 mode gives inputAll 32 + 32 = 64, and
                            // 56-channel FS_1 output gives 56, so count is 56.
                            int count = inputAll < outputChannelCountSet ? inputAll : outputChannelCountSet;
                            if (madi1InputSync.getValue().equals(MadiSRCData.LockSyncStatus.NO_LOCK.getCode())) {
                                // Reached with MADI 1 unlocked and, after check(), MADI 2 locked;
                                // the range starts at 33.
                                setText("33-" + count);
                            } else {
                                if (madi2InputSync.getValue().equals(MadiSRCData.LockSyncStatus.NO_LOCK.getCode())) {
                                    // MADI 2 unlocked: the range is MADI 1's double-rate size, 28
                                    // in CHANNEL_56 mode and 32 for any other mode.
                                    if (madi1InputChannelCount.getValue().equals(MadiSRCData.ChannelCount.CHANNEL_56.getCode())) {
                                        setText("1-28");
                                    } else {
                                        setText("1-32");
                                    }
                                } else {
                                    setText("1-" + count);
                                }
                            }
                        }
                        // Matched double rates: count is the smaller of the output count and MADI
                        // 1's count, and only MADI 1's lock decides "-" whatever input is
                        // selected; e.g. 64-channel output (32) against MADI 1 in 56 mode (28)
                        // gives "1-28".
                        case FS_2 -> {
                            if (!check()) return;
                            int count = outputChannelCountSet < input1 ? outputChannelCountSet : input1;
                            if (madi1InputSync.getValue().equals(MadiSRCData.LockSyncStatus.NO_LOCK.getCode())) {
                                setText("-");
                            } else {
                                setText("1-" + count);
                            }
                        }
                        // Same selected-input lock rule as the full-rate input branch; the range
                        // is the quad-rate output count.
                        case FS_4 -> {
                            if (inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI1.getCode())) {
                                if (madi1InputSync.getValue().equals(MadiSRCData.LockSyncStatus.NO_LOCK.getCode())) {
                                    setText("-");
                                    return;
                                }
                            } else if (inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI2.getCode())) {
                                if (madi2InputSync.getValue().equals(MadiSRCData.LockSyncStatus.NO_LOCK.getCode())) {
                                    setText("-");
                                    return;
                                }
                            }

                            setText("1-" + outputChannelCountSet);
                        }
                    }
                }
                // Quad-rate input repeats the double-rate pattern with 17 and 14/16 in place of 33
                // and 28/32.
                case FS_4 -> {
                    switch (MadiSRCData.Rate.getFromCode((int)madiOutputFS.getValue())) {
                        case FS_1 -> {
                            if (!check()) return;
                            // e.g. FS_4 input with MADI 2 in 64 mode gives inputAll 16 + 16 = 32;
                            // 64-channel FS_1 output gives 64, so count is 32 and both locked
                            // shows "1-32".
                            int count = inputAll < outputChannelCountSet ? inputAll : outputChannelCountSet;
                            if (madi1InputSync.getValue().equals(MadiSRCData.LockSyncStatus.NO_LOCK.getCode())) {
                                setText("17-" + count);
                            } else {
                                if (madi2InputSync.getValue().equals(MadiSRCData.LockSyncStatus.NO_LOCK.getCode())) {
                                    if (madi1InputChannelCount.getValue().equals(MadiSRCData.ChannelCount.CHANNEL_56.getCode())) {
                                        setText("1-14");
                                    } else {
                                        setText("1-16");
                                    }
                                } else {
                                    setText("1-" + count);
                                }
                            }
                        }
                        // Same texts as FS_1 output; only the cap changes, e.g. 56-channel output
                        // at FS_2 is 28, which limits count to 28 when inputAll is 16 + 14 = 30.
                        case FS_2 -> {
                            if (!check()) return;
                            int count = inputAll < outputChannelCountSet ? inputAll : outputChannelCountSet;
                            if (madi1InputSync.getValue().equals(MadiSRCData.LockSyncStatus.NO_LOCK.getCode())) {
                                setText("17-" + count);
                            } else {
                                if (madi2InputSync.getValue().equals(MadiSRCData.LockSyncStatus.NO_LOCK.getCode())) {
                                    if (madi1InputChannelCount.getValue().equals(MadiSRCData.ChannelCount.CHANNEL_56.getCode())) {
                                        setText("1-14");
                                    } else {
                                        setText("1-16");
                                    }
                                } else {
                                    setText("1-" + count);
                                }
                            }
                        }
                        // Matched quad rates follow the FS_2/FS_2 rule with MADI 1's count, e.g.
                        // output 16 against MADI 1 at 14 gives "1-14".
                        case FS_4 -> {
                            if (!check()) return;
                            int count = outputChannelCountSet < input1 ? outputChannelCountSet : input1;
                            if (madi1InputSync.getValue().equals(MadiSRCData.LockSyncStatus.NO_LOCK.getCode())) {
                                setText("-");
                            } else {
                                setText("1-" + count);
                            }
                        }
                    }
                }
            }
        } else {
            // Without split mode only the selected input's lock counts, and any selection other
            // than MADI1 is treated as MADI 2.
            if (inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI1.getCode())) {
                if (madi1InputSync.getValue().equals(MadiSRCData.LockSyncStatus.NO_LOCK.getCode())) {
                    setText("-");
                    return;
                }
            } else {
                if (madi2InputSync.getValue().equals(MadiSRCData.LockSyncStatus.NO_LOCK.getCode())) {
                    setText("-");
                    return;
                }
            }

            // Shows the smaller count; e.g. MADI 1 in 56 mode at FS_2 gives 28 against 64 for
            // 64-channel FS_1 output, so the text is "1-28"; equal counts take the else branch
            // with the same result.
            if (inputSelect > outputChannelCountSet) {
                setText("1-" + outputChannelCountSet);
            } else {
                setText("1-" + inputSelect);
            }
        }
    }

    // Shows "-" and returns false when neither MADI input is locked.
    private boolean check() {
        // Returns true as soon as either input is not NO_LOCK; only the case with both inputs at
        // NO_LOCK writes the text.
        if (madi1InputSync.getValue().equals(MadiSRCData.LockSyncStatus.NO_LOCK.getCode())) {
            if (madi2InputSync.getValue().equals(MadiSRCData.LockSyncStatus.NO_LOCK.getCode())) {
                setText("-");
                return false;
            }
        }
        return true;
    }
}
