/*
 * Runs the SDK's start-up screen. onCreate goes full screen, inflates the splash layout, reads
 * merchant credentials from the launching intent or the manifest, starts the splash animation and
 * asks Dorrevik for an instance; its success callback hands the credentials to SdkBootstrap and
 * starts login. Two error panels replace the loading panel when showPrimaryErrorPanel or
 * showSecondaryErrorPanel is called, and their buttons log an event, bring back the loading panel
 * and call retryInit. One MyCountDownTimer, shared by both panels, counts on whichever button it
 * was last bound to. SdkFlags.loadActivityStarted is set at the end of onCreate and cleared on
 * init success.
 */
package com.dorrevik.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.Dorrevik;
import com.dorrevik.InitListener;
import com.dorrevik.dialog.PromptDialog;
import com.dorrevik.dialog.NoticeDialog;
import com.dorrevik.data.SessionState;
import com.dorrevik.util.Util;
import com.dorrevik.util.ResourceIds;
import com.dorrevik.util.SdkBootstrap;
import com.dorrevik.util.EventTracker;
import com.dorrevik.util.SdkFlags;
import com.dorrevik.util.NetworkState;
import com.dorrevik.util.cache.ScreenPicCache;

public class SdkLoadActivity extends Activity {

	/**
	 * API levels above HONEYCOMB and below KITKAT get a single legacy flag. KITKAT and later get
	 * immersive sticky mode with the status and navigation bars hidden. HONEYCOMB and older are
	 * left unchanged.
	 */
	private void applyFullScreen() {
		if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
				&& (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)) {
			getWindow().getDecorView().setSystemUiVisibility(8);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			int visibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN;
			getWindow().getDecorView().setSystemUiVisibility(visibility);
		}
	}

	private void updateLoadingText() {
		loadingText.setText(getString(ResourceIds.string.loading));
	}

	/**
	 * An intent extra bundle named CPINFO takes priority. Only when it is absent are the values
	 * read from this activity's manifest meta-data.
	 */
	private void loadCpInfo() {
		Bundle bundle = getIntent().getBundleExtra("CPINFO");
		if (bundle == null) {
			ActivityInfo activityInfo = null;
			try {
				activityInfo = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				Log.e("dorrevik", "请检查当乐AndroidMainfest参数配置：MERCHANT_ID，APP_ID，APP_KEY，SERVER_SEQ_NUM，CP_ACTIVITY");
				// All credential fields stay unset. createDorrevik still runs with them afterwards.
				return;
			}
			// The manifest route reads three numeric ids with getInt and appends an empty string,
			// so a missing key becomes "0". The bundle route takes the strings as given.
			merchantId = activityInfo.metaData.getInt("MERCHANT_ID") + "";
			appId = activityInfo.metaData.getInt("APP_ID") + "";
			// APP_KEY and CP_ACTIVITY are read with getString, so they are null when the key is
			// missing.
			appKey = activityInfo.metaData.getString("APP_KEY");
			serverSeqNum = activityInfo.metaData.getInt("SERVER_SEQ_NUM") + "";
			cpActivity = activityInfo.metaData.getString("CP_ACTIVITY");
		} else {
			merchantId = bundle.getString("MERCHANT_ID");
			appId = bundle.getString("APP_ID");
			appKey = bundle.getString("APP_KEY");
			serverSeqNum = bundle.getString("SERVER_SEQ_NUM");
			cpActivity = bundle.getString("CP_ACTIVITY");
		}

	}

	private void startSplashAnimation() {
		splashImage.setImageResource(ResourceIds.drawable.splash_animation);
		// getDrawable returns what the line above set, which must be an AnimationDrawable or this
		// cast throws ClassCastException.
		splashAnimation = (AnimationDrawable)splashImage.getDrawable();
		splashAnimation.start();
	}

	/**
	 * Every lookup uses ids from ResourceIds, so ResourceIds.init must run first, as onCreate
	 * arranges. After the lookups it sizes the screen picture for the orientation and shows a
	 * cached picture if one is stored.
	 */
	private void initViews() {
		secondaryErrorPanel = findViewById(ResourceIds.id.secondary_error_panel);
		loadingText = (TextView)findViewById(ResourceIds.id.loading_text);
		splashImage = (ImageView)findViewById(ResourceIds.id.splash_image);
		loadingPanel = (LinearLayout)findViewById(ResourceIds.id.loading_panel);
		primaryErrorPanel = findViewById(ResourceIds.id.primary_error_panel);
		retryButton = (TextView)findViewById(ResourceIds.id.retry_button);
		noticeButton = (TextView)findViewById(ResourceIds.id.notice_button);
		retryButtonAlt = (TextView)findViewById(ResourceIds.id.retry_button_alt);
		skipButton = (TextView)findViewById(ResourceIds.id.skip_button);
		promptLayoutA = (LinearLayout)findViewById(ResourceIds.id.prompt_layout_a);
		promptLayoutB = (LinearLayout)findViewById(ResourceIds.id.prompt_layout_b);
		// Only one prompt layout is kept, and the other is hidden.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			promptLayoutB.setVisibility(View.GONE);
		} else {
			// Portrait hides layout A and gives the notice button's parent a 40dp bottom margin,
			// converted to pixels for the screen density.
			promptLayoutA.setVisibility(View.GONE);
			((LinearLayout.LayoutParams)((ViewGroup)noticeButton.getParent()).getLayoutParams()).bottomMargin = Util.dip2px(getBaseContext(), 40.0F);
		}
		screenPic = (ImageView)findViewById(ResourceIds.id.screen_pic);
		// Landscape gives full width × 80dp; portrait gives 240dp × full height. Any other
		// orientation keeps full size both ways.
		int screen_pic_width = ViewGroup.LayoutParams.MATCH_PARENT;
		int screen_pic_height = ViewGroup.LayoutParams.MATCH_PARENT;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			screen_pic_width = ViewGroup.LayoutParams.MATCH_PARENT;
			screen_pic_height = Util.dip2px(context, 80.0F);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			screen_pic_width = Util.dip2px(context, 240.0F);
			screen_pic_height = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		// The cast assumes screenPic sits in a RelativeLayout. setLayoutParams makes the new size
		// take effect.
		RelativeLayout.LayoutParams ps = (RelativeLayout.LayoutParams)screenPic.getLayoutParams();
		ps.width = screen_pic_width;
		ps.height = screen_pic_height;
		screenPic.setLayoutParams(ps);
		// A ScreenPicCache is built with this context and discarded right before the static
		// loadDrawable call.
		new ScreenPicCache(context);
		// With no stored URL, null is passed on. When loadDrawable returns null, the picture keeps
		// the image from the layout.
		String picUrl = Util.getFromSharedPreferences("dj_screen_pic_url", context, null);
		Drawable drawable = ScreenPicCache.loadDrawable(picUrl);
		if (drawable != null) {
			screenPic.setImageDrawable(drawable);
		}
	}

	private void createDorrevik() {
		dorrevik = Dorrevik.getInstance(SdkLoadActivity.this, merchantId, appId,
				serverSeqNum, appKey,
				new InitListener() {

					@Override
					public void onInitSuccess() {
						// Clears the flag that onCreate sets after createDorrevik returns.
						// Bootstrap gets the credentials and CP_ACTIVITY before login starts on
						// this activity.
						SdkFlags.loadActivityStarted = false;
						SdkBootstrap.init(dorrevik, cpActivity, merchantId, appId,
								appKey, serverSeqNum);
						dorrevik.login(SdkLoadActivity.this);
					}

					@Override
					public void onInitFailure(Exception errorException) {
					}
				});
	}

	private TextView retryButton;
	private TextView skipButton;
	private TextView noticeButton;
	private TextView retryButtonAlt;
	private LinearLayout loadingPanel;
	private LinearLayout promptLayoutB;
	private LinearLayout promptLayoutA;
	private View primaryErrorPanel;
	private View secondaryErrorPanel;
	private ImageView splashImage;
	private AnimationDrawable splashAnimation;
	private TextView loadingText;
	/**
	 * Points at this activity and serves as the Context for dialogs, preferences, size conversion
	 * and event logging.
	 */
	private Context context = this;
	private PromptDialog promptDialog;
	private Dorrevik dorrevik;
	private String merchantId;
	private String appId;
	private String appKey;
	private String serverSeqNum;
	private ImageView screenPic;
	/**
	 * Shared by the network-error dialog and the notice dialog. Each confirm listener dismisses
	 * whatever this field holds at click time, so building one dialog replaces the reference to
	 * the other.
	 */
	NoticeDialog noticeDialog;
	String cpActivity;
	private InitListener initListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyFullScreen();

		// The layout is found by name with getIdentifier, so this line does not depend on
		// ResourceIds.
		setContentView(getResources().getIdentifier("dcn_sdk_splash", "layout", getPackageName()));
		// Must stay before initViews and updateLoadingText, which read ids and strings through
		// ResourceIds.
		ResourceIds.init(this.getApplicationContext());
		initViews();
		updateLoadingText();
		// The credentials must be loaded before createDorrevik passes them to Dorrevik.getInstance.
		loadCpInfo();
		startSplashAnimation();
		createDorrevik();
		SdkBootstrap.attach(this);

		SdkFlags.loadActivityStarted = true;
	}

	/**
	 * Builds a new dialog on each call and stores it in noticeDialog, replacing any earlier
	 * reference. Its confirm button only dismisses it.
	 */
	private void showNetworkErrorDialog() {
		noticeDialog = new NoticeDialog(context);
		noticeDialog.setIconRes(ResourceIds.drawable.notice_icon);
		noticeDialog.setTitleText(context.getString(ResourceIds.string.network_error_title));
		noticeDialog.setMessageText(context.getString(ResourceIds.string.network_error_message));
		noticeDialog.setConfirmButton(context.getString(ResourceIds.string.confirm), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				noticeDialog.dismiss();
			}
		});
		noticeDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key, so the user cannot leave the loading screen with it. Other keys
		// get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// Counts down ten seconds, showing the remaining seconds after the button's label.
	private static final class MyCountDownTimer extends CountDownTimer{

		private TextView button;
		private String numText;

		/**
		 * 10 000 ms in total with a tick every 1 000 ms. One timer is shared by both error panels, and
		 * bind() decides which button it updates.
		 */
		public MyCountDownTimer() {
			super(10000, 1000);
		}

		public final void bind(TextView button,String numText) {
			this.button = button;
			this.numText = numText;
		}

		@Override
		public final void onFinish() {
		}

		@Override
		public final void onTick(long millisUntilFinished) {
			if (this.button != null) {
				// Seconds are truncated. For example, with numText "Wait" and 4 500 ms left, the
				// button reads "Wait(4)".
				this.button.setText(this.numText + "(" + millisUntilFinished / 1000L + ")");
			}
		}
	}

	/**
	 * Counts presses of the skip button. It is never reset here, so it accumulates across calls.
	 */
	public int skipCount = 0;
	/**
	 * Created by whichever error panel first sees a connection, then reused by both.
	 */
	private MyCountDownTimer myCountDownTimer;

	/**
	 * Hides the other error panel and the loading panel, then shows the primary panel. The click
	 * listeners set here replace those from any earlier call.
	 */
	public final void showPrimaryErrorPanel() {
		if (secondaryErrorPanel  != null) {
			secondaryErrorPanel.setVisibility(View.GONE);
		}
		loadingPanel.setVisibility(View.GONE);
		primaryErrorPanel.setVisibility(View.VISIBLE);
		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EventTracker.onEvent(context, "L001");
				Dorrevik.getInitManager().retryInit();
				primaryErrorPanel.setVisibility(View.GONE);
				loadingPanel.setVisibility(View.VISIBLE);
			}
		});
		noticeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EventTracker.onEvent(context, "L002");
				noticeDialog = new NoticeDialog(SdkLoadActivity.this);
				noticeDialog.setTitleText(getString(ResourceIds.string.notice_title));
				noticeDialog.setIconRes(ResourceIds.drawable.notice_icon);
				noticeDialog.setMessageText(getString(ResourceIds.string.notice_message));
				noticeDialog.setConfirmButton(getString(ResourceIds.string.confirm), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						primaryErrorPanel.setVisibility(View.GONE);
						loadingPanel.setVisibility(View.VISIBLE);
						noticeDialog.dismiss();
						// Confirming the notice marks the user as confirmed and turns continue
						// mode on before retrying. The skip button in showSecondaryErrorPanel turns it off
						// instead.
						SessionState.userConfirmed = true;
						SessionState.setContinueMode(true);
						Dorrevik.getInitManager().retryInit();
					}
				});
				noticeDialog.show();
			}
		});
		TextView hintText = (TextView)findViewById(ResourceIds.id.primary_error_text);
		// When connected, the failure is shown as a busy server: the error picture and busy texts
		// appear and the countdown runs on retryButton. Otherwise any running countdown is
		// cancelled so its ticks cannot overwrite the retry label set below.
		if (NetworkState.isConnected()) {
			if (myCountDownTimer == null) {
				myCountDownTimer = new MyCountDownTimer();
			}
			screenPic.setImageResource(ResourceIds.drawable.screen_pic_error);
			hintText.setText(ResourceIds.string.server_busy_hint);
			noticeButton.setText(ResourceIds.string.busy_secondary_action);
			retryButton.setText(ResourceIds.string.busy_primary_action);
			// numText is the same string as the label just set, so each tick shows that label
			// followed by the seconds left.
			myCountDownTimer.bind(retryButton, context.getResources().getString(ResourceIds.string.busy_primary_action));
			myCountDownTimer.start();
		}else {
			if (myCountDownTimer != null) {
				myCountDownTimer.cancel();
			}
			hintText.setText(ResourceIds.string.network_error_hint);
			retryButton.setText(ResourceIds.string.retry);
			noticeButton.setText(ResourceIds.string.notice_button);
		}
	}

	/**
	 * Mirror of showPrimaryErrorPanel for the secondary error panel. The network-error dialog is
	 * shown every time this runs.
	 */
	public final void showSecondaryErrorPanel() {
		if (primaryErrorPanel != null) {
			primaryErrorPanel.setVisibility(View.GONE);
		}
		loadingPanel.setVisibility(View.GONE);
		secondaryErrorPanel.setVisibility(View.VISIBLE);
		retryButtonAlt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EventTracker.onEvent(context, "L003");
				if (loadingPanel != null) {
					loadingPanel.setVisibility(View.VISIBLE);
				}
				secondaryErrorPanel.setVisibility(View.GONE);
				Dorrevik.getInitManager().retryInit();
			}
		});
		showNetworkErrorDialog();
		skipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EventTracker.onEvent(context, "L004");
				// The count rises before the retry. Continue mode is turned off, which is the
				// opposite of the notice confirm in the primary panel.
				++skipCount;
				secondaryErrorPanel.setVisibility(View.GONE);
				loadingPanel.setVisibility(View.VISIBLE);
				SessionState.setContinueMode(false);
				Dorrevik.getInitManager().retryInit();
			}
		});
		// One listener serves both prompt layouts, since initViews leaves only the one matching
		// the orientation visible.
		View.OnClickListener promptListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EventTracker.onEvent(context, "L005");
				promptDialog = new PromptDialog(SdkLoadActivity.this);
				promptDialog.setTitleText(getString(ResourceIds.string.prompt_title));
				promptDialog.setMessageText(getString(ResourceIds.string.prompt_message));
				promptDialog.setDetailText(getString(ResourceIds.string.prompt_detail));
				promptDialog.setIconRes(ResourceIds.drawable.prompt_icon);
				promptDialog.setSecondaryIconRes(ResourceIds.drawable.prompt_secondary_icon);
				// Confirm only dismisses. Unlike the notice dialog, this dialog changes no session
				// state and starts no retry.
				promptDialog.setConfirmButton(getString(ResourceIds.string.prompt_confirm), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						promptDialog.dismiss();
					}
				});
				promptDialog.show();
			}
		};
		promptLayoutA.setOnClickListener(promptListener);
		promptLayoutB.setOnClickListener(promptListener);
		TextView hintText = (TextView)findViewById(ResourceIds.id.secondary_error_text);
		// Same split as the primary panel. Here the countdown runs on retryButtonAlt with the busy
		// secondary label, while skipButton takes the busy primary label.
		if (NetworkState.isConnected()) {
			if (myCountDownTimer == null) {
				myCountDownTimer = new MyCountDownTimer();
			}
			hintText.setText(ResourceIds.string.server_busy_hint);
			skipButton.setText(ResourceIds.string.busy_primary_action);
			retryButtonAlt.setText(ResourceIds.string.busy_secondary_action);
			myCountDownTimer.bind(retryButtonAlt, context.getResources().getString(ResourceIds.string.busy_secondary_action));
			myCountDownTimer.start();
		} else {
			if (myCountDownTimer != null) {
				myCountDownTimer.cancel();
			}
			hintText.setText(ResourceIds.string.network_error_hint);
			retryButtonAlt.setText(ResourceIds.string.retry);
			skipButton.setText(ResourceIds.string.skip);
		}
	}
}
