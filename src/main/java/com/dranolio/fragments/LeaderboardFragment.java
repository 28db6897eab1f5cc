/*
 * Shows two leaderboard tabs, following and top athletes, each in one of two modes chosen by the
 * application's selected workout URI. With no URI it lists users by points; otherwise it lists
 * workout results. A tab click highlights the tab and records it in mCurrentLeaderboard, then
 * either redraws the cached list through setLeaderboardList or sends the matching task through
 * executeApiCall. Answers reach onApiResponse, which fills the list of the tab that asked, marks
 * that tab downloaded and attaches the adapter only if that tab is still current. Row clicks read
 * the same list the adapter shows to pick the user whose profile opens.
 */
package com.dranolio.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlenex.api.models.ANRRequest;
import com.torlenex.api.models.ANRResponse;
import com.dranolio.R;
import com.dranolio.adapters.LeaderboardAdapter;
import com.dranolio.adapters.LeaderboardUsersAdapter;
import com.dranolio.controllers.FragmentController;
import com.dranolio.models.LeaderboardItem;
import com.dranolio.models.User;
import com.dranolio.tasks.LeaderboardsFollowingsPointsTask;
import com.dranolio.tasks.LeaderboardsFollowingsTask;
import com.dranolio.tasks.LeaderboardsTopAthletesPointsTask;
import com.dranolio.tasks.LeaderboardsTopAthletesTask;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.squareup.otto.Subscribe;

import org.apache.http.HttpStatus;

import java.util.ArrayList;
import java.util.Collections;

@EFragment(R.layout.fragment_leaderboard)
public class LeaderboardFragment extends DranolioBaseFragment {

	/**
	 * Adapter for points mode, over one of the two User lists; it is rebuilt whenever such a list
	 * is filled or redrawn.
	 */
	private LeaderboardUsersAdapter mLeaderboardUsersAdapter;
	/**
	 * Adapter for workout mode, over one of the two LeaderboardItem lists; it is rebuilt in the
	 * same places as the points adapter.
	 */
	private LeaderboardAdapter mLeaderboardAdapter;
	/**
	 * Holds the last instance created, set in onCreate and returned by getInstance; nothing in
	 * this class clears it.
	 */
	private static LeaderboardFragment sOurInstance;

	private static int FOLLOWING_LEADERBOARD = 0;
	private static int TOP_ATHLETES_LEADERBOARD = 1;
	/**
	 * Tab identifiers, compared by value. Row clicks are routed by this field, responses by the
	 * request they answer.
	 */
	private int mCurrentLeaderboard = FOLLOWING_LEADERBOARD;

	/**
	 * Set once an OK answer has filled that tab's list. While a flag is set, clicking its tab
	 * redraws the cache instead of sending a request. Nothing in this class clears the flags, and
	 * a failed or missing answer leaves them false, so the next click or retry asks again.
	 */
	boolean mFollowingLeaderboardDownloaded = false;
	boolean mTopAthletesLeaderboardDownloaded = false;

	/**
	 * Workout-mode results per tab, in server order; row i of the shown list is element i.
	 */
	private ArrayList<LeaderboardItem> mFollowingLeaderboardList = new ArrayList<LeaderboardItem>();
	private ArrayList<LeaderboardItem> mTopAthletesLeaderboardList = new ArrayList<LeaderboardItem>();
	/**
	 * Points-mode users per tab; the following list is sorted before display so that row positions
	 * still match.
	 */
	private ArrayList<User> mFollowingLeaderboardPointsList = new ArrayList<User>();
	private ArrayList<User> mTopAthletesLeaderboardPointsList = new ArrayList<User>();

	@ViewById(R.id.leaderboard_list)
	ListView mUiListView;

	@ViewById(R.id.leaderboard_following_tab)
	RelativeLayout mUiFollowingBar;

	@ViewById(R.id.leaderboard_top_athletes_tab)
	RelativeLayout mUiTopAthletesBar;

	@ViewById(R.id.leaderboard_no_followings)
	RelativeLayout mUiNoFollowingsLayout;

	@ViewById(R.id.leaderboard_no_connection)
	RelativeLayout mUiNoConnectionLayout;

	@ViewById(R.id.leaderboard_progressbar)
	ProgressBar mUiProgressBar;

	@ViewById(R.id.no_followings_text)
	TextView mUiNoFollowingsText;

	public LeaderboardFragment() {
		super();
	}

	public static LeaderboardFragment newInstance() {
		return new LeaderboardFragment_();
	}

	public static LeaderboardFragment getInstance() {
		return sOurInstance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Makes this instance available through getInstance before any view exists.
		sOurInstance = this;
	}

	@AfterViews
	public void prepare() {
		// Opens on the following tab, so the first fetch, or the cached list when the views are
		// made again, belongs to that tab.
		showFollowingLeaderboard();
		mUiNoFollowingsText.setText(mActivity
				.getString(R.string.leaderboard_following_information));

		// The row position indexes the list behind the adapter for the current tab and mode.
		// Points mode reads a User list, and workout mode reads the user of a LeaderboardItem. For
		// example, the third row of the top athletes points tab selects
		// mTopAthletesLeaderboardPointsList.get(2).
		mUiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Any list row is selected
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				// Show user profile
				if (mFApplication.getSelectedWorkoutUri() == null) {
					// points
					if (mCurrentLeaderboard == FOLLOWING_LEADERBOARD) {
						mFApplication
								.setSelectedUser(mFollowingLeaderboardPointsList
										.get(position));
					} else {
						mFApplication
								.setSelectedUser(mTopAthletesLeaderboardPointsList
										.get(position));
					}
				} else {
					// workout
					if (mCurrentLeaderboard == FOLLOWING_LEADERBOARD) {
						mFApplication
								.setSelectedUser(mFollowingLeaderboardList
										.get(position).getUser());
					} else {
						mFApplication
								.setSelectedUser(mTopAthletesLeaderboardList
										.get(position).getUser());
					}
				}

				mActivity.getMenuController().showFragment(FragmentController.PROFILE);
			}
		});
	}

	@Override
	public void onApiResponse(ANRResponse apiResponse) {
		// The tab whose request this answers: the user may have switched tabs while it was pending.
		ANRRequest request = getRequest(apiResponse.getRequestId());
		// A null request, or any task other than the two following ones, counts as top athletes,
		// because instanceof is false for null.
		int leaderboard = (request instanceof LeaderboardsFollowingsPointsTask
				|| request instanceof LeaderboardsFollowingsTask) ? FOLLOWING_LEADERBOARD : TOP_ATHLETES_LEADERBOARD;
		super.onApiResponse(apiResponse);
		// Every answer, failed ones included, ends the loading state by showing the list and
		// hiding the progress bar.
		mUiListView.setVisibility(View.VISIBLE);
		mUiProgressBar.setVisibility(View.GONE);

		// No response leaves every list and downloaded flag as it was.
		if (apiResponse.getHttpCode() == ANRResponse.HTTP_CODE_NO_RESPONSE) {
			mActivity.showErrorDialog(getString(R.string.dialog_error),
					getString(R.string.connection_error));
		} else {

			// Workout results
			if (apiResponse.getObject() instanceof LeaderboardItem[]) {

				LeaderboardItem[] leaderboardArray = (LeaderboardItem[]) apiResponse
						.getObject();

				// A non-OK status for workout results shows the code in a toast and keeps the old
				// list.
				if (apiResponse.getHttpCode() == HttpStatus.SC_OK) {

					// Results replace the list of the tab they were requested for; only the current
					// tab's list is shown.
					(leaderboard == FOLLOWING_LEADERBOARD ? mFollowingLeaderboardList : mTopAthletesLeaderboardList).clear();
					for (int i = 0; i < leaderboardArray.length; i++) {
						if (leaderboard == FOLLOWING_LEADERBOARD) {
							mFollowingLeaderboardList.add(leaderboardArray[i]);
						} else {
							mTopAthletesLeaderboardList.add(leaderboardArray[i]);
						}
					}

					if (leaderboard == FOLLOWING_LEADERBOARD) {
						// A fresh adapter is built for the answering tab even when another tab is
						// current; in that case it is stored but not attached.
						mLeaderboardAdapter = new LeaderboardAdapter(this,
								mFollowingLeaderboardList);
						mFollowingLeaderboardDownloaded = true;
						
						// The empty-following hint only appears on the following tab. The top
						// athletes tab hides it again.
						if(mFollowingLeaderboardList.size() == 0 && mCurrentLeaderboard == FOLLOWING_LEADERBOARD) {
							mUiNoFollowingsLayout.setVisibility(View.VISIBLE);
						}
						
					} else {
						mLeaderboardAdapter = new LeaderboardAdapter(this,
								mTopAthletesLeaderboardList);
						mTopAthletesLeaderboardDownloaded = true;
					}

					// An answer for a tab the user has left is only cached. Switching back calls
					// setLeaderboardList, which builds the adapter again from that list.
					if (leaderboard == mCurrentLeaderboard) {
						mUiListView.setAdapter(mLeaderboardAdapter);
					}

				} else {
					Toast.makeText(mActivity,
							"error " + apiResponse.getHttpCode(),
							Toast.LENGTH_SHORT).show();
				}

				// User results
			} else if (apiResponse.getObject() instanceof User[]) {

				User[] userArray = (User[]) apiResponse.getObject();

				// A non-OK status for user results is dropped without a message, and the old list
				// stays.
				if (apiResponse.getHttpCode() == HttpStatus.SC_OK) {

					(leaderboard == FOLLOWING_LEADERBOARD ? mFollowingLeaderboardPointsList : mTopAthletesLeaderboardPointsList).clear();
					for (int i = 0; i < userArray.length; i++) {
						if (leaderboard == FOLLOWING_LEADERBOARD) {
							mFollowingLeaderboardPointsList.add(userArray[i]);
						} else {
							mTopAthletesLeaderboardPointsList.add(userArray[i]);
						}
					}

					if (leaderboard == FOLLOWING_LEADERBOARD) {
						// Sorted in place by User's natural order, so the positions the click
						// listener uses match the drawn rows; top athlete users keep server order.
						Collections.sort(mFollowingLeaderboardPointsList);
						mLeaderboardUsersAdapter = new LeaderboardUsersAdapter(
								this, mFollowingLeaderboardPointsList);
						mFollowingLeaderboardDownloaded = true;
						
						if(mFollowingLeaderboardPointsList.size() == 0 && mCurrentLeaderboard == FOLLOWING_LEADERBOARD) {
							mUiNoFollowingsLayout.setVisibility(View.VISIBLE);
						}						
					} else {
						mLeaderboardUsersAdapter = new LeaderboardUsersAdapter(
								this, mTopAthletesLeaderboardPointsList);
						mTopAthletesLeaderboardDownloaded = true;
					}

					if (leaderboard == mCurrentLeaderboard) {
						mUiListView.setAdapter(mLeaderboardUsersAdapter);
					}
				}

			} else {
				// Any other payload is shown as its toString text.
				Toast.makeText(mActivity, apiResponse.getObject().toString(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	@Subscribe
	public void processApiResponse(ANRResponse apiResponse) {
		super.processApiResponse(apiResponse);
	}

	@Override
	public boolean onBackPressed() {
		// Pops the fragment back stack when it has entries and reports the press as handled; with
		// an empty stack it returns false and changes nothing.
		FragmentManager fm = mActivity.getSupportFragmentManager();
		if (fm.getBackStackEntryCount() > 0) {
			fm.popBackStack();
			return true;
		}
		return false;
	}

	@Click(R.id.leaderboard_following)
	public void showFollowingLeaderboard() {
		// Tab colours and mCurrentLeaderboard change before any branch, so a response arriving
		// later is compared against this tab.
		mUiFollowingBar.setBackgroundResource(R.color.tab_selected);
		mUiTopAthletesBar.setBackgroundResource(R.color.tab_unselected);
		mCurrentLeaderboard = FOLLOWING_LEADERBOARD;

		if (mFollowingLeaderboardDownloaded) {
			setLeaderboardList();
		} else {
			if (mFApplication.isOnline()) {

				// A null workout URI selects the points task, which needs only the auth token;
				// otherwise the workout task also sends the URI.
				if (mFApplication.getSelectedWorkoutUri() == null) {
					// points
					executeApiCall(new LeaderboardsFollowingsPointsTask(
							mFApplication.getAuthToken()).build());
				} else {
					// workout
					executeApiCall(new LeaderboardsFollowingsTask(mFApplication
							.getAuthToken(), mFApplication
							.getSelectedWorkoutUri()).build());
				}
				// While loading, the list stays hidden under the progress bar until onApiResponse
				// shows it.
				mUiProgressBar.setVisibility(View.VISIBLE);
				mUiNoConnectionLayout.setVisibility(View.GONE);
			} else {
				// Offline, no request is sent, and the no-connection layout stays until a later
				// tab click or retryConnection.
				mUiProgressBar.setVisibility(View.GONE);
				mUiNoConnectionLayout.setVisibility(View.VISIBLE);
			}
			mUiListView.setVisibility(View.GONE);
		}
	}

	@Click(R.id.leaderboard_top_athletes)
	public void showTopAthletesLeaderboard() {
		mUiFollowingBar.setBackgroundResource(R.color.tab_unselected);
		mUiTopAthletesBar.setBackgroundResource(R.color.tab_selected);
		mCurrentLeaderboard = TOP_ATHLETES_LEADERBOARD;

		if (mTopAthletesLeaderboardDownloaded) {
			setLeaderboardList();
		} else {
			if (mFApplication.isOnline()) {

				if (mFApplication.getSelectedWorkoutUri() == null) {
					// points
					executeApiCall(new LeaderboardsTopAthletesPointsTask(
							mFApplication.getAuthToken()).build());
				} else {
					// workout
					executeApiCall(new LeaderboardsTopAthletesTask(
							mFApplication.getAuthToken(),
							mFApplication.getSelectedWorkoutUri()).build());
				}
				mUiProgressBar.setVisibility(View.VISIBLE);
				mUiNoConnectionLayout.setVisibility(View.GONE);
				// Hides the following tab's empty hint, which could still be showing when this tab
				// starts loading.
				mUiNoFollowingsLayout.setVisibility(View.GONE);
			} else {
				mUiProgressBar.setVisibility(View.GONE);
				mUiNoConnectionLayout.setVisibility(View.VISIBLE);
			}
			mUiListView.setVisibility(View.GONE);
		}
	}

	private void setLeaderboardList() {
		// A cached tab hides what the other tab left shown: its hints, and the list it hid.
		mUiNoFollowingsLayout.setVisibility(View.GONE);
		mUiNoConnectionLayout.setVisibility(View.GONE);
		mUiListView.setVisibility(View.VISIBLE);

		// Builds only the adapter of the active mode over the current tab's cached list. An empty
		// following list brings back the hint, while the top athletes tab never shows it.
		if (mCurrentLeaderboard == FOLLOWING_LEADERBOARD) {
			// following leaderboard
			if (mFApplication.getSelectedWorkoutUri() == null) {
				// points
				mLeaderboardUsersAdapter = new LeaderboardUsersAdapter(this,
						mFollowingLeaderboardPointsList);
				
				if(mFollowingLeaderboardPointsList.size() == 0) {
					mUiNoFollowingsLayout.setVisibility(View.VISIBLE);
				}				
			} else {
				// workout
				mLeaderboardAdapter = new LeaderboardAdapter(this,
						mFollowingLeaderboardList);
				
				if(mFollowingLeaderboardList.size() == 0) {
					mUiNoFollowingsLayout.setVisibility(View.VISIBLE);
				}				
			}
		} else {
			// top athletes
			if (mFApplication.getSelectedWorkoutUri() == null) {
				// points
				mLeaderboardUsersAdapter = new LeaderboardUsersAdapter(this,
						mTopAthletesLeaderboardPointsList);
			} else {
				// workout				
				mLeaderboardAdapter = new LeaderboardAdapter(this,
						mTopAthletesLeaderboardList);
			}
		}
		// set selected adapter
		if (mFApplication.getSelectedWorkoutUri() == null) {
			// points
			mUiListView.setAdapter(mLeaderboardUsersAdapter);
		} else {
			// workout
			mUiListView.setAdapter(mLeaderboardAdapter);
		}
	}

	@Click(R.id.no_connection_action)
	public void retryConnection() {
		// Reruns the current tab's show method, which redraws the cache if the tab was downloaded
		// in the meantime, or checks isOnline again and sends the request.
		if (mCurrentLeaderboard == FOLLOWING_LEADERBOARD) {
			showFollowingLeaderboard();
		} else {
			showTopAthletesLeaderboard();
		}
	}

	@Override
	public String getFragmentTitle() {
		// Points mode titles the screen with the points string and workout mode with the selected
		// workout URI, both passed through capitalizeFirstLetter.
		return (mFApplication.getSelectedWorkoutUri() == null) ? capitalizeFirstLetter(mActivity
				.getString(R.string.points)) : capitalizeFirstLetter(mFApplication
				.getSelectedWorkoutUri());
	}
}
