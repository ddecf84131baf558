/*
 * Robolectric tests of SidebarMenuFragment inside SdkActivity. They cover the static openWebLink
 * and openFeedback entry points, the floating icon over MainActivity, menu rows built from server
 * menus, back navigation, advert clicks, the unread badge and full-screen video. Menus, adverts
 * and unread counts go into PlatformServer before game logs "hero" in, because the login answer
 * carries them. Started intents are turned into activities by open. page checks that exactly one
 * page view fills content_frame. The main looper is idled after each step because fragment work
 * and server answers are posted to it.
 */
package com.dorrevik.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevik.Dorrevik;
import com.dorrevik.activity.SdkActivity;
import com.dorrevik.net.PlatformServer;
import com.dorrevik.util.Res;
import com.yy.tdyx.TestSupport;
import com.zalvidor.shentu.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SidebarTest {
	/**
	 * The static entry points start SdkActivity from this application context, so openFromApp
	 * reads the started intent from the application's shadow.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestSupport.reset();
	}

	private static void idle() {
		// Runs only tasks already due; delayed tasks need ShadowLooper.idleMainLooper with a
		// duration, as in the back tests.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Builds the SdkActivity of the started intent, as the system would. */
	private static SdkActivity open(Intent started) {
		// A null intent, meaning nothing was started, fails here with NullPointerException rather
		// than an assertion.
		assertEquals(SdkActivity.class.getName(), started.getComponent().getClassName());
		// setup drives the activity through create, start and resume, so the sidebar fragment and
		// its first page exist.
		SdkActivity a = Robolectric.buildActivity(SdkActivity.class, started).setup().get();
		idle();
		return a;
	}

	private SdkActivity openFromApp() {
		return open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	private static SidebarMenuFragment sidebar(Activity a) {
		return (SidebarMenuFragment) a.getFragmentManager().findFragmentByTag("sidebar");
	}

	/** The page of that class, checked to be the only one shown in content_frame. */
	private static <T extends Fragment> T page(Activity a, Class<T> type) {
		idle();
		// Pages are child fragments of the sidebar, tagged with their full class name.
		Fragment f = sidebar(a).getChildFragmentManager().findFragmentByTag(type.getName());
		ViewGroup frame = a.findViewById(Res.id.content_frame);
		assertEquals(1, frame.getChildCount());
		// The frame's single child must be this fragment's view, so a stale page left behind fails
		// even if the right fragment exists.
		assertSame(type.getSimpleName(), f.getView(), frame.getChildAt(0));
		return type.cast(f);
	}

	private static String url(Fragment page) {
		// Uses the first WebView under the page and the URL it last loaded.
		return shadowOf(TestSupport.find(page.getView(), WebView.class).get(0)).getLastLoadedUrl();
	}

	private static View row(Activity a, int index) {
		// Menu rows have ids 1000 plus their index, so row 0 is id 1000; the header holder uses
		// 999.
		return a.findViewById(Res.id.menu_list).findViewById(1000 + index);
	}

	private static int color(View v) {
		// A missing background counts as 0, the unhighlighted value; a background that is not a
		// ColorDrawable throws ClassCastException.
		return v.getBackground() == null ? 0 : ((ColorDrawable) v.getBackground()).getColor();
	}

	/** The shown labels under root. */
	private static List<String> labels(View root) {
		List<String> shown = new ArrayList<String>();
		for (TextView t : TestSupport.find(root, TextView.class)) {
			// isShown also checks parents, so labels inside hidden containers are left out.
			if (t.isShown())
				shown.add(t.getText().toString());
		}
		return shown;
	}

	/** Gives the server hero's menus (a service header and four rows), and logs hero in. */
	private static MainActivity game() throws Exception {
		// Five menus: the test expects the type 1 entry in the header and the other four as rows
		// in this order; the type 8 entry has one fab_menus button.
		String[] menus = { "{type:1,title:'客服中心',url:'https://kf.example/'}",
				"{type:8,title:'活动',url:'https://web.example/',fab_menus:[{title:'礼包',url:'https://gift.example/'}]}",
				"{type:6,title:'反馈'}", "{type:2,title:'攻略',url:'https://detail.example/'}", "{type:10,title:'问题'}" };
		// The menus must be added before login, because login copies the current menus array into
		// its answer.
		for (String m : menus)
			PlatformServer.addMenu(new JSONObject(m));
		return TestSupport.startGame("hero");
	}

	/** Taps the floating icon over the game and opens the sidebar it starts. */
	private static SdkActivity tapIcon(MainActivity game) {
		List<ImageView> icons = TestSupport.find(game.findViewById(android.R.id.content), ImageView.class);
		// Exactly one ImageView under the game's content view must exist, the floating icon;
		// another image there breaks this lookup.
		assertEquals(1, icons.size());
		icons.get(0).performClick();
		// The icon starts SdkActivity from the game activity, so the intent comes from the game's
		// shadow, not the application's.
		return open(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void openWebLinkShowsTheUrlInAWebPageUnlessItIsEmpty() {
		SidebarMenuFragment.openWebLink(app, "https://news.example/1", "公告");
		assertEquals("https://news.example/1", url(page(openFromApp(), CommonWebviewFragment.class)));
		SidebarMenuFragment.openWebLink(app, "", "公告");
		// An empty URL must start nothing at all.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void openFeedbackShowsTheFeedbackPage() {
		SidebarMenuFragment.openFeedback(app);
		page(openFromApp(), FeedbackFragment.class);
	}

	@Test
	public void floatingIconOpensTheSidebarWithHeaderAndOneRowPerMenu() throws Exception {
		SdkActivity a = tapIcon(game());
		View head = a.findViewById(Res.id.menu_header);
		assertEquals("[客服中心]", labels(head.findViewById(999)).toString());
		assertEquals("[活动, 反馈, 攻略, 问题]", labels(a.findViewById(Res.id.menu_list)).toString());
		assertEquals("[问题]", labels(row(a, 3)).toString());
		// Row 0 is highlighted on opening with 0xD8333333, grey 0x333333 at alpha 0xD8.
		assertEquals(0xD8333333, color(row(a, 0)));
		a.getFragmentManager().beginTransaction().detach(sidebar(a)).commitNow();
		a.getFragmentManager().beginTransaction().attach(sidebar(a)).commitNow();
		// Detaching and reattaching rebuilds the sidebar view; the header must still hold one
		// child and the rows must not repeat.
		assertEquals(1, ((ViewGroup) head).getChildCount());
		assertEquals("[活动, 反馈, 攻略, 问题]", labels(a.findViewById(Res.id.menu_list)).toString());
	}

	@Test
	public void rowsShowTheirPagesAndMoveTheHighlight() throws Exception {
		SdkActivity a = tapIcon(game());
		List<Class<? extends Fragment>> pages = new ArrayList<Class<? extends Fragment>>();
		pages.add(WebMenuFragment.class);
		pages.add(FeedbackFragment.class);
		pages.add(MenuDetailFragment.class);
		pages.add(QuestionFragment.class);
		// Each click must show page i, highlight row i and clear row i-1 back to 0.
		for (int i = 0; i < pages.size(); i++) {
			row(a, i).performClick();
			page(a, pages.get(i));
			assertEquals(0xD8333333, color(row(a, i)));
			if (i > 0)
				assertEquals(0, color(row(a, i - 1)));
		}
		// Clicking row 2 again after row 3 must return to the detail page, loaded with that menu's
		// url.
		row(a, 2).performClick();
		assertEquals("https://detail.example/", url(page(a, MenuDetailFragment.class)));
	}

	@Test
	public void backReturnsToThePreviousPageAndFinishesAtTheRoot() throws Exception {
		SdkActivity a = tapIcon(game());
		row(a, 0).performClick();
		WebMenuFragment menu = page(a, WebMenuFragment.class);
		// The first Button is the single fab_menus entry, which opens its url in a
		// CommonWebviewFragment.
		TestSupport.find(menu.getView(), Button.class).get(0).performClick();
		assertEquals("https://gift.example/", url(page(a, CommonWebviewFragment.class)));
		a.onBackPressed();
		// Back must restore the same WebMenuFragment instance, not a new one.
		assertSame(menu, page(a, WebMenuFragment.class));
		// Lets delayed tasks up to 300 ms run, so a late finish would show up before the check.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		assertFalse(a.isFinishing());
		a.onBackPressed();
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		assertTrue(a.isFinishing());
	}

	/** Logs in with an ad at 128 (a PNG file), waits for its image in the portrait ad view and clicks it. */
	private static SdkActivity clickAd(int targetId, String link) throws Exception {
		File png = File.createTempFile("adv", ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// Writes a real 10x25 PNG so the image loader has a file to decode from its file URI.
			Bitmap.createBitmap(10, 25, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		PlatformServer.addAdv(new JSONObject().put("id", 7).put("target_id", targetId).put("position", 128)
				.put("name", "广告").put("image_url", png.toURI().toString()).put("link", link));
		SdkActivity a = tapIcon(game());
		ImageView ad = a.findViewById(Res.id.adv_portrait);
		// The image arrives through the looper, so this polls until the drawable is set.
		TestSupport.await(() -> ad.getDrawable() != null);
		assertTrue(ad.isShown());
		ad.performClick();
		idle();
		return a;
	}

	@Test
	public void adWithATargetOpensItsPage() throws Exception {
		// target_id 6 opens the feedback page, the same number as the feedback menu's type.
		page(clickAd(6, ""), FeedbackFragment.class);
	}

	@Test
	public void adWithoutTargetOrLinkToastsLinkUnavailable() throws Exception {
		clickAd(0, "");
		assertEquals("链接暂不可用", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void adWithALinkOpensItInAnInAppPage() throws Exception {
		// With no target but a link, the link opens in a CommonWebviewFragment.
		assertEquals("https://adv.example/", url(page(clickAd(0, "https://adv.example/"), CommonWebviewFragment.class)));
	}

	@Test
	public void unreadMessagesBadgeTheHeaderUntilLogout() throws Exception {
		PlatformServer.setUnread("hero", 2);
		MainActivity game = game();
		SdkActivity a = tapIcon(game);
		ImageView badge = null;
		for (ImageView v : TestSupport.find(a.findViewById(999), ImageView.class)) {
			// The badge is the header image drawn from new_message_dot; if none matches, badge
			// stays null and the next line throws NullPointerException.
			if (v.getDrawable() != null && shadowOf(v.getDrawable()).getCreatedFromResId() == Res.drawable.new_message_dot)
				badge = v;
		}
		assertTrue(badge.isShown());
		Dorrevik.getInstance().logout(game);
		// refreshBadge is called by hand after logout, and the badge must then be GONE.
		sidebar(a).refreshBadge();
		assertEquals(View.GONE, badge.getVisibility());
	}

	@Test
	public void customViewMakesTheSidebarFullScreenUntilBack() {
		SidebarMenuFragment.openWebLink(app, "https://video.example/", "视频");
		SdkActivity a = openFromApp();
		WebView web = TestSupport.find(page(a, CommonWebviewFragment.class).getView(), WebView.class).get(0);
		boolean[] hidden = { false };
		// The callback records onCustomViewHidden, so the test can check that leaving full screen
		// calls it.
		shadowOf(web).getWebChromeClient().onShowCustomView(new View(a), () -> hidden[0] = true);
		View panel = a.findViewById(Res.id.menu_panel);
		assertTrue(sidebar(a).isFullScreen());
		assertEquals(View.GONE, panel.getVisibility());
		// Back must leave full screen rather than finish, showing the panel again and restoring
		// the content width from getContentWidth.
		a.onBackPressed();
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		assertFalse(sidebar(a).isFullScreen());
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(sidebar(a).getContentWidth(), a.findViewById(Res.id.content_frame).getLayoutParams().width);
		assertTrue(hidden[0]);
		assertFalse(a.isFinishing());
	}
}
