// Stand-in for the editing SDK's effect model: one effect parameter (a row of table eft_param).
// Written from the first commit's callers only.
package us.renbenix.edit.sdk.core.model;

public class PGParam {
    public String param_key;
    public String eft_gpu_cmd;
    public String eft_key;
    public String def_val;
    public String max;
    public String min;
    public String val;
    public String no_eft_val;
    public String param_type;
    public String step;
    public Object param_disp_info;
}
