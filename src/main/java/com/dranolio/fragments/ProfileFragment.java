/*
 * Shows the profile of the user selected in the application object, with three tabs (recent
 * trainings, best trainings, network) drawn into one list container. prepare checks whether that
 * user is the logged-in profile: for the owner it refreshes the data from the API or the database
 * and starts synchronization; for anyone else it shows a follow footer unless they are already
 * followed. Every API answer reaches onApiResponse, which dispatches on the response object's
 * type: User for profile or follow results, Training[] matched by request id, and User[] for a
 * followings-then-followers chain. Tab clicks rebuild the list from cached lists or the database
 * once the matching downloaded flag is set, otherwise they send a request. updateView redraws the
 * owner's open tab from stored data.
 */
package com.dranolio.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.torlenex.api.models.ANRRequest;
import com.torlenex.api.models.ANRResponse;
import com.dranolio.R;
import com.dranolio.controllers.FragmentController;
import com.dranolio.models.Training;
import com.dranolio.models.User;
import com.dranolio.tasks.ProfileTask;
import com.dranolio.tasks.TrainingsRecentTask;
import com.dranolio.tasks.UsersFollowTask;
import com.dranolio.tasks.UsersFollowersTask;
import com.dranolio.tasks.UsersFollowingsTask;
import com.dranolio.tools.DateUtil;
import com.dranolio.tools.database.DatabaseManager;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.squareup.otto.Subscribe;

import org.apache.http.HttpStatus;

import java.util.ArrayList;
import java.util.Collections;

@EFragment(resName = "fragment_profile")
public class ProfileFragment extends DranolioBaseFragment {

	private static ProfileFragment sOurInstance;

	/**
	 * These values tag mCurrentDownloading, choose which network item is drawn and are passed to
	 * setSelectedNetwork.
	 */
	public static int NETWORK_FOLLOWINGS = 0;
	public static int NETWORK_FOLLOWERS = 1;
	
	/**
	 * Tab ids compared with mCurrentTab, which starts at -1, so the first tab selection always
	 * runs its body.
	 */
	private static int RECENTS_TRAININGS = 0;
	private static int BEST_TRAININGS = 1;
	private static int NETWORK = 2;
	
	
	@Bean
	DatabaseManager mDatabaseManager;
	
	@ViewById(resName = "profile_user_image")
	ImageView mUiUserImage;

	@ViewById(resName = "profile_level")
	TextView mUiLevel;

	@ViewById(resName = "profile_next_level")
	TextView mUiNextLevel;

	@ViewById(resName = "profile_points_in_current_level")
	ProgressBar mUiPointsInCurrentLevel;

	@ViewById(resName = "profile_points_for_level")
	TextView mUiPointsForLevel;

	@ViewById(resName = "profile_city")
	TextView mUiCity;

	@ViewById(resName = "profile_first_name")
	TextView mUiFirstName;

	@ViewById(resName = "profile_last_name")
	TextView mUiLastName;

	@ViewById(resName = "profile_points")
	TextView mUiPoints;

	@ViewById(resName = "profile_footer")
	RelativeLayout mUiFooter;
	
	@ViewById(resName = "profile_recents_tab")
	View mUiRecentsTab;

	@ViewById(resName = "profile_bests_tab")
	View mUiBestsTab;

	@ViewById(resName = "profile_network_tab")
	View mUiNetworkTab;
	
	@ViewById(resName = "profile_list_content")
	LinearLayout mUiListContent;
	
	@ViewById(resName = "profile_progressbar")
	ProgressBar mUiProgressBar;

	@ViewById(resName = "profile_category_no_connection")
	RelativeLayout mUiNoConnectionLayout;

	private User mUser;

	/**
	 * Followings are requested first. Their response switches this to NETWORK_FOLLOWERS and
	 * requests followers, so any later User[] response is treated as followers until a retry
	 * starts again from followings.
	 */
	private int mCurrentDownloading = NETWORK_FOLLOWINGS;
	/**
	 * Each network answer clears and refills these lists, and updateView may replace them with the
	 * lists held by the application.
	 */
	private ArrayList<User> mNetworkFollowingsList = new ArrayList<User>();
	private ArrayList<User> mNetworkFollowersList = new ArrayList<User>();
	/**
	 * Set by profileAction so that the next User answer is handled as a follow confirmation
	 * instead of a profile refresh.
	 */
	private boolean mFollowAction = false;
	private boolean mIsOwner = false;
	
	int mCurrentTab = -1;

	private ProgressDialog mProgressDialog;
	
	/**
	 * Ids of the last requests built for each training tab; a Training[] answer whose id matches
	 * neither is ignored.
	 */
	private long mRecentsTrainingsRequestId = 0; 
	private long mBestTrainingsRequestId = 0; 
	
	/**
	 * Once a flag is true, selecting its tab draws stored data instead of sending a request.
	 */
	boolean mRecentsTrainingsDownloaded = false;
	boolean mBestTrainingsDownloaded = false;
	boolean mNetworkDownloaded = false;
	
	ArrayList<Training> mRecentsTrainingList = new ArrayList<Training>();
	ArrayList<Training> mBestTrainingList = new ArrayList<Training>();

	public static ProfileFragment newInstance() {
		return new ProfileFragment_();
	}

	public static ProfileFragment getInstance() {
		return sOurInstance;
	}

	public void onCreate(Bundle savedInstanceState) {
		mUser = mFApplication.getSelectedUser();
		super.onCreate(savedInstanceState);
		sOurInstance = this;
	}

	@AfterViews
	public void prepare() {
		if (mUser.getId() == mFApplication.getProfile().getId()) {
			//if profile from me
			if (mFApplication.isOnline()) {
				executeApiCall(new ProfileTask(mFApplication.getAuthToken()).build());
			} else {
				mUser = mDatabaseManager.getUser(mUser.getId());
				setProfileData();
			}
	        mUiFooter.setVisibility(View.GONE);
	        mIsOwner = true;
	        // Marking recents as downloaded makes the profileRecents call below load the owner's
	        // trainings from the database instead of requesting them.
	        mRecentsTrainingsDownloaded = true;	    
	        mActivity.startSynchronization();
		} else {
			setProfileData();
			if (mFApplication.isFollowingByUser(mUser.getId())) {
	        	mUiFooter.setVisibility(View.GONE);
			} else {
				mUiFooter.setVisibility(View.VISIBLE);
	        }	
			mIsOwner = false;
		}
		
	    // Always opens the recents tab first, since mCurrentTab is still -1.
	    profileRecents();
		
		if (mFApplication.isOnline()) {
			// Starts the network chain; onApiResponse asks for followers when the followings
			// arrive.
			executeApiCall(new UsersFollowingsTask(mFApplication.getAuthToken(), "" + mUser.getId()).build());
		}
	}

	private void setProfileData() {
		mUiFirstName.setText(mUser.getFirst_name());
		mUiLastName.setText(mUser.getLast_name());
		mUiCity.setText(mUser.getCity());
		mUiPoints.setText(mUser.getPoints() + " "
				+ mActivity.getString(R.string.points));
		mUiPointsForLevel.setText("" + mUser.getPoints_for_next_level());
		// The bar spans the whole level: for example 30 points in the level and 70 still needed
		// gives max 100 and progress 30.
		mUiPointsInCurrentLevel.setMax(mUser.getPoints_in_current_level() + mUser.getPoints_for_next_level());
		mUiPointsInCurrentLevel.setProgress(mUser.getPoints_in_current_level());
		mUiLevel.setText("" + mUser.getLevel());
		mUiNextLevel.setText("" + (mUser.getLevel() + 1));
		downloadUserImage();
	}

	@Override
	public void onApiResponse(ANRResponse response) {
		super.onApiResponse(response);
		
		//Hide Progress Dialog
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		
		//Check Connection Error
		if (response.getHttpCode() == ANRResponse.HTTP_CODE_NO_RESPONSE) {
			mActivity.showErrorDialog(getString(R.string.dialog_error), getString(R.string.connection_error));
			return;
		}
		
		//If Object in response is User
		if (response.getObject() instanceof User) {
			// mUser is replaced by the returned user before the status is checked; mFollowAction
			// decides whether this was a follow or a profile refresh.
			mUser = (User) response.getObject();
			if (response.getHttpCode() == HttpStatus.SC_OK) {
				if (mFollowAction) {
					mFApplication.addFollowingUser(mUser);
					mUiFooter.setVisibility(View.GONE);
					mFollowAction = false;
				} else {
					setProfileData();
				}
			} else {
				Toast.makeText(mActivity, "error " + response.getHttpCode(),
						Toast.LENGTH_SHORT).show();
			}
		//If Object in response is Training Array
		} else if (response.getObject() instanceof Training[]) {
			Training[] objects = (Training[]) response.getObject();
			if (response.getHttpCode() == HttpStatus.SC_OK) {
				
				//Check if profile recents request
				if (mRecentsTrainingsRequestId == response.getRequestId()) {
					for (Training training : objects) {
						// Each training is stamped with the profile's id; for the owner it is also
						// stored and the last-update preference set.
						training.setUser_id(mUser.getId());
						//Add Training layout to the content
						if (mCurrentTab == RECENTS_TRAININGS) {
							addTrainingToLayout(training);
						}
						//If its owner add to database
						if (mIsOwner) {
							mDatabaseManager.addNewTraining(training);
							mPrefs.lastUpdate().put(DateUtil.getNowDate());
						}
						//Add training to list to sort/filter
						mRecentsTrainingList.add(training);
					}
					//Hide progress bar, also when the list is empty
					if (mCurrentTab == RECENTS_TRAININGS) {
						mUiProgressBar.setVisibility(View.GONE);
					}
					mRecentsTrainingsDownloaded = true;
				} else
				
				//Check if profile best trainings request
				if (mBestTrainingsRequestId == response.getRequestId()) {
					for (Training training : objects) {
						//Add Training layout to the content
						if (mCurrentTab == BEST_TRAININGS) {
							addTrainingToLayout(training);
						}
						//Add training to list to sort/filter
						mBestTrainingList.add(training);
					}
					//Hide progress bar, also when the list is empty
					if (mCurrentTab == BEST_TRAININGS) {
						mUiProgressBar.setVisibility(View.GONE);
					}
					mBestTrainingsDownloaded = true;
				}
			}
		//If Object in response is User Array
		} else if (response.getObject() instanceof User[]) {	
			User[] objects = (User[]) response.getObject();
			if (response.getHttpCode() == HttpStatus.SC_OK) {
				// The first User[] answer is taken as followings; it switches the state and
				// immediately requests followers, so the next User[] answer fills the followers
				// list.
				if (mCurrentDownloading == NETWORK_FOLLOWINGS) {
					mCurrentDownloading = NETWORK_FOLLOWERS;
					executeApiCall(new UsersFollowersTask(mFApplication.getAuthToken(), "" + mUser.getId()).build());
					mNetworkFollowingsList.clear();
					for (int i = 0; i < objects.length; i++ ) {
						mNetworkFollowingsList.add(objects[i]);
					} 
					if (mIsOwner) {
						mFApplication.setProfileFollowingsList(mNetworkFollowingsList);
					}
				} else {
					mNetworkFollowersList.clear();
					for (int i = 0; i < objects.length; i++ ) {
						mNetworkFollowersList.add(objects[i]);
					} 
					if (mIsOwner) {
						mFApplication.setProfileFollowersList(mNetworkFollowersList);	
					}
					//Add Network layout to the content
					if (mCurrentTab == NETWORK) {
						// Both counts are drawn only once followers arrive, so the network tab
						// never shows a partial pair; the progress bar is hidden whichever tab is
						// open.
						addNetworkItemToLayout(NETWORK_FOLLOWINGS);
						addNetworkItemToLayout(NETWORK_FOLLOWERS);
					}
					mNetworkDownloaded = true;
					//Hide progress bar
					mUiProgressBar.setVisibility(View.GONE);
				}
			}
		//If Object in response is not one of the previous
		} else {
			// Any other object type is shown as a toast of its toString.
			Toast.makeText(mActivity, response.getObject().toString(),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void downloadUserImage() {
		AQuery androidQuery = new AQuery(mActivity);
		// AQuery loads the medium picture with memory and file caching enabled, no target width
		// and no fallback image; the callback sets the bitmap on the profile image view.
		androidQuery
				.id(R.id.profile_user_image)
				.image(mUser.getProfile_pictures().getMedium(), true, true, 0, 0,
						new BitmapAjaxCallback() {

							@Override
							public void callback(String url,
									ImageView imageView, Bitmap bitmap,
									AjaxStatus status) {
								mUiUserImage.setImageBitmap(bitmap);

							}
						});
	}

	@Subscribe
	public void processApiResponse(ANRResponse response) {
		super.processApiResponse(response);
	}

	@Override
	public boolean onBackPressed() {
		FragmentManager fragmentManager = mActivity
				.getSupportFragmentManager();
		if (fragmentManager.getBackStackEntryCount() > 0) {
			fragmentManager.popBackStack();
			return true;
		} else {
			return false;
		}
	}

	@Click(resName = "profile_action")
	public void profileAction() {
		// The flag must be set before the call so that the User answer is routed to the follow
		// branch.
		mFollowAction = true;
		executeApiCall(new UsersFollowTask(mFApplication.getAuthToken(), "" + mUser.getId()).build());
	}
	
	@Click(resName = "profile_recents")
	public void profileRecents() {
		// Reselecting the open tab does nothing; otherwise the list is cleared and rebuilt.
		if (mCurrentTab != RECENTS_TRAININGS) {
			mUiNoConnectionLayout.setVisibility(View.GONE);
			mUiListContent.removeAllViews();
			mCurrentTab = RECENTS_TRAININGS;
			mUiRecentsTab.setBackgroundResource(R.color.tab_selected);;
			mUiBestsTab.setBackgroundResource(R.color.tab_unselected);
			mUiNetworkTab.setBackgroundResource(R.color.tab_unselected);
			
			// Offline, the owner's tab is treated as downloaded, so it shows the database list;
			// another user's trainings are still requested.
			if (!mFApplication.isOnline() && mIsOwner) {
				mRecentsTrainingsDownloaded = true;
			}
			if (mRecentsTrainingsDownloaded) {
				//Load User recent Trainings from the database if user is the owner
				if (mIsOwner) {
					// The owner's list is reloaded from the database on every visit, while another
					// user's list is whatever the answers have appended.
					mRecentsTrainingList = mDatabaseManager.getTrainingList(mUser.getId());
				}
				
				for (Training training : mRecentsTrainingList) {
					addTrainingToLayout(training);
				}
			} else {
				//Display and start loading progress bar
				mUiProgressBar.setVisibility(View.VISIBLE);
			
				//Download User recent Trainings
				if (mUser.getId() == mFApplication.getProfile().getId()) {
					//if profile from me
					ANRRequest request = new TrainingsRecentTask(mFApplication.getAuthToken(), "", false).build();
					mRecentsTrainingsRequestId = request.getRequestId();
					executeApiCall(request);
				} else {
					ANRRequest request = new TrainingsRecentTask(mFApplication.getAuthToken(), "" + mUser.getId(), false).build();
					mRecentsTrainingsRequestId = request.getRequestId();
					executeApiCall(request);
				}
			}
		}
	}
	
	@Click(resName = "profile_bests")
	public void profileBests() {
		// Works like profileRecents, but uses the best-trainings list, flag, request id and
		// database query.
		if (mCurrentTab != BEST_TRAININGS) {
			mUiNoConnectionLayout.setVisibility(View.GONE);
			mUiListContent.removeAllViews();
			mCurrentTab = BEST_TRAININGS;
			mUiRecentsTab.setBackgroundResource(R.color.tab_unselected);;
			mUiBestsTab.setBackgroundResource(R.color.tab_selected);
			mUiNetworkTab.setBackgroundResource(R.color.tab_unselected);
			
			if (!mFApplication.isOnline() && mIsOwner) {
				mBestTrainingsDownloaded = true;
			}
			if (mBestTrainingsDownloaded) {
				//Load User best Trainings from the database if user is the owner
				if (mIsOwner) {
					mBestTrainingList = mDatabaseManager.getBestTrainingList(mUser.getId());
				}
				
				for (Training training : mBestTrainingList) {
					addTrainingToLayout(training);
				}
			} else {
				//Display and start loading progress bar
				mUiProgressBar.setVisibility(View.VISIBLE);
			
				//Download User best Trainings
				if (mUser.getId() == mFApplication.getProfile().getId()) {
					//if profile from me
					ANRRequest request = new TrainingsRecentTask(mFApplication.getAuthToken(), "", true).build();
					mBestTrainingsRequestId = request.getRequestId();
					executeApiCall(request);
				} else {
					ANRRequest request = new TrainingsRecentTask(mFApplication.getAuthToken(), "" + mUser.getId(), true).build();
					mBestTrainingsRequestId = request.getRequestId();
					executeApiCall(request);
				}
			}
		}
	}
	
	@Click(resName = "profile_network")
	public void profileNetwork() {
		if (mCurrentTab != NETWORK) {
			// The progress bar is hidden first and shown again only while the followers answer is
			// still pending.
			mUiProgressBar.setVisibility(View.GONE);
			mUiListContent.removeAllViews();
			mCurrentTab = NETWORK;
			mUiRecentsTab.setBackgroundResource(R.color.tab_unselected);;
			mUiBestsTab.setBackgroundResource(R.color.tab_unselected);
			mUiNetworkTab.setBackgroundResource(R.color.tab_selected);
			
			if (mFApplication.isOnline()) {
				if (mNetworkDownloaded) {
					addNetworkItemToLayout(NETWORK_FOLLOWERS);
					addNetworkItemToLayout(NETWORK_FOLLOWINGS);
				} else {
					//Display progress bar	
					mUiProgressBar.setVisibility(View.VISIBLE);
				}
			} else {
				// Offline, the no-connection layout is shown even if network data was already
				// downloaded; its retry button calls downloadNetwork.
				mUiNoConnectionLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Click(resName = "no_connection_action")
	public void downloadNetwork() {
		if (mFApplication.isOnline()) {
			// Restarts the chain from followings; its answers replace both lists.
			mCurrentDownloading = NETWORK_FOLLOWINGS;
			mUiNoConnectionLayout.setVisibility(View.GONE);
			executeApiCall(new UsersFollowingsTask(mFApplication.getAuthToken(), "" + mUser.getId()).build());
		}		
	}
	
	public void addNetworkItemToLayout(final int whichNetwork) {
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View networkLayout = inflater.inflate(R.layout.list_item_network, null);
		
		networkLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The clicked item's network type and the profile user are stored in the
				// application object before the network fragment is shown.
				if (whichNetwork == NETWORK_FOLLOWINGS) {
					mFApplication.setSelectedNetwork(NETWORK_FOLLOWINGS);
				} else {
					mFApplication.setSelectedNetwork(NETWORK_FOLLOWERS);
				}
				mFApplication.setSelectedUser(mUser);
				// Selected user, network and training are passed through the application object
				// beforehand.
				mActivity.getMenuController().showFragment(FragmentController.NETWORK);
			}
		});
		TextView title = (TextView) networkLayout.findViewById(R.id.list_item_network_title);
		TextView number = (TextView) networkLayout.findViewById(R.id.list_item_network_number);
		
		
		if (whichNetwork == NETWORK_FOLLOWINGS) {
			title.setText(capitalizeFirstLetter(mActivity.getString(R.string.followings)));
			// The number shown is the size of the matching list when the item is built, so it only
			// changes when the items are redrawn.
			number.setText("" + mNetworkFollowingsList.size());
		} else {
			title.setText(capitalizeFirstLetter(mActivity.getString(R.string.followers)));
			number.setText("" + mNetworkFollowersList.size());
		}
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
    			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        networkLayout.setLayoutParams(lp);
        mUiListContent.addView(networkLayout);
        // Every item is followed by its own divider, including the last one.
        addDivider();
	}
	
	public void addTrainingToLayout(final Training training) {
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View training_layout = inflater.inflate(R.layout.list_item_training, null);
		
		training_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tab is read when the item is clicked, not when it is built. Outside the
				// recents tab, a click collects every recent training with the same workout uri as
				// history: for example, with three recent trainings of workout X, clicking a best
				// X training passes those three to the performance screen.
				if (mCurrentTab != RECENTS_TRAININGS) {
					ArrayList<Training> mTrainingHistoryList = new ArrayList<Training>();
					for (Training t : mRecentsTrainingList) {
						if (t.getWorkout_uri().equals(training.getWorkout_uri())) {
							mTrainingHistoryList.add(t);
						}
					}
					mFApplication.setTrainingHistoryList(mTrainingHistoryList);
					mFApplication.setSelectedTraining(training);
					mActivity.getMenuController().showFragment(FragmentController.PERFORMANCE);
				} else {
					mFApplication.setSelectedUser(mUser);
					mFApplication.setSelectedTraining(training);
					mActivity.getMenuController().showFragment(FragmentController.TRAINING_DETAILS);
				}
			}
		});
		TextView title = (TextView) training_layout.findViewById(R.id.training_title);
		ImageView imageTime = (ImageView) training_layout.findViewById(R.id.list_item_training_time_image);
		TextView time = (TextView) training_layout.findViewById(R.id.list_item_training_time);
		TextView sync = (TextView) training_layout.findViewById(R.id.list_item_training_sync);
		title.setText("" + training.getWorkout_uri());
		sync.setText(DateUtil.getAgoStringDate(training.getStart_date()));
		int resource;
		// Max trainings show repetitions and rep icons, others show a time and time icons; each
		// kind has four icons for the personal-best and star combinations.
		if(training.isMaxTraining()) {
			if (training.isPersonal_best() && training.isStar()) {
				resource = R.drawable.leaderboard_rep_pb_star;
			} else if (training.isPersonal_best()) {
				resource = R.drawable.leaderboard_rep_pb;
			} else if (training.isStar()) {
				resource = R.drawable.leaderboard_rep_star;
			} else {
				resource = R.drawable.leaderboard_rep;
			}
			time.setText("" + training.getRepetitions());
		} else {
			if (training.isPersonal_best() && training.isStar()) {
				resource = R.drawable.leaderboard_time_pb_star;
			} else if (training.isPersonal_best()) {
				resource = R.drawable.leaderboard_time_pb;
			} else if (training.isStar()) {
				resource = R.drawable.leaderboard_time_star;
			} else {
				resource = R.drawable.leaderboard_time;
			}
			time.setText(DateUtil.getTimeString(training.getSeconds()));
		}
		imageTime.setImageResource(resource);
		
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		training_layout.setLayoutParams(lp);
		mUiListContent.addView(training_layout);

        addDivider();
	}
	
	/**
	 * Dividers are added straight into the list container, so removeAllViews clears them together
	 * with the items.
	 */
	public void addDivider() {
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View divider = inflater.inflate(R.layout.view_divider, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		divider.setLayoutParams(lp);
		mUiListContent.addView(divider);
	}

	@Override
	public void updateView() {
		//If is owner and is recent trainings and layout exist already and it is from theowner
		if (mCurrentTab == RECENTS_TRAININGS && mRecentsTrainingsDownloaded && mIsOwner) {
			mUiListContent.removeAllViews();
			
			//Load User recent Trainings from the database
			mRecentsTrainingList = mDatabaseManager.getTrainingList(mUser.getId());
			// Recents are sorted by start date here only; the other loads keep the database or
			// arrival order.
			Collections.sort(mRecentsTrainingList,Training.StartDateComparator);
			for (Training training : mRecentsTrainingList) {
	            addTrainingToLayout(training);
			}
		} else if (mCurrentTab == NETWORK && mNetworkDownloaded && mIsOwner) {
			// These are the lists onApiResponse handed to the application for the owner.
			mNetworkFollowersList = mFApplication.getProfileFollowersList();
			mNetworkFollowingsList = mFApplication.getProfileFollowingsList();
			mUiListContent.removeAllViews();
            addNetworkItemToLayout(NETWORK_FOLLOWERS);
			addNetworkItemToLayout(NETWORK_FOLLOWINGS);

		}
	}

	@Override
	public String getFragmentTitle() {
		return mActivity.getString(R.string.profile);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The menu is inflated only on the user's own profile.
		if (mUser.getId() == mFApplication.getProfile().getId()) {
	        inflater.inflate(R.menu.fragment_profile, menu);
		}
	}
	
 	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	if (item.getItemId() == R.id.menu_social) {
    		// The social screen needs a connection; the item is still passed to the superclass
    		// either way.
    		if (mFApplication.isOnline()) {
    			mActivity.getMenuController().showFragment(FragmentController.SOCIAL);
    		} else {
    			mActivity.showErrorDialog(getString(R.string.dialog_error), getString(R.string.error_no_connection));
    		}
    	}
    	return super.onOptionsItemSelected(item);
    }
	
}
