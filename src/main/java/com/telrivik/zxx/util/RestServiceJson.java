/*
 * Turns JSON response strings into model objects, with one static method per target type. Each
 * method passes the string, plus a Gson TypeToken for that type, to GsonUtils.fromJson. Any
 * Exception thrown during parsing is caught, its stack trace is printed, and the method returns
 * null, so callers must handle a null result. The class keeps no fields, so the methods need no
 * call order.
 */
package com.telrivik.zxx.util;

import com.google.gson.reflect.TypeToken;
import com.telrivik.zxx.model.AccRechRecordLst;
import com.telrivik.zxx.model.AdEntity;
import com.telrivik.zxx.model.BaseAPIResult;
import com.telrivik.zxx.model.BaseApiNewRes;
import com.telrivik.zxx.model.ExercisePayData;
import com.telrivik.zxx.model.Food;
import com.telrivik.zxx.model.HWDetail;
import com.telrivik.zxx.model.HWListItemData;
import com.telrivik.zxx.model.HWQues;
import com.telrivik.zxx.model.IPC360Entity;
import com.telrivik.zxx.model.LookReplyData;
import com.telrivik.zxx.model.PayResult;
import com.telrivik.zxx.model.ScheduleCourse;
import com.telrivik.zxx.model.ScheduleT;
import com.telrivik.zxx.model.ScoreData;
import com.telrivik.zxx.model.StudentAddressData;
import com.telrivik.zxx.model.StudentInfoData;
import com.telrivik.zxx.model.TKListData;
import com.telrivik.zxx.model.TeachInfoData;
import com.telrivik.zxx.model.UserInfo;
import com.telrivik.zxx.model.VoteDetail;
import com.telrivik.zxx.model.VoteLst;
import com.telrivik.zxx.model.VoteReplyLst;

import java.util.ArrayList;

public class RestServiceJson {
	/**
	 * Each anonymous TypeToken subclass records its full type argument at runtime, which is how
	 * the shared GsonUtils.fromJson call knows which model to build.
	 */
	public static LookReplyData getLookReplyData(String str){
		LookReplyData data = null;
		try {
			data = GsonUtils.fromJson(str, new TypeToken<LookReplyData>() {});
		} catch (Exception e) {
			// The exception is swallowed here. The local variable keeps its initial null because
			// the assignment never completed, so the caller sees only null and never the cause.
			e.printStackTrace();
		}
		
		return data;
	}
	public static IPC360Entity getIPC360Entity(String str) {
		IPC360Entity ee = null;
		try {
			ee = GsonUtils.fromJson(str, new TypeToken<IPC360Entity>() {});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ee;
	}
	public static ExercisePayData getExercisePayData(String str) {
		ExercisePayData lists = null;
		try {
			lists = GsonUtils.fromJson(str, new TypeToken<ExercisePayData>() {});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lists;
	}
	
	public static AdEntity getAd(String json) {
		// The name lists is used even where one model object is returned; it holds a single
		// instance of the method's return type.
		AdEntity lists = null;
		try {
			lists = GsonUtils.fromJson(json, new TypeToken<AdEntity>() {});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lists;
	}
	
	public static VoteReplyLst getVoteReplyLst(String json) {
		VoteReplyLst lists = null;
		try {
			lists = GsonUtils.fromJson(json, new TypeToken<VoteReplyLst>() {});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lists;
	}
	
	public static VoteDetail getVoteDetail(String json) {
		VoteDetail lists = null;
		try {
			lists = GsonUtils.fromJson(json, new TypeToken<VoteDetail>() {});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lists;
	}
	
	
	/**
	 * The method name says ListData but the token is VoteLst, so the result has whatever shape
	 * VoteLst declares.
	 */
	public static VoteLst getVoteListData(String json) {
		VoteLst lists = null;
		try {
			lists = GsonUtils.fromJson(json, new TypeToken<VoteLst>() {});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lists;
	}
	
	
	public static TKListData getTKListData(String json) {
		TKListData lists = null;
		try {
			lists = GsonUtils.fromJson(json, new TypeToken<TKListData>() {});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lists;
	}
	
	public static ScoreData getScoreData(String json) {
		ScoreData lists = null;
		try {
			lists = GsonUtils.fromJson(json, new TypeToken<ScoreData>() {});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lists;
	}
	
	/**
	 * Parses into BaseApiNewRes, while getBaseAPIResult below parses into BaseAPIResult. Pick the
	 * one whose fields match the keys of the response being read.
	 */
	public static BaseApiNewRes getApiRes(String json) {
		BaseApiNewRes lists = null;
		try {
			lists = GsonUtils.fromJson(json, new TypeToken<BaseApiNewRes>() {});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lists;
	}
	
	public static HWQues getHWQues(String json) {
		HWQues lists = null;
		try {
			lists = GsonUtils.fromJson(json, new TypeToken<HWQues>() {});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lists;
	}
	
	public static HWDetail getHWDetail(String json) {
		HWDetail lists = null;
		try {
			lists = GsonUtils.fromJson(json, new TypeToken<HWDetail>() {});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lists;
	}
	public static HWListItemData getHWList(String json) {
		HWListItemData lists = null;
		try {
			lists = GsonUtils.fromJson(json, new TypeToken<HWListItemData>() {});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lists;
	}

	

	public static StudentAddressData getStudentAddress(String json) {
		StudentAddressData lists = null;
		try {
			lists = GsonUtils.fromJson(json, new TypeToken<StudentAddressData>() {});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lists;
	}

	


	public static StudentInfoData getStudentInfo(String json) {
		StudentInfoData lists = null;
		try {
			lists = GsonUtils.fromJson(json, new TypeToken<StudentInfoData>() {});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lists;
	}
	
	public static TeachInfoData getTeachInfo(String json) {
		TeachInfoData lists = null;
		try {
			lists = GsonUtils.fromJson(json, new TypeToken<TeachInfoData>() {});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * The same string can be parsed a second time by a more specific method if a caller first
	 * reads only these base fields.
	 */
	public static BaseAPIResult getBaseAPIResult(String json) {
		BaseAPIResult lists = null;
		try {
			lists = GsonUtils.fromJson(json, new TypeToken<BaseAPIResult>() {});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lists;
	}
	
	/**
	 * The token carries the full generic type ArrayList<Food>, so Gson builds Food elements. With
	 * a raw class the element type would be erased, and Gson would fill the list with generic maps
	 * instead.
	 */
	public static ArrayList<Food> getFoodList(String json) {
		ArrayList<Food> lists = null;
		try {
			lists = GsonUtils.fromJson(json, new TypeToken<ArrayList<Food>>() {});
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null here means the parse failed. It is not an empty list, so callers iterating the
		// result must check for null first.
		return lists;
	}
	
	public static ScheduleT getScheduleT(String json) {
		ScheduleT lists = null;
		try {
			lists = GsonUtils.fromJson(json, new TypeToken<ScheduleT>() {});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lists;
	}
	
	public static ScheduleCourse getScheduleCourse(String json) {
		ScheduleCourse lists = null;
		try {
			lists = GsonUtils.fromJson(json, new TypeToken<ScheduleCourse>() {});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lists;
	}

	
	public static PayResult getPayResult(String json) {
		PayResult lists = null;
		try {
			lists = GsonUtils.fromJson(json, new TypeToken<PayResult>() {});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lists;
	}
	
	public static UserInfo getUserInfo(String json) {
		UserInfo lists = null;
		try {
			lists = GsonUtils.fromJson(json, new TypeToken<UserInfo>() {});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lists;
	}
	
	/**
	 * Unlike getFoodList, this token names the model type itself, so any nested collections are
	 * typed by that model's own field declarations.
	 */
	public static AccRechRecordLst getRechRecordLst(String json) {
		AccRechRecordLst lists = null;
		try {
			lists = GsonUtils.fromJson(json, new TypeToken<AccRechRecordLst>() {});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lists;
	}
}
