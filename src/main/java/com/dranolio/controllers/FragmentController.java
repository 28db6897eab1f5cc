/*
 * Drives navigation inside the main activity. It fills the drawer ListView with six entries and
 * maps a clicked position, or any other integer code, to a fragment. Drawer codes 0 to 4 only
 * record the new fragment in mPendingFragment and close the drawer, while code 5 starts logout.
 * Codes 10 to 24 build the fragment and push it onto content_frame through addFragmentToStack.
 * showFragment and the back-stack listener read the visible fragment back from the fragment
 * manager through getFragment. init must run before setMenuList, because setMenuList uses the list
 * passed to init.
 */
package com.dranolio.controllers;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dranolio.FApplication;
import com.dranolio.R;
import com.dranolio.activities.MainFragmentActivity;
import com.dranolio.adapters.MenuAdapter;
import com.dranolio.dialogs.LogoutDialog;
import com.dranolio.fragments.AboutFragment;
import com.dranolio.fragments.ChooseCategoryFragment;
import com.dranolio.fragments.ChooseLeaderboardFragment;
import com.dranolio.fragments.ChooseWorkoutFragment;
import com.dranolio.fragments.FindUserFragment;
import com.dranolio.fragments.DranolioBaseFragment;
import com.dranolio.fragments.InviteContactFragment;
import com.dranolio.fragments.InviteFriendFragment;
import com.dranolio.fragments.LeaderboardFragment;
import com.dranolio.fragments.NetworkFragment;
import com.dranolio.fragments.PerformanceFragment;
import com.dranolio.fragments.PrivacyPolicyFragment;
import com.dranolio.fragments.ProfileFragment;
import com.dranolio.fragments.SettingsFragment;
import com.dranolio.fragments.ShareFragment;
import com.dranolio.fragments.SocialFragment;
import com.dranolio.fragments.TermsOfUseFragment;
import com.dranolio.fragments.TrainingDetailsFragment;
import com.dranolio.fragments.WorkoutInformationFragment;
import com.dranolio.fragments.WorkoutOverviewFragment;
import com.dranolio.models.MenuItem;
import com.dranolio.models.Training;
import com.dranolio.tools.database.DatabaseManager;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;

import java.util.ArrayList;
import java.util.Locale;

/**
 * One controller per root activity; its application, database and activity fields are filled in by
 * injection before prepare runs.
 */
@EBean
public class FragmentController {

	/**
	 * Codes 0 to 5 must match the order in which setMenuList adds its entries, because a clicked
	 * row position is passed to showFragment unchanged.
	 */
	public static final int MENU_CHOOSE_CATEGORY = 0;
	public static final int MENU_PROFILE = 1;
	public static final int MENU_CHOOSE_LEADERBOARD = 2;
	public static final int MENU_SETTINGS = 3;
	public static final int MENU_ABOUT = 4;
	public static final int MENU_LOGOUT = 5;
	/**
	 * Codes 10 to 24 are never produced by the drawer; callers pass them to showFragment to push a
	 * screen on top of the current one.
	 */
	public static final int CHOOSE_WORKOUT = 11;
        public static final int WORKOUT_INFORMATION = 10;
	public static final int TERMS_OF_USE = 12;
	public static final int PRIVACY_POLICY = 13;
	public static final int WORKOUT_OVERVIEW = 14;
	public static final int LEADERBOARD = 15;
	public static final int PROFILE = 16;
	public static final int TRAINING_DETAILS = 17;
	public static final int NETWORK = 18;
	public static final int PERFORMANCE = 19;
	public static final int SHARE = 20;
	public static final int SOCIAL = 21;
	public static final int FIND_USER = 22;
	public static final int INVITE_FRIEND = 23;
	public static final int INVITE_CONTACT = 24;

	@App
	FApplication mFApplication;

	@Bean
	DatabaseManager mDatabaseManager;

	@RootContext
	MainFragmentActivity mRootContext;

	/**
	 * Working copy of the visible fragment; showFragment overwrites it from the fragment manager
	 * on entry, and addFragmentToStack commits whatever it holds.
	 */
	DranolioBaseFragment mFragment;
	/**
	 * Drawer choice that showFragment has chosen but not committed; addFragmentToStack resets it
	 * to null, so a stacked screen cancels any pending drawer choice.
	 */
	DranolioBaseFragment mPendingFragment;

	private MenuAdapter mMenuAdapter;

	private ListView mMenuList;

	/**
	 * The value set here lasts only until the next showFragment call, which replaces it with
	 * getFragment().
	 */
	public void setFragment(DranolioBaseFragment dranolioBaseFragment) {
		this.mFragment = dranolioBaseFragment;

	}

	/**
	 * Must be called before setMenuList, which dereferences mMenuList.
	 */
	public void init(ListView menuList) {
		this.mMenuList = menuList;
	}

	@AfterViews
	public void prepare() {
		// Each back-stack change, whether push or pop, re-titles the activity and refreshes the
		// fragment that is now in content_frame.
		mRootContext.getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				// The frame can be empty, for example after the last entry is popped, so the null
				// check keeps the listener from failing.
				if (getFragment() != null) {
					mRootContext.setTitle(getFragment().getFragmentTitle());
					getFragment().updateView();
				}
			}
		});
	}

	/**
	 * Entries are added in MENU_* order, so row 0 is workouts and row 5 is logout; About and
	 * Logout pass 0 as their icon.
	 */
	public void setMenuList() {

		ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();

		//CHOOSE CATEGORY
		menuItems.add(new MenuItem(mRootContext.getString(R.string.workouts).toUpperCase(Locale.getDefault()), R.drawable.menu_icon_training));
		//PROFILE
		menuItems.add(new MenuItem(mRootContext.getString(R.string.profile).toUpperCase(Locale.getDefault()), R.drawable.menu_icon_profile));
		//LEADERBOARD
		menuItems.add(new MenuItem(mRootContext.getString(R.string.leaderboards).toUpperCase(Locale.getDefault()), R.drawable.menu_icon_leaderboards));
		//SETTINGS
		menuItems.add(new MenuItem(mRootContext.getString(R.string.settings).toUpperCase(Locale.getDefault()), R.drawable.menu_icon_settings));
		//ABOUT
		menuItems.add(new MenuItem(mRootContext.getString(R.string.about).toUpperCase(Locale.getDefault()), 0));
		//LOGOUT
		menuItems.add(new MenuItem(mRootContext.getString(R.string.log_out).toUpperCase(Locale.getDefault()), 0));

		mMenuAdapter = new MenuAdapter(mRootContext, menuItems);
		mMenuList.setAdapter(mMenuAdapter);

		// Row position is used directly as the showFragment code, so any reordering of the items
		// above must also renumber MENU_CHOOSE_CATEGORY to MENU_LOGOUT.
		mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				showFragment(position);
			}
		});
	}

	/**
	 * Unknown codes fall through the switch and only close the drawer.
	 */
	public void showFragment(int item) {

		mFragment = getFragment();

		switch (item) {
		// Drawer cases that find the same screen already showing just close the drawer; otherwise
		// they store a new instance in mPendingFragment and leave the transaction to the caller of
		// getPendingFragment.
		case MENU_CHOOSE_CATEGORY:
			if (mFragment != null && mFragment instanceof ChooseCategoryFragment) {
				closeDrawer();
				return;
			}
			mPendingFragment = ChooseCategoryFragment.newInstance();
			break;
		case MENU_PROFILE:
			// A ProfileFragment counts as already showing only when it displays the user's own
			// profile; if another user's profile is open, the selected user is switched back to
			// the logged-in profile and a new fragment is queued.
			if (mFragment != null && mFragment instanceof ProfileFragment && mFApplication.getSelectedUser().getId() == mFApplication.getProfile().getId()) {
				closeDrawer();
				return;
			}
			mFApplication.setSelectedUser(mFApplication.getProfile());
			mPendingFragment = ProfileFragment.newInstance();
			break;
		case MENU_CHOOSE_LEADERBOARD:
			if (mFragment != null && mFragment instanceof ChooseLeaderboardFragment) {
				closeDrawer();
				return;
			}
			mPendingFragment = ChooseLeaderboardFragment.newInstance();
			break;
		case MENU_SETTINGS:
			if (mFragment != null && mFragment instanceof SettingsFragment) {
				closeDrawer();
				return;
			}
			mPendingFragment = SettingsFragment.newInstance();
			break;
		case MENU_ABOUT:
			if (mFragment != null && mFragment instanceof AboutFragment) {
				closeDrawer();
				return;
			}
			mPendingFragment = AboutFragment.newInstance();
			break;
		// Logout is immediate only when the database has no unsent trainings; with at least one, a
		// LogoutDialog is shown instead. Neither branch sets mPendingFragment.
		case MENU_LOGOUT:

			ArrayList<Training> unsentTrainings = mDatabaseManager.getUnsentTrainings();

			if (unsentTrainings.size() > 0) {

				LogoutDialog newFragment = LogoutDialog.newInstance();
				newFragment.show(mRootContext.getSupportFragmentManager(), "dialog");

			} else {
				mRootContext.logout();
			}
			break;
		// Codes 10 to 15 return without closing the drawer when the same screen type is already
		// visible; codes 16 to 24 close it before returning.
		case WORKOUT_INFORMATION:
			if (mFragment != null && mFragment instanceof WorkoutInformationFragment) {
				return;
			}
			// mFragment must hold the new instance before addFragmentToStack, which commits
			// mFragment.
			mFragment = WorkoutInformationFragment.newInstance();
			addFragmentToStack();
			break;
		case CHOOSE_WORKOUT:
			if (mFragment != null && mFragment instanceof ChooseWorkoutFragment) {
				return;
			}
			mFragment = ChooseWorkoutFragment.newInstance();
			addFragmentToStack();
			break;
		case TERMS_OF_USE:
			if (mFragment != null && mFragment instanceof TermsOfUseFragment) {
				return;
			}
			mFragment = TermsOfUseFragment.newInstance();
			addFragmentToStack();
			break;
		case PRIVACY_POLICY:
			if (mFragment != null && mFragment instanceof PrivacyPolicyFragment) {
				return;
			}
			mFragment = PrivacyPolicyFragment.newInstance();
			addFragmentToStack();
			break;
		case WORKOUT_OVERVIEW:
			if (mFragment != null && mFragment instanceof WorkoutOverviewFragment) {
				return;
			}
			mFragment = WorkoutOverviewFragment.newInstance();
			addFragmentToStack();
			break;
		case LEADERBOARD:
			if (mFragment != null && mFragment instanceof LeaderboardFragment) {
				return;
			}
			mFragment = LeaderboardFragment.newInstance();
			addFragmentToStack();
			break;
		case PROFILE:
			if (mFragment != null && mFragment instanceof ProfileFragment) {
				closeDrawer();
				return;
			}
			mFragment = ProfileFragment.newInstance();
			addFragmentToStack();
			break;
		case TRAINING_DETAILS:
			if (mFragment != null && mFragment instanceof TrainingDetailsFragment) {
				closeDrawer();
				return;
			}
			mFragment = TrainingDetailsFragment.newInstance();
			addFragmentToStack();
			break;
		case NETWORK:
			if (mFragment != null && mFragment instanceof NetworkFragment) {
				closeDrawer();
				return;
			}
			mFragment = NetworkFragment.newInstance();
			addFragmentToStack();
			break;
		case PERFORMANCE:
			if (mFragment != null && mFragment instanceof PerformanceFragment) {
				closeDrawer();
				return;
			}
			mFragment = PerformanceFragment.newInstance();
			addFragmentToStack();
			break;
		case SHARE:
			if (mFragment != null && mFragment instanceof ShareFragment) {
				closeDrawer();
				return;
			}
			mFragment = ShareFragment.newInstance();
			addFragmentToStack();
			break;
		case SOCIAL:
			if (mFragment != null && mFragment instanceof SocialFragment) {
				closeDrawer();
				return;
			}
			mFragment = SocialFragment.newInstance();
			addFragmentToStack();
			break;
		case FIND_USER:
			if (mFragment != null && mFragment instanceof FindUserFragment) {
				closeDrawer();
				return;
			}
			mFragment = FindUserFragment.newInstance();
			addFragmentToStack();
			break;
		case INVITE_FRIEND:
			if (mFragment != null && mFragment instanceof InviteFriendFragment) {
				closeDrawer();
				return;
			}
			mFragment = InviteFriendFragment.newInstance();
			addFragmentToStack();
			break;
		case INVITE_CONTACT:
			if (mFragment != null && mFragment instanceof InviteContactFragment) {
				closeDrawer();
				return;
			}
			mFragment = InviteContactFragment.newInstance();
			addFragmentToStack();
			break;
		}

		// Reached after every case that does not return early, including the logout and
		// stacked-screen cases.
		closeDrawer();

	}

	/**
	 * Returns null after a stacked screen is pushed, because addFragmentToStack clears the pending
	 * choice.
	 */
	public DranolioBaseFragment getPendingFragment() {
		return mPendingFragment;
	}

	public void closeDrawer() {
		mRootContext.getDrawerLayout().closeDrawer(mRootContext.getDrawerList());
	}

	/**
	 * Uses add rather than replace, so the previous fragment stays in the container beneath the
	 * new one, and the back-stack entry lets Back remove the new one. The commit is asynchronous,
	 * so getFragment may still return the old fragment right after this call.
	 */
	public void addFragmentToStack() {
		mPendingFragment = null;

		FragmentTransaction fragmentTransaction = mRootContext.getSupportFragmentManager().beginTransaction();
		fragmentTransaction.add(R.id.content_frame, mFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	/**
	 * Does nothing when the workouts list is already visible. Otherwise at least one pop always
	 * happens once the stack is non-empty, so a stack with exactly one entry ends empty, and one
	 * with four entries ends with one.
	 */
	public void clearBackStack() {
		// pop the back stack down to its first entry
		if (!(getFragment() instanceof ChooseCategoryFragment)) {
			FragmentManager fm = mRootContext.getSupportFragmentManager();
			if (fm.getBackStackEntryCount() > 0) {
				do {
					fm.popBackStackImmediate();
				} while (fm.getBackStackEntryCount() > 1);
			}
		}
	}

	/**
	 * Returns null when the content frame is empty; the cast assumes every fragment placed there
	 * extends DranolioBaseFragment.
	 */
	public DranolioBaseFragment getFragment() {
		return (DranolioBaseFragment) mRootContext.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/**
	 * Clears only the field; the fragment manager and mPendingFragment are untouched.
	 */
	public void setEmptyFragment() {
		mFragment = null;
	}

	public MenuAdapter getMenuAdapter() {
		return mMenuAdapter;
	}

}
