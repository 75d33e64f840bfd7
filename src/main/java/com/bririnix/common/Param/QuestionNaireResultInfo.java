package com.bririnix.common.Param;

import com.bririnix.model.QuestionNaire;

import java.util.List;

/**
 * Reply of qlts: the questionnaires of one category.
 */
public class QuestionNaireResultInfo extends BaseResultInfo {
	private List<QuestionNaire> questionlts;
	
	public List<QuestionNaire> getQuestionlts() {
		return questionlts;
	}
}
