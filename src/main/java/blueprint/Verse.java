/*
 * Holds one verse record: its verse text, script_text, owner and object ids, month, year and
 * verse_date strings, an Integer day and created and updated timestamps, and is marked
 * Serializable.
 */
package blueprint;

import java.io.Serializable;
import java.util.Date;

public class Verse implements Serializable {

private String objectId, verse, script_text, ownerId, month, year, verse_date;
private Date created, updated;
private Integer day;

/**
 * objectId, ownerId, created and updated have getters but no setters in this class, so no method
 * here assigns them.
 */
public Date getUpdated() {
	return updated;
}
public String getVerse() {
	return verse;
}
public void setVerse(String verse) {
	this.verse = verse;
}
/**
 * day is an Integer and may be null, while month and year are kept as strings.
 */
public Integer getDay() {
	return day;
}
public void setDay(Integer day) {
	this.day = day;
}
public String getScript_text() {
	return script_text;
}
public void setScript_text(String script_text) {
	this.script_text = script_text;
}
public String getOwnerId() {
	return ownerId;
}
public String getObjectId() {
	return objectId;
}
public String getYear() {
	return year;
}
public void setYear(String year) {
	this.year = year;
}
public String getMonth() {
	return month;
}
public void setMonth(String month) {
	this.month = month;
}
public Date getCreated() {
	return created;
}
public String getVerse_date() {
	return verse_date;
}
public void setVerse_date(String verse_date) {
	this.verse_date = verse_date;
}
}
