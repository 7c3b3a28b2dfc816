/*
 * Robolectric tests of the award settings screen. Rows are edited through IME Done, added from the
 * header, and deleted after a confirm. Saving writes awards.txt as JSON, and times won can be
 * reset or the list cleared. Non-numbers, blank names and rows over Main.awards_max are refused.
 * The card preview opens, offers the pro edition and closes. Back leaves at once unless something
 * changed, in which case it asks first.
 */
package com.pellafen.lucky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	SettingActivity activity;
	ListView list;

	@Before
	public void setUp() {
		// the launch stores the card images that the preview draws on
		Robolectric.buildActivity(InitActivity.class).setup();
		activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Posted work runs before the list is read.
		shadowOf(Looper.getMainLooper()).idle();
		list = (ListView) activity.findViewById(R.id.listview_awards);
	}

	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Reads back the award list as saved in awards.txt.
	 */
	static JSONArray awards() throws Exception {
		return new JSONArray(new String(Files.readAllBytes(
				RuntimeEnvironment.getApplication().getFileStreamPath("awards.txt").toPath()), "UTF-8"));
	}

	/** The view of data row i, as the list builds it (position 0 is the header). */
	View row(int i) {
		return list.getAdapter().getView(i + 1, null, list);
	}

	void edit(int i, int field, String text) {
		EditText edit = (EditText) row(i).findViewById(field);
		edit.setText(text);
		// The edit is committed by the Done action, not by setText alone.
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	/**
	 * Clicks, then idles the looper so posted reactions and dialogs appear.
	 */
	static void click(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The latest dialog with a message; the loading dialog, posted before it, may show later. */
	static AlertDialog asking() {
		// Searches the shown dialogs newest first for an AlertDialog whose message is non-empty.
		// This passes over the loading dialog, which holds only a progress view, and returns null
		// if nothing matches.
		java.util.List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--)
			if (shown.get(i) instanceof AlertDialog && shadowOf((AlertDialog) shown.get(i)).getMessage().length() > 0)
				return (AlertDialog) shown.get(i);
		return null;
	}

	static void confirm() {
		// The positive button confirms whatever the latest asking dialog offers.
		asking().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String message() {
		return shadowOf(asking()).getMessage().toString();
	}

	@Test
	public void editAddDeleteAndSave() throws Exception {
		// One is subtracted for the header at position 0, leaving 6 default rows.
		assertEquals(6, list.getAdapter().getCount() - 1);
		edit(0, R.id.edit_nam, " Gold ");
		edit(0, R.id.edit_cut, "3");
		edit(0, R.id.edit_get_cut, "2");
		edit(0, R.id.edit_chance, "007");
		// The insert button is in the header view, and the new row gets No. 7.
		click(list.getAdapter().getView(0, null, list).findViewById(R.id.cardview_ins));
		assertEquals("7", ((TextView) row(6).findViewById(R.id.txt_inx)).getText().toString());
		// Deletes the second row, named "2", once confirmed.
		click(row(1).findViewById(R.id.cardview_del));
		assertTrue(message().startsWith(string(R.string.O_msg_btn_del)));
		confirm();
		click(activity.findViewById(R.id.cardview_save));
		assertEquals(string(R.string.O_msg_btn_save), message());

		JSONArray saved = awards();
		assertEquals(6, saved.length());
		// The name is saved trimmed of its spaces.
		assertEquals("Gold", saved.getJSONObject(0).getString("NAM"));
		assertEquals("3", saved.getJSONObject(0).getString("CUT"));
		assertEquals("2", saved.getJSONObject(0).getString("GET_CUT"));
		// "007" is saved as "7".
		assertEquals("7", saved.getJSONObject(0).getString("CHANCE"));
		for (int i = 0; i < 6; i++)
			assertEquals(String.valueOf(i + 1), saved.getJSONObject(i).getString("INX"));
		// Row 1 now holds the former third row, and the last row is the one added.
		assertEquals("3", saved.getJSONObject(1).getString("NAM"));
		assertEquals("7", saved.getJSONObject(5).getString("NAM"));

		// reset times won, then clear all
		click(activity.findViewById(R.id.cardview_clearcut));
		// Each reset or clear needs a confirm and then a save before the file changes.
		confirm();
		click(activity.findViewById(R.id.cardview_save));
		assertEquals("0", awards().getJSONObject(0).getString("GET_CUT"));
		click(activity.findViewById(R.id.cardview_clear));
		confirm();
		click(activity.findViewById(R.id.cardview_save));
		assertEquals(0, awards().length());
	}

	@Test
	public void refusals() throws Exception {
		// a non-number puts the stored value back
		edit(0, R.id.edit_cut, "x1");
		// A non-number puts the stored "1" back.
		assertEquals("1", ((EditText) row(0).findViewById(R.id.edit_cut)).getText().toString());
		// a blank name refuses to save and writes nothing
		String before = awards().toString();
		edit(1, R.id.edit_nam, "  ");
		click(activity.findViewById(R.id.cardview_save));
		assertEquals(string(R.string.O_msg_btn_save_error), message());
		// The refused save leaves the file as it was.
		assertEquals(before, awards().toString());
		// rows past Main.awards_max are refused with a toast
		View add = list.getAdapter().getView(0, null, list).findViewById(R.id.cardview_ins);
		// Clicks until one past awards_max: the last add is refused, so the count stays at
		// awards_max.
		for (int i = 6; i < Main.awards_max + 1; i++)
			click(add);
		assertEquals(Main.awards_max, list.getAdapter().getCount() - 1);
		assertEquals(string(R.string.O_get_pro_10), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cardPreviewAndBack() {
		// The image button opens a preview kept in SettingActivity's static dialog_img.
		click(row(0).findViewById(R.id.cardview_img));
		AlertDialog preview = SettingActivity.dialog_img;
		assertTrue(preview.isShowing());
		ImageView image = (ImageView) preview.findViewById(R.id.imageView);
		// The preview is drawn at the card's 469 width.
		assertEquals(469, image.getDrawable().getIntrinsicWidth());
		click(image);
		// Clicking the image opens a list, and its first item is expected to show the pro-edition
		// toast.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(string(R.string.M_get_pro), ShadowToast.getTextOfLatestToast());
		click(preview.findViewById(R.id.btn_close));
		// The close button dismisses the preview.
		assertFalse(preview.isShowing());

		// nothing changed: Back returns at once
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// With no change, MainActivity is started at once.
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// something changed: Back asks first
		activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		list = (ListView) activity.findViewById(R.id.listview_awards);
		edit(0, R.id.edit_nam, "Silver");
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// With a change pending, Back starts nothing and asks first.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(string(R.string.O_msg_edit), message());
		confirm();
		// Confirming leaves the screen.
		assertNotNull(shadowOf(activity).getNextStartedActivity());
	}
}
