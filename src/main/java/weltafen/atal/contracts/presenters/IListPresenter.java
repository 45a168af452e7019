/*
 * List presenter whose entities are held in a List typed by TEntity.
 */
package weltafen.atal.contracts.presenters;

import weltafen.atal.data.models.Entity;

import java.util.List;

public interface IListPresenter<TEntity extends Entity> extends IListPresenterBase {
    List<TEntity> getEntities();
}
