/*
 * Matches the phone's contacts against server users and lets the user open, follow or invite them.
 * When the views are bound, the lists are cleared and getContacts reads every contact on a
 * background thread. For each contact it builds a User from the mobile number, the email and the
 * photo, and keeps a SHA1 hash of the email. sendHashes then posts the hash list to the server
 * from the UI thread. Matched users come back as a User array and replace the contact with the
 * same id, the list is sorted by contact name, and a new adapter is set. A single User reply
 * confirms a follow.
 */
package com.dranolio.fragments;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.torlenex.api.models.ANRResponse;
import com.torlenex.util.Log;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.dranolio.R;
import com.dranolio.adapters.ContactUsersAdapter;
import com.dranolio.controllers.FragmentController;
import com.dranolio.dialogs.InviteContactDialog;
import com.dranolio.models.User;
import com.dranolio.tasks.UsersFollowTask;
import com.dranolio.tasks.UsersSearchContactsTask;
import com.dranolio.tools.EncryptUtil;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.squareup.otto.Subscribe;

import org.apache.http.HttpStatus;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

@EFragment(resName = "fragment_invite")
public class InviteContactFragment extends DranolioBaseFragment {

    @ViewById(resName = "network_list")
    StickyListHeadersListView mUiListView;
    @ViewById(resName = "network_progressbar")
    ProgressBar mUiProgressBar;

    private ContactUsersAdapter mContactUsersAdapter;
	/**
	 * Filled in step with mNetworkUserList during the scan, so the n-th hash belongs to the n-th
	 * contact until server results reorder the user list.
	 */
	private ArrayList<String> mUsersHashList = new ArrayList<String>();
    private ArrayList<User> mNetworkUserList = new ArrayList<User>();
    private static InviteContactFragment sOurInstance;

    public static InviteContactFragment newInstance() {
        return new InviteContactFragment_();
    }

    public static InviteContactFragment getInstance() {
        return sOurInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sOurInstance = this;
    }

    @AfterViews
    public void prepare() {
        mUiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only entries carrying an email hash open a profile; tapping any other row does
				// nothing.
				if (mNetworkUserList.get(position).getEmail_hash() != null) {
					mFApplication.setSelectedUser(mNetworkUserList.get(position));
			        mActivity.getMenuController().showFragment(FragmentController.PROFILE);	
				}
			}
    	});
    	// Runs on a background thread and then sends the hashes from the UI thread. The scan fills
    	// the lists afresh, as a view made again scans again.
    	mNetworkUserList.clear();
    	mUsersHashList.clear();
    	getContacts();
    }
    
	@Override
	public void onApiResponse(ANRResponse response) {
		super.onApiResponse(response);
  		// The progress bar is hidden on every reply, failures included.
  		mUiProgressBar.setVisibility(View.GONE);
        if (response.getHttpCode() == ANRResponse.HTTP_CODE_NO_RESPONSE){
        	mActivity.showErrorDialog(getString(R.string.dialog_error), getString(R.string.connection_error));
        } else if (response.getObject() instanceof User[]){
	    	User[] userArray = (User[]) response.getObject();
	    	switch(response.getHttpCode()){
	    	case HttpStatus.SC_OK:
    			for(int i = 0; i < userArray.length; i++){
    				// For each returned user, the entry with the same id is removed (remove(null)
    				// leaves the list unchanged when none matches) and the server user is put at
    				// the front. With contacts of ids 5 and 7 and a returned user with id 7, the
    				// list becomes [server 7, contact 5], and the sort below then sets the final
    				// order.
    				mNetworkUserList.remove(getUserById(userArray[i].getId()));
    				mNetworkUserList.add(0, userArray[i]);
    			}
    		    Collections.sort(mNetworkUserList, User.ContactNameComparator);
    			mContactUsersAdapter = new ContactUsersAdapter(this, mNetworkUserList);
    		    mUiListView.setAdapter(mContactUsersAdapter);	
	    		break;
	    	}
	    } else if (response.getObject() instanceof User){
	    	User user = (User) response.getObject();
	    	switch(response.getHttpCode()){
	    	case HttpStatus.SC_OK:
	    		mFApplication.addFollowingUser(user);
	    		mContactUsersAdapter.notifyDataSetChanged();
	    		break;
	    	}
	    }
	}
	
	/**
	 * Linear search returning the first user with that id, or null when there is none.
	 */
	private User getUserById(int userId) {
		for (User user : mNetworkUserList) {			
			if (user.getId() == userId) {
				return user;
			}
		}
		return null;
	}
	
    public void followUser(User user){
    	executeApiCall(new UsersFollowTask(mFApplication.getAuthToken(), user.getId()+"").build());
    }
    
	public void inviteUser(User user){
		// The dialog gets the contact's email and mobile number, and is shown on this fragment's
		// manager under the tag "dialog".
		InviteContactDialog newFragment = InviteContactDialog.newInstance(user.getEmail(), user.getContact_phone_number());
		newFragment.show(this.getFragmentManager(), "dialog");
    }
    
	@Subscribe
	@Override
	public void processApiResponse(ANRResponse response){
		super.processApiResponse(response);
	}
    
	@Override
	public boolean onBackPressed() {
		FragmentManager fm = mActivity.getSupportFragmentManager();
		if (fm.getBackStackEntryCount() > 0) {
		    fm.popBackStack();
		    return true;
		}
		return false;
	}
	
    @Override
    public String getFragmentTitle() {
    	return mActivity.getString(R.string.contacts);
    }
    
    /**
     * Runs off the UI thread through AndroidAnnotations, reading through mActivity's content
     * resolver, so it needs the activity to be attached.
     */
    @Background
    public void getContacts(){
    	
    	ContentResolver cr = mActivity.getContentResolver();
    	Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
    	if (cur.getCount() > 0) {
    	    while (cur.moveToNext()) {
    	        String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
    	        String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
    				
    				String phoneNo = "";
    	        // Only phone rows of the mobile type are asked for, and only the first one is
    	        // used; phoneNo stays "" when the contact has none.
    	        Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
    	                new String [] { ContactsContract.CommonDataKinds.Phone.NUMBER },
    	                ContactsContract.CommonDataKinds.Phone.CONTACT_ID +" = ? AND "+ContactsContract.CommonDataKinds.Phone.TYPE +" = "+ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, 
    	                new String[]{id}, null);
    	        if (pCur.moveToFirst()) {
    				        phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
    	        }
    	        pCur.close();

    				String mail = "";
    	        Cursor emailCur = cr.query(
    	                ContactsContract.CommonDataKinds.Email.CONTENT_URI, 
    	                null,
    	                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", 
    	                new String[]{id}, null); 
    	        // The loop keeps overwriting mail, so a contact with several addresses keeps the
    	        // last one; one with none keeps "" and still adds a hash entry, which keeps the
    	        // two lists aligned.
    	        while (emailCur.moveToNext()) { 
    				          mail = emailCur.getString( emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
    	        } 
    	        emailCur.close();
    				    // The contact id string is parsed as a long to build the photo URI; each
    				    // contact also costs two queries and a photo decode.
    				    mNetworkUserList.add(new User(id, name, phoneNo, mail, loadContactPhoto(mActivity.getContentResolver(), Long.parseLong(id))));
    				    mUsersHashList.add(EncryptUtil.encryptString(mail, "SHA1"));
    	    }
    	}
    	cur.close();

    	// Called only after the whole scan finishes, so the server gets every hash in one request.
    	sendHashes();
    }
    
    /**
     * Returns null when the contact has no photo stream. A failure while closing the stream is
     * only logged, and the decoded photo is still returned.
     */
    public static Bitmap loadContactPhoto(ContentResolver cr, long  id) {
    	 
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cr, uri);
        if (input == null) {
            return null;
        }
        final Bitmap photo = BitmapFactory.decodeStream(input);
        try {
            input.close();
        } catch (IOException e) {
            Log.getInstance().e("loadContactPhoto()", "" + e);
        }
        return photo;
    }
    
    /**
     * The UI-thread annotation moves this call onto the main thread, since getContacts calls it
     * from its background thread.
     */
    @UiThread
    public void sendHashes(){
		executeApiCall(new UsersSearchContactsTask(mFApplication.getAuthToken(), mUsersHashList).build());
    }
}
