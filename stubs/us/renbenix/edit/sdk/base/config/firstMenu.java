// Stand-in for the editing SDK's first-level menu definitions, written from the first commit's callers
// (PGEditMenuBean) only. The menu entries themselves are not in the first commit, so it has none.
package us.renbenix.edit.sdk.base.config;

public enum firstMenu {
    ;

    public String getDrawableId() {
        return null;
    }

    public String getStringId() {
        return null;
    }
}
