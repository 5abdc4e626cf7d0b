// Stand-in for the editing SDK's selfie depth-of-field effect, written from the first commit's callers
// (PGSelfieBatchEffect, which only creates it) only.
package us.renbenix.edit.sdk.core.effect;

public class PGTiltShiftSelfieEffect {
}
