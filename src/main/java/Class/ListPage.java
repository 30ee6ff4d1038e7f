/*
 * Holds one JSON string in a field, written and read through a paired setter and getter.
 */
package Class;

public class ListPage {
	String prelang_contentJSON;

	public void setList_press_in_page(String prelang_contentJSON) {
		this.prelang_contentJSON = prelang_contentJSON;
	}

	public String getList_press_in_page()

	{
		return prelang_contentJSON;
	}

}
