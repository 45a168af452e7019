/*
 * Lists patrimoines with a tree-view adapter, passing no breadcrumb view and the fragment itself.
 */
package weltafen.atal.views.patrimoine.list_releve;

public class ListPatrimoineFragmentArboTreeView extends ListPatrimoineFragmentBase {

    @Override
    protected void createAdapter() {
        adapter = new PatrimoineRCVAdapterTreeView(getContext(), labelFilter, null, this,  getActivity(), isMasquerInfosGeneralesPatrimoine());
    }
}
