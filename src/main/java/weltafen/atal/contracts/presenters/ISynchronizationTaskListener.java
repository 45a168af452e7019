/*
 * Synchronization task callback, notified before execution, on each int progress update, and after
 * execution with a SynchronizationResult.
 */
package weltafen.atal.contracts.presenters;

import weltafen.atal.presenters.common.SynchronizationResult;

public interface ISynchronizationTaskListener {

    void onPreExecuteTask();
    void onPostExecuteTask(SynchronizationResult result);
    void onProgressUpdate(int progress);
}
