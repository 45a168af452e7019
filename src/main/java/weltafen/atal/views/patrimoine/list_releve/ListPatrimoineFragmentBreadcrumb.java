/*
 * Lists patrimoines with a breadcrumb adapter, which receives the breadcrumb view that
 * updateCursor shows or hides by row count.
 */
package weltafen.atal.views.patrimoine.list_releve;

public class ListPatrimoineFragmentBreadcrumb extends ListPatrimoineFragmentBase {

    @Override
    protected void createAdapter() {
        adapter = new PatrimoineRCVAdapterBreadcrumb(getContext(), labelFilter, null, breadcrumbsView, this,
                getActivity(), isMasquerInfosGeneralesPatrimoine());
    }
}
