// Stand-in for the editing SDK's second-level menu definitions, written from the first commit's callers
// (the menu beans) only: just the entries they name (round, line, none). Their icons, names and
// values are not in the first commit, so each gives null.
package us.renbenix.edit.sdk.base.config;

public enum secondMenu {
    round, line, none;

    public String getDrawableId() {
        return null;
    }

    public String getStringId() {
        return null;
    }

    public String getPersonalString() {
        return null;
    }

    public String getEffectValue() {
        return null;
    }
}
