/*
 * Lets the user pick images from a list passed in the intent, up to a limit also read from the
 * intent, toggling each image on tap. Selections are kept in a map keyed by imageId, and the
 * finish button shows the count against the limit. Finishing sends the chosen items to
 * CatTaskReturnActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.Nk.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.Nk.cn.widget.ImageGridAdapter;
import com.Nk.cn.widget.MyGridView;
import com.Nk.cn.widget.ToastUtil;
import com.zenrelor.surveyapp.R;
import com.bririnix.model.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CatTaskImageChooseActivity extends BaseActivity {

	/** 所有的图片 */
	private List<ImageItem> mDataList = new ArrayList<ImageItem>();
	/** 记录选中的图片 */
	private HashMap<String, ImageItem> selectedImgs = new HashMap<String, ImageItem>();

	/** 相册名称 */
	private String mBucketName;

	/** 控件GridView */
	private MyGridView mGridView;
	/** 图片适配器---所有图片 */
	private ImageGridAdapter mAdapter;
	private Button mFinishBtn;
	private int availableSize;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cat_task_image_choose);

		init();
		initViews();
	}

	private void init() {

		// 获取参数（所有相片/该相册下的所有相片）
		mDataList = (List<ImageItem>) getIntent().getSerializableExtra(
				"image_list");
		if (mDataList == null) {
			mDataList = new ArrayList<>();
		}
		mBucketName = getIntent().getStringExtra("buck_name");
		if (TextUtils.isEmpty(mBucketName)) {
			mBucketName = "请选择";
		}
		// Falls back to CatTaskExplainActivity.MAX_IMAGE_SIZE when the caller gives no
		// remaining-slot count.
		availableSize = getIntent().getIntExtra("can_add_image_size", CatTaskExplainActivity.MAX_IMAGE_SIZE);

		// 设置标题（相册名称）
		setTitle(mBucketName);
		// 设置返回按钮
		setBackBtn();

		// 初始化GridView
		mGridView = (MyGridView) findViewById(R.id.task_choose_grid);
		mAdapter = new ImageGridAdapter(CatTaskImageChooseActivity.this, mDataList);
		mGridView.setAdapter(mAdapter);

		mFinishBtn = (Button) findViewById(R.id.finish_btn);
		mFinishBtn.setText("完成" + "(" + selectedImgs.size() + "/" +availableSize+ ")");

		// 刷新适配器
		mAdapter.notifyDataSetChanged();
	}

	private void initViews() {
		// 点击事件
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem dataItem = mDataList.get(position);

				// Deselecting is always allowed; the limit is only checked when adding, e.g. with
				// a limit of 3 and 3 chosen, a fourth tap shows a toast and changes nothing.
				if (dataItem.isSelected) {
					dataItem.isSelected = false;
					selectedImgs.remove(dataItem.imageId);
				} else {
					if (selectedImgs.size() >= availableSize) {
						ToastUtil.showToast(CatTaskImageChooseActivity.this,
								"最多选择" + availableSize + "张图片");
						return;
					}

					dataItem.isSelected = true;
					selectedImgs.put(dataItem.imageId, dataItem);
				}
				mFinishBtn.setText("完成" + "(" + selectedImgs.size() + "/" +availableSize+ ")");
				mAdapter.notifyDataSetChanged();
			}
		});

		mFinishBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CatTaskImageChooseActivity.this,
						CatTaskReturnActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The items come from a HashMap, so their order is not the grid order or the order
				// in which they were tapped.
				ArrayList<ImageItem> list = new ArrayList<ImageItem>(selectedImgs.values());
				intent.putExtra("image_list", list);
				startActivity(intent);
			}
		});
	}
}
