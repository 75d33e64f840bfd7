package com.bririnix.model.survey;

/**
 * A questionnaire category entry (qcatet item). userId is set locally: the category tables
 * keep each user's entries. The grid cell fields (imgUrl, iconFile, cellColor as hex without
 * '#', cellSize as the cell's weight) and hasNewQuestion serve CategoryGridAdapter.
 */
public class Category {
	private int categoryId;
	private String categoryName;
	private String userId;
	private String imgUrl;
	private String iconFile;
	private String cellColor;
	private float cellSize;
	private boolean hasNewQuestion;
	
	public int getCategoryId() {
		return categoryId;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public String getIconFile() {
		return iconFile;
	}
	public String getCellColor() {
		return cellColor;
	}
	public float getCellSize() {
		return cellSize;
	}
	public void setHasNewQuestion(boolean hasNewQuestion) {
		this.hasNewQuestion = hasNewQuestion;
	}
}
