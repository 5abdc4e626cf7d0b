/*
 * Turns the photo book cover editor into a calendar cover editor. It sends the works name and
 * start year to the page and, when creating a calendar, loads every template format so it can
 * build one month page per personal page. The start month comes from the intent when creating and
 * from page 1's field1 when updating, so the year parse serves both paths.
 */
package com.dg11185.mypost.diy.calendar;

import com.dg11185.mypost.data.AppData;
import com.dg11185.mypost.diy.bean.CalendarEditOption;
import com.dg11185.mypost.diy.bean.ClassDetailForamtBean;
import com.dg11185.mypost.diy.bean.PageBaseBean2;
import com.dg11185.mypost.diy.bean.TemplateBean;
import com.dg11185.mypost.diy.bean.WorksDetailBean;
import com.dg11185.mypost.diy.photobook.EditPhotoBookCoverActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 台历封面编辑。新建（MonthSelectorActivity 的 extras "mouldId" 与起始月份 "date"，模板在
 * AppData.currentTemplate）：保存为封面加 personPage 个月页的新作品，月页依次用模板的个人版式，
 * 月份（"yyyy年M月"）存在 field1；修改（extra "isUpdate"）：更新封面。都返回 RESULT_OK。
 */
public class EditCalendarCoverActivity extends EditPhotoBookCoverActivity {

	@Override
	protected int getCategoryId() {
		return 4;
	}

	@Override
	protected WorksDetailBean getWorks() {
		return AppData.worksDetail;
	}

	@Override
	protected TemplateBean getTemplate() {
		return AppData.currentTemplate;
	}

	@Override
	protected String getPageUrl() {
		return "http://api.postcard-app.example/html5/calendar-cover.html";
	}

	@Override
	protected String getPreviewHandlerName() {
		return "js_CalendarCoverPreview";
	}

	@Override
	protected String getEditPicHandlerName() {
		return "nt_calendarCoverEditPic";
	}

	@Override
	protected Object buildOption(boolean captureMode, boolean editMode) {
		CalendarEditOption option = new CalendarEditOption();
		option.setCaptureMode(captureMode);
		option.setEditMode(editMode);
		option.setStyle(page.style);
		option.setName(getWorksName());
		// The start month must contain 年; the year is the text before it.
		option.setYear(getStartMonth().substring(0, getStartMonth().indexOf("年")));
		option.setShowSide("front");
		option.setFront(face(pics));
		return option;
	}

	// 起始月份：新建时由月份选择页给出，修改时取第一个月页
	private String getStartMonth() {
		// Updating assumes page 0 is the cover and page 1 is the first month.
		return isUpdate() ? getWorks().pages.get(1).field1 : getIntent().getStringExtra("date");
	}

	@Override
	protected void initPage() {
		if (isUpdate()) {
			super.initPage();
			return;
		}
		// The parent's onFormatLoaded edits only the formatType 1 format and keeps the others in
		// formats for buildPages.
		loadFormat(getTemplate().coverFormat.id);
		for (ClassDetailForamtBean format : getTemplate().personFormats) {
			loadFormat(format.id);
		}
	}

	@Override
	protected List<PageBaseBean2> buildPages() {
		List<PageBaseBean2> pages = new ArrayList<>();
		pages.add(page);
		String start = getStartMonth();
		int year = Integer.parseInt(start.substring(0, start.indexOf("年")));
		int month = Integer.parseInt(start.substring(start.indexOf("年") + 1, start.indexOf("月"))) - 1;
		List<ClassDetailForamtBean> personFormats = getTemplate().personFormats;
		for (int i = 0; i < getTemplate().personPage; i++) {
			// Month pages cycle through the personal formats, so with 2 formats page i uses format
			// i % 2. Each gets sort order i + 1, after the cover at 0.
			PageBaseBean2 monthPage = createPage(formats.get(personFormats.get(i % personFormats.size()).id), i + 1);
			// Month is zero-based here. A start of 11月 gives month 10; with i 3, (13 / 12) adds
			// one year and (13 % 12) + 1 gives 2月.
			monthPage.field1 = (year + (month + i) / 12) + "年" + ((month + i) % 12 + 1) + "月";
			pages.add(monthPage);
		}
		return pages;
	}
}
