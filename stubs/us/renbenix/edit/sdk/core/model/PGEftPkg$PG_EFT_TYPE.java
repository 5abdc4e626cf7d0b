// Stand-in for the editing SDK's effect model: the effect package types.
// Written from the first commit's callers only. They import it as the top-level class
// PGEftPkg$PG_EFT_TYPE, so it is declared under that name.
package us.renbenix.edit.sdk.core.model;

public enum PGEftPkg$PG_EFT_TYPE {
    Advance, Filter, Frame, Lighting
}
