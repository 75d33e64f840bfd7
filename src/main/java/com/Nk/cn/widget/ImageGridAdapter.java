/*
 * Shows a list of ImageItem in a grid, one item_image_choose cell per item, loading each picture
 * from its local sourcePath through the global ImageLoader and showing the selected tag from
 * isSelected. Cells are recycled through a ViewHolder stored as the view tag. The list is kept by
 * reference, so the caller's changes show after notifyDataSetChanged.
 */
package com.Nk.cn.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bririnix.model.ImageItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrelor.surveyapp.R;

import java.util.List;

/**
 * 相册图片适配器: the pictures of one album, each marked when it is selected.
 */
public class ImageGridAdapter extends BaseAdapter {

	private Context context;
	private List<ImageItem> dataList;

	public ImageGridAdapter(Context context, List<ImageItem> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id; ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates only when no recycled cell is offered; otherwise the holder from the tag is
		// reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_image_choose, parent, false);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			holder.selectedView = (ImageView) convertView
					.findViewById(R.id.selected_tag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ImageItem item = dataList.get(position);
		ImageLoader.getInstance().displayImage("file://" + item.sourcePath,
				holder.imageView);
		// Set in both states, because a recycled cell keeps the visibility of the item it last
		// showed.
		holder.selectedView.setVisibility(item.isSelected ? View.VISIBLE
				: View.GONE);
		return convertView;
	}

	static class ViewHolder {
		ImageView imageView;
		ImageView selectedView;
	}
}
