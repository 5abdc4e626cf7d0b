package com.dg11185.mypost.diy.photobook;

/**
 * 照片书内页预览（extras "index"：worksDetail.pages 中的位置，"isAuthor"）：作者或页面制作者可换图保存，
 * 保存后返回 RESULT_OK。流程见 EditPhotoBookFormatActivity。
 */
public class PhotoBookPreviewActivity extends EditPhotoBookFormatActivity {
}
