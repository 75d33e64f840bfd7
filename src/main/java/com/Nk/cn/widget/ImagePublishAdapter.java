/*
 * Loads each chosen picture from its local path; the extra last cell shows the platform add icon.
 * The cell's only ImageView is stored directly as the view tag, with no holder class. A null list
 * counts as empty, which gives a single add cell.
 */
package com.Nk.cn.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.Nk.cn.activity.CatTaskExplainActivity;
import com.bririnix.model.ImageItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrelor.surveyapp.R;

import java.util.List;

/**
 * 回传图片适配器: the chosen pictures, followed by an "add" cell (position == number of
 * pictures) while fewer than CatTaskExplainActivity.MAX_IMAGE_SIZE are chosen.
 */
public class ImagePublishAdapter extends BaseAdapter {

	private Context context;
	private List<ImageItem> dataList;

	public ImagePublishAdapter(Context context, List<ImageItem> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	private int getDataSize() {
		// A null list is treated as size 0, so the grid still shows the add cell.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public int getCount() {
		int size = getDataSize();
		// Example: with 3 pictures and a limit above 3 the count is 4 and position 3 is the add
		// cell; at the limit the count equals the data size and no add cell is shown.
		return size < CatTaskExplainActivity.MAX_IMAGE_SIZE ? size + 1 : size;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for the add cell's position.
		return position < getDataSize() ? dataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_image_choose, parent, false);
			imageView = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(imageView);
		} else {
			imageView = (ImageView) convertView.getTag();
		}

		// Can be true only while the count includes the add cell; at the limit the last position
		// is size - 1.
		if (position == getDataSize()) {
			// 添加图片
			ImageLoader.getInstance().cancelDisplayTask(imageView);
			// The scale type is set in both branches because a recycled view keeps the last one
			// set.
			imageView.setScaleType(ImageView.ScaleType.CENTER);
			imageView.setImageResource(android.R.drawable.ic_input_add);
		} else {
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(
					"file://" + dataList.get(position).sourcePath, imageView);
		}
		return convertView;
	}
}
