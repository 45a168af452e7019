package weltafen.atal.presenters.synchronisation;

import android.content.Context;

import weltafen.atal.TestServers;
import weltafen.atal.contracts.data.repositories.IRepositoryEntity;

/**
 * Tests begin behind the licence check (the Atal stand-in always refuses it): these run what the
 * reception and the upload do after the check, against the stand-ins.
 */
public final class Synchro {
    public static void reception(Context context) throws Exception {
        if (TestServers.atal == null) {
            TestServers.startAndConfigure();
        } else {
            TestServers.configure();
        }
        new SynchronizationDownTask(context).synchronize();
    }

    /** The Atal steps of SynchronizationUpTask once the licence, agent and date calls are made. */
    public static void envoi(Context context) throws Exception {
        for (SynchronizationStep step : SynchronizationUpTask.getSynchronizationSteps(context, null)) {
            if (step.repository instanceof IRepositoryEntity) {
                ((IRepositoryEntity) step.repository).synchronizationUploadChanges();
            }
        }
    }
}
