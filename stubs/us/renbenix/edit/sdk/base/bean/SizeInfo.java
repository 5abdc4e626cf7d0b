// Stand-in for the editing SDK's picture size, written from the first commit's callers (PictureInfo,
// which only names the type) only.
package us.renbenix.edit.sdk.base.bean;

public class SizeInfo {
}
