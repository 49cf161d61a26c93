/*
 * Holds one nullable string with a plain getter and setter and a toString for logs.
 */
package hk.taldazo.facade.bo;

/**
 * The slot machine's subtitle text.
 */
public class Subtitle {

	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return "Subtitle [text=" + text + "]";
	}
}
