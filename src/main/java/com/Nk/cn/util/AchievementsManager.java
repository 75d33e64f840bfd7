/*
 * Keeps two in-memory caches, the achievement catalogue grouped by type and the logged-in user's
 * obtained achievements, and fills them from a local database, a bundled raw resource or POST
 * requests sent through SendData. Each request passes an Android Handler whose handleMessage
 * treats what 0 as a reply carrying a "result" JSON string and what 1 as a network failure, then
 * reports through an AchievementsManagerHandler. Server replies about user achievements carry only
 * codes, which getUserAchievementByCode resolves against the catalogue, so the catalogue must be
 * loaded first or those entries are dropped. Callers then use checkAchievementAchieved to find
 * thresholds newly reached and obtainAchievement to claim them.
 */
package com.Nk.cn.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.Nk.cn.db.DatabaseManagerUserAchievements;
import com.Nk.cn.widget.ToastUtil;
import com.zenrelor.surveyapp.R;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.bririnix.model.Achievement;
import com.bririnix.model.UserAchievement;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AchievementsManager {
	/**
	 * Type keys compared against Achievement.getType() when checkAchievementAchieved picks a
	 * group.
	 */
	public static final int TYPE_SCORE = 1;
	public static final int TYPE_MONEY = 2;
	/**
	 * Image size codes that getAchievementImageName maps to the suffixes "s", "m" and "l"; any
	 * other value concatenates as the text "null".
	 */
	public static final int IMAGE_SIZE_SMALL = 1;
	public static final int IMAGE_SIZE_MEDIUM = 2;
	public static final int IMAGE_SIZE_LARGE = 3;
	
	private Context context = null;
	/**
	 * Catalogue groups ordered by ascending type key, each sorted by ascending aid; stays null
	 * until handleAchievements finds a non-empty list or the setter is called.
	 */
	private ArrayList<ArrayList<Achievement>> achievements;
	/**
	 * Obtained achievements of the logged-in user; while null, checkAchievementAchieved returns
	 * null instead of a list.
	 */
	private ArrayList<UserAchievement> selfAchievements;
	
    /**
     * A UserAchievement is passed where an Achievement is expected, so its own hidden flag and
     * name are used, unmasked once obtained.
     */
    public static String getUserAchievementName(UserAchievement userAchievement) {
	    String name = null;
	    if (userAchievement == null) return name;
	    
	    boolean obtained = userAchievement.isObtained();
	    name = getAchievementName(userAchievement, obtained);
	    
	    return name;
    }

    public static String getAchievementName(Achievement achievement, boolean obtained) {
	    String name = null;
	    if (achievement == null) return name;
	    
	    // Hidden achievements not yet obtained show a placeholder so their name is not revealed.
	    name = "? ? ?";
	    if (!achievement.isHidden() || obtained) {
	        name = achievement.getName();
	    }
	    
	    return name;
    }

    public static String getUserAchievementImageName(UserAchievement userAchievement, int imageSize) {
	    String imageName = null;
	    if (userAchievement == null) return imageName;
	    
	    boolean obtained = userAchievement.isObtained();
	    imageName = getAchievementImageName(userAchievement, obtained, imageSize);
	    
	    return imageName;
    }

    public static String getAchievementImageName(Achievement achievement, boolean obtained, int imageSize) {
	    String imageName = null;
	    if (achievement == null) return imageName;
	    
	    String imageSizeStr = null;
	    if (imageSize == AchievementsManager.IMAGE_SIZE_SMALL) {
	        imageSizeStr = "s";
	    } else if (imageSize == AchievementsManager.IMAGE_SIZE_MEDIUM) {
	        imageSizeStr = "m";
	    } else if (imageSize == AchievementsManager.IMAGE_SIZE_LARGE) {
	        imageSizeStr = "l";
	    }
	    
	    // Example: imageURI "a7", not hidden, obtained, IMAGE_SIZE_MEDIUM gives "a7_1_m";
	    // unobtained gives "a7_0_m", while a hidden unobtained one gives "secret_achievement_m".
	    if (achievement.isHidden() && !obtained) {
	        imageName = "secret_achievement_" + imageSizeStr;
	    } else {
	        String grayStr = obtained ? "1" : "0";
	        imageName = achievement.getImageURI() + "_" + grayStr + "_" + imageSizeStr;
	    }
	    
	    return imageName;
    }

	public AchievementsManager(Context context) {
		this.context = context;
	}

	/**
	 * 清空成就
	 */
	public void clearAchievements() {
		// Drops the cache and every stored row, then reloads; with the database now empty,
		// loadSelfAchievements falls through to a network request that refills both.
		selfAchievements = null;
		
		DatabaseManagerUserAchievements dmua = new DatabaseManagerUserAchievements(context);
		dmua.clearUserAchievements();
		
		loadSelfAchievements(null);
	}
	
	/**
	 * 加载自己的成就列表
	 */
	public void loadSelfAchievements(AchievementsManagerHandler handler) {
		// Cache first: database rows for this user are used when present, otherwise the server is
		// asked. With no logged-in user nothing happens and the handler is never called.
		long uid = getUserId();
		if (uid > 0) {
			DatabaseManagerUserAchievements dmua = new DatabaseManagerUserAchievements(context);
			ArrayList<UserAchievement> uas = dmua.loadUserAchievements(uid, uid);
			if (uas != null && uas.size() != 0) {
				selfAchievements = uas;
				if (handler != null) {
					handler.complete(true);
				}
			} else {
				requestSelfAchievements(handler);
			}
		}
	}
	
	/**
	 * 请求获得自己的成就列表
	 */
	private void requestSelfAchievements(final AchievementsManagerHandler handler) {
		long uid = getUserId();
		if (uid > 0) {
			// Wraps the caller's handler so the stored rows are replaced before the caller hears
			// back. The field takes whatever list arrives, which is null when the request failed.
			AchievementsManagerHandler h = new AchievementsManagerHandler() {
				@Override
				public void complete(boolean success, ArrayList<UserAchievement> userAchievement) {
					long uid = getUserId();
					if (uid > 0) {
						DatabaseManagerUserAchievements dmua = new DatabaseManagerUserAchievements(context);
						dmua.clearUserAchievements(uid, uid);
						dmua.saveUserAchievements(uid, uid, userAchievement);
					}
					
					selfAchievements = userAchievement;
					
					if (handler != null) {
						handler.complete(success);
					}
				}
			};
			
			requestUserAchievements(uid, h);
		}
	}
	
	@SuppressLint("UseSparseArrays")
	private void handleAchievements(JSONObject json) {
		try {
			// getJSONArray throws JSONException when "achieveList" is absent; the catch below
			// leaves the previous catalogue in place.
			JSONArray achievementsJSON = json.getJSONArray("achieveList");
			int count = achievementsJSON.length();
			// An empty list also keeps the previous catalogue rather than clearing it.
			if (achievementsJSON != null && count != 0) {
				HashMap<Integer, ArrayList<Achievement>> map = 
						new HashMap<Integer, ArrayList<Achievement>>(4);
				
				for (int i = 0; i < count; i++) {
					JSONObject achievementJSON = achievementsJSON.optJSONObject(i);
					if (achievementJSON != null) {
						// Achievements are bucketed by type, so each inner list holds one type
						// only.
						Achievement a = new Achievement(achievementJSON);
						Integer key = a.getType();
						ArrayList<Achievement> as = map.get(key);
						if (as == null) {
							as = new ArrayList<Achievement>(4);
							map.put(key, as);
						}
						
						as.add(a);
					}
				}
				
				// Example: types arriving as 2, 1, 2 give sorted keys [1, 2], so index 0 holds the
				// type-1 group and index 1 both type-2 entries.
				Set<Integer> keys = map.keySet();
				ArrayList<Integer> sortedKeys = new ArrayList<Integer>(keys);
				Collections.sort(sortedKeys);
				ArrayList<ArrayList<Achievement>> sortedGroups = 
						new ArrayList<ArrayList<Achievement>>(sortedKeys.size());
				
				for (Integer key : sortedKeys) {
					ArrayList<Achievement> as = map.get(key);
					Collections.sort(as, new Comparator<Achievement>() {
						@Override
						public int compare(Achievement lhs, Achievement rhs) {
							long aid1 = lhs.getAid();
							long aid2 = rhs.getAid();
							// Compares instead of subtracting, since the difference of two longs
							// can overflow and flip the sign.
							return aid1 < aid2 ? -1 : aid1 > aid2 ? 1 : 0;
						}
					});
					sortedGroups.add(as);
				}
				
				map.clear();
				
				// The field is replaced only after every group is built, so readers never see a
				// half-filled catalogue.
				achievements = sortedGroups;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always goes to the server; the database is not consulted for the catalogue.
	 */
	public void loadAchievements(AchievementsManagerHandler handler) {
		requestAchievements(handler);
	}

	private void loadAchievementsFromFile(AchievementsManagerHandler handler) {
		long uid = getUserId();
		if (uid <= 0) return;
		
		JSONObject json = null;
		try {
			// Reads the whole resource with one read into a buffer sized by available(), then
			// parses it as UTF-8 JSON with the same success/msg shape as a server reply.
			InputStream is = context.getResources().openRawResource(R.raw.achievements);
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			String jsonString = new String(buffer, "UTF-8");
			json = new JSONObject(jsonString);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		boolean success = false;
		if (json != null) {
			success = json.optBoolean("success", false);
			if (success) {
				handleAchievements(json);
			} else {
				String msg = json.optString("msg", null);
				if (msg != null) {
					// Only the raw-resource path shows the reply's msg as a toast; the network
					// paths do not.
					ToastUtil.showToast(context, msg);
				}
			}
		}
		
		if (handler != null) {
			handler.complete(success);
		}
	}
	
	private void requestAchievements(final AchievementsManagerHandler handler) {
		long uid = getUserId();
		if (uid <= 0) return;
		
		// The no-argument Handler binds to the calling thread's Looper, so this must run on a
		// thread that has one, and the reply is handled on that thread.
		Handler h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				boolean success = false;
				
				if (msg.what == 0) {
					String result = msg.getData().getString("result");
					if (result != null) {
						JSONObject json = null;
						try {
							json = new JSONObject(result);
							if (json != null) {
								success = json.optBoolean("success", false);
								if (success) {
									handleAchievements(json);
								} else {
									String tmsg = json.optString("msg", null);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else if (msg.what == 1) {
					ToastUtil.showToast(context, "请检查网络");
				}
				
				// The caller is notified on every reply path, with success false after network
				// errors, bad JSON or a failed reply.
				if (handler != null) {
					handler.complete(success);
				}
			}
		};
		
		// The tick header comes from the stored login info and is -1 when there is none.
		long tick = getTick();
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("uid", String.valueOf(uid));
		HashMap<String, String> mapHeaders = new HashMap<String, String>();
		mapHeaders.put("tick", String.valueOf(tick));
		SendData.VolleySendPostAddHeader(context, "http://service.example:8080/PTSERVICEV2/achelts", mapParams, mapHeaders, h);
	}

	/**
	 * Returns an empty list, never null; codes that do not match a catalogue entry, including all
	 * of them when the catalogue is not loaded, are skipped.
	 */
	private ArrayList<UserAchievement> handleUserAchievements(JSONObject json, long userId) {
		ArrayList<UserAchievement> userAchievements = new ArrayList<UserAchievement>();
		
		JSONArray ja = json.optJSONArray("gainAchieve");
		if (ja != null && ja.length() != 0) {
			int count = ja.length();
			for (int i = 0; i < count; i++) {
				JSONObject obj = ja.optJSONObject(i);
				if (obj != null) {
					String code = obj.optString("achieveCode");
					String obtainedDate = obj.optString("createTime");
					UserAchievement ua = 
							getUserAchievementByCode(code, userId, obtainedDate);
					if (ua != null) {
						userAchievements.add(ua);
					}
				}
			}
		}
		
		return userAchievements;
	}
	
	/**
	 * Can fetch any user's achievements. A uid of 0 or below answers at once with complete(false,
	 * null).
	 */
	public void requestUserAchievements(final long uid, 
			final AchievementsManagerHandler handler) {
		if (uid <= 0) {
			if (handler != null) {
				handler.complete(false, null);
			}
			
			return;
		}
		
		Handler h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				boolean success = false;
				ArrayList<UserAchievement> uas = null;
				
				if (msg.what == 0) {
					String result = msg.getData().getString("result");
					if (result != null) {
						JSONObject json = null;
						try {
							json = new JSONObject(result);
							if (json != null) {
								success = json.optBoolean("success", false);
								if (success) {
									uas = handleUserAchievements(json, uid);
								} else {
									String tmsg = json.optString("msg", null);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else if (msg.what == 1) {
					ToastUtil.showToast(context, "请检查网络");
				}
				
				if (handler != null) {
					handler.complete(success, uas);
				}
			}
		};
		
		long userId = getUserId();
		int type = 0; // 本人
		// The server is told whether the list belongs to the logged-in user or to someone else.
		if (userId != uid) {
			type = 1; // 他人
		}
		
		long tick = getTick();
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("uid", String.valueOf(uid));
		mapParams.put("type", String.valueOf(type));
		HashMap<String, String> mapHeaders = new HashMap<String, String>();
		mapHeaders.put("tick", String.valueOf(tick));
		SendData.VolleySendPostAddHeader(context, "http://service.example:8080/PTSERVICEV2/uache", mapParams, mapHeaders, h);
	}
	
	/**
	 * Builds a new list, appends the entry and swaps the field, so a list already handed out by
	 * getSelfAchievements is not changed. The obtained date is the local current time.
	 */
	private void handleObtainAchievement(JSONObject json, Achievement achievement) {
		ArrayList<UserAchievement> selfAchievements;
		if (this.selfAchievements != null) {
			selfAchievements = new ArrayList<UserAchievement>(this.selfAchievements);
		} else {
			selfAchievements = new ArrayList<UserAchievement>();
		}
		
		long uid = getUserId();
		if (uid > 0) {
			String obtainedDate = DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss");
			UserAchievement ua = new UserAchievement(achievement, uid, obtainedDate);
			selfAchievements.add(ua);
			
			ArrayList<UserAchievement> uasForDB = new ArrayList<UserAchievement>(1);
			uasForDB.add(ua);
			
			DatabaseManagerUserAchievements dmua = new DatabaseManagerUserAchievements(context);
			// Only the new row is saved, leaving existing database rows untouched.
			dmua.saveUserAchievements(uid, uid, uasForDB);
			
			this.selfAchievements = selfAchievements;
		}
	}
	
	/**
	 * Claims an achievement on the server and records it locally only after the reply reports
	 * success. Returns without calling the handler when no user is logged in.
	 */
	public void obtainAchievement(final Achievement achievement, final AchievementsManagerHandler handler) {
		long uid = getUserId();
		if (uid <= 0) return;

		final Handler h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				boolean success = false;
				
				if (msg.what == 0) {
					String result = msg.getData().getString("result");
					if (result != null) {
						JSONObject json = null;
						try {
							json = new JSONObject(result);
							if (json != null) {
								success = json.optBoolean("success", false);
								if (success) {
									handleObtainAchievement(json, achievement);
								} else {
									String tmsg = json.optString("msg", null);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else if (msg.what == 1) {
					ToastUtil.showToast(context, "请检查网络");
				}
				
				if (handler != null) {
					handler.complete(success);
				}
			}
		};
		
		long achId = achievement.getAid();
		String achCode = achievement.getCode();
		// The check code ties the request to this user, tick and achievement; see genCheckCode.
		String chkCode = genCheckCode(achievement);
		long tick = getTick();
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("uid", String.valueOf(uid));
		mapParams.put("achId", String.valueOf(achId));
		mapParams.put("achCode", String.valueOf(achCode));
		mapParams.put("chkCode", String.valueOf(chkCode));
		HashMap<String, String> mapHeaders = new HashMap<String, String>();
		mapHeaders.put("tick", String.valueOf(tick));
		SendData.VolleySendPostAddHeader(context, "http://service.example:8080/PTSERVICEV2/gache", mapParams, mapHeaders, h);
	}

	/**
	 * Concatenates the first three characters of the user id, the decoded achievement code, the
	 * last three characters of the tick and the aid, then encodes that and takes its MD5. Example:
	 * uid 123456, tick 98765, aid 7 gives "123" + decoded code + "765" + "7". Shorter values are
	 * used whole, so a tick of -1 stays "-1".
	 */
	private String genCheckCode(Achievement achievement) {
		String uid = String.valueOf(getUserId());
		String tick = String.valueOf(getTick());
		String code = achievement.getCode();
		String aid = String.valueOf(achievement.getAid());
		
		String uidl3 = uid;
		if (uid.length() > 3) {
			uidl3 = uid.substring(0, 3);
		}
		
		String decryptedCode = StringUtils.decode(code);
		
		String tickr3 = tick;
		if (tick.length() > 3) {
			int start = tick.length() - 3;
			tickr3 = tick.substring(start);
		}
		
		String plain = uidl3 + decryptedCode + tickr3 + aid;
		String encryptedS = StringUtils.encode(plain);
		String checkCode = StringUtils.md5(encryptedS);
		
		return checkCode;
	}

	/**
	 * Returns catalogue entries of the given type whose threshold value is reached but whose aid
	 * is not yet in selfAchievements. Example: value 150 against thresholds 100 and 200 yields the
	 * 100 entry unless it is already obtained. Returns null if selfAchievements or a matching
	 * group is missing, or an empty list if nothing qualifies.
	 */
	public ArrayList<Achievement> checkAchievementAchieved(int type, double value) {
		ArrayList<Achievement> willObtainAchievements = null;
		if (selfAchievements == null) return willObtainAchievements;
		
		ArrayList<Achievement> toCheckAchievements = null ;
		if (achievements != null) {
			// Groups hold one type each, so the first group containing an entry of this type is
			// the whole set to check.
			for (ArrayList<Achievement> as : achievements) {
				for (Achievement a : as) {
					if (a.getType() == type) {
						toCheckAchievements = as;
						break;
					}
				}
				
				if (toCheckAchievements != null) {
					break;
				}
			}
		}
		
		if (toCheckAchievements != null) {
			willObtainAchievements = new ArrayList<Achievement>(toCheckAchievements.size());
			for (Achievement a : toCheckAchievements) {
				if (value >= a.getValue()) {
					boolean obtained = false;
					if (selfAchievements != null) {
						for (UserAchievement ua : selfAchievements) {
							if (ua.getAid() == a.getAid()) {
								obtained = true;
								break;
							}
						}
					}
					
					if (!obtained) {
						willObtainAchievements.add(a);
					}
				}
			}
		}
		
		return willObtainAchievements;
	}
	
	/**
	 * Scans every group for the first entry whose code equals the given one and wraps it with the
	 * user id and date; returns null when none matches or the catalogue is null.
	 */
	public UserAchievement getUserAchievementByCode(String code, long userId, String obtainedDate) {
		if (achievements != null) {
			for (ArrayList<Achievement> as : achievements) {
				for (Achievement a : as) {
					String achievementCode = a.getCode();
					if (achievementCode.equals(code)) {
						UserAchievement ua = new UserAchievement(a, userId, obtainedDate);
						return ua;
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Returns -1 without login info; callers treat any value of 0 or below as not logged in.
	 */
	private long getUserId() {
		GlobalVarManager gvm = GlobalVarManager.getInstance(context);
		UserLoginResultInfo info = gvm.getUserLoginResultInfo();
		return (info == null) ? -1 : info.getUserId();
	}

	private long getTick() {
		GlobalVarManager gvm = GlobalVarManager.getInstance(context);
		UserLoginResultInfo info = gvm.getUserLoginResultInfo();
		return (info == null) ? -1 : info.getTick();
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<ArrayList<Achievement>> getAchievements() {
		return achievements;
	}

	public void setAchievements(
			ArrayList<ArrayList<Achievement>> achievements) {
		this.achievements = achievements;
	}

	public ArrayList<UserAchievement> getSelfAchievements() {
		return selfAchievements;
	}

	public void setSelfAchievements(ArrayList<UserAchievement> selfAchievements) {
		this.selfAchievements = selfAchievements;
	}
}
