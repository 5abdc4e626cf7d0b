/*
 * Reuses the photo book page editor for one calendar month page. It supplies category 4, the
 * shared AppData works, the calendar page URL and its bridge handler names. Only buildOption has
 * its own logic: it sends a CalendarEditOption with the page style, the month text and the current
 * picture list.
 */
package com.dg11185.mypost.diy.calendar;

import com.dg11185.mypost.data.AppData;
import com.dg11185.mypost.diy.bean.CalendarEditOption;
import com.dg11185.mypost.diy.bean.WorksDetailBean;
import com.dg11185.mypost.diy.photobook.EditPhotoBookFormatActivity;

/**
 * 台历月页预览（extra "index"：worksDetail.pages 中的位置，封面为 0）：作品作者或页面制作者可换图保存，
 * 保存后返回 RESULT_OK。流程见 EditPhotoBookFormatActivity。
 */
public class CalendarPreviewActivity extends EditPhotoBookFormatActivity {

	@Override
	protected int getCategoryId() {
		return 4;
	}

	@Override
	protected WorksDetailBean getWorks() {
		return AppData.worksDetail;
	}

	@Override
	protected String getPageUrl() {
		return "http://api.postcard-app.example/html5/calendar-personal.html";
	}

	@Override
	protected String getPreviewHandlerName() {
		return "js_CalendarPersonalPreview";
	}

	@Override
	protected String getEditPicHandlerName() {
		return "nt_calendarPersonalEditPic";
	}

	// 月页的月份保存在 field1
	@Override
	protected Object buildOption(boolean captureMode, boolean editMode) {
		CalendarEditOption option = new CalendarEditOption();
		option.setCaptureMode(captureMode);
		option.setEditMode(editMode);
		option.setStyle(page.style);
		option.setDate(page.field1);
		option.setPics(pics);
		return option;
	}
}
