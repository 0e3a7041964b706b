/*
 * Stand-in for the QuickAction of the outside QuickActions popup library, which no registry
 * serves: a popup at the anchor view listing the added items, icon and title, in the order they
 * were added. A tap closes it and reports the item's position to the listener.
 */
package QuickActions;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

public class QuickAction {

	public interface OnActionItemClickListener {
		void onItemClick(int pos);
	}

	private final Context context;
	private final ArrayList<ActionItem> items = new ArrayList<ActionItem>();
	private OnActionItemClickListener listener;
	private PopupWindow popup;

	public QuickAction(Context context) {
		this.context = context;
	}

	public void addActionItem(ActionItem item) {
		items.add(item);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * The stand-in has no animations, so the style is not used.
	 */
	public void setAnimStyle(int animStyle) {
	}

	public void show(View anchor) {
		LinearLayout lista = new LinearLayout(context);
		lista.setBackgroundColor(Color.WHITE);
		for (int i = 0; i < items.size(); i++) {
			final int pos = i;
			TextView entrada = new TextView(context);
			entrada.setText(items.get(i).getTitle());
			entrada.setTextColor(Color.BLACK);
			entrada.setPadding(16, 16, 16, 16);
			entrada.setCompoundDrawablesWithIntrinsicBounds(null, items.get(i).getIcon(), null, null);
			entrada.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					popup.dismiss();
					if (listener != null) {
						listener.onItemClick(pos);
					}
				}
			});
			lista.addView(entrada);
		}
		popup = new PopupWindow(lista, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.showAsDropDown(anchor);
	}
}
