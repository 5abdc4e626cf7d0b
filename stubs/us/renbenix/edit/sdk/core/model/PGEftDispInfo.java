// Stand-in for the editing SDK's effect model: effect display info (only the flag the callers set).
// Written from the first commit's callers only.
package us.renbenix.edit.sdk.core.model;

public class PGEftDispInfo {
    public static boolean enableHighPerformance;
}
