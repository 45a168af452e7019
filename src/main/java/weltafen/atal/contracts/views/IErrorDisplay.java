/*
 * Widget that accepts an error message as any CharSequence.
 */
package weltafen.atal.contracts.views;

public interface IErrorDisplay {
    void setError(CharSequence error);
}
