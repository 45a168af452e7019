/*
 * Base view contract: each implementing view exposes its IViewHelper.
 */
package weltafen.atal.contracts.views;

public interface IView {
    IViewHelper getViewHelper();
}
