package com.bririnix.common.Param;

import com.bririnix.model.survey.Category;

import java.util.List;

/**
 * Reply of qcatet: the category list.
 */
public class CategoryResultInfo extends BaseResultInfo {
	private List<Category> cateList;
	
	public List<Category> getCateList() {
		return cateList;
	}
}
