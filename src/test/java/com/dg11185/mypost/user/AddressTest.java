/*
 * Drives the address book screens through Robolectric against a test backend. setUp starts the
 * backend and signs a user in before each test. Robolectric does not connect activities on its
 * own, so each round trip is done by hand: the launching activity's shadow gives the intent it
 * started for a result, the helpers build the target activity from that intent, and its result
 * code and intent go back through receiveResult. pickArea walks PickAreaActivity, addAddress wraps
 * it inside AddAddressActivity, and editFirst does the same trip for an existing row of
 * MyAddressActivity. The tests cover list rows, the default order and pick mode, the form's
 * refusals and the picker's levels.
 */
package com.dg11185.mypost.user;

import static com.dg11185.mypost.user.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import backend.BackendServer;
import com.dg11185.mypost.R;
import com.dg11185.mypost.TestBackend;
import com.dg11185.mypost.diy.bean.RecAddrBean;
import com.dg11185.mypost.user.bean.AreaBean;
import java.util.function.Consumer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The address book: list, add (with the area picker), edit, delete, the default, and pick mode for an order. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    /**
     * Kept so the validation test can count the requests the backend has received.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        // signIn takes the server, so the backend has to be started first.
        AccountTest.signIn(server);
    }

    /**
     * fromUser goes into the "isFromUser" extra. With true a tapped row opens the filled form;
     * with false the list is in pick mode and a tapped row returns its address. The wait accepts
     * either loaded addresses or a visible hint, because the first test expects an empty book to
     * show the hint.
     */
    private static MyAddressActivity openList(boolean fromUser) {
        Intent intent = new Intent().putExtra("isFromUser", fromUser);
        MyAddressActivity list = Robolectric.buildActivity(MyAddressActivity.class, intent).setup().get();
        TestBackend.waitFor(() -> list.addresses != null || list.loadingHints.getVisibility() == View.VISIBLE);
        return list;
    }

    private static View row(MyAddressActivity list, int position) {
        // The list is laid out at 1000 by 3000 first. A RecyclerView that has not been laid out
        // has no view holders, so the lookup below would give null.
        RecyclerView rv = TestBackend.layout((RecyclerView) list.findViewById(R.id.recycler_view), 1000, 3000);
        // Throws a NullPointerException if the position is not bound after that layout.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the picker's row with that name, once it is listed. */
    private static boolean clickArea(PickAreaActivity picker, String name) {
        RecyclerView rv = TestBackend.layout((RecyclerView) picker.findViewById(R.id.area_list), 1000, 3000);
        // Only the laid-out child views are searched, not every adapter position, so a row below
        // the 3000-pixel height is never found.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView area = (TextView) rv.getChildAt(i).findViewById(R.id.rv_item_my_address_region);
            if (name.equals(area.getText().toString())) {
                return area.performClick();
            }
        }
        return false;
    }

    private static String rowText(MyAddressActivity list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** Walks the picker down the given names; returns the picker's result. */
    private static Intent pickArea(Intent toPicker, String... names) {
        // Each name is waited for in turn, because a tap loads the next level before the following
        // name can be listed. After the last tap the picker has to finish by itself with
        // RESULT_OK.
        PickAreaActivity picker = Robolectric.buildActivity(PickAreaActivity.class, toPicker).setup().get();
        for (String name : names) {
            TestBackend.waitFor(() -> clickArea(picker, name));
        }
        TestBackend.waitFor(picker::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent();
    }

    /** Fills the add form (the area through the picker) and saves; returns the form's result intent. */
    private static Intent addAddress(Intent toForm, String name, boolean isDefault) {
        AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class, toForm).setup().get();
        // Tapping the area field starts the picker for a result rather than taking typed text.
        form.findViewById(R.id.receiver_area_edit).performClick();
        ShadowActivity.IntentForResult toPicker = shadowOf(form).getNextStartedActivityForResult();
        Intent area = pickArea(toPicker.intent, "广东省", "广州市", "天河区");
        // The result goes back under the same intent that started the picker, so Robolectric can
        // match it to the form's request code.
        shadowOf(form).receiveResult(toPicker.intent, Activity.RESULT_OK, area);
        // Each picked name is followed by a space, which leaves a trailing space in the form
        // field; the list row checked in the first test shows the same names without it.
        assertEquals("广东省 广州市 天河区 ", ((EditText) form.findViewById(R.id.receiver_area_edit)).getText().toString());
        // The post code is filled in from the picker's result, never typed.
        assertEquals("510630", ((EditText) form.findViewById(R.id.receiver_postcode_edit)).getText().toString());
        type(form, R.id.receiver_name_edit, name);
        type(form, R.id.receiver_tel_edit, "13800138000");
        type(form, R.id.receiver_detail_edit, "体育西路 1 号");
        ((CheckBox) form.findViewById(R.id.set_default_check)).setChecked(isDefault);
        // Saving goes to the backend, and the form finishes only after that. Its result intent
        // carries the saved address under "address", as the first test reads it.
        form.findViewById(R.id.save_button).performClick();
        TestBackend.waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        return shadowOf(form).getResultIntent();
    }

    @Test
    public void addEditAndDeleteFromTheUserSide() {
        MyAddressActivity list = openList(true);
        assertEquals(View.VISIBLE, list.loadingHints.getVisibility()); // empty: the hint offers to add one
        // The hint's action button starts the add form for a result.
        list.loadingHints.findViewById(R.id.loading_hints_action).performClick();
        ShadowActivity.IntentForResult toForm = shadowOf(list).getNextStartedActivityForResult();
        Intent added = addAddress(toForm.intent, "张三", false);
        assertEquals("张三", ((RecAddrBean) added.getParcelableExtra("address")).receiverName);
        // Handing the form's result back makes the list load again, which is why the next line
        // waits for the addresses.
        shadowOf(list).receiveResult(toForm.intent, Activity.RESULT_OK, added);
        TestBackend.waitFor(() -> list.addresses != null);
        assertEquals("张三", rowText(list, 0, R.id.rv_item_my_address_receiver_name));
        assertEquals("广东省 广州市 天河区", rowText(list, 0, R.id.rv_item_my_address_region));
        assertEquals("体育西路 1 号", rowText(list, 0, R.id.rv_item_my_address_detail));

        // edit, then delete: in user mode the row opens the filled form
        String[] shown = new String[1];
        // shown is a one-element array because the lambda cannot assign a local variable. It
        // records the name the edit form was prefilled with, before the new one is typed.
        editFirst(list, edit -> {
            shown[0] = ((EditText) edit.findViewById(R.id.receiver_name_edit)).getText().toString();
            type(edit, R.id.receiver_name_edit, "李四");
            edit.findViewById(R.id.save_button).performClick();
        });
        assertEquals("张三", shown[0]);
        // Waits for the count to stay at one as well as for the new name, so an edit that added a
        // second entry instead of replacing the first would not pass.
        TestBackend.waitFor(() -> list.adapter.getItemCount() == 1 && "李四".equals(list.addresses.get(0).receiverName));
        assertEquals("李四", rowText(list, 0, R.id.rv_item_my_address_receiver_name));
        // The same form offers delete. Once its result is handed back the list is empty and the
        // hint shows again.
        editFirst(list, del -> del.findViewById(R.id.delete_button).performClick());
        TestBackend.waitFor(() -> list.loadingHints.getVisibility() == View.VISIBLE);
        assertEquals(0, list.adapter.getItemCount());
    }

    /**
     * Whatever code and intent the form finishes with are passed back as they are, so one helper
     * serves both save and delete. act has to make the form finish, or the wait below never ends.
     */
    private static void editFirst(MyAddressActivity list, Consumer<AddAddressActivity> act) {
        row(list, 0).findViewById(R.id.rv_item_my_address_clickable_layout).performClick();
        ShadowActivity.IntentForResult to = shadowOf(list).getNextStartedActivityForResult();
        AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class, to.intent).setup().get();
        act.accept(form);
        TestBackend.waitFor(form::isFinishing);
        shadowOf(list).receiveResult(to.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    @Test
    public void theDefaultAddressComesFirstAndPickModeHandsItToTheOrder() {
        // Both entries are saved as default straight from the form. No list is open yet, so their
        // result intents are dropped.
        addAddress(new Intent(), "王五", true);
        addAddress(new Intent(), "赵六", true);
        MyAddressActivity pick = openList(false);
        assertEquals(2, pick.adapter.getItemCount());
        // The entry saved as default last is listed first, and only its radio button is checked,
        // so the newer default takes over from the older one.
        assertEquals("赵六", rowText(pick, 0, R.id.rv_item_my_address_receiver_name));
        assertTrue(((RadioButton) row(pick, 0).findViewById(R.id.rv_item_my_address_radio)).isChecked());
        assertFalse(((RadioButton) row(pick, 1).findViewById(R.id.rv_item_my_address_radio)).isChecked());
        // In pick mode a tap finishes the list at once with RESULT_OK and no wait, handing back
        // the whole address, including the city name that came from the picker.
        row(pick, 0).findViewById(R.id.rv_item_my_address_clickable_layout).performClick();
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        RecAddrBean chosen = shadowOf(pick).getResultIntent().getParcelableExtra("address");
        assertEquals("赵六", chosen.receiverName);
        assertEquals("广州市", chosen.cityName);
        assertEquals(pick.addresses.get(0).id, chosen.id);
    }

    @Test
    public void addressFormRefusesEachMissingField() {
        AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        // The request count taken here must be unchanged at the end: no refused save reaches the
        // backend.
        int sent = server.requests().size();
        // in order: area, phone, a real mobile number, name, post code, detail (some hints are blank in the code)
        int[] fields = {0, R.id.receiver_area_edit, R.id.receiver_tel_edit, R.id.receiver_tel_edit,
                R.id.receiver_name_edit, R.id.receiver_postcode_edit};
        // A zero in fields means nothing is typed before the first save. Each later step types one
        // more field and saves again, so every save is refused by the first field still missing.
        // With the post code typed, for example, only the detail is left, and the sixth toast asks
        // for it.
        String[] values = {null, "广东省 广州市 天河区", "12345", "13800138000", "张三", "510630"};
        String[] hints = {"", "", "", "请填写收件人", "", "请填写详细地址"};
        // Counts from the current total, so each save must add exactly one toast.
        int toasts = ShadowToast.shownToastCount();
        for (int i = 0; i < fields.length; i++) {
            if (fields[i] != 0) {
                type(form, fields[i], values[i]);
            }
            form.findViewById(R.id.save_button).performClick();
            assertEquals(++toasts, ShadowToast.shownToastCount());
            assertEquals(hints[i], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(form.isFinishing());
        assertEquals(sent, server.requests().size());
    }

    @Test
    public void pickerStopsAtTheLevelAskedForAndBackGoesUp() {
        // With level 2 the picker finishes at the city level, not at the district level.
        PickAreaActivity picker = Robolectric.buildActivity(PickAreaActivity.class,
                new Intent().putExtra("level", 2)).setup().get();
        TestBackend.waitFor(() -> clickArea(picker, "北京市"));
        // Tapping a province lists its cities, a single one here, and the title takes the
        // province's name.
        TestBackend.waitFor(() -> picker.areas.size() == 1);
        assertEquals("北京市", ((TextView) picker.findViewById(R.id.title_text)).getText().toString());
        // Back goes up to the province list instead of closing the picker.
        picker.onBackPressed();
        assertFalse(picker.isFinishing());
        // No wait is used here, so the province list has to be in place as soon as back is
        // handled.
        assertTrue(clickArea(picker, "广东省"));
        TestBackend.waitFor(() -> clickArea(picker, "广州市"));
        // Picking the city reaches the asked-for level, so the picker finishes on that tap. It
        // hands back the city under "area" and its post code as the "postNum" string extra.
        assertTrue(picker.isFinishing());
        AreaBean city = shadowOf(picker).getResultIntent().getParcelableExtra("area");
        assertEquals("广州市", city.cityName);
        assertEquals("510000", shadowOf(picker).getResultIntent().getStringExtra("postNum"));
    }
}
