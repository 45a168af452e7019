package weltafen.atal.presenters.synchronisation;

import weltafen.atal.contracts.data.repositories.IRepositoryObjectBase;
import weltafen.atal.data.models.MenuId;

/**
 * One step of a synchronization: the title shown while it runs, the repository that sends or
 * receives its data, and the menus it belongs to.
 */
public class SynchronizationStep {
    public final int title;
    /**
     * Null when the step belongs to no menu and always runs. Otherwise any one of these menus is
     * enough.
     */
    public final MenuId[] menus;
    public final IRepositoryObjectBase repository;

    public SynchronizationStep(int title, IRepositoryObjectBase repository) {
        this(title, (MenuId[]) null, repository);
    }

    public SynchronizationStep(int title, MenuId menu, IRepositoryObjectBase repository) {
        this(title, new MenuId[]{menu}, repository);
    }

    public SynchronizationStep(int title, MenuId[] menus, IRepositoryObjectBase repository) {
        this.title = title;
        this.menus = menus;
        this.repository = repository;
    }
}
