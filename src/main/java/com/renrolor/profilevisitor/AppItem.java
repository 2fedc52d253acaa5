/*
 * Plain data holder for one list entry, keeping a title, subtitle, note, image URL and link as
 * strings. Each value is read and written through its own getter and setter, with no checks or
 * defaults, so unset fields stay null.
 */
package com.renrolor.profilevisitor;

public class AppItem {

	private String title;
	private String subtitle;
	private String note;
	private String imageUrl;
	private String link;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getLink() {
		return link;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

}
