package com.dg11185.mypost.diy.stamp;

/**
 * 邮册内页预览（extra "index"：worksDetail.pages 中的位置）：作品作者或页面制作者可换图保存，
 * 保存后返回 RESULT_OK
 */
public class StampPreviewActivity extends EditStampAlbumFormatActivity {
}
