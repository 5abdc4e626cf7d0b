// Stand-in for the editing SDK's effect model: one effect with its commands and parameters.
// Written from the first commit's callers only.
package us.renbenix.edit.sdk.core.model;

import java.util.HashMap;
import java.util.Map;

public class PGEft {
    public String eft_key;
    public String eft_pkg_key;
    public String preview_cmd;
    public String gpu_cmd;
    public String cpu_cmd;
    public Map<String, PGParam> eft_param_map = new HashMap<String, PGParam>();
}
