/*
 * Formats short text lines about album and media loading events and forwards them to one optional
 * LogCallback, so nothing is printed while no callback is set. A lazily created singleton holds
 * the callback. Every event method builds and delivers its message under one lock, so callbacks
 * run one at a time and setLogCallback waits for any message in progress.
 */
package com.elnenor.mediastore;

import android.database.Cursor;

import com.elnenor.mediastore.model.Album;
import com.elnenor.mediastore.model.IAlbum;

import java.util.List;

/***
 * 封装打印日志的代码
 */
public class MediaCenterLogger {

    private Object mLock = new Object();

    private LogCallback mLogCallback;

    private static MediaCenterLogger sMediaCenterLogger;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating one.
     */
    public static MediaCenterLogger getInstance(){
        if (null == sMediaCenterLogger){
            synchronized (MediaCenterLogger.class){
                if (null == sMediaCenterLogger){
                    sMediaCenterLogger = new MediaCenterLogger();
                }
            }
        }
        return sMediaCenterLogger;
    }


    /**
     * Private so instances come only from getInstance.
     */
    private MediaCenterLogger(){

    }

    public void onGetAlbumTotalCount(Album album, int itemCount){
        // Early exit before taking the lock, so logging costs almost nothing when no callback is
        // installed.
        if (null == mLogCallback) return;

        synchronized (mLock){
            if (null != album){
                mLogCallback.onPrintLog("onGetAlbumTotalCount=>"
                        +"album="+album.getName()
                        +",itemCount="+itemCount);
            }else {
                mLogCallback.onPrintLog("onGetAlbumTotalCount=>album is null");
            }
        }

    }

    public void onLoadAlbumEmpty(){
        if (null == mLogCallback) return;
        synchronized (mLock){
            mLogCallback.onPrintLog("onLoadAlbumEmpty=>album empty");
        }
    }

    public void onLoadAlbumEnd(List albums){
        if (null == mLogCallback) return;

        synchronized (mLock){
            // A null list and an empty list produce the same message.
            if (null == albums || albums.size() <= 0){
                mLogCallback.onPrintLog("onLoadAlbumEnd=>"
                        +"albums.size=is null or empty");
            }else {
                String logString = "";
                // Only the first three albums are detailed: a list of 10 logs list.size=10
                // followed by three name/count pairs, and a list of 2 logs both.
                int printSize = Math.min(albums.size(),3);
                for (int index = 0; index < printSize; index++){
                    // Elements are cast to IAlbum, so a list holding any other type throws
                    // ClassCastException here.
                    IAlbum album = (IAlbum) albums.get(index);
                    logString+=",name="+album.getName()+",count="+album.getCount();
                }

                mLogCallback.onPrintLog("onLoadAlbumEnd=>"
                        +"list.size="+albums.size()
                        +logString
                );
            }
        }
    }

    public void onLoadAlbumStart(Cursor cursor) {
        if (null == mLogCallback) return;

        synchronized (mLock){
            if (null != cursor){
                mLogCallback.onPrintLog("onLoadAlbumStart=>"
                        +"cursor.getCount="+cursor.getCount());
            }else{
                mLogCallback.onPrintLog("onLoadAlbumStart=>"
                        +"cursor is null");
            }
        }
    }

    public void onLoadMediaEmpty(Album album, int totalCount) {
        if (null == mLogCallback) return;

        synchronized (mLock){
            if (null != album){
                mLogCallback.onPrintLog("onLoadMediaEmpty=>"
                        +"album="+album.getName()
                        +",totalCount="+totalCount
                );
            }else {
                mLogCallback.onPrintLog("onLoadMediaEmpty=>"
                        +"album is null");
            }
        }
    }

    public void onLoadMedias(Album album, int pageNum, int loadSize, List loadData) {
        if (null == mLogCallback) return;
        synchronized (mLock){
            // A null album wins whatever the list is; with an album, a null list gives "list is
            // null" and a present list gives the full details.
            if (null != album && null != loadData){
                mLogCallback.onPrintLog("onLoadMedias=>"
                        +"album="+album.getName()
                        +",list.size="+loadData.size()
                        +",pageNum="+pageNum
                        +",loadSize="+loadSize);
            }else if (null != album){
                mLogCallback.onPrintLog("onLoadMedias=>"
                        +"album="+album.getName()
                        +",list is null");
            }else {
                mLogCallback.onPrintLog("onLoadMedias=>"
                        +"album is null");
            }
        }
    }

    /**
     * Passing null turns all logging off; the assignment takes the same lock the event methods
     * hold.
     */
    public void setLogCallback(LogCallback logCallback) {
        synchronized (mLock){
            mLogCallback = logCallback;
        }
    }

    /**
     * Receives each finished message, already formatted, one call per event.
     */
    public interface LogCallback {
        void onPrintLog(String logContent);
    }
}
