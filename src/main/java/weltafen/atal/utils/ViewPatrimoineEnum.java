/*
 * Lists two view modes, and each returns from getDisplayName a display string that is the same as
 * its constant's name.
 */
package weltafen.atal.utils;

public enum ViewPatrimoineEnum {
    TreeView("TreeView"),
    Breadcrumbs("Breadcrumbs");

    private final String displayName;

    ViewPatrimoineEnum(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
