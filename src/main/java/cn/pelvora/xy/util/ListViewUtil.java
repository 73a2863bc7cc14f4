/*
 * Sets a ListView's height to the sum of all its rows plus the dividers between them.
 */
package cn.pelvora.xy.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public final class ListViewUtil {
	public static void setListViewHeightByChildren(ListView listView) { 
		ListAdapter listAdapter = listView.getAdapter(); 
		
		// With a null adapter the height is left unchanged.
		if (listAdapter == null) { 
			return; 
		}
		 
		int totalHeight = 0; 
		 
		for (int i = 0,len = listAdapter.getCount(); i <len; i++) {  
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its
			// natural height. Each call builds a fresh view because no convertView is passed.
			listItem.measure(0, 0); 
			totalHeight += listItem.getMeasuredHeight(); 
		}  
		
		ViewGroup.LayoutParams params = listView.getLayoutParams(); 
		// n rows have n-1 dividers. Three 50px rows with 2px dividers give 150 + 4 = 154; an empty
		// adapter gives 0.
		params.height = totalHeight+ (listView.getDividerHeight()*Math.max(0, listAdapter.getCount()-1));
		listView.setLayoutParams(params); 
	} 
}
