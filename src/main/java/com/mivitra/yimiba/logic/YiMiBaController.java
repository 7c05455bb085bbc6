/*
 * Holds one shared set of app-wide managers for services, database access, cache, pages, media
 * playback, uploads, SMS and sharing. All of them are created together, after the database is
 * opened, when the singleton is first requested. A static main-thread handler and a map of
 * handlers keyed by activity name let other code post work to the UI thread or to a given screen.
 * It also shows the version-update and game-download confirm dialogs, which start the download
 * service when confirmed. Logout clears notifications, the cache, the pages and the handler map on
 * the main thread.
 */
package com.mivitra.yimiba.logic;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.framework.common.utils.IStringUtil;
import com.framework.library.mob.sms.MobSmsManager;
import com.framework.library.qiniu.QiniuUploadManager;
import com.framework.manager.IMediaPlayerManager;
import com.framework.manager.IPageManager;
import com.mivitra.yimiba.common.YiMiBaApliction;
import com.mivitra.yimiba.common.bean.LoginUser;
import com.mivitra.yimiba.common.bean.Version;
import com.mivitra.yimiba.common.service.VersionUpdateService;
import com.mivitra.yimiba.common.view.AppDialog;
import com.mivitra.yimiba.logic.dao.DaoManager;
import com.mivitra.yimiba.logic.db.DbHelper;
import com.mivitra.yimiba.logic.manager.CacheManager;
import com.mivitra.yimiba.logic.manager.ListenerManager;
import com.mivitra.yimiba.logic.manager.ServiceManager;
import com.mivitra.yimiba.logic.manager.ThirdShareManager;
import com.mivitra.yimiba.logic.manager.VideoPlayManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 类名称：YiMiBaController 
 * 
 */
public class YiMiBaController
{
	private static YiMiBaController instance;
	
	/**
	 * Bound to the main looper, so anything posted here runs on the UI thread whatever thread
	 * posts it.
	 */
	public static Handler MainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Filled by other code; entries are looked up by activity name and all are dropped on logout.
	 */
	public Map<String,Handler> handlerMap = new HashMap<String,Handler>();
	
	private CacheManager  cacheManager;
	private DaoManager daoManager;//数据库数据操作服务
	private ServiceManager serviceManager;//接口操作服务
	private IPageManager pageManager;
	private IMediaPlayerManager mediaPlayerManager;
	private VideoPlayManager videoPlayManager;
	
	private ListenerManager listenerManager;
	private QiniuUploadManager qiniuUploadManager;
	private MobSmsManager mobSmsManager;
	private ThirdShareManager shareManager;
	
	public static YiMiBaController getInstance()
	{
		// Locks on the class for every call, so two threads going through this method never create
		// two instances.
		synchronized (YiMiBaController.class)
		{
			if (instance == null)
			{
				instance = new YiMiBaController();
			}
		}
		return instance;
	}
	
	public YiMiBaController()
	{
		// Runs on the first getInstance call, before any manager is built.
		DbHelper.getInstance().open();
		
		serviceManager = new ServiceManager();
		daoManager = new DaoManager();
		cacheManager = new CacheManager();
		pageManager = new IPageManager();
		mediaPlayerManager = new IMediaPlayerManager();
		videoPlayManager = new VideoPlayManager();
		listenerManager = new ListenerManager();
		
		qiniuUploadManager = new QiniuUploadManager();
		mobSmsManager = new MobSmsManager();
		shareManager = new ThirdShareManager();
	}
	
	public ServiceManager getServiceManager()
	{
		return serviceManager;
	}
	
	public DaoManager getDaoManager() {
		return daoManager;
	}
	
	public CacheManager getCacheManager()
	{
		return cacheManager;
	}
	
	/**
	 * @return the listenerManager
	 */
	public ListenerManager getListenerManager() {
		return listenerManager;
	}
	
	public IPageManager getPageManager()
	{
		return pageManager;
	}
	
	public Handler getPageHandler(String activityName)
	{
		// Returns null when no handler is registered under that name.
		return handlerMap.get(activityName);
	}
	
	public IMediaPlayerManager getMediaPlayerManager() {
		return mediaPlayerManager;
	}
	
	public QiniuUploadManager getQiniuUploadManager() {
		return qiniuUploadManager;
	}
	
	public MobSmsManager getMobSmsManager() {
		return mobSmsManager;
	}
	
	public ThirdShareManager getShareManager() {
		return shareManager;
	}
	
	public VideoPlayManager getVideoPlayManager(){
		return videoPlayManager;
	}
	/**
	 * 登录成功的回调
	 */
	public void loginSuccess(){
		
	}
	
	
	/**
	 * 检查版本信息
	 */
	public void checkVersion(final Version version,final Context context,boolean showToast) {
		if(version!=null){
			// Update types 1 and 2 both show the confirm dialog; any other type counts as already
			// up to date.
			if(version.getUpdateType()==1||version.getUpdateType()==2){
				AppDialog dialog = new AppDialog(context);
				dialog.createConfirmDialog(context, "版本检测", version.getBewrite(), "取消","立即更新" , new AppDialog.OnConfirmButtonDialogListener()
				{
					@Override
					public void onRightButtonClick()
					{
						// Confirming with an empty URL closes the dialog without starting a
						// download.
						if(!IStringUtil.isNullOrEmpty(version.getUrl())){
							VersionUpdateService.startService(context,version.getUrl());
						}
					}
					@Override
					public void onLeftButtonClick()
					{
						
					}
				});
				dialog.show();
			}else{
				//不需要更新
				if(showToast){
					Toast.makeText(context, "已是最新版本",Toast.LENGTH_SHORT).show();
				}
			}
		}else{
			if(showToast){
				Toast.makeText(context, "无最新版本",Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	/**
	 * 游戏下载
	 */
	public void downloadGame(final String gameUrl,final Context context,boolean showToast) {
		// Only null counts as a missing URL here; any other value shows the dialog.
		if(gameUrl!=null){
				AppDialog dialog = new AppDialog(context);
				dialog.createConfirmDialog(context, "游戏下载", "依米消消乐", "取消","立即下载" , new AppDialog.OnConfirmButtonDialogListener()
				{
					@Override
					public void onRightButtonClick()
					{
						VersionUpdateService.startService(context,gameUrl);
					}
					@Override
					public void onLeftButtonClick()
					{
						
					}
				});
				dialog.show();
		}else{
			if(showToast){
				Toast.makeText(context, "下载失败",Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 退出登录
	 */
	public void logout(){
		// Clears every page and keeps none.
		logout(false);
	}
	
	/**
	 * 退出登录
	 * @param isSaveLastPage 是否保留最后一个页面
	 */
	public void logout(final boolean isSaveLastPage){
		// The clearing runs on the UI thread 300 ms later, whatever thread calls this, and only
		// after this method has returned.
		MainHandler.postDelayed(new Runnable(){
			@Override
			public void run()
			{
				NotificationManager mNotificationManager = (NotificationManager) YiMiBaApliction.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		        mNotificationManager.cancelAll();
		        
		        cacheManager.clear();
		        // Keeps the last page when isSaveLastPage is true.
		        pageManager.clearPage(isSaveLastPage);
		        
		        handlerMap.clear();
			}
			
		}, 300);
	}
	
	public LoginUser getLoginUser(){
		// The user is read from the cache manager, which logout clears.
		return cacheManager.getLoginUser();
	}
}
