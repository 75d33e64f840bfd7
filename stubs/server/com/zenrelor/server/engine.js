// Survey engine, as the backend stand-in serves it in udzEngine.zip: a questionnaire page includes js/UserInfo.js
// (written by the app) and this file, and calls udzSurvey(form, qid) on load; the form then posts its answers,
// with the user's uid and tick, to the server that UserInfo.js names, which answers with the result page.
function udzSurvey(form, qid) {
	form.method = 'post';
	form.action = server + '/answer';
	var fields = { uid: userId, tick: tick, qid: qid, source: source, begintime: begintime };
	for (var name in fields) {
		var input = document.createElement('input');
		input.type = 'hidden';
		input.name = name;
		input.value = fields[name];
		form.appendChild(input);
	}
}
