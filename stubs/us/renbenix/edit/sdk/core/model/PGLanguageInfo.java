// Stand-in for the editing SDK's effect model: a name and description in one language.
// Written from the first commit's callers only.
package us.renbenix.edit.sdk.core.model;

public class PGLanguageInfo {
    public String name;
    public String desc;
    public String locale;
}
