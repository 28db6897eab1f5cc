package com.dranolio.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Persisted record of a video's URI and its format paths, plus whether it has been downloaded
 * locally.
 */
@DatabaseTable
public class VideoUrl implements Serializable {
	/**
	 * uri is the primary key, so saving another object with the same uri targets the same row.
	 */
	@DatabaseField(id = true, unique = true)
	private String uri;
	@DatabaseField
	private boolean downloaded;
	@DatabaseField
	private String base;
	@DatabaseField
	private String m4v;
	@DatabaseField
	private String webm;
	/**
	 * Keep this value fixed so serialized instances still deserialize after field changes.
	 */
	private static final long serialVersionUID = 3560902187729943664L;

	/**
	 * @return the uri
	 */
	public String getUri() {
		return uri;
	}

	/**
	 * @param uri
	 *            the uri to set
	 */
	public void setUri(String uri) {
		this.uri = uri;
	}

	/**
	 * @return the downloaded
	 */
	public boolean isDownloaded() {
		return downloaded;
	}

	/**
	 * @param downloaded
	 *            the downloaded to set
	 */
	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	/**
	 * @return the base
	 */
	public String getBase() {
		return base;
	}

	/**
	 * @param base
	 *            the base to set
	 */
	public void setBase(String base) {
		this.base = base;
	}

	/**
	 * @return the m4v
	 */
	public String getM4v() {
		return m4v;
	}

	/**
	 * @param m4v
	 *            the m4v to set
	 */
	public void setM4v(String m4v) {
		this.m4v = m4v;
	}

	/**
	 * @return the webm
	 */
	public String getWebm() {
		return webm;
	}

	/**
	 * @param webm
	 *            the webm to set
	 */
	public void setWebm(String webm) {
		this.webm = webm;
	}

}
