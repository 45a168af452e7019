/*
 * Contract for a screen that exposes its activity helper.
 */
package weltafen.atal.contracts.views;

public interface IActivity {
    IActivityHelper getActivityHelper();
}
