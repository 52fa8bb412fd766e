/*
 * Holds an event's title, venue, date, time, photo and minister as plain strings, with one getter
 * and setter each and no validation or conversion, so date and time stay free text.
 */
package blueprint;

public class Event {

	private String eventTitle, eventVenue, eventDate, eventTime, eventPhoto, eventMinister;
	
	public String getEventMinister() {
		return eventMinister;
	}
	public void setEventMinister(String eventMinister) {
		this.eventMinister = eventMinister;
	}
	public String getEventPhoto() {
		return eventPhoto;
	}
	public void setEventPhoto(String eventPhoto) {
		this.eventPhoto = eventPhoto;
	}
	/**
	 * The title, venue, date and time accessors drop the event prefix their fields carry.
	 */
	public String getTitle() {
		return eventTitle;
	}
	public void setTitle(String eventTitle) {
		this.eventTitle = eventTitle;
	}
	public String getVenue() {
		return eventVenue;
	}
	public void setVenue(String eventVenue) {
		this.eventVenue = eventVenue;
	}
	public String getDate() {
		return eventDate;
	}
	public void setDate(String eventDate) {
		this.eventDate = eventDate;
	}
	public String getTime() {
		return eventTime;
	}
	public void setTime(String eventTime) {
		this.eventTime = eventTime;
	}
}
