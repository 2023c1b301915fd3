/*
 * Covers the screens that follow the language choice: the title screen, the guide list, the
 * imprint dialog and the help button. Each test runs the app afresh through AppFlow, choosing
 * German at position 0 or English at position 1, and checks headers, list rows, started activities
 * and the shared selection state.
 */
package de.garrira.iguidemuseum;

import static de.garrira.iguidemuseum.AppFlow.chooseLanguage;
import static de.garrira.iguidemuseum.AppFlow.click;
import static de.garrira.iguidemuseum.AppFlow.flashing;
import static de.garrira.iguidemuseum.AppFlow.guideScreen;
import static de.garrira.iguidemuseum.AppFlow.open;
import static de.garrira.iguidemuseum.AppFlow.row;
import static de.garrira.iguidemuseum.AppFlow.started;
import static de.garrira.iguidemuseum.AppFlow.state;
import static de.garrira.iguidemuseum.AppFlow.tap;
import static de.garrira.iguidemuseum.AppFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.garrira.iguidemuseum.video.VideoActivity;
import de.garrira.rothenburg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GuideScreensTest {

	@Test
	public void titleScreenShowsTitleAndHeaderInTheChosenLanguageAndOkOpensGuides() {
		// Position 1 is English, so the header must read the English welcome.
		chooseLanguage(1);
		GuideTitleActivity title = open(GuideTitleActivity.class);

		assertEquals("Welcome", text(title, R.id.tv_header_label));
		ImageView image = title.findViewById(R.id.iv_guidetitle_titleview);
		assertEquals(160, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		assertTrue(flashing(title.findViewById(R.id.btn_guidetitle_ok)));

		// OK must both start the guide list and finish the title screen.
		click(title, R.id.btn_guidetitle_ok);
		started(GuideActivity.class);
		assertTrue(title.isFinishing());
	}

	@Test
	public void guideListSelectsDeselectsAndOkLoadsStations() {
		ActivityController<GuideActivity> controller = guideScreen(0);
		GuideActivity guide = controller.get();
		// Paused and resumed without a stop, as under a dialog: taps and the battery level still
		// reach the screen.
		controller.pause().resume();
		guide.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50));
		// Idling the main looper delivers the broadcast before the label is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("50 %", text(guide, R.id.tv_guide_akku));
		ListView list = guide.findViewById(R.id.lv_guide_guides);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Naturgarten", row(list, 0, R.id.list_guide_name));

		// The first tap on the only guide selects it and puts its name in the header. A second tap
		// on the same row clears both the header and the selection.
		tap(list, 0);
		assertEquals("Naturgarten", text(guide, R.id.tv_header_label));
		tap(list, 0);
		assertEquals("", text(guide, R.id.tv_header_label));
		assertFalse(state().isGuideSelected());

		// With no guide selected, OK starts nothing.
		click(guide, R.id.btn_footer_help_ok);
		assertNull(shadowOf(guide).getNextStartedActivity());

		// Once the guide is selected again, OK loads its stations into the shared state; the
		// German guide has 5.
		tap(list, 0);
		click(guide, R.id.btn_footer_help_ok);
		started(ContentActivity.class);
		assertEquals(5, state().getStations().size());
	}

	@Test
	public void englishHasNoGuides() {
		ListView list = guideScreen(1).get().findViewById(R.id.lv_guide_guides);

		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void imprintShowsTextWithPictureScaledToTheDialogAndOkCloses() {
		GuideActivity guide = guideScreen(0).get();
		click(guide, R.id.btn_imprint);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		// Idling lets the dialog lay out, so the container width is known before the picture is
		// measured.
		shadowOf(Looper.getMainLooper()).idle();
		// the shown dialog takes the focus from the guide screen
		guide.onWindowFocusChanged(false);
		TextView imprint = dialog.findViewById(R.id.tv_imprint);
		assertTrue(imprint.getText().toString().contains("Impressum"));
		Spanned html = (Spanned) imprint.getText();
		Drawable picture = html.getSpans(0, html.length(), ImageSpan.class)[0].getDrawable();
		// The picture is scaled to the container width less 20 pixels and kept at a 2:1 ratio; a
		// 420-pixel container, for example, would give 400 by 200.
		int dialogWidth = dialog.findViewById(R.id.rl_imprint).getWidth();
		assertTrue(dialogWidth > 20);
		assertEquals(dialogWidth - 20, picture.getBounds().width());
		assertEquals((dialogWidth - 20) / 2, picture.getBounds().height());

		dialog.findViewById(R.id.btn_imprint_ok).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void helpOpensTheHelpVideo() {
		GuideActivity guide = guideScreen(0).get();
		click(guide, R.id.imgbtn_help);

		// Using -1 as the default makes a missing extra fail the comparison with the help video's
		// resource id.
		assertEquals(R.raw.help, started(VideoActivity.class)
				.getIntExtra(VideoActivity.INTENT_KEY_VIDEO_ID, -1));
	}
}
