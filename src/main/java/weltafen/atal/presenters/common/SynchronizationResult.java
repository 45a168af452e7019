package weltafen.atal.presenters.common;

/**
 * Outcome of a synchronization task, handed to its listeners: the server concerned by the error,
 * whether the run succeeded, and the error (null when nothing failed).
 */
public class SynchronizationResult {
    private final ApplicationType applicationType;
    private final boolean hasSynchronized;
    private final Exception error;

    public SynchronizationResult(ApplicationType applicationType, boolean hasSynchronized, Exception error) {
        this.applicationType = applicationType;
        this.hasSynchronized = hasSynchronized;
        this.error = error;
    }

    public ApplicationType getApplicationType() {
        return applicationType;
    }

    public boolean hasSynchronized() {
        return hasSynchronized;
    }

    public Exception getError() {
        return error;
    }
}
