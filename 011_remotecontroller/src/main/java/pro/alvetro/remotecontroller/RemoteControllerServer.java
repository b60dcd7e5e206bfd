/*
 * Serves a browser and OSC remote-control surface for up to 16 controllers, each with 16 faders,
 * 16 actions and 12 layers. The constructor builds the value model in DataBuilder, then binds each
 * model value to JavaFX properties of the remote-controller facades. Property changes are written
 * into value wrappers, and internal callbacks on the wrappers write incoming values back into the
 * facades; AtomicBoolean skip flags stop those writes from echoing straight back. start() launches
 * a Javalin/Jetty server with static files, a binary websocket handled by MessageHandler, and a
 * 100 ms meter thread. Separate methods launch, track and stop external OSC service processes and
 * a silent glue process with its HTTP heartbeat.
 */
package pro.alvetro.remotecontroller;

import io.javalin.Javalin;
import io.javalin.http.staticfiles.Location;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.WeakInvalidationListener;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;

import org.apache.commons.math3.util.FastMath;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.logging.log4j.LogManager;
import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.thread.ExecutorThreadPool;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.preferences.values.utils.StringPair;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.components.remote.RemoteControllers;
import pro.alvetro.components.remote.VirtualFaderChannelFX;
import pro.alvetro.components.util.RemoteControllerOSCService;
import pro.alvetro.domain.utils.ArraysUtils;
import pro.alvetro.domain.utils.Executor;
import pro.alvetro.domain.utils.FoldersUtils;
import pro.alvetro.domain.utils.MathUtils;
import pro.alvetro.domain.utils.OSValidator;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;
import pro.alvetro.remotecontroller.domain.RTValueWrapper;
import pro.alvetro.remotecontroller.domain.ValueWrapper;
import pro.alvetro.remotecontroller.protocol.MessageHandler;

/**
 * Used as a lazily created singleton, so the model, listeners, process map and glue state are
 * shared by every caller of getInstance.
 */
@SuppressWarnings("FieldCanBeLocal")
public class RemoteControllerServer {

    /**
     * Joined with the execution root and CONTROLLER_FOLDER to form the static web folder, giving
     * "<root>/controller/public/".
     */
    private static final String PUBLIC_FOLDER = "public/";
    private static final String CONTROLLER_FOLDER = "controller/";
    /**
     * Single websocket route; every client connection, close, error and binary message on it goes
     * to the shared MessageHandler.
     */
    private static final String API_V1_ENDPOINT = "/api/v1";
    /**
     * Wildcard bind address, used when no preferred interface is found or that interface has no
     * address.
     */
    private static final String ALL_IP_V4_ADDRESSES = "0.0.0.0";
    /**
     * Written into color wrappers whenever the feature that owns the color is inactive (no spill,
     * invalid action, unselected layer).
     */
    private static final String COLOR_OFF = "#000000";
    private static final String SPILL_COLOR = "#FFA500";
    private static final String LAYER_COLOR = "#0000FF";
    private static final String LEFT_COLOR = "#FFFFFF";
    private static final String RIGHT_COLOR = "#FF0000";
    private static final String RETURN_COLOR = "#00FF00";
    private static final String ACTION_COLOR = "#FF00FF";
    /**
     * Classpath resource copied once into the active work directory and passed to glue as its
     * solution file.
     */
    private static final String GLUE_SOLUTION_NAME = "alvetro_v1.6.1.gs";
    /**
     * Owns the value lists and the path-to-indices maps; every wrapper lookup in this class is a
     * path string resolved to a position through getStart().
     */
    private final DataBuilder dataBuilder = new DataBuilder();
    /**
     * Holds every listener strongly, because the observables only receive WeakInvalidationListener
     * wrappers and would otherwise let the lambdas be collected.
     */
    private final HashSet<Object> strongReferences = new HashSet<>();
    /**
     * Receives the same DataBuilder, so values written by the listeners here are the ones the
     * websocket handler works with.
     */
    private final MessageHandler handler = new MessageHandler(dataBuilder);
    /**
     * Keyed weakly by service object; a null value means the service has not been launched yet,
     * and an entry is removed when the service is stopped.
     */
    private final Map<RemoteControllerOSCService, Process> oscServiceProcessMap;
    /**
     * Set by startGlueHeartbeat and cleared by killSilentGlue; stopOSCService checks it to decide
     * whether glue has to be killed.
     */
    private Task<Void> glueHeartbeatTask;
    private Thread glueHeartbeatThread;
    /**
     * Reference to the running glue process; startSilentGlue refuses to launch a second one while
     * it is alive.
     */
    private Process silentGlueProcess;
    /**
     * Public path segments that name model branches such as "/controller/<n>/faders/...", for use
     * outside this class.
     */
    public static final String FADERS_PATH = "faders";
    public static final String ACTIONS_PATH = "actions";
    public static final String CONTROLS_PATH = "controls";
    public static final String LAYER_PATH = "layer";
    public static final String CHANNELS_NUMBER_PATH = "channelsNumber";
    public static final String NAME_PATH = "name";
    public static final String REQUIRES_PSW_PATH = "requiresPassword";

    /**
     * Private so that instances come only from getInstance.
     */
    private RemoteControllerServer() {

        // Create the OSC Service processes map ...
        oscServiceProcessMap = new WeakHashMap<>();

        var preferencesFacade = AlvetroPreferencesFacade.getInstance();
        var oscServices = preferencesFacade.getRemoteControllerOSCServicesUnmodifiable();
        // Seeds one null entry per configured OSC service, so the map already knows each service
        // before its process starts.
        for (var service : oscServices) {
            oscServiceProcessMap.put(service, null);
        }

        // build() must run before applyInternalCallbacks, because every lookup there indexes into
        // the built lists; a path missing from the index map would fail on getStart().
        dataBuilder.build();
        applyInternalCallbacks();

    }

    /**
     * Registers a listener weakly and keeps it alive through strongReferences, then invokes it
     * once with null so its wrapper gets the current property value at once; every listener here
     * ignores its argument, so the null call is harmless.
     */
    private void addListener(Observable observable, InvalidationListener listener) {
        strongReferences.add(listener);
        observable.addListener(new WeakInvalidationListener(listener));
        listener.invalidated(null);
    }

    /**
     * Wires every model path to its facade property for controllers 0..15. Each block resolves a
     * wrapper by path, creates a listener that copies the property into the wrapper, and for
     * client-writable values installs an internal callback that does the reverse.
     * get(controllerPos) and the fixed 16/12 loops require that many controllers, channels,
     * actions and layers to exist.
     */
    private void applyInternalCallbacks() {

        var alvetroPreferencesFacade = AlvetroPreferencesFacade.getInstance();

        var indices = dataBuilder.getValueIndices().get("/general/channelsNumber");
        // Only the global channel count sits outside the per-controller loop; it follows the
        // preferences property rather than any single controller.
        var channelsNumberValueWrapper = (ValueWrapper) dataBuilder.getValueList().get(indices.getStart());
        InvalidationListener channelsNumberListener = observable -> {
            int newValue = alvetroPreferencesFacade.getRemoteControllerChannelsNumber().getChannelsNumber();
            channelsNumberValueWrapper.setValue(newValue, null);
        };
        addListener(alvetroPreferencesFacade.remoteControllerChannelsProperty(), channelsNumberListener);

        for (int controllerPos = 0; controllerPos < 16; controllerPos++) {

            // Assumes the controller list has at least 16 entries; a shorter list throws on get().
            var remoteControllerFacade = RemoteControllers.getInstance().getRemoteControllerList().get(controllerPos);
            // Copy of the loop counter that the lambdas can capture.
            int finalControllerPos = controllerPos;

            /* Body */
            // Name
            indices = dataBuilder.getValueIndices().get("/general/name/" + controllerPos);
            // The controller name is published twice, under "/general/name/<n>" here and under
            // ".../controls/name" below, each with its own listener on the same property.
            var nameValueWrapper = (ValueWrapper) dataBuilder.getValueList().get(indices.getStart());
            InvalidationListener generalNameListener = observable -> {
                var newValue = remoteControllerFacade.getName();
                nameValueWrapper.setValue(newValue, null);
            };
            addListener(remoteControllerFacade.nameProperty(), generalNameListener);

            // requires password
            ObservableList<StringPair> passwords = AlvetroPreferencesFacade.getInstance().getRemoteControllerPasswordsUnmodifiable();
            indices = dataBuilder.getValueIndices().get("/general/requiresPassword/" + controllerPos);
            var requiresPasswordValueWrapper = (ValueWrapper) dataBuilder.getValueList().get(indices.getStart());

            // requiresPassword is true when any stored pair's key equals the controller number as
            // text; for example, a pair with key "3" marks the controller whose
            // getControllerNumber() is 3. The listener is attached to the password list itself, so
            // any change to the list recomputes it.
            InvalidationListener passwordListener = observable -> {
                boolean requiresPassword = passwords.stream().anyMatch(
                        stringPair -> Objects.equals(stringPair.getKey(), String.valueOf(remoteControllerFacade.getControllerNumber()))
                );

                requiresPasswordValueWrapper.setValue(requiresPassword, null);
            };
            addListener(passwords, passwordListener);

            // Meters are executed offline in a dedicated thread
            /* Controls */
            // Name
            indices = dataBuilder.getValueIndices().get("/controller/" + controllerPos + "/controls/name");
            var nameValueWrapper1 = (ValueWrapper) dataBuilder.getValueList().get(indices.getStart());
            InvalidationListener nameListener = observable -> {
                var newValue = remoteControllerFacade.getName();
                nameValueWrapper1.setValue(newValue, null);
            };
            addListener(remoteControllerFacade.nameProperty(), nameListener);

            // Spill
            indices = dataBuilder.getValueIndices().get("/controller/" + controllerPos + "/controls/spill");
            // Besides publishing the flag, a spill change recolors the left/right/return controls
            // and the layer colors through updateControlsColor.
            var spillValueWrapper = (ValueWrapper) dataBuilder.getValueList().get(indices.getStart());
            InvalidationListener spillListener = observable -> {
                var isSpill = remoteControllerFacade.isSpill();

                spillValueWrapper.setValue(isSpill, null);
                updateControlsColor(finalControllerPos, isSpill);
            };
            addListener(remoteControllerFacade.spillProperty(), spillListener);

            /// Layers
            // Value
            indices = dataBuilder.getValueIndices().get("/controller/" + controllerPos + "/controls/layer");
            // Layer selection is two-way: clients write the wrapper, and the facade property
            // writes it back.
            var layerValueWrapper = (ValueWrapper) dataBuilder.getValueList().get(indices.getStart());
            // Set only while a value from the wrapper callback is being applied to the facade, so
            // the resulting property event does not write the same value back into the wrapper.
            var skipUpdate = new AtomicBoolean(false);
            // The callback value is cast to Integer, so the wrapper has to carry an Integer or
            // this throws ClassCastException.
            layerValueWrapper.setInternalCallback(o -> {
                var anInteger = (Integer) o;
                skipUpdate.set(true);
                remoteControllerFacade.setSelectedLayer(anInteger);
                skipUpdate.set(false);
                return null;
            });
            InvalidationListener layerListener = observable -> {
                int newValue = remoteControllerFacade.getSelectedLayer();
                // Layer colors are refreshed before the skip check, so the selected-layer
                // highlight still moves when the change came from the wrapper itself.
                applyLayerColor(finalControllerPos, newValue);
                if (skipUpdate.get()) {
                    return;
                }
                layerValueWrapper.setValue(newValue, null);


                // Layer indices are 0-based and layouts are numbered from 1, so layer 0 recalls
                // layout 1; the recall runs on the JavaFX thread through Platform.runLater.
                if (remoteControllerFacade.isAlvetroLayoutLinked(newValue)) {
                    Platform.runLater(() -> LayoutManager.recallLayout(newValue + 1));
                }
            };
            addListener(remoteControllerFacade.selectedLayerProperty(), layerListener);

            // Label
            for (int idx = 0; idx < 12; idx++) {

                indices = dataBuilder.getValueIndices().get("/controller/" + controllerPos + "/controls/layerLabel/" + idx);
                // One label wrapper for each of the 12 layers per controller.
                var nameValueWrapper2 = (ValueWrapper) dataBuilder.getValueList().get(indices.getStart());

                var remoteControllerLayer = remoteControllerFacade.getLayersList().get(idx);
                InvalidationListener nameListener2 = observable -> {
                    var newValue = remoteControllerLayer.getLabel();
                    nameValueWrapper2.setValue(newValue, null);
                };
                addListener(remoteControllerLayer.labelProperty(), nameListener2);
            }

            /* Actions */
            for (int idx = 0; idx < 16; idx++) {
                // For each of the 16 actions, publishes the name and the validity; the validity
                // also sets the action color to ACTION_COLOR or COLOR_OFF.
                var remoteControllerAction = remoteControllerFacade.getActions().get(idx);

                // Action name
                indices = dataBuilder.getValueIndices().get("/controller/" + controllerPos + "/actions/" + idx + "/name");
                var nameValueWrapper2 = (ValueWrapper) dataBuilder.getValueList().get(indices.getStart());
                InvalidationListener nameListener2 = observable -> {
                    var newValue = remoteControllerAction.getName();
                    nameValueWrapper2.setValue(newValue, null);
                };
                addListener(remoteControllerAction.nameProperty(), nameListener2);

                var validIndices = dataBuilder.getValueIndices().get("/controller/" + controllerPos + "/actions/" + idx + "/valid");
                var colorIndices = dataBuilder.getValueIndices().get("/controller/" + controllerPos + "/actions/" + idx + "/color");
                var validValueWrapper = (ValueWrapper) dataBuilder.getValueList().get(validIndices.getStart());
                var colorValueWrapper = (ValueWrapper) dataBuilder.getValueList().get(colorIndices.getStart());
                InvalidationListener validListener = observable -> {
                    var newValue = remoteControllerAction.isValid();

                    validValueWrapper.setValue(newValue, null);
                    colorValueWrapper.setValue(
                            newValue ? ACTION_COLOR : COLOR_OFF,
                            null
                    );
                };
                addListener(remoteControllerAction.validProperty(), validListener);

            }

            /* Faders */
            for (int idx = 0; idx < 16; idx++) {
                // Each of the 16 virtual fader channels gets its own listeners, wrappers and skip
                // flags; none are shared between faders.
                var virtualFaderChannelFX = remoteControllerFacade.getVirtualChannels().get(idx);

                // Valid ----------------------------------------------------------------------------------------
                var indices1 = dataBuilder.getValueIndices().get("/controller/" + controllerPos + "/faders/" + idx + "/valid");
                var validValueWrapper = (ValueWrapper) dataBuilder.getValueList().get(indices1.getStart());
                InvalidationListener validListener = observable -> {
                    // A fader counts as valid exactly when it has an internal channel assigned.
                    var newValue = virtualFaderChannelFX.getInternalChannel() != null;
                    validValueWrapper.setValue(newValue, null);
                };
                addListener(virtualFaderChannelFX.internalChannelProperty(), validListener);
                // Spill ----------------------------------------------------------------------------------------

                var hasSpillIndices = dataBuilder.getValueIndices().get("/controller/" + controllerPos + "/faders/" + idx + "/hasSpill");
                // Both hasSpill and the spill color are recomputed whenever the internal channel
                // changes, because this listener is registered on internalChannelProperty rather
                // than a spill property.
                var spillColorIndices = dataBuilder.getValueIndices().get("/controller/" + controllerPos + "/faders/" + idx + "/spillColor");

                var hasSpillValueWrapper = (ValueWrapper) dataBuilder.getValueList().get(hasSpillIndices.getStart());
                var spillColorWrapper = (ValueWrapper) dataBuilder.getValueList().get(spillColorIndices.getStart());
                InvalidationListener hasSpillListener = observable -> {
                    var hasSpill = virtualFaderChannelFX.hasSpill();

                    hasSpillValueWrapper.setValue(hasSpill, null);
                    spillColorWrapper.setValue(hasSpill ? SPILL_COLOR : COLOR_OFF, null);
                };
                addListener(virtualFaderChannelFX.internalChannelProperty(), hasSpillListener);

                // Gain ----------------------------------------------------------------------------------------
                indices = dataBuilder.getValueIndices().get("/controller/" + controllerPos + "/faders/" + idx + "/gain");
                var gainValueWrapper = (ValueWrapper) dataBuilder.getValueList().get(indices.getStart());
                // Same echo guard as the layer flag: while the callback applies a level to the
                // fader, the level listener skips writing it back to the gain wrapper.
                var skipUpdate1 = new AtomicBoolean(false);
                gainValueWrapper.setInternalCallback(o -> {
                    var aDouble = (Double) o;
                    skipUpdate1.set(true);
                    virtualFaderChannelFX.setLevel(aDouble);
                    skipUpdate1.set(false);
                    return null;
                });
                InvalidationListener gainListener = observable -> {
                    double newValue = virtualFaderChannelFX.getLevel();
                    if (skipUpdate1.get()) {
                        return;
                    }
                    gainValueWrapper.setValue(newValue, null);

                };
                addListener(virtualFaderChannelFX.levelProperty(), gainListener);

                // Gain (linear) ----------------------------------------------------------------------------------------

                indices = dataBuilder.getValueIndices().get("/controller/" + controllerPos + "/faders/" + idx + "/gain_lin");
                // Linear fader position written by clients; unlike the other two-way values, its
                // listener has no skip check, so each applied position is also written back.
                var controllerLevelLinValueWrapper = (ValueWrapper) dataBuilder.getValueList().get(indices.getStart());

                var skipUpdate2 = new AtomicBoolean(false);
                int channelIdx = idx;
                controllerLevelLinValueWrapper.setInternalCallback(o -> {
                    var aDouble = (Double) o;
                    skipUpdate2.set(true);
                    double toAssign = aDouble;
                    // While the fader has a fade and the fade value is 1, the incoming position is
                    // not applied. Instead a run-once task is submitted with delay 500, which
                    // writes the current controller level back into the wrapper and returns the
                    // client's fader to the real position.
                    if (virtualFaderChannelFX.hasFade() && virtualFaderChannelFX.fadeProperty().get() == 1) {
                        RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
                            @Override
                            public Integer getRunOnceRunnableId() {
                                // The run-once id combines this server's hash code with the
                                // channel index, so repeated submissions for the same index share
                                // one id.
                                return Objects.hash(RemoteControllerServer.this.hashCode(), channelIdx);
                            }

                            @Override
                            public void run() {
                                double previous = virtualFaderChannelFX.getControllerLevel();
                                controllerLevelLinValueWrapper.setValue(previous, null);
                            }
                        }, 500);
                    } else {
                        virtualFaderChannelFX.setControllerLevel(toAssign);
                    }
                    skipUpdate2.set(false);
                    return null;
                });
                InvalidationListener controllerLevelListener = observable -> {
                    double newValue = virtualFaderChannelFX.getControllerLevel();
                    controllerLevelLinValueWrapper.setValue(newValue, null);
                };
                addListener(virtualFaderChannelFX.controllerLevelProperty(), controllerLevelListener);

                // Gain (string) ----------------------------------------------------------------------------------------

                indices = dataBuilder.getValueIndices().get("/controller/" + controllerPos + "/faders/" + idx + "/gain_str");
                var gainStringValueWrapper = (ValueWrapper) dataBuilder.getValueList().get(indices.getStart());

                // String form of the controller level, built with MathUtils.roundToDecimalDigits
                // using one decimal digit.
                InvalidationListener controllerLevelListener1 = observable -> {
                    double level = virtualFaderChannelFX.getControllerLevel();
                    String newValue = String.valueOf(MathUtils.roundToDecimalDigits(level, 1));
                    gainStringValueWrapper.setValue(newValue, null);
                };
                addListener(virtualFaderChannelFX.controllerLevelProperty(), controllerLevelListener1);

                // Display mode ----------------------------------------------------------------------------------------

                indices = dataBuilder.getValueIndices().get("/controller/" + controllerPos + "/faders/" + idx + "/displayMode");
                var displayModeValueWrapper = (ValueWrapper) dataBuilder.getValueList().get(indices.getStart());
                int finalIdx = idx;
                InvalidationListener displayModeListener = observable -> {
                    var oldValue = displayModeValueWrapper.getValue(Integer.class);
                    var displayMode = virtualFaderChannelFX.getDisplayMode();

                    // Returns early when the stored code already equals the new mode's code,
                    // unless the mode is USER_DEFINED, which is always re-sent.
                    if (Objects.equals(oldValue, displayMode.getCode()) && !Objects.equals(displayMode, VirtualFaderChannelFX.DisplayMode.USER_DEFINED)) {
                        return;
                    }

                    try {
                        // Odd-numbered faders wait 20 ms on the thread that fired the event before
                        // writing, so updates for neighbouring faders do not all land at the same
                        // instant.
                        if (finalIdx % 2 != 0) {
                            Thread.sleep(20);
                        }
                    } catch (InterruptedException e) {
                        LogManager.getLogger().error(e.getMessage(), e);
                    }

                    // Writing the INVALIDATE code first and then the real code makes the wrapper
                    // change twice, so a repeated USER_DEFINED code still shows up as a new value.
                    displayModeValueWrapper.setValue(VirtualFaderChannelFX.DisplayMode.INVALIDATE.getCode(), null);
                    displayModeValueWrapper.setValue(displayMode.getCode(), null);


                };
                addListener(virtualFaderChannelFX.displayModeProperty(), displayModeListener);

                // Has Solo ----------------------------------------------------------------------------------------

                var hasSoloIndices = dataBuilder.getValueIndices().get("/controller/" + controllerPos + "/faders/" + idx + "/hasSolo");
                // When a fader loses solo capability, its solo wrapper is forced to false; only
                // the wrapper changes, the facade's solo state is not touched.
                var soloIndices = dataBuilder.getValueIndices().get("/controller/" + controllerPos + "/faders/" + idx + "/solo");

                var soloWrapper = (ValueWrapper) dataBuilder.getValueList().get(soloIndices.getStart());
                var hasSoloValueWrapper = (ValueWrapper) dataBuilder.getValueList().get(hasSoloIndices.getStart());
                InvalidationListener hasSoloListener = observable -> {
                    var hasSolo = virtualFaderChannelFX.hasSolo();

                    hasSoloValueWrapper.setValue(hasSolo, null);
                    if (!hasSolo) {
                        soloWrapper.setValue(false, null);
                    }
                };
                addListener(virtualFaderChannelFX.hasSoloProperty(), hasSoloListener);

                // Has Fade ----------------------------------------------------------------------------------------

                var hasFadeIndices = dataBuilder.getValueIndices().get("/controller/" + controllerPos + "/faders/" + idx + "/hasFade");
                // Likewise, losing the fade capability resets the fade wrapper to 0 without
                // calling setFade on the facade.
                var fadeIndices = dataBuilder.getValueIndices().get("/controller/" + controllerPos + "/faders/" + idx + "/fade");

                var fadeWrapper = (ValueWrapper) dataBuilder.getValueList().get(fadeIndices.getStart());
                var hasFadeValueWrapper = (ValueWrapper) dataBuilder.getValueList().get(hasFadeIndices.getStart());
                InvalidationListener hasFadeListener = observable -> {
                    var hasFade = virtualFaderChannelFX.hasFade();

                    hasFadeValueWrapper.setValue(hasFade, null);
                    if (!hasFade) {
                        fadeWrapper.setValue(0, null);
                    }
                };
                addListener(virtualFaderChannelFX.hasFadeProperty(), hasFadeListener);

                // Has Level ----------------------------------------------------------------------------------------

                var hasLevelIndices = dataBuilder.getValueIndices().get("/controller/" + controllerPos + "/faders/" + idx + "/hasLevel");

                var hasLevelValueWrapper = (ValueWrapper) dataBuilder.getValueList().get(hasLevelIndices.getStart());
                InvalidationListener hasLevelListener = observable -> {
                    var hasLevel = virtualFaderChannelFX.hasLevel();
                    hasLevelValueWrapper.setValue(hasLevel, null);
                };
                addListener(virtualFaderChannelFX.hasLevelProperty(), hasLevelListener);

                // Is Online ----------------------------------------------------------------------------------------

                var isOnlineIndices = dataBuilder.getValueIndices().get("/controller/" + controllerPos + "/faders/" + idx + "/isOnline");

                var isOnlineWrapper = (ValueWrapper) dataBuilder.getValueList().get(isOnlineIndices.getStart());
                InvalidationListener isOnlineListener = observable -> {
                    var online = virtualFaderChannelFX.isOnline();

                    isOnlineWrapper.setValue(online, null);
                };
                addListener(virtualFaderChannelFX.isOnlineProperty(), isOnlineListener);


                // Encoder value ----------------------------------------------------------------------------------------
                indices = dataBuilder.getValueIndices().get("/controller/" + controllerPos + "/faders/" + idx + "/encoder_value");
                // Encoder value in its own units; setEncoderLevel(..., false) applies it, and the
                // skip flag keeps the listener from echoing it back.
                var encoderValueWrapper = (ValueWrapper) dataBuilder.getValueList().get(indices.getStart());
                var skipUpdate3 = new AtomicBoolean(false);
                encoderValueWrapper.setInternalCallback(o -> {
                    var aDouble = (Double) o;
                    skipUpdate3.set(true);
                    virtualFaderChannelFX.setEncoderLevel(aDouble, false);
                    skipUpdate3.set(false);
                    return null;
                });
                InvalidationListener encoderValueListener = observable -> {
                    double newValue = virtualFaderChannelFX.getEncoderLevel();
                    if (skipUpdate3.get()) {
                        return;
                    }
                    encoderValueWrapper.setValue(newValue, null);
                };
                addListener(virtualFaderChannelFX.encoderLevelProperty(), encoderValueListener);

                // Encoder value (linear) ----------------------------------------------------------------------------------------

                indices = dataBuilder.getValueIndices().get("/controller/" + controllerPos + "/faders/" + idx + "/encoder_value_lin");
                // The linear encoder value is applied with setEncoderLevel(..., true), and the
                // listener publishes getMappedEncoderLevel() rather than the raw encoder level.
                var zoneIndices = dataBuilder.getValueIndices().get("/controller/" + controllerPos + "/faders/" + idx + "/encoder_value_zone");
                var encoderLinValueWrapper = (ValueWrapper) dataBuilder.getValueList().get(indices.getStart());
                var encoderZoneValueWrapper = (ValueWrapper) dataBuilder.getValueList().get(zoneIndices.getStart());
                var skipUpdate4 = new AtomicBoolean(false);
                encoderLinValueWrapper.setInternalCallback(o -> {
                    var aDouble = (Double) o;
                    skipUpdate4.set(true);
                    virtualFaderChannelFX.setEncoderLevel(aDouble, true);
                    skipUpdate4.set(false);
                    return null;
                });

                InvalidationListener encoderLinValueListener = observable -> {
                    double newValue = virtualFaderChannelFX.getMappedEncoderLevel();

                    // The zone wrapper is written before the skip check, so it also follows
                    // changes that came in through the linear wrapper.
                    encoderZoneValueWrapper.setValue(newValue, null);
                    if (skipUpdate4.get()) {
                        return;
                    }
                    encoderLinValueWrapper.setValue(newValue, null);
                };
                addListener(virtualFaderChannelFX.encoderLevelProperty(), encoderLinValueListener);

                // Encoder value string ----------------------------------------------------------------------------------------

                indices = dataBuilder.getValueIndices().get("/controller/" + controllerPos + "/faders/" + idx + "/encoder_value_str");
                var encoderValueStringWrapper = (ValueWrapper) dataBuilder.getValueList().get(indices.getStart());
                InvalidationListener encoderValueStringListener = observable -> {
                    double level = virtualFaderChannelFX.getEncoderLevel();
                    var displayMode = virtualFaderChannelFX.getDisplayMode();
                    String newValue;
                    // PAN mode shows whole numbers: a level of 12.6 goes through FastMath.round to
                    // 13 and is sent as "13". Other modes use one decimal through MathUtils.
                    if (displayMode == VirtualFaderChannelFX.DisplayMode.PAN) {
                        newValue = String.valueOf(FastMath.round(level));
                    } else {
                        newValue = String.valueOf(MathUtils.roundToDecimalDigits(level, 1));
                    }
                    encoderValueStringWrapper.setValue(newValue, null);
                };
                addListener(virtualFaderChannelFX.encoderLevelProperty(), encoderValueStringListener);

                // Encoder label ----------------------------------------------------------------------------------------

                indices = dataBuilder.getValueIndices().get("/controller/" + controllerPos + "/faders/" + idx + "/encoder_label");
                // Encoder label is read-only for clients; it has no internal callback.
                var encoderLabelWrapper = (ValueWrapper) dataBuilder.getValueList().get(indices.getStart());
                InvalidationListener encoderLabelListener = observable -> {
                    String newValue = virtualFaderChannelFX.getEncoderLabel();
                    encoderLabelWrapper.setValue(newValue, null);
                };
                addListener(virtualFaderChannelFX.encoderLabelProperty(), encoderLabelListener);

                // Mute ----------------------------------------------------------------------------------------

                indices = dataBuilder.getValueIndices().get("/controller/" + controllerPos + "/faders/" + idx + "/mute");
                // Mute and solo follow the same two-way pattern as gain: the Boolean callback sets
                // the facade state under a skip flag that suppresses the echo.
                var muteValueWrapper = (ValueWrapper) dataBuilder.getValueList().get(indices.getStart());
                var skipUpdate5 = new AtomicBoolean(false);
                muteValueWrapper.setInternalCallback(o -> {
                    var aBoolean = (Boolean) o;
                    skipUpdate5.set(true);
                    virtualFaderChannelFX.setMute(aBoolean);
                    skipUpdate5.set(false);
                    return null;
                });
                InvalidationListener muteListener = observable -> {
                    boolean newValue = virtualFaderChannelFX.isMute();

                    if (skipUpdate5.get()) {
                        return;
                    }

                    muteValueWrapper.setValue(newValue, null);
                };
                addListener(virtualFaderChannelFX.muteProperty(), muteListener);

                // Solo ----------------------------------------------------------------------------------------
                indices = dataBuilder.getValueIndices().get("/controller/" + controllerPos + "/faders/" + idx + "/solo");
                var soloValueWrapper = (ValueWrapper) dataBuilder.getValueList().get(indices.getStart());
                var skipUpdate6 = new AtomicBoolean(false);
                soloValueWrapper.setInternalCallback(o -> {
                    var aBoolean = (Boolean) o;
                    skipUpdate6.set(true);
                    virtualFaderChannelFX.setSolo(aBoolean);
                    skipUpdate6.set(false);
                    return null;
                });
                InvalidationListener soloListener = observable -> {
                    boolean newValue = virtualFaderChannelFX.isSolo();

                    if (skipUpdate6.get()) {
                        return;
                    }

                    soloValueWrapper.setValue(newValue, null);
                };
                addListener(virtualFaderChannelFX.soloProperty(), soloListener);

                // Fade ----------------------------------------------------------------------------------------
                indices = dataBuilder.getValueIndices().get("/controller/" + controllerPos + "/faders/" + idx + "/fade");
                // Fade values from clients are cast to Integer; only 0 (off) and 1 (on) reach
                // setFade, and any other value is ignored.
                var fadeValueWrapper = (ValueWrapper) dataBuilder.getValueList().get(indices.getStart());

                var skipUpdate7 = new AtomicBoolean(false);
                fadeValueWrapper.setInternalCallback(o -> {
                    var anInteger = (Integer) o;

                    if (anInteger == 0) {
                        virtualFaderChannelFX.setFade(false);
                        skipUpdate7.set(false);
                    }
                    if (anInteger == 1) {
                        virtualFaderChannelFX.setFade(true);
                        skipUpdate7.set(false);
                    }
                    return null;
                });
                InvalidationListener fadeListener = observable -> {
                    int newValue = virtualFaderChannelFX.fadeProperty().get();

                    // Fade values above 1 are never published, so clients only ever see 0 or 1
                    // from this listener.
                    if (skipUpdate7.get() || newValue > 1) {
                        return;
                    }

                    fadeValueWrapper.setValue(newValue, null);
                };
                addListener(virtualFaderChannelFX.fadeProperty(), fadeListener);

                // Real Level ----------------------------------------------------------------------------------------

                var realLevelIndices = dataBuilder.getValueIndices().get("/controller/" + controllerPos + "/faders/" + idx + "/realLevel");
                // Real level is output-only and copied from the fader on every change.
                var realLevelValueWrapper = (ValueWrapper) dataBuilder.getValueList().get(realLevelIndices.getStart());
                InvalidationListener realLevelListener = observable -> {
                    double newValue = virtualFaderChannelFX.getRealLevel();
                    realLevelValueWrapper.setValue(newValue, null);
                };
                addListener(virtualFaderChannelFX.realLevelProperty(), realLevelListener);

                // Label  ----------------------------------------------------------------------------------------
                indices = dataBuilder.getValueIndices().get("/controller/" + controllerPos + "/faders/" + idx + "/label");
                // Fader label, output-only.
                var labelValueWrapper = (ValueWrapper) dataBuilder.getValueList().get(indices.getStart());
                InvalidationListener labelListener = observable -> {
                    String newValue = virtualFaderChannelFX.getLabel();
                    labelValueWrapper.setValue(newValue, null);
                };
                addListener(virtualFaderChannelFX.labelProperty(), labelListener);

                // Min and max gain -------------------------------------------------------------------------------------

                indices = dataBuilder.getValueIndices().get("/controller/" + controllerPos + "/faders/" + idx + "/gain_lin");
                // Fetches the gain_lin wrapper again, so a change of the level range also re-maps
                // the linear fader position.
                var gainLinValueWrapper = (ValueWrapper) dataBuilder.getValueList().get(indices.getStart());

                indices = dataBuilder.getValueIndices().get("/controller/" + controllerPos + "/faders/" + idx + "/minGain");
                var minGainValueWrapper = (ValueWrapper) dataBuilder.getValueList().get(indices.getStart());
                InvalidationListener minGainListener = observable -> {
                    var levelConfiguration = virtualFaderChannelFX.getLevelConfiguration();
                    // Default lower limit used when the fader has no level configuration.
                    double newValue = -144;
                    if (!Objects.isNull(levelConfiguration)) {
                        newValue = levelConfiguration.getLowerGainLimit();
                    }
                    minGainValueWrapper.setValue(newValue, null);
                    // The linear position is recomputed through
                    // MathUtils.mapChannelLevelToLinearInterval with arguments 0, 1 and 10,
                    // because a new gain range moves the same level to a different fader position.
                    double gainLin = MathUtils.mapChannelLevelToLinearInterval(virtualFaderChannelFX, 0, 1, 10);
                    gainLinValueWrapper.setValue(gainLin, null);
                };
                addListener(virtualFaderChannelFX.levelConfigurationProperty(), minGainListener);

                // The max-gain listener does the same work as the min-gain one for the upper
                // limit, with its own lookup of gain_lin.
                indices = dataBuilder.getValueIndices().get("/controller/" + controllerPos + "/faders/" + idx + "/gain_lin");
                var gainLinValueWrapper1 = (ValueWrapper) dataBuilder.getValueList().get(indices.getStart());

                indices = dataBuilder.getValueIndices().get("/controller/" + controllerPos + "/faders/" + idx + "/maxGain");
                var maxGainValueWrapper = (ValueWrapper) dataBuilder.getValueList().get(indices.getStart());
                InvalidationListener maxGainListener = observable -> {
                    var levelConfiguration = virtualFaderChannelFX.getLevelConfiguration();
                    // Default upper limit used when the fader has no level configuration.
                    double newValue = 18;
                    if (!Objects.isNull(levelConfiguration)) {
                        newValue = levelConfiguration.getUpperGainLimit();
                    }
                    maxGainValueWrapper.setValue(newValue, null);
                    double gainLin = MathUtils.mapChannelLevelToLinearInterval(virtualFaderChannelFX, 0, 1, 10);
                    gainLinValueWrapper1.setValue(gainLin, null);
                };
                addListener(virtualFaderChannelFX.levelConfigurationProperty(), maxGainListener);

            }
        }


    }

    /**
     * With spill on, the left, right and return controls get their colors and every layer
     * highlight is cleared, because -1 matches no layer index. With spill off, those controls go
     * to COLOR_OFF and the highlight is restored from the layer wrapper's current value.
     */
    private void updateControlsColor(int controllerPos, boolean isSpill) {
        var leftColorIndices = dataBuilder.getValueIndices().get("/controller/" + controllerPos + "/controls/leftColor");
        var rightColorIndices = dataBuilder.getValueIndices().get("/controller/" + controllerPos + "/controls/rightColor");
        var returnColorIndices = dataBuilder.getValueIndices().get("/controller/" + controllerPos + "/controls/returnColor");
        var leftColorWrapper = (ValueWrapper) dataBuilder.getValueList().get(leftColorIndices.getStart());
        var rightColorWrapper = (ValueWrapper) dataBuilder.getValueList().get(rightColorIndices.getStart());
        var returnColorWrapper = (ValueWrapper) dataBuilder.getValueList().get(returnColorIndices.getStart());

        leftColorWrapper.setValue(isSpill ? LEFT_COLOR : COLOR_OFF, null);
        rightColorWrapper.setValue(isSpill ? RIGHT_COLOR : COLOR_OFF, null);
        returnColorWrapper.setValue(isSpill ? RETURN_COLOR : COLOR_OFF, null);

        var layerIndices = dataBuilder.getValueIndices().get("/controller/" + controllerPos + "/controls/layer");
        var layerValueWrapper = (ValueWrapper) dataBuilder.getValueList().get(layerIndices.getStart());

        if (isSpill) {
            applyLayerColor(controllerPos, -1);
        } else {
            // Unboxes the stored layer value, so the layer wrapper must already hold an Integer
            // when spill is turned off.
            applyLayerColor(controllerPos, layerValueWrapper.getValue(Integer.class));
        }
    }

    /**
     * Gives LAYER_COLOR to the one layer whose index equals selectedLayer and COLOR_OFF to the
     * other 11; for example, selectedLayer 2 lights index 2 only. Any value outside 0..11 turns
     * all 12 off.
     */
    private void applyLayerColor(int controllerPos, int selectedLayer) {
        for (int idx = 0; idx < 12; idx++) {
            var indices = dataBuilder.getValueIndices().get("/controller/" + controllerPos + "/controls/layerColor/" + idx);
            var colorValueWrapper = (ValueWrapper) dataBuilder.getValueList().get(indices.getStart());
            colorValueWrapper.setValue(
                    idx == selectedLayer ? LAYER_COLOR : COLOR_OFF,
                    null
            );
        }
    }

    /**
     * Runs on the meter thread until it is interrupted. Each pass packs the 16 fader meter values
     * of every controller into one blob, publishes it on that controller's meter real-time path,
     * and then sleeps 100 ms.
     */
    private void meterLoop() {
        var remoteControllerList = RemoteControllers.getInstance().getRemoteControllerList();
        // Thread.interrupted() clears the flag as it checks it, so an interrupt exits the loop at
        // the next check.
        while (!Thread.interrupted()) {
            for (int i = 0; i < remoteControllerList.size(); i++) {
                var remoteControllerFacade = remoteControllerList.get(i);
                var meterPath = DataBuilder.meterPath(i);

                var indices = dataBuilder.getRtValueIndices().get(meterPath);
                var meterRTValue = (RTValueWrapper) dataBuilder.getRtValueList().get(indices.getStart());
                // 16 little-endian floats, one per fader
                var byteBuffer = ByteBuffer.allocate(64);
                // 16 floats × 4 bytes = 64 bytes. The order has to be set before asFloatBuffer(),
                // because the view takes the buffer's byte order when it is created.
                byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
                for (int idx = 0; idx < 16; idx++) {
                    var virtualFaderChannelFX = remoteControllerFacade.getVirtualChannels().get(idx);
                    // Meter readings are rounded to whole numbers before being stored as floats.
                    floatBuffer.put(Math.round(virtualFaderChannelFX.getLevelMeter()));
                }

                meterRTValue.setBlob(byteBuffer.array(), null);
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException ignored) {
                // Restores the interrupt flag swallowed by sleep, so the while condition sees it
                // and the loop ends.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Both fields are set by start() and reset to null by stop().
     */
    private Thread meterThread = null;
    private Javalin app = null;

    private String getWebappFolder() {
        var executionRoot = FoldersUtils.getExecutionRoot();
        return executionRoot + "/" + CONTROLLER_FOLDER + PUBLIC_FOLDER;
    }

    public synchronized void start() {

        var preferencesFacade = AlvetroPreferencesFacade.getInstance();
        final var remoteInterfaceName = preferencesFacade.getRemoteControllerInterface();
        NetworkInterface remoteInterface = null;
        try {
            // Lookup errors are only logged, so a bad interface name leaves remoteInterface null
            // and the wildcard address is used.
            remoteInterface = NetworkInterface.getByName(remoteInterfaceName);
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        String ipAddress = ALL_IP_V4_ADDRESSES;

        if (remoteInterface != null) {
            Enumeration<InetAddress> inetAddresses = remoteInterface.getInetAddresses();
            if (inetAddresses.hasMoreElements()) {
                ipAddress = inetAddresses.nextElement().getHostAddress();
            }
        }

        final var finalIpAddress = ipAddress;
        // Serves the external web folder as static files and maps "/controller/" to its index.html
        // as a single-page app; the Jetty server comes from the supplier below.
        app = Javalin.create(config -> {
                    String webappFolder = getWebappFolder();
                    config.addStaticFiles(webappFolder, Location.EXTERNAL);
                    config.addSinglePageRoot("/controller/", webappFolder + "/index.html", Location.EXTERNAL);
                    config.server(() -> {

                        var alvetroPreferencesFacade = AlvetroPreferencesFacade.getInstance();
                        alvetroPreferencesFacade.getRemoteControllerInterface();
                        final var port = alvetroPreferencesFacade.getRemoteControllerPort();
                        // Twelve daemon worker threads, so the server does not keep the JVM alive
                        // on exit.
                        var pool = new ExecutorThreadPool(12);
                        pool.setDaemon(true);
                        pool.setName("Controller Server");

                        final Server server = new Server(pool);
                        var serverConnector = new ServerConnector(server);

                        serverConnector.setHost(finalIpAddress);
                        serverConnector.setPort(port);
                        server.setConnectors(new Connector[]{serverConnector});

                        var loopbackAddress = InetAddress.getLoopbackAddress().getHostAddress();
                        if (!Objects.equals(finalIpAddress, loopbackAddress) && !Objects.equals(finalIpAddress, "0.0.0.0")) {
                            var loopbackConnector = new ServerConnector(server);
                            loopbackConnector.setHost(loopbackAddress);
                            loopbackConnector.setPort(port);
                            var connectors = server.getConnectors();
                            connectors = ArraysUtils.append(connectors, loopbackConnector);
                            server.setConnectors(connectors);
                        }

                        return server;
                    });
                })
                .start();

        // The websocket route is registered after start(); open, close, error and binary messages
        // all go to the shared handler.
        app.ws(API_V1_ENDPOINT,
                ws -> {
                    ws.onConnect(handler::addContext);
                    ws.onClose(handler::removeContext);
                    ws.onError(handler::removeContext);
                    ws.onBinaryMessage(handler::handle);
                });

        // The meter loop starts only after the server is up, so meter blobs are produced only
        // while the app exists.
        meterThread = Executor.runInNewThread(this::meterLoop, "Controller Meter Thread");
    }

    /**
     * Does nothing when the service is disabled or its process is still alive. For controller id
     * 1, glue must start first; if it does not, the OSC-service preference is switched off and no
     * process is launched.
     */
    public synchronized void startOSCService(RemoteControllerOSCService oscService) {

        if (!oscService.isEnabled()) {
            return;
        }

        var process = oscServiceProcessMap.get(oscService);
        if (process != null && process.isAlive()) {
            return;
        }

        String[] cmd = buildOscServiceCommand(oscService);

        LogManager.getLogger().info("Starting OSC service...");

        if (oscService.getControllerId() == 1) {
            var glueStarted = startSilentGlue();
            if (!glueStarted) {
                LogManager.getLogger().info("OSC service not started, glue not found");
                var alvetroPreferencesFacade = AlvetroPreferencesFacade.getInstance();
                alvetroPreferencesFacade.setOscServiceActive(false);
                return;
            }

        }

        try {
            var fileName = FoldersUtils.getAlvetroActiveWorkDirectory() + "/osc_service_" + oscService.getControllerId() + ".log";
            // Standard output of each service goes to osc_service_<id>.log in the active work
            // directory, and the process is stored in the map so stopOSCService can find it.
            process = new ProcessBuilder(cmd).redirectOutput(new File(fileName)).start();
            oscServiceProcessMap.put(oscService, process);

            var finalProcess = process;
            // Registers a shutdown hook that destroys the process if it is still running; each
            // successful start adds another hook.
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                var process1 = Objects.requireNonNull(finalProcess);
                if (process1.isAlive()) {
                    finalProcess.destroy();
                }
            }));
            LogManager.getLogger().info("OSC Service started! [" + oscService + "]");
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    private String[] buildOscServiceCommand(RemoteControllerOSCService oscService) {
        // Controller ids are 1-based and model paths are 0-based, so id 1 gets root path
        // "/controller/0/" and meters path "/controller/0/meters".
        var controllerId = oscService.getControllerId() - 1;

        String oscOutputAddress = oscService.getOutputAddress();
        int oscInputPort = oscService.getInputPort();

        var preferencesFacade = AlvetroPreferencesFacade.getInstance();
        int remoteControllerPort = preferencesFacade.getRemoteControllerPort();
        boolean enableRealTimeValues = oscService.isRtEnabled();

        final String exe = getOscServiceExecutablePath();

        return new String[]{
                exe,
                String.format("-serverAddr=%s:%d", "127.0.0.1", remoteControllerPort),
                String.format("-inAddr=%s:%d", "127.0.0.1", oscInputPort),
                String.format("-outAddr=%s", oscOutputAddress),
                String.format("-rootPath=/controller/%d/", controllerId),
                String.format("-metersPath=/controller/%d/meters", controllerId),
                String.format("-enableRT=%s", enableRealTimeValues)
        };
    }

    private String getOscServiceExecutablePath() {
        String serviceName = "";

        // Only Windows and macOS get an executable name; on other systems the name stays empty and
        // the path ends at the controller folder.
        if (OSValidator.isWindows()) {
            serviceName = "osc_service.exe";
        } else if (OSValidator.isMac()) {
            serviceName = "osc_service";
        }

        var exeRoot = FoldersUtils.getExecutionRoot();
        exeRoot += "/" + "controller/" + serviceName;

        return exeRoot;
    }

    /**
     * Stops the meter thread and closes the Javalin app; OSC service and glue processes keep
     * running and are stopped separately.
     */
    public synchronized void stop() {
        if (meterThread != null) {
            meterThread.interrupt();
            meterThread = null;
        }

        if (app != null) {
            app.close();
            app = null;
        }
    }

    public synchronized void stopOSCService(RemoteControllerOSCService oscService) {
        // Removing the entry means a later startOSCService treats the service as never started.
        var process = oscServiceProcessMap.remove(oscService);
        if (process != null) {
            LogManager.getLogger().info("Stopping OSC service...");
            // Glue is killed only when the stopped service is controller id 1 and a heartbeat task
            // exists.
            if (glueHeartbeatTask != null && oscService.getControllerId() == 1) {
                killSilentGlue();
            }
            if (process.isAlive()) {
                process.destroy();
            }
            LogManager.getLogger().info("OSC service stopped! [" + oscService + "]");
        }
    }

    /**
     * Returns false when the OSC-service preference is off, the glue executable is missing, a glue
     * process is still alive, the Windows path checks fail, or the version check fails. Otherwise
     * it copies the solution file if it is absent, launches glue silently with its output in
     * silent_glue.log, and starts the heartbeat.
     */
    public boolean startSilentGlue() {
        var oscServiceActive = AlvetroPreferencesFacade.getInstance().isOscServiceActive();
        if (!oscServiceActive) {
            return false;
        }
        var glueExeFile = new File(getGlueExecutablePath());
        if (!glueExeFile.exists()) {
            LogManager.getLogger().error("Error, glue exe not found");
            return false;
        }

        if (silentGlueProcess != null && silentGlueProcess.isAlive()) {
            return false;
        }

        // Se il file glue solution esiste già, non copiarlo di nuovo
        final var solutionFile = new File(getGlueSolutionPath());
        // A missing resource would give copy a null stream; a failed copy is rethrown unchecked.
        if (!solutionFile.exists()) {
            final InputStream resourceAsStream = RemoteControllerServer.class.getClassLoader().getResourceAsStream(GLUE_SOLUTION_NAME);
            final Path destinationPath = Path.of(getGlueSolutionPath());
            try {
                Files.copy(resourceAsStream, destinationPath);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        var glueLogFileName = FoldersUtils.getAlvetroActiveWorkDirectory() + "/silent_glue.log";
        var glueVersionFile = FoldersUtils.getAlvetroActiveWorkDirectory() + "/glue_version.log";
        final String glueExecutablePath = getGlueExecutablePath();

        try {
            var glueCommand = new String[]{
                    glueExecutablePath,
                    "--silent",
                    "--killSelf",
                    String.format("--solutionFile=%s", getGlueCurrentSolutionPath())
            };

            final String glueSolutionId = AlvetroPreferencesFacade.getInstance().getGlueSolutionId();

            // A configured solution id replaces the last argument, so glue receives either
            // --solutionFile or --solutionId, never both.
            if (!glueSolutionId.isEmpty()) {
                glueCommand[glueCommand.length - 1] = String.format("--solutionId=%s", glueSolutionId);
            }

            var glueVersionCommand = new String[]{
                    glueExecutablePath,
                    "--version"
            };

            // On Windows, the path must be a regular file of at least 5 characters ending in
            // "Glue.exe" before anything is launched.
            if (OSValidator.isWindows()) {
                if (glueExeFile.isDirectory()) {
                    return false;
                }
                if (glueExecutablePath.length() < 5) {
                    return false;
                }
                if (!glueExecutablePath.endsWith("Glue.exe")) {
                    return false;
                }
            }
            // The version is read from a file rather than a pipe: glue --version writes to
            // glue_version.log, and the loop below polls that file.
            var glueVersionProcess = new ProcessBuilder(glueVersionCommand).redirectOutput(new File(glueVersionFile)).start();

            String versionString = "";

            // Polls up to 16 times with a 1-second sleep between reads, about 15 seconds in total,
            // and stops at the first non-blank line; on timeout the empty string fails the version
            // check.
            int timeouts = 0;
            BufferedReader br = new BufferedReader(new FileReader(glueVersionFile));
            while (true) {
                String line = br.readLine();
                if (Objects.nonNull(line) && !line.isBlank()) {
                    versionString = line;
                    break;
                }
                if (timeouts >= 15) {
                    break;
                }
                timeouts++;
                //noinspection BusyWait
                Thread.sleep(1000);
            }

            // A rejected version also destroys the --version process if it is still running.
            boolean correctVersion = checkGlueVersion(versionString);
            if (!correctVersion) {
                if (glueVersionProcess.isAlive()) {
                    glueVersionProcess.destroy();
                }
                return false;
            }

            silentGlueProcess = new ProcessBuilder(glueCommand).redirectOutput(new File(glueLogFileName)).start();
            var finalProcess = silentGlueProcess;
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                var process1 = Objects.requireNonNull(finalProcess);
                if (process1.isAlive()) {
                    finalProcess.destroy();
                }
            }));
            LogManager.getLogger().info("Silent glue started!");
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }

        startGlueHeartbeat();
        return true;

    }

    /**
     * Expects a trimmed line of at least 10 characters that starts with "glue", and takes
     * characters 5..9 as the version plus character 10 if it is a digit. For example, "glue
     * 1.6.12" gives "1.6.12" and "glue 1.5.3" gives "1.5.3".
     */
    private boolean checkGlueVersion(String fromFile) {
        fromFile = fromFile.trim();
        if (fromFile.length() < 10) {
            LogManager.getLogger().info("Glue version not found");
            return false;
        }
        if (!fromFile.startsWith("glue")) {
            LogManager.getLogger().info("Glue version not found");
            return false;
        }

        var version =
                fromFile.substring(5, 10);
        if (fromFile.length() > 10) {
            var ch = fromFile.charAt(10);
            if (Character.isDigit(ch)) {
                version = version.concat(String.valueOf(ch));
            }
        }
        LogManager.getLogger().info("Glue version: " + version);
        // Rejects any 0.x.y version and 1.0 to 1.5 with a single-digit patch, so "1.5.3" returns
        // false and "1.6.1" returns true.
        if (version.matches("(0\\.\\d+\\.\\d+)|(1\\.[0-5]\\.\\d)")) {
            LogManager.getLogger().info("Uncorrected GLUE Version: " + version);
            return false;
        }
        return true;
    }

    /**
     * A non-empty preference path wins, and on macOS the bundle suffix "/Contents/MacOS/Glue" is
     * appended to it. Otherwise a per-OS default is used, and other systems get an empty string,
     * which later fails the exists() check.
     */
    private String getGlueExecutablePath() {
        var gluePreferencesPath = AlvetroPreferencesFacade.getInstance().getGlueExePath();
        var macOSExt = "/Contents/MacOS/Glue";
        if (gluePreferencesPath != null && !gluePreferencesPath.isEmpty()) {
            if (OSValidator.isMac()) {
                gluePreferencesPath += macOSExt;
            }
            return gluePreferencesPath;
        }

        LogManager.getLogger().info("Glue Path is empty, trying default path");

        String serviceName = "";
        String exeRoot = "";
        String path = "";

        if (OSValidator.isWindows()) {
            exeRoot = "C:\\Program Files\\Glue";
            serviceName = "Glue.exe";
            path = exeRoot + "/" + serviceName;
        } else if (OSValidator.isMac()) {
            exeRoot = "/Applications";
            serviceName = "Glue.app";
            var prefPath = exeRoot + "/" + serviceName;
            path = prefPath + macOSExt;
        }

        return path;
    }

    private String getGlueSolutionPath() {
        // The work directory and the file name are joined with no separator added here.
        return FoldersUtils.getAlvetroActiveWorkDirectory() + GLUE_SOLUTION_NAME;
    }

    private String getGlueCurrentSolutionPath() {
        return getGlueSolutionPath();
    }

    /**
     * Every 3 seconds, posts to the local management keepAlive endpoint and sets
     * controllerConnected to true only on HTTP 200, or false on an I/O error. The loop has no exit
     * of its own and swallows interrupts during sleep, so it ends only when killSilentGlue cancels
     * the task and stops the thread.
     */
    private void startGlueHeartbeat() {
        glueHeartbeatTask = new Task<>() {
            @Override
            protected Void call() throws Exception {
                while (true) {
                    String url = "http://localhost:42590/api/management/keepAlive";
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException ignored) {
                    }
                    // A new HTTP client is built on every iteration.
                    HttpClient client = HttpClientBuilder.create().build();
                    HttpPost post = new HttpPost(url);
                    try {
                        HttpResponse httpResponse = client.execute(post);
                        int statusCode = httpResponse.getStatusLine().getStatusCode();
                        AlvetroPreferencesFacade.getInstance().setControllerConnected(statusCode == 200);
                    } catch (IOException e) {
                        AlvetroPreferencesFacade.getInstance().setControllerConnected(false);
                    }
                }
            }
        };
        glueHeartbeatThread = Executor.runInNewThread(() -> glueHeartbeatTask.run());
    }

    /**
     * Asks glue to exit through the management endpoint, logging but ignoring connection errors.
     * It then clears the process reference and tears down the heartbeat, so startSilentGlue can
     * launch glue again.
     */
    private void killSilentGlue() {
        LogManager.getLogger().info("Killing glue...");
        String url = "http://localhost:42590/api/management/exit";
        HttpClient client = HttpClientBuilder.create().build();
        HttpPost post = new HttpPost(url);
        try {
            client.execute(post);
        } catch (IOException e) {
            LogManager.getLogger().error("Impossible send glue kill signal, connection error");
        }
        if (glueHeartbeatTask != null) {
            silentGlueProcess = null;
            glueHeartbeatTask.cancel();
            glueHeartbeatThread.stop();
            glueHeartbeatTask = null;
            LogManager.getLogger().info("Glue killed!");
        }
    }

    private static RemoteControllerServer instance = null;

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance and the
     * constructor's listener wiring runs only once.
     */
    public static synchronized RemoteControllerServer getInstance() {
        if (instance == null) {
            instance = new RemoteControllerServer();
        }

        return instance;
    }

}
