/*
 * Stand-in for the ActionItem of the outside QuickActions popup library, which no registry
 * serves: one entry of the popup, a title and an icon.
 */
package QuickActions;

import android.graphics.drawable.Drawable;

public class ActionItem {
	private String title;
	private Drawable icon;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public Drawable getIcon() {
		return icon;
	}
}
