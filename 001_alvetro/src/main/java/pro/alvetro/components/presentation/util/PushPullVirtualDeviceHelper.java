/*
 * Moves a virtual device's configuration onto another virtual device, then swaps the two in the
 * open project. The push path (doPush) forces both devices offline on the FX thread. It then
 * builds staging repositories from the source's object graph, with identifiers remapped to the
 * destination (writeNewValue), and unstages them into the local repository; for a real device it
 * also unstages to the network while serial polling is paused. removeSourceAndPullDestination then
 * takes the source out of the project and adds the destination in its place with the same project
 * id, order and home mode. It also lets the device-type plugin react, retargets global snapshots
 * and moves custom panel children across. offlineVirtualDeviceToNetId runs the same sequence with
 * no network traffic.
 */
package pro.alvetro.components.presentation.util;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import javafx.concurrent.Task;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.api.device.DeviceHomeMode;
import pro.alvetro.components.actions.ActionManager;
import pro.alvetro.components.eventbus.AlvetroEventBus;
import pro.alvetro.components.eventbus.event.internal.project.AddToProjectStarted;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.presentation.device.DeviceHomeModeManager;
import pro.alvetro.components.presentation.util.layout.stage.custompanel.CustomPanelsUtils;
import pro.alvetro.components.presentation.util.manager.TaskManager;
import pro.alvetro.components.presentation.util.project.PullPushService;
import pro.alvetro.domain.FX.modelFX.CustomPanelChildFX;
import pro.alvetro.domain.FX.modelFX.GlobalSnapshotFX;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.data.message.IAlveTroMessageManager;
import pro.alvetro.domain.data.repository.VirtualDeviceRepository;
import pro.alvetro.domain.data.visitor.idupdate.CouplesToUpdate;
import pro.alvetro.domain.data.visitor.idupdate.UpdateIdVisitor;
import pro.alvetro.domain.data.visitor.idupdate.pushvirtualdevice.CoupleToUpdateIdVisitor;
import pro.alvetro.domain.data.visitor.idupdate.pushvirtualdevice.ObjListHelper;
import pro.alvetro.domain.stagingrepository.StagingRepositories;
import pro.alvetro.domain.stagingrepository.UnstagerVisitor;
import pro.alvetro.domain.utils.Executor;
import pro.alvetro.domain.utils.ThreadHelper;

public class PushPullVirtualDeviceHelper {

    /**
     * Shared by every call, but read only in doPush's non-virtual branches, so it must be set
     * through the setter before pushing a real device.
     */
    private static IAlveTroMessageManager iAlveTroMessageManager;

    public static void setiAlveTroMessageManager(IAlveTroMessageManager iAlveTroMessageManager) {
        PushPullVirtualDeviceHelper.iAlveTroMessageManager = iAlveTroMessageManager;
    }

    /**
     * Reuses the source's current project order, so the destination takes the slot the source
     * held.
     */
    public static void removeSourceAndPullDestination(final Long virtualDeviceIdentifierSource, final Long virtualDeviceIdentifierDestination, final Long sourceProjectId, boolean goOnline) throws Exception {
        VirtualDeviceFX virtualDeviceFXSource = VirtualDeviceFX.find(virtualDeviceIdentifierSource);
        removeSourceAndPullDestination(virtualDeviceIdentifierSource, virtualDeviceIdentifierDestination, sourceProjectId, goOnline, virtualDeviceFXSource.getProjectOrder());
    }

    /**
     * Swaps source for destination in the project. Removal and addition run as tasks on a private
     * single-thread executor, and each f.get() blocks until its task ends, so the add never starts
     * before the remove has finished.
     */
    public static void removeSourceAndPullDestination(final Long virtualDeviceIdentifierSource, final Long virtualDeviceIdentifierDestination, final Long sourceProjectId, boolean goOnline, Integer projectOrder) throws Exception {
        final VirtualDeviceFX virtualDeviceFXSource = VirtualDeviceFX.find(virtualDeviceIdentifierSource);
        final VirtualDeviceFX virtualDeviceFXDestination = VirtualDeviceFX.find(virtualDeviceIdentifierDestination);

        // Both the home mode and the custom panel children are captured before the source is
        // removed, so they can be carried over to the destination afterwards.
        DeviceHomeModeManager dhmm = DeviceHomeModeManager.getInstance();
        DeviceHomeMode sourceMode = dhmm.getCurrentMode(virtualDeviceFXSource);
        Map<Integer, List<CustomPanelChildFX>> detachedChildren = CustomPanelsUtils.detachCustomPanelsChildren(virtualDeviceFXSource);
        boolean hasDetachedChildren = !detachedChildren.isEmpty();
        // Tells the catch block which device should get the detached children back: the
        // destination only once its add task has returned.
        boolean destinationAddedToProject = false;

        ExecutorService executor = Executor.newSingleThreadExecutor();
        try {
            Task<?> removeFromProjectTask = TaskManager.getInstance().getiTask().removeFromProject(virtualDeviceFXSource, false, false);
            Future<?> f = executor.submit(removeFromProjectTask);
            f.get();

            // The destination inherits the source's project id, order and home mode; goOnline
            // decides whether it is brought online.
            Task<?> addToProjectTask = TaskManager.getInstance().getiTask().addToProject(virtualDeviceFXDestination, goOnline, sourceProjectId, projectOrder, sourceMode);
            f = executor.submit(addToProjectTask);
            f.get();
            destinationAddedToProject = true;

            final String deviceType = virtualDeviceFXDestination.getDeviceType();
            DeviceGUIExtension deviceGUIExtension = PlugInManagerComponents.getInstance().getIPlugInManager().getDeviceGUIExtension(deviceType);
            // Called while the source's FX objects still exist, because removeAllFX further down
            // may discard them.
            deviceGUIExtension.pushOnPull(virtualDeviceFXSource, virtualDeviceFXDestination);

            // The resolved mode is only reported in the event, while the request itself passes the
            // source's mode unchanged.
            DeviceHomeMode targetMode = dhmm.resolveRequestedMode(virtualDeviceFXDestination, sourceMode);
            dhmm.requestMode(virtualDeviceFXDestination, sourceMode);
            AlvetroEventBus.getInstance().post(new AddToProjectStarted(virtualDeviceFXDestination, targetMode));

			/* Faccio il refresh delle azioni relative a questo progetto */
            ActionManager.getInstance().refreshActionsByProjectID(sourceProjectId);

			/* Aggiorno gli snapshot globali collegati al dispositivo sorgente
			 * perché puntino al dispositivo di destinazione
			 */
            for (GlobalSnapshotFX globalSnapshotFX : ProjectFX.getInstance().getGlobalSnapshotList()) {
                globalSnapshotFX.refreshLinkedSnapshots(virtualDeviceIdentifierSource, virtualDeviceIdentifierDestination);
            }

            final Long deviceIdentifier = virtualDeviceFXSource.getDeviceIdentifier();
            // The source's FX objects are discarded only when its device identifier is -1; any
            // other value keeps it, and only a log line records this.
            if (deviceIdentifier == -1L) {
                LogManager.getLogger().info("Removing virtual device source in removeSourceAndPullDestination [" + virtualDeviceFXSource.getDeviceType() + " - " + virtualDeviceFXSource.getName() + "]");
                virtualDeviceFXSource.removeAllFX();
            } else {
                LogManager.getLogger().info("Device is != -1, the source will not be removed! Virtual device source in removeSourceAndPullDestination [" + virtualDeviceFXSource.getDeviceType() + " - " + virtualDeviceFXSource.getName() + "]");
            }

            // On success the children captured before removal are attached to the destination.
            if (hasDetachedChildren) {
                CustomPanelsUtils.attachCustomPanelsChildren(virtualDeviceFXDestination, detachedChildren);
            }
        } catch (Exception e) {
            // On failure the children go to the destination if it was already added, otherwise
            // back to the source, and the exception is rethrown unchanged.
            if (hasDetachedChildren) {
                CustomPanelsUtils.attachCustomPanelsChildren(destinationAddedToProject ? virtualDeviceFXDestination : virtualDeviceFXSource, detachedChildren);
            }
            throw e;
        } finally {
            // Runs on success and on failure, so the executor thread never outlives this call.
            Executor.shutdownAndAwaitTermination(executor);
        }
    }

    /**
     * Defaults to a real (non-virtual) device, with status not copied and no magic reset.
     */
    public static void pushSourceIntoDestination(final Long virtualDeviceIdentifierSource, final Long virtualDeviceIdentifierDestination, final Long projectId) throws Exception {
        pushSourceIntoDestination(virtualDeviceIdentifierSource, virtualDeviceIdentifierDestination, projectId, false, false, false);
    }

    public static void pushSourceIntoDestination(final Long virtualDeviceIdentifierSource, final Long virtualDeviceIdentifierDestination, final Long projectId, boolean isVirtual) throws Exception {
        pushSourceIntoDestination(virtualDeviceIdentifierSource, virtualDeviceIdentifierDestination, projectId, isVirtual, false, false);
    }

    public static void pushSourceIntoDestination(final Long virtualDeviceIdentifierSource, final Long virtualDeviceIdentifierDestination, final Long projectId, boolean isVirtual, final boolean copyStatus) throws Exception {
        pushSourceIntoDestination(virtualDeviceIdentifierSource, virtualDeviceIdentifierDestination, projectId, isVirtual, copyStatus, false);
    }

    /**
     * doPush must finish writing the destination before the project swap; goOnline is the inverse
     * of isVirtual, so a real destination is brought online and a virtual one is not.
     */
    public static void pushSourceIntoDestination(final Long virtualDeviceIdentifierSource, final Long virtualDeviceIdentifierDestination, final Long projectId, boolean isVirtual, final boolean copyStatus, final boolean resetMagic) throws Exception {
        doPush(virtualDeviceIdentifierSource, virtualDeviceIdentifierDestination, projectId, isVirtual, copyStatus, resetMagic);
        removeSourceAndPullDestination(virtualDeviceIdentifierSource, virtualDeviceIdentifierDestination, projectId, !isVirtual);
    }

    /**
     * Same as the previous overload, but the caller picks the project order instead of reusing the
     * source's.
     */
    public static void pushSourceIntoDestination(Long virtualDeviceIdentifierSource, Long virtualDeviceIdentifierDestination, Long projectId, boolean isVirtual, boolean copyStatus, boolean resetMagic, int projectOrder) throws Exception {
        doPush(virtualDeviceIdentifierSource, virtualDeviceIdentifierDestination, projectId, isVirtual, copyStatus, resetMagic);
        removeSourceAndPullDestination(virtualDeviceIdentifierSource, virtualDeviceIdentifierDestination, projectId, !isVirtual, projectOrder);
    }

    /**
     * Copies the source's data into the destination's repositories and, for a real device, onto
     * the device over the network.
     */
    private static void doPush(final Long virtualDeviceIdentifierSource, final Long virtualDeviceIdentifierDestination, final Long projectId, boolean isVirtual, final boolean copyStatus, final boolean resetMagic) throws Exception {
        ThreadHelper.moveToFXThread(() -> {
            final VirtualDeviceFX virtualDeviceFXSource = VirtualDeviceFX.find(virtualDeviceIdentifierSource);
            final VirtualDeviceFX virtualDeviceFXDestination = VirtualDeviceFX.find(virtualDeviceIdentifierDestination);

            virtualDeviceFXSource.forceOffline();
            virtualDeviceFXDestination.forceOffline();
        });

        // For a virtual destination, identifiers are loaded from the local repository
        // (loadIdsFromLocal is true).
        final StagingRepositories realStagingRepositories = writeNewValue(virtualDeviceIdentifierSource, virtualDeviceIdentifierDestination, isVirtual);
        if (!isVirtual) {
            // Polling is stopped before the push starts and restarted only after pushDeviceEnd
            // below, so the two bracket the unstage step.
            iAlveTroMessageManager.stopSerialPolling(virtualDeviceIdentifierDestination);
            iAlveTroMessageManager.pushDevice(virtualDeviceIdentifierDestination);
        }

        // Status values are copied only when copyStatus is set; data always goes to the local
        // repository and reaches the network only for a real device.
        UnstagerVisitor unstager = new UnstagerVisitor(realStagingRepositories);
        unstager.setUnstageStatus(copyStatus);
        unstager.setUnstageToLocalRepository(true);
        if (!isVirtual) {
            unstager.setUnstageToNetwork(true);
        }
        unstager.visit(virtualDeviceIdentifierDestination);

        // Looked up again after unstaging and refreshed, so the FX objects reflect the newly
        // written repository values.
        final VirtualDeviceFX finalVdFX = VirtualDeviceFX.find(virtualDeviceIdentifierDestination);
        finalVdFX.refreshAllFX();

        // The magic property is reset on the FX thread and the device identifier is cleared to -1.
        if (resetMagic) {
            ThreadHelper.moveToFXThread(() -> {
                PullPushService.resetMagicProperty(finalVdFX);
            });
            finalVdFX.setDeviceIdentifier(-1L);
        }

        if (!isVirtual) {
            iAlveTroMessageManager.pushDeviceEnd(virtualDeviceIdentifierDestination);
            iAlveTroMessageManager.startSerialPolling(virtualDeviceIdentifierDestination);
        } else {
            // A virtual destination always ends with device identifier -1.
            finalVdFX.setDeviceIdentifier(-1L);
        }
    }

    /**
     * Offline variant of the push: identifiers are not loaded from the local repository, status is
     * always copied, only the local repository is written, no message-manager calls are made, and
     * the swap uses goOnline false.
     */
    public static void offlineVirtualDeviceToNetId(final Long virtualDeviceIdentifierSource, final Long virtualDeviceIdentifierDestination, final Long projectId) throws Exception {

        ThreadHelper.moveToFXThread(() -> {
            final VirtualDeviceFX virtualDeviceFXSource = VirtualDeviceFX.find(virtualDeviceIdentifierSource);
            final VirtualDeviceFX virtualDeviceFXDestination = VirtualDeviceFX.find(virtualDeviceIdentifierDestination);

            virtualDeviceFXSource.forceOffline();
            virtualDeviceFXDestination.forceOffline();
        });

        StagingRepositories realStagingRepositories = writeNewValue(virtualDeviceIdentifierSource, virtualDeviceIdentifierDestination, false);
        UnstagerVisitor unstager = new UnstagerVisitor(realStagingRepositories);
        unstager.setUnstageStatus(true);
        unstager.setUnstageToLocalRepository(true);
        unstager.visit(virtualDeviceIdentifierDestination);

        final VirtualDeviceFX finalVdFX = VirtualDeviceFX.find(virtualDeviceIdentifierDestination);
        finalVdFX.refreshAllFX();

        removeSourceAndPullDestination(virtualDeviceIdentifierSource, virtualDeviceIdentifierDestination, projectId, false);
    }

    /**
     * Collects the source's object graph into fresh staging repositories. It then computes the
     * source-to-destination identifier pairs and applies them, yielding repositories keyed for the
     * destination. The destination's own device identifier is restored last.
     */
    private static StagingRepositories writeNewValue(Long virtualDeviceIdentifierSource, Long virtualDeviceIdentifierDestination, boolean loadIdsFromLocal) throws Exception {

        VirtualDevice virtualDeviceProject = VirtualDeviceRepository.getById(virtualDeviceIdentifierSource);

        ObjListHelper objListHelper = new ObjListHelper();
        objListHelper.visit(virtualDeviceProject);

        List<Map.Entry<?, Class>> objList = objListHelper.getObjList();

        StagingRepositories stagingRepositories = new StagingRepositories();
        stagingRepositories.fillStagingRepo(objList);

        final CoupleToUpdateIdVisitor coupleToUpdateIdVisitor = new CoupleToUpdateIdVisitor(virtualDeviceIdentifierDestination, stagingRepositories, loadIdsFromLocal);
        coupleToUpdateIdVisitor.visit(virtualDeviceProject);

        CouplesToUpdate couplesToUpdate = coupleToUpdateIdVisitor.getCouplesToUpdate();

        final UpdateIdVisitor updateIdVisitor = new UpdateIdVisitor(couplesToUpdate, stagingRepositories);
        updateIdVisitor.visit(virtualDeviceProject);
        StagingRepositories realStagingRepositories = updateIdVisitor.getRealStagingRepositories();

		/* In realStagingRepositories metto il nuovo valore della chiave preservando il deviceIdentifier del dispositivo di destinazione:
		 * è necessario perché realStagingRepositories verrà usato dallo UnstagerVisitor
		 * il quale si occuperà di inizializzare i repository locali.
		 */
        VirtualDevice repositoryVirtualDevice = VirtualDeviceRepository.getById(virtualDeviceIdentifierDestination);
        long devId = repositoryVirtualDevice.getDeviceIdentifier();

        VirtualDevice virtualDeviceUpdated = realStagingRepositories.getVirtualDeviceStagingRepository().getById(virtualDeviceIdentifierDestination);
        virtualDeviceUpdated.setDeviceIdentifier(devId);
        return realStagingRepositories;
    }
}
