/*
 * Holds the integer resource ID of a single style resource.
 */
package us.renbenix.edit.sdk;

public final class R$style {
    public static final int SDKThemeDialog = 0x7f0900cb;
}
