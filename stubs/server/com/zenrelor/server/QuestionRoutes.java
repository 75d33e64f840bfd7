// Stand-in backend (see BackendServer): routes of one part of the app.
package com.zenrelor.server;

public class QuestionRoutes {
	static void register(BackendServer s) {
	}
}
