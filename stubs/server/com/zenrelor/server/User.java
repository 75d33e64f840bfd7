// Stand-in backend (see BackendServer): one user account with its profile and balances.
package com.zenrelor.server;

import java.util.HashMap;
import java.util.Map;

public class User {
	public long userId;
	public String lgn, pd, mobile, email = "", ocode = "";
	/** Given by each login; 0 when logged out. */
	public long tick;
	public String portraitPhoto = "1", sex = "1", displayName, realName = "", birthday = "", payAccount = "";
	public String modiFiedTime = "", payAccountUpdateTime = "";
	public long totalScore, currentScore;
	public double allAmount, chargeAmount, chargedAmount, auditAmount;
	public int inviteNum;
	/** Seed files give a plain password; it is kept as its md5, as the app sends it. */
	public String password;
	/** scoreTypeNo -> the day (yyyy-MM-dd) it was last credited. */
	public final Map<Integer, String> credited = new HashMap<>();
}
