/*
 * Shows one picked image at full size, titled with its position (for example 2/5 for index 1 of
 * five), and offers a delete button.
 */
package com.Nk.cn.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zenrelor.surveyapp.R;
import com.bririnix.model.ImageItem;

import java.util.List;

/**
 * 查看回传图片（回传界面点击缩略图打开，extras "image_list"、"current_img_position"）；
 * 删除即从回传界面的 mDataList 中移除，回传界面 onResume 时刷新
 */
public class CatTaskZoomImageActivity extends BaseActivity implements View.OnClickListener {
	private List<ImageItem> mDataList;
	private int currentPosition;
	private ImageView zoomImage;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cat_task_zoom_image);

		// This list is used only for the title count and the image path; deletion acts on
		// CatTaskReturnActivity.mDataList instead.
		mDataList = (List<ImageItem>) getIntent().getSerializableExtra("image_list");
		currentPosition = getIntent().getIntExtra("current_img_position", 0);

		setTitle((currentPosition + 1) + "/" + mDataList.size());
		setBackBtn();
		setRightBtnTxt("删除");
		right_txt.setOnClickListener(this);

		zoomImage = (ImageView) findViewById(R.id.zoom_image);
		imageLoader.displayImage("file://" + mDataList.get(currentPosition).sourcePath, zoomImage);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_txt:// 删除
			// currentPosition is the index sent by the caller, so it must still point to the same
			// item in CatTaskReturnActivity.mDataList when deleting.
			CatTaskReturnActivity.mDataList.remove(currentPosition);
			finish();
			break;
		}
	}
}
