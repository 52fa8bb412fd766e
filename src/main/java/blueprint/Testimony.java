package blueprint;

/**
 * Plain holder for one testimony as written by a member and read back from the backend.
 */
public class Testimony {

	/**
	 * Every field stays null until its setter runs; nothing here checks for empty text.
	 */
	private String name, title, testimony;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTestimony() {
		return testimony;
	}
	public void setTestimony(String testimony) {
		this.testimony = testimony;
	}
}
