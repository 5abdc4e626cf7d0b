// Stand-in for the editing SDK's log levels, as SdkLog names them (a top-level enum LOG_TAG).
// Written from the first commit's callers only.
package us.renbenix.edit.sdk.core.utils;

public enum LOG_TAG {
    FOOTPRINT, DEBUG, INFO, WARNING, ERROR
}
