/*
 * Sends the app's record-related requests to the backend and hands each result back to the
 * caller's ServiceListener. Each public method builds a POST HttpRequest bound to the listener,
 * adds form parameters and attaches an HttpRequestCallback, then calls submitRequest. In
 * requestAfter, a response code of 0 counts as success: list data is parsed with JsonArrayParser
 * and passed to handleServiceSuccess with an ActionType. Any other code goes to
 * handleServiceFailure. Some successes also change shared state: the login user's collect count
 * and the per-type review lists held by CacheManager. Others post events through the controller's
 * ListenerManager.
 */
package com.mivitra.yimiba.logic.service.impl;

import android.graphics.BitmapFactory;

import com.framework.common.utils.IDateFormatUtil;
import com.framework.common.utils.IImageUtil;
import com.framework.common.utils.IJsonUtil;
import com.framework.http.HttpRequest;
import com.framework.http.HttpRequestCallback;
import com.framework.http.HttpResponse;
import com.mivitra.yimiba.common.bean.Comment;
import com.mivitra.yimiba.common.bean.LoginUser;
import com.mivitra.yimiba.common.bean.Record;
import com.mivitra.yimiba.common.listener.ServiceListener;
import com.mivitra.yimiba.common.utils.Constants;
import com.mivitra.yimiba.common.listener.ServiceListener.ActionType;
import com.mivitra.yimiba.logic.YiMiBaController;
import com.mivitra.yimiba.logic.manager.CacheManager;
import com.mivitra.yimiba.logic.parser.JsonArrayParser;
import com.mivitra.yimiba.logic.service.RecordService;
import com.mivitra.yimiba.module.publish.activity.RoleReviewActivity;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 扭蛋Service的实现
 */
public class RecordServiceImpl extends BaseService implements RecordService {

	/**
	 * The endpoints are public constants. getList and getReviewSimulateList can both end up on the
	 * simulate review endpoint.
	 */
	public static final String URL_RECORD_GET_LIST = "http://api.backend.example:9600/app/record/getList";
	public static final String URL_RECORD_GET_SIMULATE_REVIEW_LIST = "http://api.backend.example:9600/app/record/getReviewSimulateList";
	public static final String URL_RECORD_GET_REVIEW_LIST = "http://api.backend.example:9600/app/record/getReviewList";
	public static final String URL_MEDIA_PLAY = "http://api.backend.example:9600/app/record/mediaPlay";
	public static final String URL_RECORD_PUBLISH = "http://api.backend.example:9600/app/record/publish";
	public static final String URL_RECORD_LIKE = "http://api.backend.example:9600/app/record/like";
	public static final String URL_RECORD_DISLIKE = "http://api.backend.example:9600/app/record/dislike";
	public static final String URL_RECORD_COLLECT = "http://api.backend.example:9600/app/record/collect";
	public static final String URL_RECORD_REPORT = "http://api.backend.example:9600/app/record/report";
	public static final String URL_RECORD_GET_USER_RECORD_LIST = "http://api.backend.example:9600/app/record/getUserRecordList";
	public static final String URL_RECORD_GET_COMMENT_LIST = "http://api.backend.example:9600/app/record/getCommentList";
	public static final String URL_RECORD_ADD_COMMENT = "http://api.backend.example:9600/app/record/addComment";
	public static final String URL_RECORD_SHARE = "http://api.backend.example:9600/app/record/share";
	public static final String URL_REVIEW = "http://api.backend.example:9600/app/record/review";

	/**
	 * 扭蛋列表
	 * @param recordType - 筛选条件（0：全部 1：笑话 2：图片 3：音频 4：视频）
	 * @param recordSortType - 摇出来的动态类型（0：最新 1：最热）
	 */
	@Override
	public void getList(final int pageNum, final int recordType, final int recordSortType,
			final String lastTime, ServiceListener listener) {
		// The listener is bound to the request here. The callbacks below pass only the request to
		// handleServiceSuccess and handleServiceFailure, so the request is their only link back to
		// the caller.
		HttpRequest request = new HttpRequest("POST", listener);
		// The endpoint depends on the listener's runtime type, not on a parameter. A
		// RoleReviewActivity listener gets the simulate review list, and every other listener gets
		// the normal list. The parameters are the same either way.
		if (listener instanceof RoleReviewActivity) {
			// 如果是审角色操作，则获取角色审核动态列表
			request.setUrl(URL_RECORD_GET_SIMULATE_REVIEW_LIST);
		} else {
			request.setUrl(URL_RECORD_GET_LIST);
		}
		request.addRequestParam("pageNum", pageNum);
		// The page size is fixed at Constants.PAGE_SIZE rather than chosen by the caller. lastTime
		// is sent exactly as given, next to pageNum.
		request.addRequestParam("count", Constants.PAGE_SIZE);
		request.addRequestParam("type", recordType);
		request.addRequestParam("recordSortType", recordSortType);
		request.addRequestParam("lastTime", lastTime);

		request.setCallbackListener(new HttpRequestCallback() {

			@Override
			public void requestBefore() {
			}

			@Override
			public void requestAfter(HttpResponse response) {
				// Only code 0 takes the success path. Any other value is passed unchanged as the
				// failure code.
				if (response.code == 0) {
					JSONArray jsonArray = response.getJsonListData();
					if (jsonArray != null) {
						List<Record> recordList = JsonArrayParser.parseRecordList(jsonArray);
						handleServiceSuccess(request, ActionType.RecordType.GET_LIST, null, recordList);
					} else {
						// A success code whose body has no list data is still reported as a
						// failure. In that case the failure code passed on is 0.
						handleServiceFailure(request, ActionType.RecordType.GET_LIST, response.code, null);
					}
				} else {
					handleServiceFailure(request, ActionType.RecordType.GET_LIST, response.code, null);
				}
			}
		});

		// The callback has to be attached before submitRequest, otherwise requestAfter would have
		// nothing to handle the response.
		submitRequest(request);
	}

	/**
	 * 扭蛋列表
	 * @param recordType - 筛选条件（0：全部 1：笑话 2：图片 3：音频 4：视频）
	 * @param recordSortType - 摇出来的动态类型（0：最新 1：最热）
	 */
	@Override
	public void getReviewSimulateList(final int pageNum, final int recordType, final int recordSortType,
			final String lastTime, ServiceListener listener) {
		// Same parameters as getList, but this always uses the simulate review endpoint. It
		// reports under the GET_LIST action type, so listeners handle its result the same way as a
		// normal list.
		HttpRequest request = new HttpRequest("POST", listener);
		request.setUrl(URL_RECORD_GET_SIMULATE_REVIEW_LIST);
		request.addRequestParam("pageNum", pageNum);
		request.addRequestParam("count", Constants.PAGE_SIZE);
		request.addRequestParam("type", recordType);
		request.addRequestParam("recordSortType", recordSortType);
		request.addRequestParam("lastTime", lastTime);

		request.setCallbackListener(new HttpRequestCallback() {

			@Override
			public void requestBefore() {
			}

			@Override
			public void requestAfter(HttpResponse response) {
				if (response.code == 0) {
					JSONArray jsonArray = response.getJsonListData();
					if (jsonArray != null) {
						List<Record> recordList = JsonArrayParser.parseRecordList(jsonArray);
						handleServiceSuccess(request, ActionType.RecordType.GET_LIST, null, recordList);
					} else {
						handleServiceFailure(request, ActionType.RecordType.GET_LIST, response.code, null);
					}
				} else {
					handleServiceFailure(request, ActionType.RecordType.GET_LIST, response.code, null);
				}
			}
		});

		submitRequest(request);

	}


	/**
	 * 发布扭蛋
	 *
	 * @param type - 类型（0：全部 1：笑话 2：图片 3：音频 4：视频）
	 * @param url - 资源路径
	 * @param coverUrl - 资源封面路径
	 * @param filepath
	 */
	@Override
	public void publish(final int type, final String content,
			final String url, final String filepath, final String coverUrl, ServiceListener listener) {
		// Unlike the list requests, publish sends no paging parameters. type, content, url and
		// coverUrl are always sent, even when url or coverUrl is null.
		HttpRequest request = new HttpRequest("POST", listener);
		request.setUrl(URL_RECORD_PUBLISH);
		request.addRequestParam("type", type);
		request.addRequestParam("content", content);
		request.addRequestParam("url", url);
		request.addRequestParam("coverUrl", coverUrl);
		// 如果是音频，没有封面，则不需要设置宽高
		if (type == Constants.RecordType.PHOTO) {
			// Only PHOTO and VIDEO records send width and height, read from the
			// BitmapFactory.Options that IImageUtil.getImageSize returns for filepath. For these
			// two types filepath must point to a file it can measure. Every other type sends no
			// dimensions.
			BitmapFactory.Options options = IImageUtil.getImageSize(filepath);
			request.addRequestParam("width", options.outWidth);
			request.addRequestParam("height", options.outHeight);
		} else if (type == Constants.RecordType.VIDEO) {
			BitmapFactory.Options options = IImageUtil.getImageSize(filepath);
			request.addRequestParam("width", options.outWidth);
			request.addRequestParam("height", options.outHeight);
		}

		request.setCallbackListener(new HttpRequestCallback() {

			@Override
			public void requestBefore() {
			}

			@Override
			public void requestAfter(HttpResponse response) {
				if (response.code == 0) {
					// A successful publish carries no data back to the listener.
					handleServiceSuccess(request, ActionType.RecordType.PUBLISH, null, null);
				} else {
					handleServiceFailure(request, ActionType.RecordType.PUBLISH, response.code, null);
				}
			}
		});

		submitRequest(request);
	}

	/**
	 * 对扭蛋点赞
	 * @param recordId - 扭蛋id
	 */
	@Override
	public void like(final long recordId, ServiceListener listener) {
		HttpRequest request = new HttpRequest("POST", listener);
		request.setUrl(URL_RECORD_LIKE);
		request.addRequestParam("recordId", recordId);
		request.setCallbackListener(new HttpRequestCallback() {

			@Override
			public void requestBefore() {
			}

			@Override
			public void requestAfter(HttpResponse response) {
				if (response.code == 0) {
					// The event is posted to ListenerManager for this recordId with type LIKE
					// before the caller's success callback runs. It is posted only after the
					// server returns code 0, so a failed like notifies no one.
					YiMiBaController.getInstance().getListenerManager().postAddCommentListener(recordId, Constants.CommentListenerType.LIKE);
					handleServiceSuccess(request, ActionType.RecordType.LIKE, null, null);
				} else {
					handleServiceFailure(request, ActionType.RecordType.LIKE, response.code, null);
				}
			}
		});

		submitRequest(request);
	}

	/**
	 * 对扭蛋踩一下
	 * @param recordId - 扭蛋id
	 */
	@Override
	public void dislike(final long recordId, ServiceListener listener) {
		HttpRequest request = new HttpRequest("POST", listener);
		request.setUrl(URL_RECORD_DISLIKE);
		request.addRequestParam("recordId", recordId);
		request.setCallbackListener(new HttpRequestCallback() {

			@Override
			public void requestBefore() {
			}

			@Override
			public void requestAfter(HttpResponse response) {
				if (response.code == 0) {
					// Same order as like, with the DISLIKE event type.
					YiMiBaController.getInstance().getListenerManager().postAddCommentListener(recordId, Constants.CommentListenerType.DISLIKE);
					handleServiceSuccess(request, ActionType.RecordType.DISLIKE, null, null);
				} else {
					handleServiceFailure(request, ActionType.RecordType.DISLIKE, response.code, null);
				}
			}
		});

		submitRequest(request);
	}

	/**
	 * 收藏扭蛋
	 *
	 * @param recordId
	 * @param isCollect - 是否收藏（true：收藏，false：取消收藏）
	 */
	@Override
	public void collect(final long recordId, final boolean isCollect, ServiceListener listener) {
		HttpRequest request = new HttpRequest("POST", listener);
		request.setUrl(URL_RECORD_COLLECT);
		request.addRequestParam("recordId", recordId);
		// The same endpoint handles both collecting and un-collecting. The boolean decides which
		// one, and the callback reuses it to adjust the local count.
		request.addRequestParam("isCollect", isCollect);
		request.setCallbackListener(new HttpRequestCallback() {

			@Override
			public void requestBefore() {
			}

			@Override
			public void requestAfter(HttpResponse response) {
				if (response.code == 0) {
					// The cached login user's collect count changes only after the server confirms
					// and only while logged in. For example, a count of 5 becomes 6 when isCollect
					// is true and 4 when it is false.
					LoginUser loginUser = getController().getCacheManager().getLoginUser() ;
					if (loginUser.isLogin()) {
						int collectCount = loginUser.getCollectCount();
						loginUser.setCollectCount(isCollect ? collectCount + 1 : collectCount - 1);
					}
					handleServiceSuccess(request, ActionType.RecordType.COLLECT, null, null);
				} else {
					handleServiceFailure(request, ActionType.RecordType.COLLECT, response.code, null);
				}
			}
		});

		submitRequest(request);
	}

	/**
	 * 举报扭蛋
	 * @param recordId - 扭蛋id
	 */
	@Override
	public void report(final long recordId, ServiceListener listener) {
		HttpRequest request = new HttpRequest("POST", listener);
		request.setUrl(URL_RECORD_REPORT);
		// Reporting sends only the record id. Neither outcome changes local state.
		request.addRequestParam("recordId", recordId);
		request.setCallbackListener(new HttpRequestCallback() {

			@Override
			public void requestBefore() {
			}

			@Override
			public void requestAfter(HttpResponse response) {
				if (response.code == 0) {
					handleServiceSuccess(request, ActionType.RecordType.REPORT, null, null);
				} else {
					handleServiceFailure(request, ActionType.RecordType.REPORT, response.code, null);
				}
			}
		});

		submitRequest(request);
	}

	/**
	 * 获取某个用户的扭蛋列表
	 * @param userId - 用户id
	 * @param recordType - 筛选条件（0：全部 1：笑话 2：图片 3：音频 4：视频）
	 */
	@Override
	public void getUserRecordList(final long userId, final int pageNum, final int userRecordType, final int recordType,
			final String lastTime, ServiceListener listener) {
		HttpRequest request = new HttpRequest("POST", listener);
		request.setUrl(URL_RECORD_GET_USER_RECORD_LIST);
		request.addRequestParam("pageNum", pageNum);
		request.addRequestParam("count", Constants.PAGE_SIZE);
		// userRecordType and recordType are separate filters, sent under separate parameter names.
		// The page size is fixed at Constants.PAGE_SIZE.
		request.addRequestParam("userRecordType", userRecordType);
		request.addRequestParam("recordType", recordType);
		request.addRequestParam("userId", userId);
		request.addRequestParam("lastTime", lastTime);

		request.setCallbackListener(new HttpRequestCallback() {

			@Override
			public void requestBefore() {
			}

			@Override
			public void requestAfter(HttpResponse response) {
				if (response.code == 0) {
					JSONArray jsonArray = response.getJsonListData();
					if (jsonArray != null) {
						List<Record> recordList = JsonArrayParser.parseRecordList(jsonArray);
						handleServiceSuccess(request, ActionType.RecordType.GET_USER_RECORD_LIST, null, recordList);
					} else {
						handleServiceFailure(request, ActionType.RecordType.GET_USER_RECORD_LIST, response.code, null);
					}
				} else {
					handleServiceFailure(request, ActionType.RecordType.GET_USER_RECORD_LIST, response.code, null);
				}
			}
		});

		submitRequest(request);
	}

	/**
	 * 获取扭蛋评论列表
	 * @param recordId - 扭蛋id
	 * @param pageNum - 页数
	 */
	@Override
	public void getCommentList(long recordId, final int pageNum, ServiceListener listener) {
		// recordId is only sent, never read in the callback, so unlike in other methods it is not
		// declared final.
		HttpRequest request = new HttpRequest("POST", listener);
		request.setUrl(URL_RECORD_GET_COMMENT_LIST);
		request.addRequestParam("recordId", recordId);
		request.addRequestParam("pageNum", pageNum);
		request.addRequestParam("count", Constants.PAGE_SIZE);

		request.setCallbackListener(new HttpRequestCallback() {

			@Override
			public void requestBefore() {
			}

			@Override
			public void requestAfter(HttpResponse response) {
				if (response.code == 0) {
					JSONArray jsonArray = response.getJsonListData();
					if (jsonArray != null) {
						// Comment pages use parseCommentList. The null-data and error-code cases
						// are handled as in the record lists.
						List<Comment> commentList = JsonArrayParser.parseCommentList(jsonArray);
						handleServiceSuccess(request, ActionType.RecordType.GET_COMMENT_LIST, null, commentList);
					} else {
						handleServiceFailure(request, ActionType.RecordType.GET_COMMENT_LIST, response.code, null);
					}
				} else {
					handleServiceFailure(request, ActionType.RecordType.GET_COMMENT_LIST, response.code, null);
				}
			}
		});

		submitRequest(request);
	}

	/**
	 * 添加评论
	 * @param recordId - 扭蛋id
	 * @param content - 评论内容
	 */
	@Override
	public void addComment(final long recordId, final String content, ServiceListener listener) {
		HttpRequest request = new HttpRequest("POST", listener);
		request.setUrl(URL_RECORD_ADD_COMMENT);
		request.addRequestParam("recordId", recordId);
		request.addRequestParam("content", content);

		request.setCallbackListener(new HttpRequestCallback() {

			@Override
			public void requestBefore() {
			}

			@Override
			public void requestAfter(HttpResponse response) {
				if (response.code == 0) {
					// The server returns only the new comment's id. The Comment is built locally
					// from the content that was sent, the current time and the login user, so the
					// caller can show it without fetching the list again.
					JSONObject json = response.getJsonDataObject();
					long id = IJsonUtil.getLong("id", json);
					Comment comment = new Comment();
					comment.setId(id);
					comment.setContent(content);
					// The add time is the device's current time, taken through IDateFormatUtil
					// with yMdHmFormat, not a time sent by the server.
					comment.setAddTime(IDateFormatUtil.parse(IDateFormatUtil.yMdHmFormat, new Date()));
					comment.setUser(getLoginUser());
					// Here the caller's success callback runs before the COMMENT event is posted.
					// In like, dislike and share the event is posted first.
					handleServiceSuccess(request, ActionType.RecordType.ADD_COMMENT, null, comment);
					YiMiBaController.getInstance().getListenerManager().postAddCommentListener(recordId, Constants.CommentListenerType.COMMENT);
				} else {
					handleServiceFailure(request, ActionType.RecordType.ADD_COMMENT, response.code, null);
				}
			}
		});

		submitRequest(request);
	}

	/**
	 * 分享扭蛋
	 * @param recordId - 扭蛋id
	 */
	@Override
	public void share(final long recordId, ServiceListener listener) {
		HttpRequest request = new HttpRequest("POST", listener);
		request.setUrl(URL_RECORD_SHARE);
		request.addRequestParam("recordId", recordId);
		request.setCallbackListener(new HttpRequestCallback() {

			@Override
			public void requestBefore() {
			}

			@Override
			public void requestAfter(HttpResponse response) {
				if (response.code == 0) {
					// Share also posts its event (SHARE) before the success callback.
					YiMiBaController.getInstance().getListenerManager().postAddCommentListener(recordId, Constants.CommentListenerType.SHARE);
					handleServiceSuccess(request, ActionType.RecordType.SHARE, null, null);
				} else {
					handleServiceFailure(request, ActionType.RecordType.SHARE, response.code, null);
				}
			}
		});

		submitRequest(request);
	}

	/**
	 * 获取待审核列表
	 *
	 * @param recordType - 类型（0：全部 1：笑话 2：图片 3：音频 4：视频）
	 */
	@Override
	public void getReviewList(final int pageNum, final int recordType, ServiceListener listener) {
		HttpRequest request = new HttpRequest("POST", listener);
		request.setUrl(URL_RECORD_GET_REVIEW_LIST);
		request.addRequestParam("pageNum", pageNum);
		request.addRequestParam("count", Constants.PAGE_SIZE);
		// The review list sends only page, page size and type. There is no lastTime and no sort
		// parameter, unlike getList.
		request.addRequestParam("type", recordType);

		request.setCallbackListener(new HttpRequestCallback() {

			@Override
			public void requestBefore() {
			}

			@Override
			public void requestAfter(HttpResponse response) {
				if (response.code == 0) {
					JSONArray jsonArray = response.getJsonListData();
					if (jsonArray != null) {
						List<Record> recordList = JsonArrayParser.parseRecordList(jsonArray);
						if (recordList != null) {
							// Each record type keeps its own review list in CacheManager, and
							// these lists build up across calls. A type that matches none of the
							// branches below is not cached, but it still reaches the success
							// callback.
							CacheManager cacheManager = getController().getCacheManager();
							if (recordType == Constants.RecordType.ALL) { // 全部
								List<Record> saveList = cacheManager.reviewAllList;
								int saveListSize = saveList.size();
								// When the cache is empty, the whole page is appended without
								// checking for duplicate ids inside the page.
								if (saveListSize == 0) {
									cacheManager.reviewAllList.addAll(recordList);
								} else {
									// Each incoming record is compared by id with the entries that
									// were cached before this page. For example, with saved ids
									// [1,2,3] and incoming [2,4], id 2 matches at i=1 and breaks.
									// Id 4 reaches i=2 without a match and is appended, giving
									// [1,2,3,4].
									for (Record record : recordList) {
										for (int i = 0; i < saveListSize; i++) {
											Record savedRecord = saveList.get(i);
											if (record.getId() == savedRecord.getId()) {
												break;
											}
											// saveListSize is read once before the loop. Records
											// appended from this page are therefore not compared
											// with each other, and the loop bound does not grow.
											// Because the match check comes first, a record
											// matching the last saved entry is not appended.
											if (i == saveListSize - 1) {
												saveList.add(record);
											}
										}
									}
								}
							} else if (recordType == Constants.RecordType.PHOTO) { // 图片
								// Same merge as the ALL branch, into reviewPhotoList.
								List<Record> saveList = cacheManager.reviewPhotoList;
								int saveListSize = saveList.size();
								if (saveListSize == 0) {
									cacheManager.reviewPhotoList.addAll(recordList);
								} else {
									for (Record record : recordList) {
										for (int i = 0; i < saveListSize; i++) {
											Record savedRecord = saveList.get(i);
											if (record.getId() == savedRecord.getId()) {
												break;
											}
											if (i == saveListSize - 1) {
												saveList.add(record);
											}
										}
									}
								}
							} else if (recordType == Constants.RecordType.JOKE) { // 笑话
								// Same merge as the ALL branch, into reviewJokeList.
								List<Record> saveList = cacheManager.reviewJokeList;
								int saveListSize = saveList.size();
								if (saveListSize == 0) {
									cacheManager.reviewJokeList.addAll(recordList);
								} else {
									for (Record record : recordList) {
										for (int i = 0; i < saveListSize; i++) {
											Record savedRecord = saveList.get(i);
											if (record.getId() == savedRecord.getId()) {
												break;
											}
											if (i == saveListSize - 1) {
												saveList.add(record);
											}
										}
									}
								}
							} else if (recordType == Constants.RecordType.VIDEO) { // 视频
								// Same merge as the ALL branch, into reviewVideoList.
								List<Record> saveList = cacheManager.reviewVideoList;
								int saveListSize = saveList.size();
								if (saveListSize == 0) {
									cacheManager.reviewVideoList.addAll(recordList);
								} else {
									for (Record record : recordList) {
										for (int i = 0; i < saveListSize; i++) {
											Record savedRecord = saveList.get(i);
											if (record.getId() == savedRecord.getId()) {
												break;
											}
											if (i == saveListSize - 1) {
												saveList.add(record);
											}
										}
									}
								}
							} else if (recordType == Constants.RecordType.AUDIO) { // 音频
								// Same merge as the ALL branch, into reviewAudioList.
								List<Record> saveList = cacheManager.reviewAudioList;
								int saveListSize = saveList.size();
								if (saveListSize == 0) {
									cacheManager.reviewAudioList.addAll(recordList);
								} else {
									for (Record record : recordList) {
										for (int i = 0; i < saveListSize; i++) {
											Record savedRecord = saveList.get(i);
											if (record.getId() == savedRecord.getId()) {
												break;
											}
											if (i == saveListSize - 1) {
												saveList.add(record);
											}
										}
									}
								}
							}
						}
						// The listener receives the page just fetched, not the merged cache list.
						// A null result from the parser skips caching but is still passed on as
						// success.
						handleServiceSuccess(request, ActionType.RecordType.GET_REVIEW_LIST, null, recordList);
					} else {
						handleServiceFailure(request, ActionType.RecordType.GET_REVIEW_LIST, response.code, null);
					}
				} else {
					handleServiceFailure(request, ActionType.RecordType.GET_REVIEW_LIST, response.code, null);
				}
			}
		});

		submitRequest(request);
	}

	/**
	 * 媒体播放次数
	 * @param mediaId - 媒体id
	 */
	@Override
	public void mediaPlay(long mediaId, ServiceListener listener) {
		// Only the media id is sent. The response goes through the same list parsing and code
		// checks as the record list requests.
		HttpRequest request = new HttpRequest("POST", listener);
		request.setUrl(URL_MEDIA_PLAY);
		request.addRequestParam("mediaId", mediaId);

		request.setCallbackListener(new HttpRequestCallback() {

			@Override
			public void requestBefore() {
			}

			@Override
			public void requestAfter(HttpResponse response) {
				if (response.code == 0) {
					JSONArray jsonArray = response.getJsonListData();
					if (jsonArray != null) {
						List<Record> recordList = JsonArrayParser.parseRecordList(jsonArray);
						handleServiceSuccess(request, ActionType.RecordType.GET_LIST, null, recordList);
					} else {
						handleServiceFailure(request, ActionType.RecordType.GET_LIST, response.code, null);
					}
				} else {
					handleServiceFailure(request, ActionType.RecordType.GET_LIST, response.code, null);
				}
			}
		});

		submitRequest(request);
	}

	/**
	 * 审核扭蛋通过或者拒绝操作
	 * @param recordId - 扭蛋id
	 * @param isPass - 是否通过（true：审核通过，false：审核拒绝）
	 */
	@Override
	public void review(final long recordId, final boolean isPass, ServiceListener listener) {
		HttpRequest request = new HttpRequest("POST", listener);
		request.setUrl(URL_REVIEW);
		request.addRequestParam("recordId", recordId);
		// The same endpoint handles both approval and rejection, and isPass decides which. It is
		// sent as a boolean form parameter.
		request.addRequestParam("isPass", isPass);
		request.setCallbackListener(new HttpRequestCallback() {

			@Override
			public void requestBefore() {
			}

			@Override
			public void requestAfter(HttpResponse response) {
				if (response.code == 0) {
					// Success carries no data. None of the review lists cached by getReviewList
					// are changed here.
					handleServiceSuccess(request, ActionType.RecordType.REVIEW, null, null);
				} else {
					handleServiceFailure(request, ActionType.RecordType.REVIEW, response.code, null);
				}
			}
		});

		submitRequest(request);
	}
}
