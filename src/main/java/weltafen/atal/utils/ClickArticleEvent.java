/*
 * Immutable event carrying the id and list position of a clicked article.
 */
package weltafen.atal.utils;

public class ClickArticleEvent {
    final public long id;
    final public int position;

    public ClickArticleEvent(long id, int position)
    {
        this.id = id;
        this.position = position;
    }
}
