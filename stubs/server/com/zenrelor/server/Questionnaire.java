// Stand-in backend (see BackendServer): a questionnaire, as qlts lists it (the app's QuestionNaire), with the
// server-side fields: its category, the description qinfo gives and the body of its answer page.
package com.zenrelor.server;

public class Questionnaire {
	public long questionnaireId;
	public String title, checkDateTime, dueDate, unitTypeName, awardName, memo;
	public float difficulty;
	public double unitNum;
	public int awardType, maxCount, restAnswerNum, isPC, isThirdParty, questionCount;
	public int categoryId;
	public String description, page;
}
