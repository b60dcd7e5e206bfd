/*
 * Drives a 55 by 30 rectangular LED that labels which MADI output channels carry signal, with text
 * such as "1-32" or "33-64", or "-" when the needed input is not locked. linkToProperties caches
 * nine device properties in fields, and updateStatus reads all of them, so linkToProperties must
 * run first. updateStatus turns the input and output channel-count modes and sample rates into
 * plain channel counts. It then colours the LED by output rate and picks the label from split
 * mode, both rates and the lock state of each input. check() is the shared guard for the case
 * where neither input is locked.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.home.outputlevels;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultRectangularLed;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData.ChannelCount;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData.InputSelectMode;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData.LockSyncStatus;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData.Rate;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Madi2OutputInfoLed extends DefaultRectangularLed {

    /**
     * Compared only against InputSelectMode.MADI1 and MADI2 codes; any value other than the MADI1
     * code is handled as MADI 2 in the channel-count selection.
     */
    private PropertyFX inputSelected;
    private PropertyFX madi1InputChannelCount;
    private PropertyFX madi2InputChannelCount;
    private PropertyFX madiInputFS;
    private PropertyFX madiOutputChannelCount;
    private PropertyFX madiOutputFS;
    private PropertyFX splitModeEnabled;
    private PropertyFX madi1InputSync;
    private PropertyFX madi2InputSync;

    public Madi2OutputInfoLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 55, 30);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // The font is set again on every call, together with the property lookups.
        setFont(FontManager.getFont("Arial Bold", 16.0));
        splitModeEnabled = virtualDeviceFX.getProperty("splitModeEnabled");
        inputSelected = virtualDeviceFX.getProperty("inputSelected");
        // Input channel counts and both sync states come from getStatusProperty, the other values
        // from getProperty; every later test compares their values with equals against enum codes.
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
        // Counts left at 0 here stay 0 when a rate switch below matches none of FS_1, FS_2 or
        // FS_4.
        int srcInputChannelCount = 0;
        int madi1InputChannelCountInt = 0;
        int madi2InputChannelCountInt = 0;

        int madiOutputChannelCountInt;
        int madiOutputChannelCount_SRC = 0;
        int madiOutputChannelCount_NoSRC = 0;
        int outputChannelCount = 0;

        // Channel count MADI input 1
        if (madi1InputChannelCount.getValue().equals(ChannelCount.CHANNEL_64.getCode())) {
            // Both inputs share madiInputFS: a 64-channel input yields 64/32/16 channels at
            // FS_1/FS_2/FS_4, and a 56-channel input yields 56/28/14.
            switch (Rate.getFromCode((Integer) madiInputFS.getValue())) {
                case FS_1:
                    madi1InputChannelCountInt = 64;
                    srcInputChannelCount = 64;
                    break;
                case FS_2:
                    madi1InputChannelCountInt = 32;
                    srcInputChannelCount = 32;
                    break;
                case FS_4:
                    madi1InputChannelCountInt = 16;
                    srcInputChannelCount = 64;
                    break;
            }

        } else {
            switch (Rate.getFromCode((Integer) madiInputFS.getValue())) {
                case FS_1:
                    srcInputChannelCount = 64;
                    madi1InputChannelCountInt = 56;
                    break;
                case FS_2:
                    srcInputChannelCount = 32;
                    madi1InputChannelCountInt = 28;
                    break;
                case FS_4:
                    srcInputChannelCount = 16;
                    madi1InputChannelCountInt = 14;
                    break;
            }

        }

        // Channel count MADI input 2
        if (madi2InputChannelCount.getValue().equals(ChannelCount.CHANNEL_64.getCode())) {
            // srcInputChannelCount is written again in this block, so the value the MADI 2 block
            // leaves is the one that reaches the sum below.
            switch (Rate.getFromCode((Integer) madiInputFS.getValue())) {
                case FS_1:
                    madi2InputChannelCountInt = 64;
                    srcInputChannelCount = 64;
                    break;
                case FS_2:
                    madi2InputChannelCountInt = 32;
                    srcInputChannelCount = 32;
                    break;
                case FS_4:
                    madi2InputChannelCountInt = 16;
                    srcInputChannelCount = 16;
                    break;
            }

        } else {
            switch (Rate.getFromCode((Integer) madiInputFS.getValue())) {
                case FS_1:
                    srcInputChannelCount = 64;
                    madi2InputChannelCountInt = 56;
                    break;
                case FS_2:
                    srcInputChannelCount = 32;
                    madi2InputChannelCountInt = 28;
                    break;
                case FS_4:
                    srcInputChannelCount = 16;
                    madi2InputChannelCountInt = 14;
                    break;
            }

        }

        // Example: with madiInputFS at FS_2 and MADI 2 in 64 mode this gives 32 + 32 = 64; with
        // MADI 2 in 56 mode it gives 32 + 28 = 60.
        srcInputChannelCount += madi2InputChannelCountInt;

        // Selected input
        int inputChannelCount;
        // Unlike inputChannelCount, this ignores the input rate and is 64 or 56 from the selected
        // input's mode alone.
        int inputChannelCount_NoSplit;

        if (inputSelected.getValue().equals(InputSelectMode.MADI1.getCode())) {
            inputChannelCount = madi1InputChannelCountInt;
            if (madi1InputChannelCount.getValue().equals(ChannelCount.CHANNEL_64.getCode())) {
                inputChannelCount_NoSplit = 64;
            } else {
                inputChannelCount_NoSplit = 56;
            }
        } else {
            inputChannelCount = madi2InputChannelCountInt;
            if (madi2InputChannelCount.getValue().equals(ChannelCount.CHANNEL_64.getCode())) {
                inputChannelCount_NoSplit = 64;
            } else {
                inputChannelCount_NoSplit = 56;
            }
        }

        // Settings for MADI output
        if (madiOutputChannelCount.getValue().equals(ChannelCount.CHANNEL_64.getCode())) {
            // Three output figures are derived. NoSRC is the selected input's unscaled count,
            // halved at FS_4. SRC is 64/32/16 in either output mode. outputChannelCount is the
            // output's real capacity, 64/32/16 or 56/28/14.
            madiOutputChannelCountInt = 64;
            switch (Rate.getFromCode((Integer) madiOutputFS.getValue())) {
                case FS_1:
                    madiOutputChannelCount_NoSRC = inputChannelCount_NoSplit;
                    madiOutputChannelCount_SRC = 64;
                    outputChannelCount = 64;
                    break;
                case FS_2:
                    madiOutputChannelCount_NoSRC = inputChannelCount_NoSplit;
                    madiOutputChannelCount_SRC = 32;
                    outputChannelCount = 32;
                    break;
                case FS_4:
                    // Example: a 64-channel input gives 64 / 2 = 32, and a 56-channel input gives
                    // 28.
                    madiOutputChannelCount_NoSRC = inputChannelCount_NoSplit / 2;
                    madiOutputChannelCount_SRC = 16;
                    outputChannelCount = 16;
                    break;
            }

        } else {
            madiOutputChannelCountInt = 56;
            switch (Rate.getFromCode((Integer) madiOutputFS.getValue())) {
                case FS_1:
                    madiOutputChannelCount_NoSRC = inputChannelCount_NoSplit;
                    madiOutputChannelCount_SRC = 64;
                    outputChannelCount = 56;
                    break;
                case FS_2:
                    madiOutputChannelCount_NoSRC = inputChannelCount_NoSplit;
                    madiOutputChannelCount_SRC = 32;
                    outputChannelCount = 28;
                    break;
                case FS_4:
                    madiOutputChannelCount_NoSRC = inputChannelCount_NoSplit / 2;
                    madiOutputChannelCount_SRC = 16;
                    outputChannelCount = 14;
                    break;
            }

        }

        // The colour is set before any label branch and before every early return, so it follows
        // the output rate even when the text becomes "-".
        switch (Rate.getFromCode((Integer) madiOutputFS.getValue())) {
            case FS_1:
                setGreen();
                break;
            case FS_2:
                setYellow();
                break;
            case FS_4:
                setWhite();
                break;
        }

        // Led text
        if (splitModeEnabled.getValue().equals(true)) {
            // rest = min(NoSRC - SRC, outputChannelCount). Example: a 56-channel input with
            // 64-mode output at FS_2 gives min(56 - 32, 32) = 24, and the label becomes "33-56". A
            // 64-channel input at FS_4 gives min(32 - 16, 16) = 16, so the label is "17-32".
            int rest = (madiOutputChannelCount_NoSRC - madiOutputChannelCount_SRC) < outputChannelCount ? (madiOutputChannelCount_NoSRC - madiOutputChannelCount_SRC) : outputChannelCount;
            // The outer switch is on the input rate and the inner one on the output rate; each of
            // the nine combinations builds its own label.
            switch (Rate.getFromCode((Integer) madiInputFS.getValue())) {
                case FS_1:
                    switch (Rate.getFromCode((Integer) madiOutputFS.getValue())) {
                        case FS_1:
                            // When neither input is locked, check() shows "-" and the return ends
                            // updateStatus.
                            if (!check()) {
                                return;
                            }
                            // At FS_1 in and out, the unlocked input's half is dropped. For
                            // example, MADI 1 unlocked with MADI 1 selected and a 56-mode output
                            // shows "33-56".
                            if (madi1InputSync.getValue().equals(LockSyncStatus.NO_LOCK.getCode())) {
                                if (inputSelected.getValue().equals(InputSelectMode.MADI1.getCode())) {
                                    setText("33-" + madiOutputChannelCountInt);
                                } else {
                                    setText("1-32");
                                }
                            } else if (madi2InputSync.getValue().equals(LockSyncStatus.NO_LOCK.getCode())) {
                                if (inputSelected.getValue().equals(InputSelectMode.MADI1.getCode())) {
                                    setText("1-32");
                                } else {
                                    setText("33-" + madiOutputChannelCountInt);
                                }
                            } else {
                                setText("1-" + madiOutputChannelCountInt);
                            }
                            break;
                        case FS_2:
                            // In this combination only the selected input's lock matters; the
                            // other input's state is not read.
                            if ((inputSelected.getValue().equals(InputSelectMode.MADI1.getCode()) && madi1InputSync.getValue().equals(LockSyncStatus.NO_LOCK.getCode()))) {
                                setText("-");
                            } else if ((inputSelected.getValue().equals(InputSelectMode.MADI2.getCode()) && madi2InputSync.getValue().equals(LockSyncStatus.NO_LOCK.getCode()))) {
                                setText("-");
                            } else {
                                setText("33-" + (32 + rest));
                            }
                            break;
                        case FS_4:
                            if ((inputSelected.getValue().equals(InputSelectMode.MADI1.getCode()) && madi1InputSync.getValue().equals(LockSyncStatus.NO_LOCK.getCode()))) {
                                setText("-");
                            } else if ((inputSelected.getValue().equals(InputSelectMode.MADI2.getCode()) && madi2InputSync.getValue().equals(LockSyncStatus.NO_LOCK.getCode()))) {
                                setText("-");
                            } else {
                                setText("17-" + (16 + rest));
                            }
                            break;
                    }
                    break;
                case FS_2:
                    switch (Rate.getFromCode((Integer) madiOutputFS.getValue())) {
                        case FS_1:
                            if (!check()) {
                                return;
                            }
                            // input = min(srcInputChannelCount, outputChannelCount). Example: src
                            // 64 with a 56-mode output at FS_1 gives 56, so the label is "1-56".
                            int input = (srcInputChannelCount) < outputChannelCount ? srcInputChannelCount : outputChannelCount;
                            if (madi1InputSync.getValue().equals(LockSyncStatus.NO_LOCK.getCode())) {
                                setText("33-" + input);
                            } else {
                                if (madi2InputSync.getValue().equals(LockSyncStatus.NO_LOCK.getCode())) {
                                    // With MADI 2 unlocked, the label covers only MADI 1's share
                                    // at FS_2: 28 in 56 mode, otherwise 32.
                                    if (madi1InputChannelCount.getValue().equals(ChannelCount.CHANNEL_56.getCode())) {
                                        setText("1-28");
                                    } else {
                                        setText("1-32");
                                    }
                                } else {
                                    setText("1-" + input);
                                }
                            }
                            break;
                        case FS_2:
                            if (!check()) {
                                return;
                            }
                            // input = min(outputChannelCount, MADI 2 count). Example: a 64-mode
                            // output at FS_2 (32) and MADI 2 in 56 mode at FS_2 (28) give "1-28".
                            // Here only MADI 2's lock is tested.
                            input = (outputChannelCount) < madi2InputChannelCountInt ? outputChannelCount : madi2InputChannelCountInt;
                            if (madi2InputSync.getValue().equals(LockSyncStatus.NO_LOCK.getCode())) {
                                setText("-");
                            } else {
                                setText("1-" + input);
                            }
                            break;
                        case FS_4:
                            if ((inputSelected.getValue().equals(InputSelectMode.MADI1.getCode()) && madi1InputSync.getValue().equals(LockSyncStatus.NO_LOCK.getCode()))) {
                                setText("-");
                            } else if ((inputSelected.getValue().equals(InputSelectMode.MADI2.getCode()) && madi2InputSync.getValue().equals(LockSyncStatus.NO_LOCK.getCode()))) {
                                setText("-");
                            } else {
                                setText("17-" + (16 + rest));
                            }
                            break;
                    }
                    break;
                case FS_4:
                    switch (Rate.getFromCode((Integer) madiOutputFS.getValue())) {
                        case FS_1:
                            if (!check()) {
                                return;
                            }
                            // Same pattern as the FS_2 input case, but the halves are 16 channels,
                            // so the labels start at 17 or end at 14 or 16.
                            int input = (srcInputChannelCount) < outputChannelCount ? srcInputChannelCount : outputChannelCount;
                            if (madi1InputSync.getValue().equals(LockSyncStatus.NO_LOCK.getCode())) {
                                setText("17-" + input);
                            } else {
                                if (madi2InputSync.getValue().equals(LockSyncStatus.NO_LOCK.getCode())) {
                                    if (madi1InputChannelCount.getValue().equals(ChannelCount.CHANNEL_56.getCode())) {
                                        setText("1-14");
                                    } else {
                                        setText("1-16");
                                    }
                                } else {
                                    setText("1-" + input);
                                }
                            }
                            break;
                        case FS_2:
                            if (!check()) {
                                return;
                            }
                            input = srcInputChannelCount < outputChannelCount ? srcInputChannelCount : outputChannelCount;
                            // Unlocked MADI 1 shows "17-" plus the smaller of the summed input
                            // count and the output capacity.
                            if (madi1InputSync.getValue().equals(LockSyncStatus.NO_LOCK.getCode())) {
                                setText("17-" + input);
                            } else {
                                if (madi2InputSync.getValue().equals(LockSyncStatus.NO_LOCK.getCode())) {
                                    if (madi1InputChannelCount.getValue().equals(ChannelCount.CHANNEL_56.getCode())) {
                                        setText("1-14");
                                    } else {
                                        setText("1-16");
                                    }
                                } else {
                                    setText("1-" + input);
                                }
                            }
                            break;
                        case FS_4:
                            if (!check()) {
                                return;
                            }
                            // Example: a 56-mode output at FS_4 (14) and MADI 2 in 64 mode at FS_4
                            // (16) give "1-14".
                            input = (outputChannelCount) < madi2InputChannelCountInt ? outputChannelCount : madi2InputChannelCountInt;
                            if (madi2InputSync.getValue().equals(LockSyncStatus.NO_LOCK.getCode())) {
                                setText("-");
                            } else {
                                setText("1-" + input);
                            }
                            break;
                    }
                    break;
            }
        } else {
            // No split mode
            if (inputSelected.getValue().equals(InputSelectMode.MADI1.getCode())) {
                // Without split, only the selected input's lock is checked; an unlocked selected
                // input shows "-" and returns before any count label.
                if (madi1InputSync.getValue().equals(LockSyncStatus.NO_LOCK.getCode())) {
                    setText("-");
                    return;
                }
            } else {
                if (madi2InputSync.getValue().equals(LockSyncStatus.NO_LOCK.getCode())) {
                    setText("-");
                    return;
                }
            }

            // The label is the smaller of the selected input's rate-adjusted count and the output
            // capacity. Example: MADI 1 with 56 channels at FS_1 (56) and a 64-mode output at FS_2
            // (32) show "1-32".
            if (inputChannelCount > outputChannelCount) {
                setText("1-" + outputChannelCount);
            } else {
                setText("1-" + inputChannelCount);
            }
        }
    }

    // Shows "-" and returns false when neither MADI input is locked
    private boolean check() {
        // Both inputs must report NO_LOCK for the guard to stop the update; one locked input is
        // enough to continue.
        if (madi1InputSync.getValue().equals(LockSyncStatus.NO_LOCK.getCode()) && madi2InputSync.getValue().equals(LockSyncStatus.NO_LOCK.getCode())) {
            setText("-");
            return false;
        }
        return true;
    }
}
