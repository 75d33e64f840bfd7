/*
 * Draws categories as a grid built from ListView rows. Each adapter item is one inner list of
 * Category, shown as a TableRow whose cells are inflated again on every getView call and whose
 * widths are weighted by each category's cell size. setLayout must be called before any rows are
 * shown, since it sets the column count and the cell height; setCategoryListList supplies the
 * rows. Tapping a cell opens a report screen for id -1, or TswjActivity for result for any other
 * id. It then marks that category's questions as read in the database and clears the new-question
 * flag in the separate flat categoryList.
 */
package com.Nk.cn.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.Nk.cn.activity.ResearchReportActivity;
import com.Nk.cn.activity.TswjActivity;
import com.Nk.cn.db.DatabaseManagerSurveyCategoryQuestions;
import com.Nk.cn.util.GlobalVarManager;
import com.zenrelor.surveyapp.R;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.bririnix.model.survey.Category;

import java.util.ArrayList;

public class CategoryGridAdapter extends BaseAdapter implements View.OnClickListener{

	/**
	 * Sent with startActivityForResult, so the hosting Activity gets this value back in
	 * onActivityResult.
	 */
	private final int REQUEST_CODE = 1;
	
	private Context context;
	private int maxCellNum;
	/**
	 * Set by setLayout as lvWidth / maxCellNum. Example: 1080 / 4 = 270 px, which is used as the
	 * height of every cell.
	 */
	private int rowHeight;	//每行的高度/宽度
	
	private LayoutInflater inflater = null;
	/**
	 * This flat list is used only by readCategoryQuestions to clear the new-question flag. It is
	 * separate from the rows that are drawn.
	 */
	private ArrayList<Category> categoryList = null;
	private ArrayList<ArrayList<Category>> categoryListList = null;//一级分类列表里面包含类别二维数组
	
	public CategoryGridAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return categoryListList == null ? 0 : categoryListList.size();
	}

	@Override
	public Object getItem(int position) {
		ArrayList<Category> categoryList = null;
		if(categoryListList != null){
			int size = categoryListList.size();
			if(position >= 0 && position < size){
				categoryList = categoryListList.get(position);
			}
		}
		
		return categoryList;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null row list or an out-of-range position returns null instead of a row.
		if(categoryListList == null || position < 0 || position >= categoryListList.size()){
			return null;
		}
		if(convertView == null){
			convertView = inflater.inflate(R.layout.adapter_categories_row, parent, false);
		}

		TableRow row = (TableRow)convertView;
		// Each cell has width 0 and weight equal to its cell size. Example: a cell of size 2 in a
		// row with weight sum 4 takes half the row width.
		row.setWeightSum(maxCellNum);	//每行列的总数
		// A recycled row still holds the cells from its last position, so they are all removed and
		// new cells are inflated for this position.
		row.removeAllViews();
		ArrayList<Category> categoryList = categoryListList.get(position);
		for(Category cg : categoryList) {
			View v = getChildView(cg, position);
			row.addView(v);
		}
		
		return convertView;
	}

	public View getChildView(Category cg, int position) {
		ChildViewHolder viewHolder = new ChildViewHolder();
		// The cell is inflated with no parent, so the TableRow.LayoutParams set below decide its
		// size.
		RelativeLayout convertView = (RelativeLayout) inflater.inflate(R.layout.adapter_categories, null);
		viewHolder.rl_category = (RelativeLayout) convertView.findViewById(R.id.rl_category);
		viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
		viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
		viewHolder.ll = (RelativeLayout) convertView.findViewById(R.id.ll);
		
		convertView.setTag(viewHolder);
		// The adapter itself handles clicks on every cell. It finds the tapped Category through
		// the holder stored in the view tag.
		convertView.setOnClickListener(this);
		
		viewHolder.category = cg;
		String name = cg.getCategoryName();
		viewHolder.tvName.setText(name);
		String imgUrl = cg.getImgUrl();
		String iconFile = cg.getIconFile();
		// The icon comes from the local iconFile path. imgUrl is only checked to be present, and
		// the default icon is used if either value is null or empty.
		if(imgUrl == null || imgUrl.isEmpty() || iconFile == null || iconFile.isEmpty()) {
			viewHolder.ivIcon.setImageResource(R.drawable.comon_problems_new);
		} else {
			try {
				Bitmap bmp = BitmapFactory.decodeFile(iconFile);
				// decodeFile returns null when the file is missing or cannot be decoded, which
				// also falls back to the default icon.
				if(bmp == null) {
					viewHolder.ivIcon.setImageResource(R.drawable.comon_problems_new);
				} else {
					viewHolder.ivIcon.setImageBitmap(bmp);
				}
			} catch (OutOfMemoryError e) {
			}
		}
		
		String cellColor = cg.getCellColor();
		if(cellColor != null) {
			// cellColor must be bare hex digits. A '#' is added in front, and Color.parseColor
			// throws IllegalArgumentException if the result is not a valid color.
			viewHolder.rl_category.setBackgroundColor(Color.parseColor("#"+cellColor));
		}
		convertView.setLayoutParams(new TableRow.LayoutParams(
				0,
				rowHeight,
				cg.getCellSize()));
		
		return convertView;
	}
	
	public ArrayList<Category> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(ArrayList<Category> categoryList) {
		this.categoryList = categoryList;
	}


	public ArrayList<ArrayList<Category>> getCategoryListList(
			ArrayList<ArrayList<Category>> categoryListList) {
		return categoryListList;
	}

	public void setCategoryListList(
			ArrayList<ArrayList<Category>> categoryListList) {
		this.categoryListList = categoryListList;
	}

	/**
	 * maxCellNum must not be zero, because it is the divisor here.
	 */
	public void setLayout(int lvWidth, int maxCellNum) {
		this.rowHeight = lvWidth / maxCellNum;
		this.maxCellNum = maxCellNum;
	}

	@Override
	public void onClick(View view) {
		// The tag was set in getChildView, so this handler only works for views that getChildView
		// built.
		ChildViewHolder viewHolder = (ChildViewHolder)view.getTag();
		Category c = viewHolder.category;
		int categoryId = c.getCategoryId();
		String categoryName = c.getCategoryName();
		
		// The id -1 is kept for the research report entry, which is started without extras and
		// without a request code.
		if(categoryId == -1) {
			Intent intent = new Intent(context, ResearchReportActivity.class);
			context.startActivity(intent);
		} else {
			Intent intent = new Intent(context, TswjActivity.class);
			intent.putExtra("categoryId", categoryId);
			intent.putExtra("categoryName", categoryName);
			((Activity) context).startActivityForResult(intent, REQUEST_CODE);
			readCategoryQuestions(categoryId);
		}
	}
	
	private static class ChildViewHolder {
		private RelativeLayout rl_category;
		private ImageView ivIcon;
		private TextView tvName;
		private Category category;
		private RelativeLayout ll;

	}
	
	/*
	 * 1. 更新数据库中的阅读状态
	 * 2. 更新categoryList中的阅读状态
	 */
	private void readCategoryQuestions(int categoryId) {
		// A logged-in user record is required here, because its user id keys the read-state
		// update.
		GlobalVarManager gvm = GlobalVarManager.getInstance(context);
		UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
		long userId = userLoginResultInfo.getUserId();
		DatabaseManagerSurveyCategoryQuestions dbcq = new DatabaseManagerSurveyCategoryQuestions(context);
		boolean rt = dbcq.updateCategoryQuestionHasRead(userId, categoryId, true);
		// The in-memory flag is cleared only when the database update reports success. The loop
		// stops at the first category with a matching id.
		if(!rt || categoryList == null || categoryList.size() == 0) {
			return;
		}
		for(Category cg : categoryList) {
			if(categoryId == cg.getCategoryId()) {
				cg.setHasNewQuestion(false);
				break;
			}
		}
	}
}
