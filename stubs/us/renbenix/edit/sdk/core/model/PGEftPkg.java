// Stand-in for the editing SDK's effect model: an effect package (a row of table eft_pkg).
// Written from the first commit's callers only.
package us.renbenix.edit.sdk.core.model;

public class PGEftPkg {
    public String eft_pkg_key;
    public String type;
    public String pkg_group_key;
    public String guid;
    public int ver_int;
    public PGEftPkgDispInfo eft_pkg_disp_info;
}
