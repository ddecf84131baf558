/*
 * Builds and runs a side panel: a column of menu buttons, plus an optional header button, sits
 * beside a content frame that shows one child fragment at a time. Menu entries come from the
 * stored user record when logged in, or from a fixed two-item list otherwise, and launch arguments
 * can open a given page on top of the first selection. Every content change goes through a child
 * fragment transaction into the content frame and then through pushFragment, which keeps
 * currentFragment and fragmentStack in step for back navigation. Row and icon views are found
 * again by IDs computed from the menu index, so selection highlighting depends on refreshMenu
 * having built the rows first. Static helpers start the hosting activity with the extras this
 * panel reads back.
 */
package com.dorrevik.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrevik.Dorrevik;
import com.dorrevik.activity.SdkActivity;
import com.dorrevik.android.volley.toolbox.NetworkImageView;
import com.dorrevik.data.to.AdvTO;
import com.dorrevik.data.to.DrogueMenuTo;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.fragment.notice.message.MessageWatcher;
import com.dorrevik.fragment.notice.message.OnNewMessageListener;
import com.dorrevik.util.AdvHelper;
import com.dorrevik.util.ImageUtil;
import com.dorrevik.util.LinkUtil;
import com.dorrevik.util.Res;
import com.dorrevik.util.StatUtil;
import com.dorrevik.util.Util;
import com.dorrevik.util.image.AsyncImageLoader;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

public class SidebarMenuFragment extends BaseFragment
{
  /**
   * Each menu row container gets this base plus its list index as its view ID, so row 0 is 1000
   * and the header service row (index -1) is 999.
   */
  private final int menuRowIdBase = 1000;
  /**
   * Each row's icon gets this base plus its index (icon of row 2 is 2002), which lets
   * updateSelection swap normal and selected icons later.
   */
  private final int menuIconIdBase = 2000;
  /**
   * Every row's icon/label column gets this same ID. It is only unique inside one row, which is
   * enough for the badge's ALIGN_RIGHT rule in that row's RelativeLayout.
   */
  private final int menuColumnId = 3000;
  private ViewGroup rootView;
  /**
   * Pixel width of the content frame from updateLayoutWidth. setFullScreen(false) reapplies it.
   */
  private int contentWidth;
  /**
   * Kept across selections, so the web menu fragment is built once and then shown again rather
   * than recreated.
   */
  private WebMenuFragment webFragment;
  /**
   * Fragment now added to the content frame. After any push or pop it is also the last entry of
   * fragmentStack.
   */
  private BaseFragment currentFragment;
  private boolean fullScreen = false;
  /**
   * Starts at 0, which is the value of SCREEN_ORIENTATION_LANDSCAPE. setFullScreen(true)
   * overwrites it before setFullScreen(false) reads it.
   */
  private int savedOrientation = 0;
  /**
   * Back stack of content fragments. A menu selection clears it to a single root, while
   * showFragmentByType stacks on top.
   */
  private ArrayList<BaseFragment> fragmentStack = new ArrayList();
  /**
   * Only one field, so when several rows qualify for the new-message dot, the last row built owns
   * it.
   */
  private ImageView newMsgBadge = null;
  /**
   * Set to -1 by loadMenuData when the header service entry is flagged default, then overwritten
   * by refreshMenu if a list entry carries the flag.
   */
  private int defaultMenuIndex = 0;
  private Handler mainHandler = null;

  /**
   * Header entry shown above the list. It is null when no entry of type 1 exists or the user is
   * not logged in.
   */
  private DrogueMenuTo serviceMenu = null;
  /**
   * Page requested through the launch arguments. It is non-null only in the logged-in path, where
   * setupLayout opens it on top of the service entry.
   */
  private DrogueMenuTo linkMenu = null;
  public List<DrogueMenuTo> menuList = null;

  public boolean initialized = false;

  /**
   * -2 means no highlighted row, -1 means the header service entry, and 0 or more is an index into
   * menuList.
   */
  private int selectedMenuIndex = -2;

  public static final int SIDE_PADDING_DP = 40;
  public static final int ITEM_SIZE_DP = 40;
  public static final int TYPE_NONE = 0;
  public static final int TYPE_FEEDBACK = 6;
  public static final int TYPE_MESSAGE_LIST = 1000;
  public static final int TYPE_CHAT = 1001;
  public static final int TYPE_ONLINE_SERVICE = 1002;
  public static final int TYPE_WEB_MENU = 8;
  public static final int TYPE_QUESTION = 11;
  public static final int TYPE_ARTICLE = 12;
  public static final int TYPE_SETTINGS = 13;
  /**
   * Landscape content width. Portrait uses a separate 320dp cap in updateLayoutWidth.
   */
  public static final int MAX_WIDTH_DP = 360;
  public static final String DEFAULT_SERVICE_URL = "https://kf.d.cn/";
  /**
   * Registered in onStart and unregistered in onDestroy.
   */
  private MessageWatcher messageWatcher = new MessageWatcher();

  public SidebarMenuFragment()
  {
  }

  /**
   * On first call it inflates the view and loads menu data, and it returns null when that load
   * fails. Later calls reuse the retained rootView, rebuild the menu for the current configuration
   * and re-add currentFragment to the child fragment manager.
   */
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Bound to the main looper, so the delayed badge refreshes, relayouts and finish runnables run
    // on the UI thread.
    this.mainHandler = new Handler(getContext().getMainLooper());

    if (this.rootView == null)
    {
      // Inflated without a parent, so no layout params are attached yet. setupLayout supplies
      // MATCH_PARENT ones.
      this.rootView = ((ViewGroup)inflater.inflate(Res.layout.sidebar_menu, null));
      this.initialized = loadMenuData();
      if (!this.initialized)
        return null;
      else
        this.setupLayout();
    }
    else
    {
      // Retained-view path: the width and menu are rebuilt, and passing false keeps the current
      // highlight unless nothing was selected.
      this.updateLayoutWidth();
      this.refreshMenu(false);

      FragmentManager fmg = this.getChildFragmentManager();
      FragmentTransaction transaction = fmg.beginTransaction();
      if (transaction == null)
      {
        Log.e("error", "transaction = null");
        finishActivity();
        return null;
      }

      if (this.currentFragment != null)
      {
        // Any fragment still registered under the same class-name tag is removed before re-adding,
        // so two copies of that class never sit in the frame.
        Fragment fragment = fmg.findFragmentByTag(this.currentFragment.getClass().getName());
        if (fragment != null)
          transaction.remove(fragment);
        transaction.add(Res.id.content_frame, this.currentFragment, this.currentFragment.getClass().getName());
        transaction.commitAllowingStateLoss();
      }
    }

    // 如果此view已经被挂载到另一个parent上了，需要先移除掉
    ViewGroup parent = (ViewGroup)this.rootView.getParent();
    // Because rootView outlives the previous view hierarchy, it may still be attached to the old
    // container. Adding it to a new one while attached would throw.
    if (parent != null)
      parent.removeView(this.rootView);

    return this.rootView;
  }

  private void setupLayout()
  {
    // An inflated view with no parent has no params, so MATCH_PARENT ones are created in that
    // case.
    FrameLayout.LayoutParams prm = (FrameLayout.LayoutParams)this.rootView.getLayoutParams();
    if (prm == null)
      prm = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    this.rootView.setLayoutParams(prm);

    // Must run before any selectMenu or updateSelection call, because those find rows by computed
    // ID and rely on defaultMenuIndex set while rows are built.
    refreshMenu(true);

    updateLayoutWidth();
    loadAdvertisement();

    // 拦截点击，避免穿透到下层
    this.rootView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View p1) {
      }
    });
    // With a launch link, the service entry becomes the root, its highlight is cleared with -2,
    // and the link page is pushed on top. Back therefore returns to the service page.
    if (this.linkMenu != null)
    {
      selectMenu(-1);
      updateSelection(-2);
      showFragmentByType(this.linkMenu.getType(), this.linkMenu);
    }
    else
    {
      selectMenu(this.defaultMenuIndex);
    }
  }

  public void updateLayoutWidth()
  {
    if (this.rootView == null)
      return;

    // In landscape the content is a fixed 360dp. In portrait the content is screen width minus the
    // 40dp side padding, capped at 320dp. For example, a 411dp-wide screen gives 371dp, which is
    // capped to 320dp.
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
    {
      this.contentWidth = Util.dip2px(this.activity, MAX_WIDTH_DP);
    }
    else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
    {
      this.contentWidth = (Util.getScreenWidth(getContext()) - Util.dip2px(getContext(), SIDE_PADDING_DP));
      DisplayMetrics metrics = getResources().getDisplayMetrics();
      if ((Util.px2dip(getContext(), metrics.widthPixels) - SIDE_PADDING_DP) > 320)
        this.contentWidth = Util.dip2px(getContext(), 320);
    }

    LinearLayout.LayoutParams prm = new LinearLayout.LayoutParams(this.contentWidth, LinearLayout.LayoutParams.MATCH_PARENT);
    this.rootView.findViewById(Res.id.content_frame).setLayoutParams(prm);
  }

  /**
   * Shows at most one ad, in the view that matches the current orientation, and hides it when
   * there is no ad or no image URL. Runs at setup and again after configuration changes.
   */
  private void loadAdvertisement()
  {
    // Only the first returned ad is ever used.
    List<AdvTO> advs = DatabaseUtil.getInstance(getContext()).getAdvList(128);

    ImageView advView = null;
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
    {
      advView = (ImageView)this.rootView.findViewById(Res.id.adv_landscape);
      this.rootView.findViewById(Res.id.adv_portrait).setVisibility(View.GONE);
      this.rootView.findViewById(Res.id.adv_landscape).setVisibility(View.VISIBLE);
    }
    else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
    {
      advView = (ImageView)this.rootView.findViewById(Res.id.adv_portrait);
      this.rootView.findViewById(Res.id.adv_landscape).setVisibility(View.GONE);
      this.rootView.findViewById(Res.id.adv_portrait).setVisibility(View.VISIBLE);
    }

    // Orientations other than landscape or portrait leave both ad views as they were and stop
    // here.
    if (advView == null)
      return;

    if (advs.size() == 0)
    {
      advView.setVisibility(View.GONE);
      return;
    }

    final AdvTO adv = advs.get(0);
    if (TextUtils.isEmpty(adv.getImageUrl()))
    {
      advView.setVisibility(View.GONE);
      return;
    }

    final ImageView target = advView;
    AsyncImageLoader loader = new AsyncImageLoader(getContext());
    loader.load(adv.getImageUrl(), true, new AsyncImageLoader.Callback() {
        @Override
        public final void onLoaded(Bitmap bmp) {
          if (bmp != null) {
            // The loaded bitmap is recycled at once. The drawable shown is taken from the loader's
            // cache for the same URL, and nothing is shown if that cache lookup returns null.
            bmp.recycle();
            Drawable img = AsyncImageLoader.getCachedDrawable(adv.getImageUrl());
            if (img != null) {
              // 根据图片调整控件大小
              int width = Util.dip2px(SidebarMenuFragment.this.getContext(), 40);
              // The view is 40dp wide with height scaled by the image aspect ratio. At 3x density
              // a 200x100 image gives 120px wide and 120*100/200 = 60px tall.
              int height = (int)((width * 1f * img.getIntrinsicHeight()) / img.getIntrinsicWidth());
              LinearLayout.LayoutParams prm = new LinearLayout.LayoutParams(width, height);
              target.setLayoutParams(prm);
              target.setImageDrawable(img);
              target.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public final void onClick(View p1) {
                    StatUtil.onEvent(SidebarMenuFragment.this.activity, "KA", String.valueOf(adv.getId()));

                    // A positive target ID goes to the helper. Otherwise the ad's link is opened
                    // externally or inside the panel.
                    if (adv.getTargetId() > 0)
                    {
                      SidebarMenuFragment.this.openAdvertisement(adv);
                    }
                    else
                    {
                      SidebarMenuFragment.this.openLinkOrToast(adv.getName(), adv.getLink(), adv.getBackupLink());
                    }
                  }
                });
            }
          }
        }

      });
  }

  /**
   * Fills menuList and the header and link entries. It returns false only when a logged-in user
   * has no menu list, after scheduling the activity to finish.
   */
  private boolean loadMenuData()
  {
    boolean result = false;

    this.serviceMenu = new DrogueMenuTo();
    this.serviceMenu.setIconRes(Res.drawable.service_menu_icon);

    this.menuList = new ArrayList();

    Bundle args = getArguments();
    // Launch arguments use the same keys that openWebLink and openFeedback put into their intents,
    // and the type defaults to TYPE_NONE.
    if (args != null)
    {
      String title = args.getString("KEY_TITLE");
      String link = args.getString("KEY_LINK");
      int type = args.getInt("KEY_TYPE", TYPE_NONE);

      // 调用入口传递进来的首要动作
      this.linkMenu = new DrogueMenuTo();
      this.linkMenu.setType(type);
      this.linkMenu.setIconRes(Res.drawable.link_menu_icon);
      this.linkMenu.setSelectedIconRes(Res.drawable.link_menu_icon_selected);
      this.linkMenu.setTitle(title);
      this.linkMenu.setUrl(link);
    }

    // 避免数据担心，这里重新从盘里取出来显示
    UserTO user = Util.getUserTO(getContext());
    // Both a stored login flag and a readable user record are needed for the logged-in path.
    // Otherwise the list is the launch link followed by a fixed customer-service web entry.
    if (!Util.isLogined(getContext()) || user == null)
    {
      // 未登录状态
      this.menuList.add(this.linkMenu);

      DrogueMenuTo item = new DrogueMenuTo();
      item.setIconRes(Res.drawable.customer_service_icon);
      item.setSelectedIconRes(Res.drawable.customer_service_icon_selected);
      item.setTitle("客服");
      item.setUrl(DEFAULT_SERVICE_URL);
      this.menuList.add(item);
      // Clearing both means setupLayout takes the default-index path, so the launch link is
      // reached as list row 0 instead of being pushed over a service page.
      this.serviceMenu = null;
      this.linkMenu = null;

      result = true;
    }
    else
    {
      if (user.getMenuList() == null)
      {
        finishActivity();
        return false;
      }

      // 已登录状态
      for (int i = 0; i < user.getMenuList().size(); ++i)
      {
        DrogueMenuTo item = user.getMenuList().get(i);
        // Type 1 entries become the header entry instead of list rows. When several exist, the
        // last one wins.
        if (item.getType() == 1)
        {
          this.serviceMenu = item;
          // A default-flagged header entry makes -1 the default index, unless refreshMenu later
          // finds a default-flagged list entry.
          if (item.getDefaultFlag() == 1)
            this.defaultMenuIndex = -1;
        }
        else
        {
          this.menuList.add(item);
        }
      }
      result = true;
    }

    return result;
  }

  /**
   * index -1 means the header service entry, and any other value indexes menuList. It does nothing
   * for an empty list or a null entry, and each branch replaces currentFragment and resets the
   * stack through pushFragment(true, ...).
   */
  private synchronized void selectMenu(int index)
  {
    if (this.menuList.size() == 0)
      return;

    DrogueMenuTo menu = null;
    if (index == -1 )
    {
      menu = this.serviceMenu;
    }
    else
    {
      menu = menuList.get(index);
    }
    if (menu == null)
      return;

    // 对特殊菜单进行处理
    int type = menu.getType();
    // Types 1 to 3 open a detail page. Selecting the same detail index again keeps the existing
    // fragment, and only the header entry (-1) gets a refresh in that case.
    if (type == 1 || type == 2 || type == 3)
    {
      FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
      if ((this.currentFragment instanceof MenuDetailFragment) && (this.selectedMenuIndex == index))
      {
        if (this.selectedMenuIndex == -1)
          ((MenuDetailFragment)this.currentFragment).refresh();
      } else {
        if (this.currentFragment != null)
          transaction.remove(this.currentFragment);

        MenuDetailFragment fragment = new MenuDetailFragment();
        Bundle bd = new Bundle();
        bd.putParcelable("menu", menu);
        fragment.setArguments(bd);
        transaction.add(Res.id.content_frame, fragment, fragment.getClass().getName());
        transaction.commitAllowingStateLoss();
        fragment.setSidebarFragment(this);
        pushFragment(true, fragment);
      }
    }
    else if (type == 10)
    {
      // Type 10 shows the built-in question page when the entry has no URL, and a web page
      // otherwise.
      if (TextUtils.isEmpty(menu.getUrl()))
      {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (this.currentFragment != null)
          transaction.remove(this.currentFragment);

        QuestionFragment fragment = new QuestionFragment();
        transaction.add(Res.id.content_frame, fragment, fragment.getClass().getName());
        transaction.commitAllowingStateLoss();
        fragment.setSidebarFragment(this);
        pushFragment(true, fragment);
      }
      else
      {
        openWebMenu(menu);
      }
    }
    else if (type == TYPE_FEEDBACK)
    {
      FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
      if (this.currentFragment != null)
        transaction.remove(this.currentFragment);

      FeedbackFragment fragment = new FeedbackFragment();
      transaction.add(Res.id.content_frame, fragment, fragment.getClass().getName());
      transaction.commitAllowingStateLoss();
      fragment.setSidebarFragment(this);
      pushFragment(true, fragment);
    }
    else if (type == TYPE_WEB_MENU)
    {
      // The web menu fragment is shared. Its URL, title and floating menu arguments come from
      // whichever entry first created it.
      FragmentManager fm = getChildFragmentManager();
      FragmentTransaction transaction = fm.beginTransaction();
      if (this.currentFragment != null)
        transaction.remove(this.currentFragment);

      if (this.webFragment == null) {
        this.webFragment = new WebMenuFragment();
        Bundle bd = new Bundle();
        bd.putString("_url", menu.getUrl());
        bd.putString("_title", menu.getTitle());
        bd.putParcelableArrayList("_fab_menu", (ArrayList)menu.getFabMenus());
        this.webFragment.setArguments(bd);
      }

      // An already added instance is shown again. Otherwise a leftover fragment with the same tag
      // is removed before adding, so the tag lookup stays unique.
      if (this.webFragment.isAdded()) {
        transaction.show(this.webFragment);
      } else {
        Fragment t = fm.findFragmentByTag(WebMenuFragment.class.getName());
        if (t != null) {
          transaction.remove(t);
        }
        transaction.add(Res.id.content_frame, this.webFragment, WebMenuFragment.class.getName());
      }
      this.webFragment.updateOrientation();
      transaction.commitAllowingStateLoss();
      // Forces the commit to run now, so the fragment is attached before it is linked to this
      // panel and pushed.
      fm.executePendingTransactions();

      this.webFragment.setSidebarFragment(this);
      pushFragment(true, this.webFragment);
    }
    else
    {
      // Any other type is treated as a plain web page, and nothing happens if its URL is empty.
      openWebMenu(menu);
    }
  }

  /**
   * Replaces the current content with a new web view page for the entry's URL and title and makes
   * it the new stack root. An empty URL leaves everything unchanged.
   */
  private void openWebMenu(DrogueMenuTo menu) {
    if (!TextUtils.isEmpty(menu.getUrl()))
    {
      FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
      if (this.currentFragment != null)
        transaction.remove(this.currentFragment);
      
      CommonWebviewFragment fragment = new CommonWebviewFragment();
      fragment.updateOrientation();
      Bundle bd = new Bundle();
      bd.putString("_url", menu.getUrl());
      bd.putString("_title", menu.getTitle());
      fragment.setArguments(bd);
      transaction.add(Res.id.content_frame, fragment, fragment.getClass().getName());
      transaction.commitAllowingStateLoss();
      fragment.setSidebarFragment(this);
      pushFragment(true, fragment);
    }
  }

  /**
   * Opens content without touching the menu highlight and pushes it on top of the stack, so back
   * returns to the previous page. Chat, message list, feedback and online service have their own
   * fragments, and every other type opens a web page from a DrogueMenuTo.
   */
  public final void showFragmentByType(int type, Parcelable parcelable)
  {
    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
    BaseFragment fragment = null;

    switch (type)
    {
    case TYPE_CHAT:
      if (this.currentFragment != null)
        transaction.remove(this.currentFragment);

      fragment = new ChatFragment();
      // The chat and message pages receive their Parcelable through the host activity's intent
      // extras, not through fragment arguments.
      getActivity().getIntent().putExtra("MESSAGE_CHAT_TO", parcelable);
      transaction.add(Res.id.content_frame, fragment, fragment.getClass().getName());
      transaction.commitAllowingStateLoss();
      break;
    case TYPE_MESSAGE_LIST:
      if (this.currentFragment != null)
        transaction.remove(this.currentFragment);

      fragment = new MessageFragment();
      getActivity().getIntent().putExtra("KEY_MESSAGE_TYPE", parcelable);
      transaction.add(Res.id.content_frame, fragment, fragment.getClass().getName());
      transaction.commitAllowingStateLoss();
      break;
    case TYPE_FEEDBACK:
      if (this.currentFragment != null) {
        transaction.remove(this.currentFragment);
      }

      fragment = new FeedbackFragment();
      transaction.add(Res.id.content_frame, fragment, fragment.getClass().getName());
      transaction.commitAllowingStateLoss();
      break;
    case TYPE_ONLINE_SERVICE:
      if (this.currentFragment != null) {
        transaction.remove(this.currentFragment);
      }
      fragment = new OnlineServiceFragment();
      transaction.add(Res.id.content_frame, fragment, fragment.getClass().getName());
      transaction.commitAllowingStateLoss();
      break;
    default:
      // 打开web窗口
      DrogueMenuTo menu = (DrogueMenuTo)parcelable;
      if (this.currentFragment != null)
        transaction.remove(this.currentFragment);
      CommonWebviewFragment tmp = new CommonWebviewFragment();
      fragment = tmp;
      tmp.updateOrientation();
      Bundle bd = new Bundle();
      bd.putString("_url", menu.getUrl());
      bd.putString("_title", menu.getTitle());
      fragment.setArguments(bd);
      transaction.add(Res.id.content_frame, fragment, fragment.getClass().getName());
      transaction.commitAllowingStateLoss();
      break;
    }
    fragment.setSidebarFragment(this);
    // false keeps the existing stack, so this page is stacked over whatever was shown.
    pushFragment(false, fragment);
  }

  /**
   * Wraps the name and URL in a TYPE_NONE entry, so showFragmentByType takes its default web page
   * case and stacks the page.
   */
  public final void openUrl(String name, String url)
  {
    DrogueMenuTo menu = new DrogueMenuTo();
    menu.setTitle(name);
    menu.setUrl(url);
    menu.setType(TYPE_NONE);
    showFragmentByType(TYPE_NONE, menu);
  }

  /**
   * Returns true when the back press was consumed. The current page may handle it itself, and
   * otherwise the entry below it is re-added to the frame. With one or zero entries it returns
   * false, and handleBack then finishes the activity.
   */
  public final boolean popBackStack()
  {
    boolean result = false;

    // 如果当前有显示窗口的话
    if (this.currentFragment != null)
    {
      if (this.currentFragment.handleBack()) {
        result = true;
      }
      else if (this.fragmentStack.size() > 1)
      {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (this.currentFragment != null)
          transaction.remove(this.currentFragment);

        // For a stack [A, B, C] the page shown becomes B, and after removal the stack is [A, B].
        BaseFragment backFragment = this.fragmentStack.get(this.fragmentStack.size() - 2);
        transaction.add(Res.id.content_frame, backFragment, backFragment.getClass().getName());
        transaction.commitAllowingStateLoss();

        // remove(Object) drops the first equal entry, which for a stack built by pushFragment is
        // the top one.
        this.fragmentStack.remove(this.currentFragment);
        this.currentFragment = backFragment;
        refreshBadge();
        result = true;
      }
    }

    return result;
  }

  /**
   * Drops every page above the first stack entry and shows that entry again. It returns false when
   * one or zero pages are stacked.
   */
  public final boolean popToRoot()
  {
    boolean result = false;
    if ((this.currentFragment != null) && (this.fragmentStack.size() > 1))
    {
      FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
      if (this.currentFragment != null)
        transaction.remove(this.currentFragment);

      BaseFragment backFragment = this.fragmentStack.get(0);
      transaction.add(Res.id.content_frame, backFragment, backFragment.getClass().getName());
      transaction.commitAllowingStateLoss();

      this.fragmentStack.clear();
      this.fragmentStack.add(backFragment);
      this.currentFragment = backFragment;
      refreshBadge();
      result = true;
    }
    return result;
  }

  /**
   * A menu click clears the stack before adding, so the chosen page becomes the only entry. Other
   * callers append.
   */
  private void pushFragment(boolean isMenuClick, BaseFragment fragment)
  {
    this.currentFragment = fragment;
    if (isMenuClick)
      this.fragmentStack.clear();
    this.fragmentStack.add(this.currentFragment);
  }

  /**
   * Rebuilds the header and list rows from serviceMenu and menuList, then highlights the default
   * index or keeps the existing selection.
   */
  private void refreshMenu(boolean needInitSelection)
  {
    // The header row is always 75dp. List rows use the smaller of this and the per-orientation
    // item height.
    int menuHeight = Util.dip2px(getContext(), 75f);
    LinearLayout head = (LinearLayout)this.rootView.findViewById(Res.id.menu_header);
    LinearLayout categoryContainer = (LinearLayout)this.rootView.findViewById(Res.id.menu_list);
    categoryContainer.removeAllViews();
    head.removeAllViews();

    // 添加头部的客服
    if (this.serviceMenu != null)
    {
      View menuView = createMenuItem(this.serviceMenu, -1);
      menuView.setBackgroundColor(Color.BLACK);
      LinearLayout.LayoutParams prm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, menuHeight);
      menuView.setLayoutParams(prm);
      head.addView(menuView);
    }
    else
      head.setVisibility(View.GONE);

    // 添加菜单项
    int itemHeight;
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
    {
      // Landscape fits four rows in the short screen side below the header. At 3x density on a
      // 1080px short side: menuHeight is 225px and rows are (1080-225)/4 = 213px, while portrait
      // rows are min(60dp, 75dp) = 180px. Other orientations give height 0.
      itemHeight = (Math.min(Util.getScreenWidth(this.activity), Util.getScreenHeight(this.activity)) - menuHeight) / 4;
    }
    else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
    {
      itemHeight = Util.dip2px(getContext(), 60);
    }
    else
    {
      itemHeight = 0;
    }

    // 菜单项高度不超过头部高度
    if (itemHeight <= menuHeight) {
      menuHeight = itemHeight;
    }

    if ((this.menuList == null) || (this.menuList.size() == 0))
    {
      return;
    }

    for (int i = 0; i < this.menuList.size(); ++i)
    {
      DrogueMenuTo menu = this.menuList.get(i);
      View menuView = createMenuItem(menu, i);
      LinearLayout.LayoutParams prm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, menuHeight);
      menuView.setLayoutParams(prm);
      categoryContainer.addView(menuView);
      // The last default-flagged entry sets the default index, which overrides the -1 chosen for
      // the header entry in loadMenuData.
      if (menu.getDefaultFlag() == 1)
        this.defaultMenuIndex = i;
    }

    // A full rebuild or a never-selected state highlights the default. Otherwise the previous
    // highlight is reapplied to the new row views.
    if ((needInitSelection) || (this.selectedMenuIndex == -2))
      updateSelection(this.defaultMenuIndex);
    else
      updateSelection(this.selectedMenuIndex);
  }

  /**
   * Builds one row: a centered 30dp icon-over-label column, a click handler carrying the index, an
   * optional new-message dot for type 1 and an optional event badge for web menu entries. IDs are
   * derived from the index so rows can be found again.
   */
  private View createMenuItem(final DrogueMenuTo menu, final int index)
  {
    RelativeLayout container = new RelativeLayout(getContext());
    container.setTag(menu);
    container.setId(this.menuRowIdBase + index);
    container.setOnClickListener(new View.OnClickListener(){
        @Override
        public void onClick(View v) {
          SidebarMenuFragment.this.onMenuClicked(menu, index);
        }
      });
    LinearLayout verticalLayout = null;
    NetworkImageView icon = null;
    TextView midLabel = null;

    // 添加图标
    int w = Util.dip2px(this.activity, 30f);
    int h = Util.dip2px(this.activity, 30f);
    icon = new NetworkImageView(getContext());
    icon.setId(this.menuIconIdBase + index);
    String url = menu.getIconUrl();
    if (!TextUtils.isEmpty(url))
    {
      // A remote icon URL wins over the bundled icon resource, with a default drawable used while
      // loading.
      ImageUtil.loadImage(this.activity, icon, url, Res.drawable.menu_icon_default, false);
    }
    else
    {
      icon.setImageResource(menu.getIconRes());
    }

    // 添加文字
    midLabel = new TextView(getContext());
    midLabel.setTextColor(Color.WHITE);
    midLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
    midLabel.setText(menu.getTitle());
    midLabel.setGravity(Gravity.CENTER);

    // 添加垂直的图标/文字集合
    verticalLayout =  new LinearLayout(getContext());
    verticalLayout.setId(this.menuColumnId);
    verticalLayout.setOrientation(LinearLayout.VERTICAL);
    verticalLayout.addView(icon, new LinearLayout.LayoutParams(w, h));
    verticalLayout.addView(midLabel, new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT));

    // The dot only exists for logged-in users. Its visibility is set right away from the current
    // message count.
    if ((menu.getType() == 1) &&
      (Util.isLogined(getContext())))
    {
      this.newMsgBadge = new ImageView(getContext());
      this.newMsgBadge.setImageResource(Res.drawable.new_message_dot);
      int badgeSize = Util.dip2px(getContext(), 8f);
      RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(badgeSize, badgeSize);
      // The badge lines up with the right edge of the icon/label column.
      badgeParams.addRule(RelativeLayout.ALIGN_RIGHT, this.menuColumnId);
      badgeParams.topMargin = badgeSize;
      container.addView(this.newMsgBadge, badgeParams);

      refreshBadge();
    }

    // 添加容器
    RelativeLayout.LayoutParams prm = new RelativeLayout.LayoutParams(w, RelativeLayout.LayoutParams.WRAP_CONTENT);
    prm.addRule(RelativeLayout.CENTER_IN_PARENT);
    container.addView(verticalLayout, prm);

    // For logged-in users, the event badge shows only while the time of day, in seconds since
    // midnight, is strictly between the entry's begin and end values.
    if ((menu.getType() == TYPE_WEB_MENU) && (Util.isLogined(getContext())))
    {
      ImageView img = new ImageView(this.activity);
      img.setImageResource(Res.drawable.event_badge);
      RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
      imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
      imageParams.topMargin = Util.dip2px(getContext(), 8f);
      container.addView(img, imageParams);

      String beginTime = menu.getBeginTime();
      String endTime = menu.getEndTime();
      long begin = parseTimeSeconds(beginTime);
      long end = parseTimeSeconds(endTime);
      long now = System.currentTimeMillis();
      GregorianCalendar calendar = new GregorianCalendar();
      calendar.setTimeInMillis(System.currentTimeMillis());
      calendar.set(GregorianCalendar.HOUR_OF_DAY, 0);
      calendar.set(GregorianCalendar.MINUTE, 0);
      calendar.set(GregorianCalendar.SECOND, 0);
      // Seconds elapsed since local midnight, for example 36000 at 10:00.
      now = (now - calendar.getTimeInMillis()) / 1000;

      // With begin and end both 0 (empty strings) the check is never true, so the badge is hidden.
      boolean shouldShow = (now > begin) && (now < end);
      if (shouldShow) {
        img.setVisibility(View.VISIBLE);
      }
      else
      {
        img.setVisibility(View.GONE);
      }
    }

    return container;
  }

  /**
   * A value that parses as a long is read as milliseconds and divided by 1000, so "3600000" gives
   * 3600. Null or empty gives 0.
   */
  private static long parseTimeSeconds(String timeStr)
  {
    long sum = 0L;
    if (!TextUtils.isEmpty(timeStr))
      try {
        sum = Long.parseLong(timeStr);
        sum /= 1000;
      } catch (Exception localException) {
        // 非毫秒数时按 时:分:秒 解析为当天的秒数
        String[] split = timeStr.split(":");
        if (split.length != 0)
          for (int i = 0; (i < split.length) && (i <= 2); i++) {
            long num = 0;
            try {
              num = Long.parseLong(split[i]);
            }
            catch (Exception localException1){}
            sum = (long)(sum + num * Math.pow(60.0D, 2 - i));
          }
      }

    return sum;
  }

  /**
   * Shows the dot when the singleton reports more than zero new messages and hides it otherwise.
   * Does nothing when no dot was built.
   */
  public final void refreshBadge()
  {
    if (this.newMsgBadge != null)
    {
      boolean haveMsg = false;
      Dorrevik dejoy = Dorrevik.getInstance();
      if ((dejoy != null) && (dejoy.getNewMsgNum() > 0))
        haveMsg = true;
      
      if (haveMsg)
        this.newMsgBadge.setVisibility(View.VISIBLE);
      else
        this.newMsgBadge.setVisibility(View.GONE);
    }
  }

  /**
   * Tapping the already selected web menu row returns that page to its root instead of selecting
   * it again. Any other tap selects the entry's content and then its highlight.
   */
  public final void onMenuClicked(DrogueMenuTo menu, int position) {
    if ((menu.getType() == TYPE_WEB_MENU) && (position == this.selectedMenuIndex))
      popToRoot();
    else {
      selectMenu(position);
      updateSelection(position);
    }

    // 只有两个菜单且点击的是客服链接时使用单独的统计事件
    if ((this.menuList.size() == 2) && (DEFAULT_SERVICE_URL.equalsIgnoreCase(menu.getUrl()))) {
      StatUtil.onEvent(this.activity, "B009", "");
    } else {
      // Every other click logs the entry's own statistics ID.
      StatUtil.onEvent(this.activity, "BDN", menu.getStatId());
    }
  }

  /**
   * Moves the highlight from the stored index to the new one, restoring the old row's normal icon
   * and applying the new row's selected icon. Negative indexes are looked up in the whole root
   * view, so -1 reaches the header row, while -2 matches no ID and only clears the old highlight.
   */
  private void updateSelection(int position) {
    LinearLayout categoryContainer = (LinearLayout)this.rootView
      .findViewById(Res.id.menu_list);

    int oldPosition = this.selectedMenuIndex;
    this.selectedMenuIndex = position;

    // List rows lose their background. The header row keeps its black background and only has its
    // icon swapped.
    if (oldPosition >= 0)
    {
      categoryContainer.findViewById(this.menuRowIdBase + oldPosition).setBackgroundColor(Color.TRANSPARENT);

      NetworkImageView iv = (NetworkImageView)categoryContainer.findViewById(this.menuIconIdBase + oldPosition);
      DrogueMenuTo menu = this.menuList.get(oldPosition);
      String url = menu.getIconUrl();
      if (!TextUtils.isEmpty(url))
      {
        ImageUtil.loadImage(this.activity, iv, url, 0, false);
      }
      else
        if (menu.getIconRes() != 0)
        {
          iv.setImageResource(menu.getIconRes());
        }
    }
    else
    {
      if (this.rootView.findViewById(this.menuRowIdBase + oldPosition) != null)
      {
        NetworkImageView iv = (NetworkImageView)this.rootView.findViewById(this.menuIconIdBase + oldPosition);
        DrogueMenuTo menu = this.serviceMenu;
        String url = menu.getIconUrl();
        if (!TextUtils.isEmpty(url))
        {
          ImageUtil.loadImage(this.activity, iv, url, 0, false);
        }
        else
          if (menu.getIconRes() != 0)
          {
            iv.setImageResource(menu.getIconRes());
          }
      }
    }

    // Only list rows get the semi-transparent dark highlight.
    if (this.selectedMenuIndex >= 0)
    {
      categoryContainer.findViewById(this.menuRowIdBase + this.selectedMenuIndex).setBackgroundColor(Color.parseColor("#D8333333"));

      NetworkImageView iv = (NetworkImageView)categoryContainer.findViewById(this.menuIconIdBase + this.selectedMenuIndex);
      DrogueMenuTo menu = this.menuList.get(position);
      String url = menu.getSelectedIconUrl();
      if (!TextUtils.isEmpty(url))
      {
        ImageUtil.loadImage(this.activity, iv, url, 0, false);
      }
      else
        if (menu.getSelectedIconRes() != 0)
        {
          iv.setImageResource(menu.getSelectedIconRes());
        }
    }
    else
    {
      NetworkImageView iv = (NetworkImageView)this.rootView.findViewById(this.menuIconIdBase + this.selectedMenuIndex);
      if (iv != null)
      {
        DrogueMenuTo menu = this.serviceMenu;
        String url = menu.getSelectedIconUrl();
        if (!TextUtils.isEmpty(url))
        {
          ImageUtil.loadImage(this.activity, iv, url, 0, false);
        }
        else if (menu.getSelectedIconRes() != 0)
        {
          iv.setImageResource(menu.getSelectedIconRes());
        }
      }
    }
  }

  /**
   * Each new-message notice schedules a badge refresh on the main thread one second later.
   */
  public void onStart() {
    super.onStart();

    this.messageWatcher.register(this.activity, new OnNewMessageListener() {
        @Override public final void onNewMessage() {
          SidebarMenuFragment.this.mainHandler.postDelayed(new Runnable() {
            public final void run() {
              SidebarMenuFragment.this.refreshBadge();
            }
          }
          , 1000L);
        }
      });
  }

  /**
   * The watcher registered in onStart is released here.
   */
  public void onDestroy() {
    if (getActivity() != null) {
      getChildFragmentManager().beginTransaction().remove(this);
    }
    this.messageWatcher.unregister(this.activity);
    super.onDestroy();
  }

  /**
   * Skipped in full screen because setFullScreen controls the layout there. Otherwise the width
   * and ad placement are recomputed on a later main-loop turn, while the menu rows keep their old
   * heights.
   */
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    if ((getActivity() == null) || (this.fullScreen)) {
      return;
    }
    this.mainHandler.postDelayed(new Runnable() {
        public final void run() {
          SidebarMenuFragment.this.updateLayoutWidth();
          SidebarMenuFragment.this.loadAdvertisement();
        }
      }, 0L);
  }

  /**
   * Recomputes the width and rebuilds the rows while keeping the current selection.
   */
  private void relayout() {
    updateLayoutWidth();
    refreshMenu(false);
  }

  /**
   * Always consumes back. In full screen it asks a web view or question page to leave full screen,
   * and otherwise it pops one page or finishes the activity when nothing is left to pop.
   */
  @Override
  public final boolean handleBack()
  {
    if (fullScreen)
    {
      if ((this.currentFragment != null) && ((this.currentFragment instanceof CommonWebviewFragment)))
      {
        ((CommonWebviewFragment)this.currentFragment).exitFullScreen();
      }

      if ((this.currentFragment != null) && ((this.currentFragment instanceof QuestionFragment)))
      {
        ((QuestionFragment)this.currentFragment).exitFullScreen();
      }
    }
    else
    {
      if (!popBackStack())
      {
        finishActivity();
      }
    }
    return true;
  }

  /**
   * Hides the soft keyboard if a view has focus, then finishes the activity 200ms later with the
   * panel's exit animation. Does nothing when the fragment is detached.
   */
  public final void finishActivity()
  {
    final Activity host = this.getActivity();
    if (host != null)
    {
      if (host.getCurrentFocus() != null)
      {
        InputMethodManager inputMethodManager = (InputMethodManager)host
          .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(host
          .getCurrentFocus().getWindowToken(), 0);
      }
      this.mainHandler.postDelayed(new Runnable()
        {
          public final void run() {
            host.finish();
            host.overridePendingTransition(0, Res.anim.sidebar_exit);
          }
        }, 200L);
    }
  }

  public final void setFullScreen(boolean enable) {
    this.fullScreen = enable;
    if (enable) {
      // The orientation is restored when full screen is turned off. Full screen always forces
      // portrait and hides the menu panel.
      if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        this.savedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
      else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        this.savedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
      }
      getActivity().setRequestedOrientation(
        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      LinearLayout.LayoutParams prm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.MATCH_PARENT);
      this.rootView.findViewById(Res.id.menu_panel).setVisibility(View.GONE);
      this.rootView.findViewById(Res.id.content_frame).setLayoutParams(prm);
    } else {
      // Restores the orientation recorded on entry, and the stored contentWidth is applied to the
      // content frame again.
      getActivity().setRequestedOrientation(this.savedOrientation);
      LinearLayout.LayoutParams prm = new LinearLayout.LayoutParams(this.contentWidth, LinearLayout.LayoutParams.MATCH_PARENT);
      this.rootView.findViewById(Res.id.menu_panel).setVisibility(View.VISIBLE);
      this.rootView.findViewById(Res.id.content_frame).setLayoutParams(prm);
    }
  }

  public final boolean isFullScreen()
  {
    return this.fullScreen;
  }

  /**
   * Pixel width from the last updateLayoutWidth call, or 0 before the first one.
   */
  public final int getContentWidth() {
    return this.contentWidth;
  }

  /**
   * The 40dp side padding in pixels for the current density.
   */
  public final int getSidePadding() {
    return Util.dip2px(getContext(), SIDE_PADDING_DP);
  }

  private int getDefaultSidePadding() {
    return Util.dip2px(getContext(), SIDE_PADDING_DP);
  }

  /**
   * An empty link shows a toast. Otherwise the backup link, or the link when no backup exists, is
   * tried externally, and on failure the primary link opens as a stacked in-panel web page.
   */
  public final void openLinkOrToast(String name, String link, String backupLink)
  {
    if (TextUtils.isEmpty(link))
    {
      Toast.makeText(this.activity, getResources().getString(Res.string.link_unavailable), Toast.LENGTH_LONG).show();
    }
    else
    {
      String target = TextUtils.isEmpty(backupLink) ? link : backupLink;

      if (!LinkUtil.tryOpen(this.activity, target))
        openUrl(name, link);
    }
  }

  /**
   * Starts the hosting activity with the title, link and TYPE_NONE extras under the keys
   * loadMenuData reads. It does nothing for an empty URL.
   */
  public static void openWebLink(Context context, String url, String title)
  {
    if (!TextUtils.isEmpty(url))
    {
      Intent intent = new Intent();
      // Without an activity task, starting an activity from a plain Context requires
      // FLAG_ACTIVITY_NEW_TASK.
      intent.putExtra("KEY_TYPE", TYPE_NONE);
      // A new task is needed when the context is not an activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra("KEY_POSITION", Gravity.CENTER);
      intent.putExtra("KEY_TITLE", title);
      intent.putExtra("KEY_LINK", url);
      intent.putExtra("KEY_THEME", Res.style.sidebar_theme);
      intent.setClass(context, SdkActivity.class);
      context.startActivity(intent);
    }
  }

  /**
   * Starts the hosting activity with TYPE_FEEDBACK and no link or title.
   */
  public static void openFeedback(Context context)
  {
    Intent intent = new Intent();
    intent.putExtra("KEY_TYPE", TYPE_FEEDBACK);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("KEY_POSITION", Gravity.CENTER);
    intent.putExtra("KEY_THEME", Res.style.sidebar_theme);
    intent.setClass(context, SdkActivity.class);
    context.startActivity(intent);
  }

  /**
   * Sends no type, title or link, so the panel opens on its default menu entry. Being launched
   * from an activity, it needs no new-task flag and can apply the enter animation.
   */
  public static void openServiceFromActivity(Activity activity)
  {
    if (activity != null)
    {
      Intent intent = new Intent();
      intent.putExtra("KEY_POSITION", Gravity.CENTER);

      intent.putExtra("KEY_THEME", Res.style.sidebar_theme);
      intent.setClass(activity, SdkActivity.class);
      activity.startActivity(intent);
      activity.overridePendingTransition(Res.anim.sidebar_enter, 0);
    }
  }

  /**
   * Preloads the normal and selected icon URLs of the stored menu entries, skipping null entries
   * and empty URLs. Nothing happens without a stored user record.
   */
  public static void syncServiceIcons(Context context)
  {
    UserTO user = Util.getUserTO(context);
    if (user != null)
    {
      List<DrogueMenuTo> menus = user.getMenuList();
      ArrayList<String> urls = new ArrayList();
      if (menus != null)
      {
        for (DrogueMenuTo menu : menus) {
          if (menu != null)
          {
            if (!TextUtils.isEmpty(menu.getIconUrl()))
            {
              urls.add(menu.getIconUrl());
            }
            if (!TextUtils.isEmpty(menu.getSelectedIconUrl()))
            {
              urls.add(menu.getSelectedIconUrl());
            }
          }
        }
      }
      ImageUtil.preloadImages(context, urls);
    }
  }

  /**
   * Forwards results to the page now shown, since this panel hosts the pages that may have started
   * the request.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);

    if (this.currentFragment != null)
      this.currentFragment.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Passes this panel along with the ad's target and ID to the ad helper.
   */
  private void openAdvertisement(AdvTO adv) {
    AdvHelper.open(this.activity, this, adv.getTargetId(), adv.getId());
  }
}
