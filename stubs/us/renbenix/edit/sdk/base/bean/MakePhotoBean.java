// Stand-in for the editing SDK's effect parameter state, written from the first commit's callers
// (the light-zone menu beans) only. With no rendering engine nothing reads the parameters: it keeps none.
package us.renbenix.edit.sdk.base.bean;

public class MakePhotoBean {

    public void setParams(String effectKey, String key, String value) {
    }

    public void clearParams(String effectKey, String key) {
    }
}
