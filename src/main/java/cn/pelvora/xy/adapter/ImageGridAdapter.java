/*
 * Shows one page of a drawable-id array in a grid. page and pageSize select the slice that starts
 * at page*pageSize, and getItem and getView both offset positions by that start.
 */
package cn.pelvora.xy.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.pelvora.chat.R;

public final class ImageGridAdapter extends BaseAdapter {
	private int[] images;
	private int page;
	private int pageSize;
	
	private LayoutInflater inflater;
	
	public ImageGridAdapter(int page, int pageSize, int[] images, LayoutInflater inflater) {
		this.page = page;
		this.pageSize = pageSize;
		this.images = images;
		this.inflater = inflater;
	}
	
	@Override
	public final int getCount() {
		// The loop yields min(pageSize, images.length - start), or 0 when start is past the end.
		// For example, 50 images with pageSize 21 on page 2 give start 42 and count 8.
		int start = page*pageSize;
		int count = 0;
		for(int i = start;i<images.length;i++) {
			if(count == pageSize) {
				break;
			}
			
			count +=1;
		}
		return count;
	}

	@Override
	public final Object getItem(int position) {
		return images[position + page*pageSize];
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ImageGridViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.emo_gridview_item,null);
			holder = new ImageGridViewHolder(this);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		} else {
			holder = (ImageGridViewHolder) convertView.getTag();
		}
		
		// Same offset as getItem: position 0 on page 2 with pageSize 21 reads images[42].
		int index = position + page*pageSize;
		
		holder.image.setImageResource(images[index]);
		return convertView;
	}
	
}
