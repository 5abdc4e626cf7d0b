// Stand-in for the editing SDK's effect model: the display info of an effect package, one entry per language.
// Written from the first commit's callers only.
package us.renbenix.edit.sdk.core.model;

import java.util.HashMap;
import java.util.Map;

public class PGEftPkgDispInfo {
    public String eft_pkg_key;
    public String color;
    public String icon;
    public Map<String, PGLanguageInfo> language = new HashMap<String, PGLanguageInfo>();
}
