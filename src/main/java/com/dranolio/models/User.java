package com.dranolio.models;

import android.graphics.Bitmap;

import com.facebook.model.GraphUser;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Comparator;

/**
 * A user as the API sends it; the logged user's profile is also stored. Natural order is by points,
 * most first.
 */
@DatabaseTable
public class User implements Serializable, Comparable<User> {

	/**
	 * Changing this breaks deserializing Users already stored in serialized form.
	 */
	private static final long serialVersionUID = 1L;

	@DatabaseField(id = true)
	private int id;
	@DatabaseField
	private String first_name;
	@DatabaseField
	private String last_name;
	@DatabaseField
	private String city;
	@DatabaseField
	private String gender;
	@DatabaseField
	private String email;
	@DatabaseField
	private String email_hash;
	@DatabaseField
	private String facebook_id;
	@DatabaseField
	private String facebook_id_hash;
	@DatabaseField
	private int level;
	@DatabaseField
	private int points;
	@DatabaseField
	private int points_for_next_level;
	@DatabaseField
	private int points_in_current_level;
	/**
	 * Stored as a serialized blob, so ProfilePictures and its serialVersionUID must stay
	 * compatible.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private ProfilePictures profile_pictures;

	/**
	 * Device contacts only; never sent, serialized or stored.
	 */
	private String contact_phone_number;
	/**
	 * transient because Bitmap is not Serializable. It is not a database column either, so the
	 * photo lives only in memory.
	 */
	private transient Bitmap bitmap;

	public User() {
	}

	/**
	 * A device contact; email_hash stays null, which marks it as not found on the server.
	 */
	public User(String contactId, String displayName, String phone, String email, Bitmap photo) {
		// The display name goes into first_name, so name sorting treats contacts like server
		// users.
		this.first_name = displayName;
		this.contact_phone_number = phone;
		this.email = email;
		this.bitmap = photo;
	}

	/**
	 * A Facebook friend; facebook_id_hash stays null, which marks it as not found on the server.
	 */
	public User(GraphUser graphUser) {
		this.first_name = graphUser.getName();
		this.facebook_id = graphUser.getId();
	}

	public static class ProfilePictures implements Serializable {
		private static final long serialVersionUID = 1L;
		private String medium;

		public String getMedium() {
			return medium;
		}
	}

	/**
	 * Users found on the server (with email_hash) first, then the rest, each group by name.
	 */
	public static Comparator<User> ContactNameComparator = new Comparator<User>() {
		@Override
		public int compare(User lhs, User rhs) {
			return compareFoundByName(lhs.email_hash, rhs.email_hash, lhs, rhs);
		}
	};

	/**
	 * Users found on the server (with facebook_id_hash) first, then the rest, each group by name.
	 */
	public static Comparator<User> FacebookNameComparator = new Comparator<User>() {
		@Override
		public int compare(User lhs, User rhs) {
			return compareFoundByName(lhs.facebook_id_hash, rhs.facebook_id_hash, lhs, rhs);
		}
	};

	private static int compareFoundByName(String lhsHash, String rhsHash, User lhs, User rhs) {
		// When exactly one hash is null, the user with a hash sorts first. For example, hashes
		// ("a", null) give -1.
		if ((lhsHash == null) != (rhsHash == null)) {
			return lhsHash != null ? -1 : 1;
		}
		// String.valueOf turns a null name into "null", so nameless users sort as that text
		// instead of throwing.
		return String.valueOf(lhs.first_name).compareToIgnoreCase(String.valueOf(rhs.first_name));
	}

	@Override
	public int compareTo(User another) {
		// Subtraction puts the user with more points first. For example, this 120 against another
		// 80 gives 80-120 = -40, so this sorts first.
		return another.points - points;
	}

	public int getId() {
		return id;
	}

	public String getFirst_name() {
		return first_name;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public String getLast_name() {
		return last_name;
	}

	public void setLast_name(String last_name) {
		this.last_name = last_name;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmail_hash() {
		return email_hash;
	}

	public String getFacebook_id() {
		return facebook_id;
	}

	public String getFacebook_id_hash() {
		return facebook_id_hash;
	}

	public String getContact_phone_number() {
		return contact_phone_number;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getLevel() {
		return level;
	}

	public int getPoints() {
		return points;
	}

	public int getPoints_for_next_level() {
		return points_for_next_level;
	}

	public int getPoints_in_current_level() {
		return points_in_current_level;
	}

	public ProfilePictures getProfile_pictures() {
		return profile_pictures;
	}
}
