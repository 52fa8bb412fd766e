/*
 * Holds one devotional's date, topic, content, memory verse, add_script and confession as plain
 * strings, each with a getter and setter and no checks. The screens here query records of this
 * type by date and read or fill them through these accessors.
 */
package blueprint;

public class Devotional {

	private String devotional_date, topic, content, memory_verse, add_script, confession;

	public String getDevotionalDate() {
		return devotional_date;
	}
	public void setDevotionalDate(String devotional_date) {
		this.devotional_date = devotional_date;
	}
	public String getTopic() {
		return topic;
	}
	public void setTopic(String topic) {
		this.topic = topic;
	}
	public String getMemoryVerse() {
		return memory_verse;
	}
	public void setMemoryVerse(String memory_verse) {
		this.memory_verse = memory_verse;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getAddScript() {
		return add_script;
	}
	public void setAddScript(String add_script) {
		this.add_script = add_script;
	}
	public String getConfession() {
		return confession;
	}
	public void setConfession(String confession) {
		this.confession = confession;
	}
}
