/*
 * Keeps the SDK's in-memory users, tags, messages and tag-message relations in step with a remote
 * service and a local database, and works out which tags the device is pointed at or near. Every
 * request goes out through fcCmd, starting from the argument list built by cmdArgHeader. A
 * successful write is followed by update(), which imports the response into fcDb and then reloads
 * the four lists from it. One shared instance is built by getInstance and dropped by terminate,
 * and start switches on the location and compass readers whose readings feed the distance and
 * heading checks. While monitoring or notifying is on, a single SearchTagThread runs those checks
 * every 300 ms under the tagArray lock it shares with update, reports to the registered listeners
 * and can trigger periodic updates.
 */
package com.lormenia.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FCodesCore {
	private static final String TAG = "FCodesCore";
	
	/** Context **/
	private Context		mContext = null;
	/*================================================================================================*/
	
	/** FCodesLocationManager **/
	private FCodesLocationManager		locMgr = null;
	/*================================================================================================*/
	
	/** FCodesCompass **/
	private FCodesCompass	compass = null;
	/*================================================================================================*/
	
	/** FCodesCmd **/
	private FCodesCmd				fcCmd = null;
	/*================================================================================================*/
	
	/** FCodesDatabase **/
	private FCodesDatabase	fcDb = null;
	/*================================================================================================*/
	
	/** Property: apikey **/
	private String			apikey = null;
	/*================================================================================================*/
	
	/** Property: device identifier **/
	private String			deviceId = "000000000000000";
	/*================================================================================================*/
	
	/** Property: device name **/
	private String			deviceName = "Unknown";
	/*================================================================================================*/
	
	/** Property: Current user **/
	protected FCodesUser	fcUser = null;	// Current user (only one allowed)
	
	/** array to store users **/
	private List<FCodesUser>		userArray = new ArrayList<FCodesUser>();
	/*================================================================================================*/
	
	/** array to store tags **/
	private List<FCodesTag>			tagArray = new ArrayList<FCodesTag>();
	/*================================================================================================*/
	
	/** array to store messages **/
	private List<FCodesMsg>			msgArray = new ArrayList<FCodesMsg>();
	/*================================================================================================*/
	
	/** array to store relations **/
	private List<FCodesRelation>	relationArray = new ArrayList<FCodesRelation>();
	/*================================================================================================*/
	
	
	/** SearchTagThread **/
	private SearchTagThread								searchTagThread = null;
	
	/** FCodesMonitorParams **/
	private FCodesMonitorParams						monitorParams = null;
	
	/** onFCMonitoringListener **/
	private FCodesListener.OnFCMonitoringListener	monitoringListener = null;
	
	/** onFCNotifyListener **/
	private FCodesListener.OnFCNotifyListener		notifyListener = null;
	
	/** isMonitoring **/
	private boolean										isMonitoring = false;
	
	/** isNotifying **/
	private boolean										isNotifying = false;
	
	/** isStarted **/
	private boolean										isStarted = false;
	
	/** isReady **/
	private boolean										isReady = false;
	
	/** tagCameraListener **/
	private FCodesListener.OnFCTagCameraCompleteListener	tagCameraListener = null;
	
	/**
	 * Added to the larger of the tag's and the device's location radius in checkTagsPointed. It
	 * may be negative, because that sum is clamped at zero there.
	 */
	private int accuracyOffset = 0;
	
	/** Singleton instance **/
	private static FCodesCore instance = null;
	
	/**
	 * The API key is read from manifest meta-data before the database is opened, because
	 * FCodesDatabase is constructed with that key; when the key is missing, the database gets
	 * null.
	 */
	private FCodesCore(Context context) {
		FCodesLog.d(TAG, "FCodesCore()");
		
		mContext = context;
		locMgr = new FCodesLocationManager(mContext);
		compass = new FCodesCompass(mContext);
		fcCmd = new FCodesCmd(mContext);

		apikey = getApiKeyFromManifest();
		fcDb = new FCodesDatabase(mContext, apikey);
	}
	
	/** Singleton implementation. */
	protected static FCodesCore getInstance(Context context) {
		// Only the context from the first call is kept. Later calls return the same object and
		// ignore their argument until terminate clears instance.
		if (instance == null) {
			instance = new FCodesCore(context);
		}
		return instance;
	}
	
	protected void start() {
		FCodesLog.d(TAG, "start()");
		
		// Repeated start calls don't restart the sensors. stop clears the flag, so the next start
		// runs them again.
		if(isStarted == false){
			isStarted = true;
			locMgr.start();
			compass.start();
		}
	}

	/**
	 * Stops the sensors and any search thread but keeps the singleton and its lists. isMonitoring
	 * and isNotifying stay set, yet the thread is gone, so only a later startMonitoring or
	 * startNotify creates a new one.
	 */
	protected void stop() {
		FCodesLog.d(TAG, "stop()");
		
		if (compass != null) {
			compass.stop();
		}
		if (locMgr != null) {
			locMgr.stop();
		}
		if (searchTagThread != null) {
			searchTagThread.requestStop();
		}
		isStarted = false;
	}
	
	/**
	 * Same shutdown as stop, and it also drops the singleton. The next getInstance then builds new
	 * sensors, a new sender and a new database, and nothing from this object's lists or login
	 * carries over.
	 */
	protected void terminate() {
		FCodesLog.d(TAG, "terminate()");
		
		if (compass != null) {
			compass.stop();
		}
		if (locMgr != null) {
			locMgr.stop();
		}
		if (searchTagThread != null) {
			searchTagThread.requestStop();
		}
		isStarted = false;
		
		instance = null;
	}
	
	protected boolean isStarted(){
		return this.isStarted;
	}

	protected void setReady(boolean isReady) {
		this.isReady = isReady;
	}
	
	protected boolean isReady(){
		return this.isReady;
	}
	
	/**
	 * Reopens the database under the new key, so later imports and loads use it. The lists already
	 * in memory are left as they are.
	 */
	protected void setAPIKey(String apiKey) {
		this.apikey = apiKey;
		this.fcDb = new FCodesDatabase(mContext, apikey);
	}

	/**
	 * When the telephony service reports no id, the previous deviceId is kept (at first the
	 * field's default). The name joins four Build fields with " | ". Both values go into every
	 * request through cmdArgHeader.
	 */
	protected void getDeviceIdentifier(){
		TelephonyManager telephonyManager = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE));
		String devId = telephonyManager.getDeviceId();
		if (devId == null) devId = deviceId;
		this.deviceId = devId;
		this.deviceName = Build.MANUFACTURER+" | "+Build.BRAND+" | "+Build.PRODUCT+" | "+Build.MODEL;
		FCodesLog.i(TAG, "deviceId<"+deviceId+"> deviceName<"+deviceName+">");
	}
	
	/**
	 * Pulls changes from the service in batches of up to 1024 records, then rebuilds the in-memory
	 * lists from the database. The listener is called once, either after the last batch or on the
	 * first failed batch.
	 */
	protected void update(final FCodesListener.OnFCCompleteListener listener) {
		FCodesLog.d(TAG, "update()");
		
		if (fcCmd != null) {
			List<NameValuePair> cmdArg = cmdArgHeader();
			cmdArg.add(new BasicNameValuePair("count", "1024"));
				
			// The argument list passes through fcDb.fCodesDBLatest before it is sent.
			fcDb.fCodesDBLatest(cmdArg);
			
			fcCmd.send(FCodesCmd.Type_Update, cmdArg, new FCodesListener.OnFCCmdCompleteListener() {
					
				@Override
				public void onComplete(FCodesCmdResult cmdRes) {
					if (listener != null) {
						if (cmdRes.result == FCodesStatus.Success) {
							int maxImportCount = fcDb.fCodesDBImport(cmdRes.jsonObj); 
							// A full batch means more may remain. For example, an import count of
							// 1024 sends another request with the same listener, while a count of
							// 300 ends the loop and refreshes the lists. All four lists are
							// refreshed before onSuccess.
							if (maxImportCount == 0 || maxImportCount < 1024) {
								updateUser();
								// the search thread reads the tags under this lock
								synchronized (tagArray) {
									updateTag();
								}
								updateMsg();
								updateRelat();
								
								listener.onSuccess();
							} else {
								update(listener);
							}
							
						} else {
							// If the response carries no errors array, the failure is still
							// reported, with an empty list.
							List<String> errors = new ArrayList<String>();
							try {
								JSONArray jsonErrors = cmdRes.jsonObj.getJSONArray("errors");
								errors = FCodesUtils.errorStringList(jsonErrors);
							} catch (JSONException e) {
								FCodesLog.e(TAG, e.toString());
							}
							listener.onFailure(cmdRes.result, errors);
						}
					}
				}
			});
		}

	}

	/**
	 * Merges the users loaded from the database into userArray. Each refresh ends by sorting
	 * newest first, so index 0 holds the newest modify time seen, and that time is what goes to
	 * the loader. An empty list loads from a fixed early base time instead.
	 */
	private void updateUser() {
		Date latestUserModifyTime = FCodesUtils.datetimeFromString("1900-01-01 00:00:00");
		if (userArray.size() > 0) {
			latestUserModifyTime = userArray.get(0).getModifyTime();
			List<FCodesUser> loadUserArray = fcDb.fCodesDBLoadUser(latestUserModifyTime);
			
			// Walks backwards so that a removal doesn't shift indices still to be visited. A
			// loaded record with the same uid replaces the held one, or removes it when marked
			// deleted.
			for (int userIdx = userArray.size()-1; userIdx >= 0; --userIdx) {
				FCodesUser user = userArray.get(userIdx);
				for (FCodesUser loaduser : loadUserArray) {
					if (loaduser.uid == user.uid) {
						if (loaduser.deleted == true) {
							FCodesLog.i(TAG, "Remove "+loaduser.toString());
							userArray.remove(userIdx);
						} else {
							userArray.set(userIdx, loaduser);
						}
					}
				}
			}
			// Loaded records not yet held, checked by id through userById, are appended unless
			// they are marked deleted.
			for (FCodesUser loaduser : loadUserArray) {
				if (loaduser.deleted == false && userById(loaduser.getId()) == null) {
					FCodesLog.i(TAG, "Add "+loaduser.toString());
					userArray.add(loaduser);
				}
			}
			
		} else {
			// On the first load, the list returned by the loader becomes userArray itself, and its
			// deleted records are then dropped.
			userArray = fcDb.fCodesDBLoadUser(latestUserModifyTime);
			for (int userIdx = userArray.size()-1; userIdx >= 0; --userIdx) {
				FCodesUser user = userArray.get(userIdx);
				if (user.deleted == true) {
					FCodesLog.i(TAG, "Remove "+user.toString());
					userArray.remove(userIdx);
				}
			}
		}
		
		// Sorting newest first keeps index 0 right for the next merge. For example, modify times
		// T3, T1, T2 end up as T3, T2, T1.
		Collections.sort(userArray, new Comparator<FCodesUser>(){
			public int compare(FCodesUser u1, FCodesUser u2) {
				return u2.getModifyTime().compareTo(u1.getModifyTime());
			}
		});
		
		//DEBUG LoadUser
		for (FCodesUser user : userArray) {
			FCodesLog.i(TAG, "updateUser() - "+user.toString()+" @ "+FCodesUtils.stringFromDatetime(user.getModifyTime()));
		}
	}
	
	/**
	 * Same merge as updateUser, keyed by tid. update calls it while holding the tagArray lock,
	 * which the search thread and the tag lookups also take, so they never see the list half
	 * merged or half sorted.
	 */
	private void updateTag() {
		Date latestTagModifyTime = FCodesUtils.datetimeFromString("1900-01-01 00:00:00");
		if (tagArray.size() > 0) {
			latestTagModifyTime = tagArray.get(0).getModifyTime();
			List<FCodesTag> loadTagArray = fcDb.fCodesDBLoadTag(latestTagModifyTime);
			
			for (int tagIdx = tagArray.size()-1; tagIdx >= 0; --tagIdx) {
				FCodesTag tag = tagArray.get(tagIdx);
				for (FCodesTag loadtag : loadTagArray) {
					if (loadtag.tid == tag.tid) {
						if (loadtag.deleted == true) {
							FCodesLog.i(TAG, "Remove "+loadtag.toString());
							tagArray.remove(tagIdx);
						}  else {
							tagArray.set(tagIdx, loadtag);
						}
					}
				}
			}
			for (FCodesTag loadtag : loadTagArray) {
				if (loadtag.deleted == false && tagById(loadtag.getId()) == null) {
					FCodesLog.i(TAG, "Add "+loadtag.toString());
					tagArray.add(loadtag);
				}
			}
			
		} else {
			// filled in place: the list is the lock its readers hold
			tagArray.clear();
			tagArray.addAll(fcDb.fCodesDBLoadTag(latestTagModifyTime));
			for (int tagIdx = tagArray.size()-1; tagIdx >= 0; --tagIdx) {
				FCodesTag tag = tagArray.get(tagIdx);
				if (tag.deleted == true) {
					FCodesLog.i(TAG, "Remove "+tag.toString());
					tagArray.remove(tagIdx);
				}
			}
		}
		
		Collections.sort(tagArray, new Comparator<FCodesTag>(){
			public int compare(FCodesTag t1, FCodesTag t2) {
				return t2.getModifyTime().compareTo(t1.getModifyTime());
			}
		});
		
		//DEBUG LoadTag
		for (FCodesTag tag : tagArray) {
			FCodesLog.i(TAG, "updateTag() - "+tag.toString()+" @ "+FCodesUtils.stringFromDatetime(tag.getModifyTime()));
		}
	}
	
	/**
	 * Same merge for messages, keyed by mid. As with users, the first load replaces msgArray with
	 * the loader's list.
	 */
	private void updateMsg() {
		Date latestMsgModifyTime = FCodesUtils.datetimeFromString("1900-01-01 00:00:00");
		if (msgArray.size() > 0) {
			latestMsgModifyTime = msgArray.get(0).getModifyTime();
			List<FCodesMsg> loadMsgArray = fcDb.fCodesDBLoadMsg(latestMsgModifyTime);
			
			for (int msgIdx = msgArray.size()-1; msgIdx >= 0; --msgIdx) {
				FCodesMsg msg = msgArray.get(msgIdx);
				for (FCodesMsg loadmsg : loadMsgArray) {
					if (loadmsg.mid == msg.mid) {
						if (loadmsg.deleted == true) {
							FCodesLog.i(TAG, "Remove "+loadmsg.toString());
							msgArray.remove(msgIdx);
						} else {
							msgArray.set(msgIdx, loadmsg);
						}
					}
				}
			}
			for (FCodesMsg loadmsg : loadMsgArray) {
				if (loadmsg.deleted == false && msgById(loadmsg.getId()) == null) {
					FCodesLog.i(TAG, "Add "+loadmsg.toString());
					msgArray.add(loadmsg);
				}
			}
			
		} else {
			msgArray = fcDb.fCodesDBLoadMsg(latestMsgModifyTime);
			for (int msgIdx = msgArray.size()-1; msgIdx >= 0; --msgIdx) {
				FCodesMsg msg = msgArray.get(msgIdx);
				if (msg.deleted == true) {
					FCodesLog.i(TAG, "Remove "+msg.toString());
					msgArray.remove(msgIdx);
				}
			}
		}
		
		Collections.sort(msgArray, new Comparator<FCodesMsg>(){
			public int compare(FCodesMsg m1, FCodesMsg m2) {
				return m2.getModifyTime().compareTo(m1.getModifyTime());
			}
		});
		
		//DEBUG LoadMsg
		for (FCodesMsg msg : msgArray) {
			FCodesLog.i(TAG, "updateMsg() - "+msg.toString()+" @ "+FCodesUtils.stringFromDatetime(msg.getModifyTime()));
		}
	}
	
	/**
	 * Same merge for relations, keyed by rid. tagsWithMessage, messagesOnTag and isMessagesOnTag
	 * read this list to join tags and messages.
	 */
	private void updateRelat() {
		Date latestRelatModifyTime = FCodesUtils.datetimeFromString("1900-01-01 00:00:00");
		if (relationArray.size() > 0) {
			latestRelatModifyTime = relationArray.get(0).getModifyTime();
			List<FCodesRelation> loadRelatArray = fcDb.fCodesDBLoadRelation(latestRelatModifyTime);
			
			for (int relatIdx = relationArray.size()-1; relatIdx >= 0; --relatIdx) {
				FCodesRelation relat = relationArray.get(relatIdx);
				for (FCodesRelation loadrelat : loadRelatArray) {
					if (loadrelat.rid == relat.rid) {
						if (loadrelat.deleted == true) {
							FCodesLog.i(TAG, "Remove "+loadrelat.toString());
							relationArray.remove(relatIdx);
						} else {
							relationArray.set(relatIdx, loadrelat);
						}
					}
				}
			}
			for (FCodesRelation loadrelat : loadRelatArray) {
				if (loadrelat.deleted == false && relationById(loadrelat.getId()) == null) {
					FCodesLog.i(TAG, "Add "+loadrelat.toString());
					relationArray.add(loadrelat);
				}
			}
			
		} else {
			relationArray = fcDb.fCodesDBLoadRelation(latestRelatModifyTime);
			for (int relatIdx = relationArray.size()-1; relatIdx >= 0; --relatIdx) {
				FCodesRelation relat = relationArray.get(relatIdx);
				if (relat.deleted == true) {
					FCodesLog.i(TAG, "Remove "+relat.toString());
					relationArray.remove(relatIdx);
				}
			}
		}
		
		Collections.sort(relationArray, new Comparator<FCodesRelation>(){
			public int compare(FCodesRelation r1, FCodesRelation r2) {
				return r2.getModifyTime().compareTo(r1.getModifyTime());
			}
		});
		for (FCodesRelation relat : relationArray) {
			FCodesLog.i(TAG, "updateRelat() - "+relat.toString()+" @ "+FCodesUtils.stringFromDatetime(relat.getModifyTime()));
		}
	}
	
	/**
	 * On success, builds fcUser from the response's user object. From then on, cmdArgHeader adds
	 * that name and password to every request. The uid arrives as a string and is parsed. A
	 * missing field clears fcUser and reports Error_Internal_JSON.
	 */
	protected void userLogin(final String username, final String password,
			final FCodesListener.OnFCLoginCompleteListener listener) {
		
		List<NameValuePair> cmdArg = cmdArgHeader();
		cmdArg.add(new BasicNameValuePair("uname", ""+username));
		cmdArg.add(new BasicNameValuePair("upwd", ""+password));
		
		fcCmd.send(FCodesCmd.Type_UserLogin, cmdArg, new FCodesListener.OnFCCmdCompleteListener() {
			
			@Override
			public void onComplete(FCodesCmdResult cmdRes) {
				if (listener != null) {
					if (cmdRes.result == FCodesStatus.Success) {
						try {
							JSONObject jsonUser = cmdRes.jsonObj.getJSONObject("user");
							fcUser = new FCodesUser();
							fcUser.uid = Integer.parseInt(jsonUser.getString("uid"));
							fcUser.name = jsonUser.getString("uname");
							fcUser.pwd = jsonUser.getString("upwd");
							fcUser.extraid = jsonUser.getString("uextraid");
							fcUser.modifytime = FCodesUtils.datetimeFromString(jsonUser.getString("modifytime"));
							listener.onSuccess(fcUser);
						} catch (JSONException e) {
							FCodesLog.e(TAG, e.toString());
							fcUser = null;
							List<String> errors = new ArrayList<String>();
							errors.add("json error");
							listener.onFailure(FCodesStatus.Error_Internal_JSON, errors);
						}
					} else {
						List<String> errors = new ArrayList<String>();
						try {
							JSONArray jsonErrors = cmdRes.jsonObj.getJSONArray("errors");
							errors = FCodesUtils.errorStringList(jsonErrors);
						} catch (JSONException e) {
							FCodesLog.e(TAG, e.toString());
						}
						listener.onFailure(cmdRes.result, errors);
					}
				}
			}
		});
	}
	
	/**
	 * Logout only clears fcUser and never contacts the service. It reports Error_Not_Logged_In
	 * when nobody is logged in.
	 */
	protected void userLogout(FCodesListener.OnFCLoginCompleteListener listener) {
		
		if (fcUser != null) {
			fcUser = null;
			if (listener != null) {
				listener.onSuccess(null);
			}
		} else {
			List<String> errors = new ArrayList<String>();
			errors.add("Not logged in");
			if (listener != null) {
				listener.onFailure(FCodesStatus.Error_Not_Logged_In, errors);
			}
		}
	}
	
	/**
	 * Creates the account, then logs in with the same name and password so that fcUser is set for
	 * later requests.
	 */
	protected void userRegister(final FCodesUser user,
			final FCodesListener.OnFCCompleteListener listener) {
		
		List<NameValuePair> cmdArg = cmdArgHeader();
		cmdArg.add(new BasicNameValuePair("uname", ""+user.name));
		cmdArg.add(new BasicNameValuePair("upwd", ""+user.pwd));
		cmdArg.add(new BasicNameValuePair("uextraid", ""+user.extraid));
		
		fcCmd.send(FCodesCmd.Type_UserCreate, cmdArg, new FCodesListener.OnFCCmdCompleteListener() {
			
			@Override
			public void onComplete(FCodesCmdResult cmdRes) {
				if (listener != null) {
					
					if (cmdRes.result == FCodesStatus.Success) {
						userLogin(user.name, user.pwd, new FCodesListener.OnFCLoginCompleteListener() {
							
							@Override
							public void onSuccess(FCodesUser fcUser) {
								listener.onSuccess();
							}
							
							@Override
							public void onFailure(int status, List<String> errors) {
								// A failed follow-up login is only logged. The caller still gets
								// onSuccess, because the account itself was created.
								FCodesLog.e(TAG, errors.get(0));
								listener.onSuccess();
							}
						});
						
					} else {
						List<String> errors = new ArrayList<String>();
						try {
							JSONArray jsonErrors = cmdRes.jsonObj.getJSONArray("errors");
							errors = FCodesUtils.errorStringList(jsonErrors);
						} catch (JSONException e) {
							FCodesLog.e(TAG, e.toString());
						}
						listener.onFailure(cmdRes.result, errors);
					}
				}
			}
		});
		
	}
	
	/**
	 * Needs a logged-in user. It sends that user's uid and current password (as oupwd) together
	 * with the new name, password and extra id taken from the argument.
	 */
	protected void userModify(final FCodesUser user,
			final FCodesListener.OnFCCompleteListener listener) {
		
		if (fcUser == null) {
			if (listener != null) {
				List<String> errors = new ArrayList<String>();
				errors.add("not logged in");
				listener.onFailure(FCodesStatus.Error_Not_Logged_In, errors);
			}
		
		} else {
			
			List<NameValuePair> cmdArg = cmdArgHeader();
			cmdArg.add(new BasicNameValuePair("uid", ""+fcUser.uid));
			cmdArg.add(new BasicNameValuePair("uname", ""+user.name));
			cmdArg.add(new BasicNameValuePair("upwd", ""+user.pwd));
			cmdArg.add(new BasicNameValuePair("oupwd", ""+fcUser.pwd));
			cmdArg.add(new BasicNameValuePair("uextraid", ""+user.extraid));
			
			fcCmd.send(FCodesCmd.Type_UserModify, cmdArg, new FCodesListener.OnFCCmdCompleteListener() {
				
				@Override
				public void onComplete(FCodesCmdResult cmdRes) {
					if (listener != null) {
						
						if (cmdRes.result == FCodesStatus.Success) {
							// Logs in again with the new credentials so that fcUser and the
							// request header carry them. As in userRegister, a failed re-login
							// still ends in onSuccess.
							userLogin(user.name, user.pwd, new FCodesListener.OnFCLoginCompleteListener() {
								
								@Override
								public void onSuccess(FCodesUser fcUser) {
									listener.onSuccess();
								}
								
								@Override
								public void onFailure(int status, List<String> errors) {
									FCodesLog.e(TAG, errors.get(0));
									listener.onSuccess();
								}
							});
							
						} else {
							List<String> errors = new ArrayList<String>();
							try {
								JSONArray jsonErrors = cmdRes.jsonObj.getJSONArray("errors");
								errors = FCodesUtils.errorStringList(jsonErrors);
							} catch (JSONException e) {
								FCodesLog.e(TAG, e.toString());
							}
							listener.onFailure(cmdRes.result, errors);
						}
					}
				}
			});
		}
	}
	
	/**
	 * Linear scan by uid; returns null when absent.
	 */
	protected FCodesUser userById(int uid) {
		
		synchronized (userArray) {
			for (FCodesUser user : userArray) {
				if (user.uid == uid) {
					return user;
				}
			}
		}
		return null;
	}
	
	/**
	 * Distances are refreshed first, so each returned tag carries its current distance. The list
	 * is empty when nobody is logged in. The list is new, but the tags in it are the shared
	 * objects.
	 */
	protected List<FCodesTag> getMyTags() {
		List<FCodesTag> retTagArray = new ArrayList<FCodesTag>();
		if (fcUser != null) {
			updateTagsDistance();
			
			synchronized (tagArray) {
				for (FCodesTag tag : tagArray) {
					if (tag.uid == fcUser.uid){
						retTagArray.add(tag);
					}
				}
			}
		}
		return retTagArray;
	}
	
	/**
	 * Uses the units of FCodesLocation.distanceTo, and a tag at exactly the limit is included. For
	 * example, with tag distances 40 and 120, a limit of 100 returns only the first.
	 */
	protected List<FCodesTag> getTagsInDistance(double distance) {
		
		List<FCodesTag> retTagArray = new ArrayList<FCodesTag>();
		
		updateTagsDistance();
		
		synchronized (tagArray) {
			for (FCodesTag tag : tagArray) {
				if (tag.distance <= distance){
					retTagArray.add(tag);
				}
			}
		}
		
		return retTagArray;
	}

	/**
	 * Joins through relationArray: each relation with this message's mid contributes its tag, and
	 * tids no longer in tagArray are skipped. Each tagById call also recomputes every tag's
	 * distance.
	 */
	protected List<FCodesTag> tagsWithMessage(FCodesMsg msg) {
		
		List<FCodesTag> retTagArray = new ArrayList<FCodesTag>();
		
		for (FCodesRelation relat : relationArray) {
			if (relat.mid == msg.mid) {
				FCodesTag tag = tagById(relat.tid);
				if (tag != null) {
					retTagArray.add(tag);
				}	
			}
		}
		return retTagArray;
	}
	
	protected FCodesTag tagById(int tid) {
		
		updateTagsDistance();
		
		synchronized (tagArray) {
			for (FCodesTag tag : tagArray) {
				if (tag.tid == tid){
					return tag;
				}
			}
		}
		return null;
	}
	
	/**
	 * type is a bit mask, and a tag matches when it shares any bit with it. For example, mask 5
	 * (binary 101) matches tag types 1, 4 and 5 but not 2, and a mask of 0 matches nothing.
	 */
	protected List<FCodesTag> tagsByType(int type) {
		
		List<FCodesTag> returnTags = new ArrayList<FCodesTag>();
		
		synchronized (tagArray) {
			for (FCodesTag tag : tagArray) {
				if( (tag.getType() & type) > 0 ){
					returnTags.add(tag);
				}
			}	
		}

		return returnTags;
	}
	
	/**
	 * Sends the name, the three data fields, the extra pairs as one JSON object when there are
	 * any, and a fixed image URL. Location and azimuth are only logged. On success, the lists are
	 * reloaded before the listener completes.
	 */
	protected void tagCreate(FCodesTag tag,
			List<FCodesMsg> msgs,
			final FCodesListener.OnFCCompleteListener listener) {
		FCodesLog.i(TAG, "la:"+String.format("%.6f", tag.location.latitude)+" lo:"+String.format("%.6f", tag.location.longitude)+" azi:"+tag.azi);
		List<NameValuePair> cmdArg = cmdArgHeader();
		cmdArg.add(new BasicNameValuePair("tname", ""+tag.getName()));
		cmdArg.add(new BasicNameValuePair("tdata1", ""+tag.getData1()));
		cmdArg.add(new BasicNameValuePair("tdata2", ""+tag.getData2()));
		cmdArg.add(new BasicNameValuePair("tdata3", ""+tag.getData3()));
		if (tag.extra != null && tag.extra.size() > 0) {
			JSONObject jsonExtra = FCodesUtils.jsonObjWithNameValuePair(tag.extra);
			cmdArg.add(new BasicNameValuePair("textra", jsonExtra.toString()));
		}
		cmdArg.add(new BasicNameValuePair("timageurl", "http://www.tagservice.example/res/logo.png"));
		
		tagCreateWithParams(cmdArg, listener);
	}
	
	protected void tagModify(FCodesTag tag,
			List<FCodesMsg> msgs,
			final FCodesListener.OnFCCompleteListener listener) {
		
		// When latitude, longitude and azimuth are all non-negative, the tag's stored image URL is
		// sent and none of those three values are. If any of them is negative, the second branch
		// takes the device's current location and heading and uploads tag.image first.
		if (tag.location.latitude >= 0.0 &&
				tag.location.longitude >= 0.0 &&
				tag.azi >= 0
				) {
			FCodesLog.i(TAG, "metadata unchanged...");
			List<NameValuePair> cmdArg = cmdArgHeader();
			cmdArg.add(new BasicNameValuePair("tid", ""+tag.tid));
			cmdArg.add(new BasicNameValuePair("tname", tag.name));
			cmdArg.add(new BasicNameValuePair("tdata1", tag.getData1()));
			cmdArg.add(new BasicNameValuePair("tdata2", tag.getData2()));
			cmdArg.add(new BasicNameValuePair("tdata3", tag.getData3()));
			cmdArg.add(new BasicNameValuePair("timageurl", tag.imageurl));
			
			if (tag.extra != null && tag.extra.size() > 0) {
				JSONObject jsonExtra = FCodesUtils.jsonObjWithNameValuePair(tag.extra);
				cmdArg.add(new BasicNameValuePair("textra", jsonExtra.toString()));
			}
			
			// Message ids are joined by FCodesUtils.midsFromArray and sent only when the result is
			// non-empty.
			if (msgs != null && msgs.size() > 0) {
				String mids = FCodesUtils.midsFromArray(msgs);
				if (mids.length() > 0) {
					cmdArg.add(new BasicNameValuePair("tmsgs", mids));
				}
			}
			
			tagModifyWithParams(cmdArg, listener);
		
		} else {
			
			FCodesLog.i(TAG, "Modify with current metadata...");
			
			// Overwrites the caller's tag object with the current sensor readings.
			tag.location = getLocation();
			tag.azi = getAzimuth();
			FCodesLog.i(TAG, "la:"+String.format("%.6f", tag.location.latitude)+" lo:"+String.format("%.6f", tag.location.longitude)+" azi:"+tag.azi);
			
			final List<NameValuePair> cmdArg = cmdArgHeader();
			cmdArg.add(new BasicNameValuePair("tid", ""+tag.tid));
			cmdArg.add(new BasicNameValuePair("tname", ""+tag.getName()));
			cmdArg.add(new BasicNameValuePair("tdata1", ""+tag.getData1()));
			cmdArg.add(new BasicNameValuePair("tdata2", ""+tag.getData2()));
			cmdArg.add(new BasicNameValuePair("tdata3", ""+tag.getData3()));
			
			if (tag.extra != null && tag.extra.size() > 0) {
				JSONObject jsonExtra = FCodesUtils.jsonObjWithNameValuePair(tag.extra);
				cmdArg.add(new BasicNameValuePair("textra", jsonExtra.toString()));
			}
			
			if (msgs != null && msgs.size() > 0) {
				String mids = FCodesUtils.midsFromArray(msgs);
				if (mids.length() > 0) {
					cmdArg.add(new BasicNameValuePair("tmsgs", mids));
				}
			}
			
			FCodesLog.i(TAG, "Uploading image...");
			// The modify request goes out only once the upload returns a URL. A null image
			// (Error_Tag_Image) or a failed upload ends the call without modifying the tag.
			uploadImage(tag.image, new FCodesListener.OnFCUploadCompleteListener() {
				
				@Override
				public void onSuccess(String imageUrl) {
					FCodesLog.i(TAG, "uploadImage onSuccess() - imageUrl:<"+imageUrl+">");
					cmdArg.add(new BasicNameValuePair("timageurl", imageUrl));
					tagModifyWithParams(cmdArg, listener);
				}

				@Override
				public void onFailure(int status, List<String> errors) {
					FCodesLog.i(TAG, "uploadImage onFailure()");
					if (listener != null) {
						listener.onFailure(status, errors);
					}
				}
			});
		}
	}

	/**
	 * On success the caller's listener is handed to update, so it fires only after the lists are
	 * reloaded.
	 */
	protected void tagRemove(final FCodesTag tag,
			final FCodesListener.OnFCCompleteListener listener) {
		FCodesLog.d(TAG, "tagRemove "+tag.toString());
		List<NameValuePair> cmdArg = cmdArgHeader();
		cmdArg.add(new BasicNameValuePair("tid", ""+tag.tid));
		
		fcCmd.send(FCodesCmd.Type_TagRemove, cmdArg, new FCodesListener.OnFCCmdCompleteListener() {
			
			@Override
			public void onComplete(FCodesCmdResult cmdRes) {
				if (listener != null) {
					if (cmdRes.result == FCodesStatus.Success) {
						update(listener);
					} else {
						List<String> errors = new ArrayList<String>();
						try {
							JSONArray jsonErrors = cmdRes.jsonObj.getJSONArray("errors");
							errors = FCodesUtils.errorStringList(jsonErrors);
						} catch (JSONException e) {
							FCodesLog.e(TAG, e.toString());
						}
						listener.onFailure(cmdRes.result, errors);
					}
				}
			}
		});
		
	}
	
	/**
	 * Filters by the logged-in uid; returns an empty list when logged out.
	 */
	protected List<FCodesMsg> getMyMessages() {
		
		List<FCodesMsg> retMsgArray = new ArrayList<FCodesMsg>();
		
		if (fcUser != null) {
			for (FCodesMsg msg : msgArray) {
				if (msg.uid == fcUser.uid) {
					retMsgArray.add(msg);
				}
			}
		}
		return retMsgArray;
	}
	
	/**
	 * Works the opposite way to tagsWithMessage: relations with this tag's tid map to messages,
	 * and mids not held in msgArray are skipped.
	 */
	protected List<FCodesMsg> messagesOnTag(FCodesTag tag) {
		FCodesLog.i(TAG, "messagesOnTag - "+tag.toString());
		List<FCodesMsg> retMsgArray = new ArrayList<FCodesMsg>();
		
		FCodesMsg msg;
		for (FCodesRelation relat : relationArray) {
			if (relat.tid == tag.tid) {
				msg = msgById(relat.mid);
				if (msg != null) {
					retMsgArray.add(msg);
				}	
			}
		}	
		return retMsgArray;
	}
	
	/**
	 * True as soon as any relation names this tag, even when that relation's message isn't in
	 * msgArray.
	 */
	protected boolean isMessagesOnTag(FCodesTag tag) {
		FCodesLog.i(TAG, "isMessagesOnTag - "+tag.toString());
		for (FCodesRelation relat : relationArray) {
			if (relat.tid == tag.tid) return true;
		}
		return false ;
	}
	
	/**
	 * Scans the whole list and keeps the last match, so with duplicate mids the later entry wins.
	 */
	protected FCodesMsg msgById(int mid) {
		
		FCodesMsg returnMsg = null;
		
		synchronized (msgArray) {
			for (FCodesMsg msg : msgArray) {
				if (msg.mid == mid) {
					returnMsg = msg;
				}
			}	
		}

		return returnMsg;
	}

	/**
	 * The extra pairs go out under tmextra. Linked tags go out as the string built by
	 * FCodesUtils.tidsFromArray and are left out when it is empty.
	 */
	protected void msgCreate(FCodesMsg msg,
			List<FCodesTag> tags,
			final FCodesListener.OnFCCompleteListener listener) {
		FCodesLog.d(TAG, "msgCreate() - "+msg.toString()+" relations:"+(tags == null ? 0 : tags.size()));
		List<NameValuePair> cmdArg = cmdArgHeader();
		cmdArg.add(new BasicNameValuePair("mname", msg.name));
		cmdArg.add(new BasicNameValuePair("mcid", ""+msg.cid));
		cmdArg.add(new BasicNameValuePair("mlinkurl", msg.linkurl));
		cmdArg.add(new BasicNameValuePair("mlinktype", ""+msg.linktype));
		cmdArg.add(new BasicNameValuePair("mposterurl", msg.posterurl));
		cmdArg.add(new BasicNameValuePair("mdesc", msg.descriptions));
		
		if (msg.extra != null && msg.extra.size() > 0) {
			JSONObject jsonExtra = FCodesUtils.jsonObjWithNameValuePair(msg.extra);
			cmdArg.add(new BasicNameValuePair("tmextra", jsonExtra.toString()));
		}
		
		if (tags != null && tags.size() > 0) {
			String tids = FCodesUtils.tidsFromArray(tags);
			if (tids.length() > 0) {
				cmdArg.add(new BasicNameValuePair("mtags", tids));
			}
		}
		
		msgCreateWithParams(cmdArg, listener);
	}

	/**
	 * Same arguments as msgCreate, plus the mid of the message to change.
	 */
	protected void msgModify(FCodesMsg msg,
			List<FCodesTag> tags,
			final FCodesListener.OnFCCompleteListener listener) {
		FCodesLog.d(TAG, "msgModify() - "+msg.toString()+" relations:"+(tags == null ? 0 : tags.size()));
		List<NameValuePair> cmdArg = cmdArgHeader();
		cmdArg.add(new BasicNameValuePair("mid", ""+msg.mid));
		cmdArg.add(new BasicNameValuePair("mname", msg.name));
		cmdArg.add(new BasicNameValuePair("mcid", ""+msg.cid));
		cmdArg.add(new BasicNameValuePair("mlinkurl", msg.linkurl));
		cmdArg.add(new BasicNameValuePair("mlinktype", ""+msg.linktype));
		cmdArg.add(new BasicNameValuePair("mposterurl", msg.posterurl));
		cmdArg.add(new BasicNameValuePair("mdesc", msg.descriptions));
		
		if (msg.extra != null && msg.extra.size() > 0) {
			JSONObject jsonExtra = FCodesUtils.jsonObjWithNameValuePair(msg.extra);
			cmdArg.add(new BasicNameValuePair("tmextra", jsonExtra.toString()));
		}
		
		if (tags != null && tags.size() > 0) {
			String tids = FCodesUtils.tidsFromArray(tags);
			if (tids.length() > 0) {
				cmdArg.add(new BasicNameValuePair("mtags", tids));
			}
		}
		
		msgModifyWithParams(cmdArg, listener);
	}
	
	protected void msgRemove(final FCodesMsg msgRemove,
			final FCodesListener.OnFCCompleteListener listener) {
		FCodesLog.d(TAG, "msgRemove "+msgRemove.toString());
		List<NameValuePair> cmdArg = cmdArgHeader();
		cmdArg.add(new BasicNameValuePair("mid", ""+msgRemove.mid));
		
		fcCmd.send(FCodesCmd.Type_MsgRemove, cmdArg, new FCodesListener.OnFCCmdCompleteListener() {
			
			@Override
			public void onComplete(FCodesCmdResult cmdRes) {
				if (listener != null) {
					if (cmdRes.result == FCodesStatus.Success) {
						update(listener);
					} else {
						List<String> errors = new ArrayList<String>();
						try {
							JSONArray jsonErrors = cmdRes.jsonObj.getJSONArray("errors");
							errors = FCodesUtils.errorStringList(jsonErrors);
						} catch (JSONException e) {
							FCodesLog.e(TAG, e.toString());
						}
						listener.onFailure(cmdRes.result, errors);
					}
				}
			}
		});
	}
	
	/**
	 * Linear scan by rid; returns null when absent.
	 */
	protected FCodesRelation relationById(int rid) {
		
		synchronized (relationArray) {
			for (FCodesRelation relat : relationArray) {
				if (relat.rid == rid) {
					return relat;
				}	
			}
		}

		return null;
	}
	
	/**********************/
	// Monitoring & Notify
	/**********************/
	
	protected void startMonitoring(final FCodesMonitorParams params) {
		// Null params mean defaults. Calling this again while the thread runs just hands the new
		// params to that thread.
		if (params == null) {
			this.monitorParams = new FCodesMonitorParams();
		} else {
			this.monitorParams = params;
		}
		
		isMonitoring = true;
		updateSearchThread();
		
		if (monitoringListener != null) {
			monitoringListener.didStartMonitoring();
		}
	}
	
	/**
	 * Clears the params. If notifying is still on, the thread keeps running, and updateParams
	 * gives it defaults.
	 */
	protected void stopMonitoring() {
		monitorParams = null;
		isMonitoring = false;
		updateSearchThread();
		
		if (monitoringListener != null) {
			monitoringListener.didStopMonitoring();
		}
	}
	
	protected void registerOnFCMonitoringListener(final FCodesListener.OnFCMonitoringListener listener) {
		monitoringListener = listener;
	}
	
	protected void unregisterOnFCMonitoringListener() {
		monitoringListener = null;
	}
	
	/**
	 * Notifying shares the one search thread with monitoring. The thread's params come from
	 * monitorParams, which is null unless monitoring was started.
	 */
	protected void startNotify() {
		
		isNotifying = true;
		updateSearchThread();
		
		if (notifyListener != null) {
			notifyListener.didStartNotify();
		}
	}
	
	protected void stopNotify() {
		isNotifying = false;
		updateSearchThread();
		
		if (notifyListener != null) {
			notifyListener.didStopNotify();
		}
	}
	
	protected void registerOnFCNotifyListener(final FCodesListener.OnFCNotifyListener listener) {
		notifyListener = listener;
	}
	
	protected void unregisterOnFCNotifyListener() {
		notifyListener = null;
	}
	
	/**
	 * At most one search thread exists. It is created when either mode turns on, handed the latest
	 * params when it already runs, and stopped and dropped only when both modes are off.
	 */
	private void updateSearchThread() {
		if (isMonitoring || isNotifying) {
			if (searchTagThread == null){
				searchTagThread = new SearchTagThread();
				searchTagThread.updateParams(monitorParams);
				searchTagThread.start();
			} else{
				searchTagThread.updateParams(monitorParams);
			}
		} else {
			if (searchTagThread != null){
				searchTagThread.requestStop();
				searchTagThread = null;
			}
		}
	}
	
	/**
	 * Polling loop. Every 300 ms it recomputes distances and flags, collects pointed and in-range
	 * tags and reports them, and every params.updateInterval seconds it can start an update.
	 */
	private class SearchTagThread extends Thread implements Runnable {
		private volatile boolean stopFlag = false;

		private List<FCodesTag> pointedTags = new ArrayList<FCodesTag>();
		private List<FCodesTag> inRangeTags = new ArrayList<FCodesTag>();
		/**
		 * Counts from the previous round. Both start at zero, so a first round with no tags
		 * reports nothing.
		 */
		private int pointedTagsCount = pointedTags.size();
		private int inRangeTagsCount = inRangeTags.size();
		private FCodesMonitorParams params = new FCodesMonitorParams();
		/**
		 * Set while a periodic update is in flight, so the loop doesn't start another before that
		 * update's listener runs.
		 */
		private boolean updating = false;
		
		private SearchTagThread() {
			FCodesLog.d(TAG, "SearchTagThread()");
			// Clears the pointed and in-range flags left on the tags from an earlier thread.
			resetTagsStatus();
		}
		
		public void run() {
			long starttime = System.currentTimeMillis();
			while (!stopFlag) {
				updateTagsDistance();
				updateTagsStatus();
				
				if (isMonitoring == true) {
					pointedTagsCount = pointedTags.size();
					// Clears the list in place, so the listener receives this same list object
					// every round.
					pointedTags.removeAll(pointedTags);
					synchronized (tagArray) {
						for (FCodesTag tag : tagArray) {
							if (tag.isPointed()) {
								// A null monitorTags lets every pointed tag count. An empty list
								// matches none, because inArray returns false for it.
								if (params.monitorTags == null || inArray(params.monitorTags, tag) == true) {
									pointedTags.add(tag);
								}
							}
						}
					}
					// Reports whenever tags are pointed now or were last round. The listener
					// therefore gets exactly one empty list after the last tag is lost, and then
					// silence. For example, a round going from 2 to 0 reports an empty list, and a
					// round going from 0 to 0 reports nothing.
					if (pointedTagsCount != 0 || pointedTags.size() != 0) {
						if (monitoringListener != null) {
							monitoringListener.didPointedAtTags(pointedTags);
						}
					}
				}
				
				if (isNotifying == true) {
					inRangeTagsCount = inRangeTags.size();
					inRangeTags.removeAll(inRangeTags);
					synchronized (tagArray) {
						for (FCodesTag tag : tagArray) {
							if (tag.isInRange()) {
								inRangeTags.add(tag);
							}
						}
					}
					if (inRangeTagsCount != 0 || inRangeTags.size() != 0) {
						if (notifyListener != null) {
							notifyListener.didTagsInNotifyArea(inRangeTags);
						}
					}
				}
				
				// updateInterval is in seconds and is checked on each 300 ms tick. A value of 30
				// gives an update about every 30 s, and 0 or less turns periodic updates off.
				if (params.updateInterval > 0) {
					long currenttime = System.currentTimeMillis();
					if ((currenttime-starttime) > (params.updateInterval*1000)) {
						if (updating == false) {
							// The timer restarts when the update starts, not when it finishes.
							starttime = System.currentTimeMillis();
							updating = true;
							update(new FCodesListener.OnFCCompleteListener() {
								
								@Override
								public void onSuccess() {
									updating = false;
								}
								
								@Override
								public void onFailure(int status, List<String> errors) {
									FCodesLog.e(TAG, "update failed " + status + " " + errors);
									updating = false;
								}
							});
						}
					}
				}
				
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					FCodesLog.e(TAG, e.toString());
				}
			}
		}
		
		protected void updateParams(FCodesMonitorParams params) {
			// fall back to default parameters when only notifying is active
			this.params = params != null ? params : new FCodesMonitorParams();
			FCodesLog.i(TAG, "updateParams - tags type<"+this.params.tagType+">");
			FCodesLog.i(TAG, "updateParams - target tags count<"+(this.params.monitorTags==null?"null":this.params.monitorTags.size())+">");
			FCodesLog.i(TAG, "updateParams - updateInterval<"+this.params.updateInterval+">");
		}
		
		/**
		 * Sends empty lists to the active listeners so they see no tags left. It then nulls the
		 * outer searchTagThread, which makes both tag checks return false, and sets stopFlag. The
		 * loop ends after its current round, up to about 300 ms later.
		 */
		protected synchronized void requestStop() {
			FCodesLog.d(TAG, "SearchTagThread cancel...");
			
			if (isMonitoring == true && monitoringListener != null) {
				monitoringListener.didPointedAtTags(new ArrayList<FCodesTag>());
			}
			if (isNotifying == true && notifyListener != null) {
				notifyListener.didTagsInNotifyArea(new ArrayList<FCodesTag>());
			}
			
			searchTagThread = null;
			
			this.stopFlag = true;
		}
		
	}
	
	/**********************/
	// Sensor wrap
	/**********************/
	protected int getAzimuth() {
		// Truncates the compass reading; for example, 359.7 becomes 359.
		return (int)compass.getAzimuth();
	}
	
	protected FCodesLocation getLocation() {
		return locMgr.getLocation();
	}
	
	protected double getLatitude() {
		return locMgr.getLocation().getLatitude();
	}
	
	protected double getLongitude() {
		return locMgr.getLocation().getLongitude();
	}
	
	/**********************/
	// AndroidManifest meta-data loader for sdk
	/**********************/
	private String getApiKeyFromManifest() {
		// With no meta-data block, metaData is null, and the caught NullPointerException leaves
		// the key null.
		String key = null;
	    try {
	        ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),PackageManager.GET_META_DATA);
	        key = ai.metaData.getString("com.lormenia.sdk.apikey");
	    } catch (PackageManager.NameNotFoundException e) {
	    	FCodesLog.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
	    } catch (NullPointerException e) {
	    	FCodesLog.e(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
	    }
	    return key;
	}
	
	/**
	 * Starting list for every request: device id, device name, API key when set, and the logged-in
	 * user's name and password. Callers append their command-specific pairs after these.
	 */
	protected List<NameValuePair> cmdArgHeader() {
		List<NameValuePair> cmdArg = new ArrayList<NameValuePair>();
		if (deviceId != null) {
			cmdArg.add(new BasicNameValuePair("devid", ""+deviceId));
		}
		if (deviceName != null) {
			cmdArg.add(new BasicNameValuePair("devname", ""+deviceName));
		}
		if (apikey != null) {
			cmdArg.add(new BasicNameValuePair("akey", ""+apikey));
		}
		if (fcUser != null) {
			cmdArg.add(new BasicNameValuePair("uname", ""+fcUser.name));
			cmdArg.add(new BasicNameValuePair("upwd", ""+fcUser.pwd));
		}
		return cmdArg;
	}
	
	/**
	 * A null image fails at once with Error_Tag_Image and sends nothing. Otherwise the image is
	 * compressed to JPEG at quality 50, Base64-encoded with the DEFAULT flag (which wraps lines)
	 * and sent with a .jpg extension, and success yields the response's imageurl.
	 */
	protected void uploadImage(final Bitmap uploadImage, final FCodesListener.OnFCUploadCompleteListener listener) {
		if (uploadImage == null) {
			if (listener != null) {
				List<String> errors = new ArrayList<String>();
				errors.add("no tag image");
				listener.onFailure(FCodesStatus.Error_Tag_Image, errors);
			}
			return;
		}
		
		FCodesLog.i(TAG, "uploadImage() - "+uploadImage.getWidth()+"x"+uploadImage.getHeight());
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		uploadImage.compress(Bitmap.CompressFormat.JPEG, 50, stream);
		String image_str = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
		
		List<NameValuePair> cmdArg = cmdArgHeader();
		cmdArg.add(new BasicNameValuePair("tagimage", image_str));
		cmdArg.add(new BasicNameValuePair("tagimageext", ".jpg"));
		
		fcCmd.send(FCodesCmd.Type_Upload, cmdArg, new FCodesListener.OnFCCmdCompleteListener() {
			@Override
			public void onComplete(FCodesCmdResult cmdRes) {
				if (listener != null) { 
					
					if (cmdRes.result == FCodesStatus.Success) {
						try {
							String imageUrl = cmdRes.jsonObj.getString("imageurl");
							listener.onSuccess(imageUrl);
						} catch (JSONException e) {
							List<String> errors = new ArrayList<String>();
							errors.add("json error");
							FCodesLog.e(TAG, errors.get(0));
							listener.onFailure(FCodesStatus.Error_Upload_Image, errors);
						}
					} else {
						List<String> errors = new ArrayList<String>();
						errors.add("upload image failed");
						listener.onFailure(cmdRes.result, errors);
					}
				}
			}
		});
	}
	
	/**
	 * The four WithParams helpers share one shape. Each sends its command and, on success,
	 * refreshes through update so the caller's listener completes after the reload. On failure it
	 * forwards the status with the response's errors array, or an empty list when that array is
	 * absent. With a null listener, nothing is reported and no refresh runs.
	 */
	private void tagCreateWithParams(List<NameValuePair> cmdArg, final FCodesListener.OnFCCompleteListener listener) {
		FCodesLog.d(TAG, "tagCreateWithParams()");
		
		fcCmd.send(FCodesCmd.Type_TagCreate, cmdArg, new FCodesListener.OnFCCmdCompleteListener() {
			
			@Override
			public void onComplete(FCodesCmdResult cmdRes) {
				if (listener != null) {
					if (cmdRes.result == FCodesStatus.Success) {
						update(listener);
					} else {
						List<String> errors = new ArrayList<String>();
						try {
							JSONArray jsonErrors = cmdRes.jsonObj.getJSONArray("errors");
							errors = FCodesUtils.errorStringList(jsonErrors);
						} catch (JSONException e) {
							FCodesLog.e(TAG, e.toString());
						}
						listener.onFailure(cmdRes.result, errors);
					}
				}
			}
		});
	}
	
	private void tagModifyWithParams(List<NameValuePair> cmdArg, final FCodesListener.OnFCCompleteListener listener) {
		FCodesLog.d(TAG, "tagModifyWithParams()");
		
		fcCmd.send(FCodesCmd.Type_TagModify, cmdArg, new FCodesListener.OnFCCmdCompleteListener() {
			
			@Override
			public void onComplete(FCodesCmdResult cmdRes) {
				if (listener != null) {
					if (cmdRes.result == FCodesStatus.Success) {
						update(listener);
					} else {
						List<String> errors = new ArrayList<String>();
						try {
							JSONArray jsonErrors = cmdRes.jsonObj.getJSONArray("errors");
							errors = FCodesUtils.errorStringList(jsonErrors);
						} catch (JSONException e) {
							FCodesLog.e(TAG, e.toString());
						}
						listener.onFailure(cmdRes.result, errors);
					}
				}
			}
		});
	}
	
	private void msgCreateWithParams(List<NameValuePair> cmdArg, final FCodesListener.OnFCCompleteListener listener) {
		FCodesLog.d(TAG, "msgCreateWithParams()");
		
		fcCmd.send(FCodesCmd.Type_MsgCreate, cmdArg, new FCodesListener.OnFCCmdCompleteListener() {
			
			@Override
			public void onComplete(FCodesCmdResult cmdRes) {
				if (listener != null) {
					if (cmdRes.result == FCodesStatus.Success) {
						update(listener);
					} else {
						List<String> errors = new ArrayList<String>();
						try {
							JSONArray jsonErrors = cmdRes.jsonObj.getJSONArray("errors");
							errors = FCodesUtils.errorStringList(jsonErrors);
						} catch (JSONException e) {
							FCodesLog.e(TAG, e.toString());
						}
						listener.onFailure(cmdRes.result, errors);
					}
				}
			}
		});
	}
	
	private void msgModifyWithParams(List<NameValuePair> cmdArg, final FCodesListener.OnFCCompleteListener listener) {
		FCodesLog.d(TAG, "msgModifyWithParams()");
		
		fcCmd.send(FCodesCmd.Type_MsgModify, cmdArg, new FCodesListener.OnFCCmdCompleteListener() {
			
			@Override
			public void onComplete(FCodesCmdResult cmdRes) {
				if (listener != null) {
					if (cmdRes.result == FCodesStatus.Success) {
						update(listener);
					} else {
						List<String> errors = new ArrayList<String>();
						try {
							JSONArray jsonErrors = cmdRes.jsonObj.getJSONArray("errors");
							errors = FCodesUtils.errorStringList(jsonErrors);
						} catch (JSONException e) {
							FCodesLog.e(TAG, e.toString());
						}
						listener.onFailure(cmdRes.result, errors);
					}
				}
			}
		});
	}
	
	/**
	 * Computes every tag's distance from the device's current location under the tagArray lock.
	 * The polling loop and the tag queries call it.
	 */
	private void updateTagsDistance(){
		synchronized (tagArray) {
			for (FCodesTag tag : tagArray) {
				tag.distance = tag.location.distanceTo(locMgr.getLocation());
			}	
		}
	}
	
	private void resetTagsStatus(){
		synchronized (tagArray) {
			for (FCodesTag tag : tagArray) {
				tag.pointed = false;
				tag.inrange = false;
			}
		}
	}
	
	/**
	 * Runs once per search round. The two checks write the flags themselves and return them, so
	 * these assignments store the same values again.
	 */
	private void updateTagsStatus() {
		synchronized (tagArray) {
			for (FCodesTag tag : tagArray) {
				tag.pointed = checkTagsPointed(tag);
				tag.inrange = checkTagsInRange(tag);
			}
		}
	}

	/**
	 * A tag is pointed when the device heading lies within ptrange degrees either side of the
	 * reverse of tag.azi, and the device is within ptdist of the tag plus the location error. Both
	 * checks return false once the thread is gone or monitoring is off.
	 */
	private boolean checkTagsPointed(FCodesTag tag) {
		int ptAzi = tag.ptrange, devPolar = tag.azi, currAzi, negPolar, posPolar;
		double radius = tag.ptdist, distance;
		
		if (searchTagThread == null || isMonitoring == false) {
			tag.pointed = false;
		
		} else if (tag.ptdist < 0 && tag.bid.length() == 0) {
			tag.pointed = false;
			
		} else {
			distance = tag.distance;
			float tagRadius = tag.location.radius;
			float currRadius = locMgr.getLocation().radius;
			// Takes the larger error radius plus the offset, and a negative or NaN result becomes
			// 0. For example, radii 12 and 8 with an offset of -5 give 7, so a ptdist of 20 allows
			// a distance of up to 27.
			float maxRadius = tagRadius > currRadius ? tagRadius : currRadius;
			maxRadius += accuracyOffset;
			if(!(maxRadius >= 0.0f)) maxRadius = 0.0f;
			
			currAzi = (int) compass.getAzimuth();
			// widen the pointing range for a tag that is already pointed at
			if (tag.isPointed()) ptAzi = ((ptAzi+10)>180) ? 180 : (ptAzi+10);
			
			// For example, devPolar 10 and ptAzi 30 give bounds 160 and 220, so a heading of 190
			// passes and a heading of 100 does not.
			negPolar = (((devPolar + 180 - ptAzi)) % 360);
			posPolar = (((devPolar + 180 + ptAzi)) % 360);
			// Handles a window crossing north. For example, devPolar 170 and ptAzi 30 give 320 and
			// 20, which become 320 and 380; a heading of 10 then passes through its 370 form.
			if (negPolar > posPolar) {
				posPolar = posPolar + 360;
			}

			// Equal bounds, as when ptAzi is 180, let every heading pass.
			if (((currAzi > negPolar && currAzi < posPolar) || (currAzi + 360 > negPolar && currAzi + 360 < posPolar)) || 
					negPolar == posPolar) {
				// A tag with a negative azimuth is never pointed.
				if (distance <= (maxRadius + radius) && devPolar >= 0) {
					tag.pointed = true;
					
				} else {
					tag.pointed = false;
				}
				
			} else {
				tag.pointed = false;
			}
		}
		return tag.pointed;
	}
	
	/**
	 * A tag is in range only while notifying runs and the tag needs notification, with notifydist
	 * plus the tag's own location radius at least its distance. For example, 50 plus 10 covers a
	 * distance of 55, while 70 does not.
	 */
	private boolean checkTagsInRange(final FCodesTag tag) {
		
		float tagRadius;
		float currRadius;
		
		if (searchTagThread == null || isNotifying == false) {
			tag.inrange = false;
		} else {
			
			tagRadius = tag.location.radius;
			currRadius = locMgr.getLocation().radius;
			
			if (tag.getNeedNotify()) {
				if (tag.notifydist + tagRadius >= tag.distance) {
					tag.inrange = true;
				} else {
					tag.inrange = false;
				}
			} else {
				tag.inrange = false;
			}
		}
		return tag.inrange;
	}
	
	/**
	 * Matches by getId. A null or empty array, or a null tag, gives false.
	 */
	private boolean inArray(List<FCodesTag> array, FCodesTag tag){
		if (array != null && array.size() > 0 && tag != null) {
			for (FCodesTag t : array) {
				if (t.getId() == tag.getId()) {
					return true;
				}
			}
		}
		return false;
	}
	
	protected void registerTagCameraCompleteListener(final FCodesListener.OnFCTagCameraCompleteListener listener) {
		tagCameraListener = listener;
	}
	

    /**
     * Forwards camera results to the listener registered last; nothing happens when none is
     * registered.
     */
    protected void onTagCameraPictureTaken(final FCodesTag tag) {
    	if (tagCameraListener != null) {
    		tagCameraListener.onSuccess(tag);
    	}
    }
    
    /**
     * A cancel is reported as a failure with status 0.
     */
    protected void onTagCameraCancelled() {
    	if (tagCameraListener != null) {
    		List<String> errors = new ArrayList<String>();
    		errors.add("User cancelled");
        	tagCameraListener.onFailure(0, errors);
        }
	}
	
	protected void onTagCameraFailed() {
		if (tagCameraListener != null) {
			List<String> errors = new ArrayList<String>();
    		errors.add("Capture Tag Image failed");
        	tagCameraListener.onFailure(FCodesStatus.Error_Tag_Image, errors);
    	}
	}
	
    /**********************/
	// Methods for Location
	/**********************/
	protected float getLocationExtraRadius(){
		// The extra radius is kept by the location manager; this class only passes it through.
		return locMgr.getExtraRadius();
	}
	
	protected void setLocationExtraRadius(float extraRadius){
		locMgr.setExtraRadius(extraRadius);
	}
	
	protected void registerLocationListener(
			FCodesListener.FCLocationListener listener) {
		locMgr.registerLocationListener(listener);
	}
	
	protected void unregisterLocationListener() {
		locMgr.unregisterLocationListener();
	}
	
	protected void requestLocation(){
		locMgr.requestLocation();
	}
	
	/**********************/
	// Methods for AccuracyOffset
	/**********************/
	protected void setAccuracyOffset(final int accuracyOffset) {
		// Takes effect in the next pointed check of the search loop, within about 300 ms.
		FCodesLog.i(TAG, "setAccuracyOffset("+accuracyOffset+")");
		this.accuracyOffset = accuracyOffset;
	}
	
	protected int getAccuracyOffset() {
		return this.accuracyOffset;
	}
	
}
