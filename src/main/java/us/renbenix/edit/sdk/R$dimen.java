/*
 * Names dimension resources by integer ID. The sizes themselves live in the resource table and are
 * resolved at run time for each device's density and configuration, so each constant is a lookup
 * key and never a length in pixels. No two constants here share a value. Because the fields are
 * static final int constants, the Java compiler copies their values into any class that reads
 * them, so a changed value only reaches callers that are recompiled.
 */
package us.renbenix.edit.sdk;

public final class R$dimen {
    public static final int dnd_effect_item_delete_container_width = 0x7f080043;
    public static final int effect_select_img_size = 0x7f0800af;
    /**
     * Text size entries resolve to pixels already scaled for density. TextView.setTextSize(float)
     * reads its argument as scaled pixels, so passing such a result to it would scale the size
     * twice; pass it with TypedValue.COMPLEX_UNIT_PX instead.
     */
    public static final int menu_item_big_text_size = 0x7f080001;
    public static final int menu_item_size = 0x7f080002;
    public static final int menu_item_text_size = 0x7f080003;
    public static final int menu_item_with_value_size = 0x7f080004;
    public static final int menu_item_with_value_text_margin = 0x7f080005;
    public static final int menu_item_with_value_text_number_size = 0x7f080006;
    public static final int menu_item_with_value_text_size = 0x7f080007;
    public static final int pg_sdk_edit_back_relativelayout_width = 0x7f08001f;
    public static final int pg_sdk_edit_back_width_height = 0x7f080020;
    public static final int pg_sdk_edit_bottom_height = 0x7f080021;
    public static final int pg_sdk_edit_center_margin_bottom = 0x7f080022;
    public static final int pg_sdk_edit_center_margin_left_right = 0x7f080023;
    public static final int pg_sdk_edit_center_margin_top = 0x7f080024;
    public static final int pg_sdk_edit_center_move_top_height = 0x7f080025;
    public static final int pg_sdk_edit_effect_back_margin_left = 0x7f080026;
    public static final int pg_sdk_edit_effect_back_size = 0x7f080027;
    public static final int pg_sdk_edit_face_move_top = 0x7f080028;
    public static final int pg_sdk_edit_face_point_text_size = 0x7f080029;
    public static final int pg_sdk_edit_face_radius = 0x7f08002a;
    public static final int pg_sdk_edit_first_margin_left = 0x7f08002b;
    public static final int pg_sdk_edit_other_1point5_margin_left = 0x7f08002c;
    public static final int pg_sdk_edit_other_margin_left = 0x7f08002d;
    public static final int pg_sdk_edit_second_bottom_down_height = 0x7f08002e;
    public static final int pg_sdk_edit_second_bottom_height = 0x7f08002f;
    public static final int pg_sdk_edit_second_bottom_item_size = 0x7f080030;
    public static final int pg_sdk_edit_seekbar_margin = 0x7f080008;
    public static final int pg_sdk_edit_seekbar_width = 0x7f080031;
    public static final int pg_sdk_edit_start_store_icon_size = 0x7f080032;
    public static final int pg_sdk_edit_tilt_shift_seekbar_text_size = 0x7f080009;
    public static final int pg_sdk_edit_tilt_shift_width = 0x7f080033;
    public static final int pg_sdk_edit_top_height = 0x7f080034;
    /**
     * getDimensionPixelSize rounds the resolved value to a whole pixel, while getDimension keeps
     * the fraction. Small entries such as line or stroke widths can therefore differ by a pixel
     * depending on which call reads them.
     */
    public static final int seekbar_button_height = 0x7f08000a;
    public static final int seekbar_gradient_seek_bar_line_width = 0x7f08000b;
    public static final int seekbar_layout_height = 0x7f08000c;
    public static final int seekbar_line_width = 0x7f08000d;
    public static final int seekbar_margin_left = 0x7f08000e;
    public static final int seekbar_margin_right = 0x7f08000f;
    public static final int seekbar_nail_radius = 0x7f080010;
    public static final int seekbar_nail_stroke_width = 0x7f080011;
    public static final int seekbar_thumb_radius = 0x7f080012;
}
