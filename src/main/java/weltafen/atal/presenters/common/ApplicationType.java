/*
 * Lists two application kinds, Atal and EAtal, carrying no data.
 */
package weltafen.atal.presenters.common;

public enum ApplicationType {
    Atal,
    EAtal
}
