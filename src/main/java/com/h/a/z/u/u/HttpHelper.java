/*
 * Runs HTTP GET or form POST requests and file downloads, each on a new background thread, and
 * reports the outcome through IReceiveListener. makeRequest picks get or post, logs the request
 * and the response through PluginUtils.println, and passes the body to onSuccess only on status
 * 200. startDownload calls download at most twice. download streams into a ".tmp" file, resumes it
 * with a Range header, posts progress to an optional Handler, and renames the file once its length
 * matches. Listener calls happen on the worker thread, not the UI thread.
 */
package com.h.a.z.u.u;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * HTTP 工具类
 */
public class HttpHelper {

    private static final String TAG = "HttpUtils";

    /**
     * 请求回调接口
     * @see IReceiveListener#onFailure(String)
     */
    public static interface IReceiveListener {

        /**
         * Receives the response body from makeRequest, or from startDownload the bytes of saveDir
         * + saveFileName. If it throws, both callers catch the exception and then call onFailure,
         * so one request can reach both methods.
         */
        void onSuccess(byte[] bytes) throws Exception;

        /**
         * Gets the URL followed by the HTTP status, or by a space and the exception message, or
         * "Fail to download : " plus the URL.
         */
        void onFailure(String msg);
    }

    /**
     * 建立HTTP连接，异步获取数据
     *
     * @param postOrGet
     *                            true为 "post" ; false为 "get"
     * @param url
     *                            访问地址
     * @param callback
     *                            回调
     * @param data
     *                            发送参数
     */
    public static void makeRequest(final boolean postOrGet, final String url, final IReceiveListener callback, final String... data) {
        new Thread() {

            @Override
            public void run() {
                try {
                    HttpResponse response;
                    if (postOrGet) {
                        response = post(url, data);
                    }
                    else {
                        response = get(url, data);
                    }
                    String dataText = "";
                    if (data != null && data.length > 0) {
                        for (String str : data) {
                            dataText += ", " + str;
                        }
                    }
                    PluginUtils.println("[Request] : " + url + dataText);
                    if (callback != null) {
                        // Only exactly 200 counts as success; any other code, including other 2xx
                        // ones, goes to onFailure.
                        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                            byte[] result = EntityUtils.toByteArray(response.getEntity());
                            if (result != null) {
                                PluginUtils.println("[Response] : " + new String(result));
                            }
                            callback.onSuccess(result);
                        }
                        else {
                            callback.onFailure(url + response.getStatusLine().getStatusCode());
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(url + " " + e.getMessage());
                    }
                }
            }
        }.start();
    }

    protected static HttpResponse get(String url, String... data) throws Exception {
        StringBuilder sb = new StringBuilder(url);
        if (data.length > 0) {
            sb.append('?');
            for (short i = 0; i < data.length; i+=2) {
                if (data[i] == null || data[i + 1] == null)
                    continue;
                sb.append(data[i]).append('=').append(data[i + 1]).append('&');
            }
            // Removes the last '&'; if every pair was skipped it removes the '?' instead, so data
            // {null, "x"} leaves just the bare URL.
            sb.deleteCharAt(sb.length() - 1);

        }
        HttpGet httpRequest = new HttpGet(sb.toString());
        // 50000 ms both to connect and between reads; the same params go on the request and on the
        // new client.
        HttpParams param = httpParams(50000);
        httpRequest.setParams(param);
        HttpClient httpClient = new DefaultHttpClient(param);
        return httpClient.execute(httpRequest);
    }

    /**
     * Uses the same name/value pairing and skipping rule as get, but sends the pairs as a UTF-8
     * form-encoded body; with no pairs the body is empty.
     */
    protected static HttpResponse post(String url, String... data) throws Exception {
        HttpPost httpRequest = new HttpPost(url);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        for (short i = 0; i < data.length; i+=2) {
            if (data[i] == null || data[i + 1] == null)
                continue;
            BasicNameValuePair pair = new BasicNameValuePair(data[i], data[i + 1]);
            params.add(pair);
        }
        HttpEntity httpEntity = new UrlEncodedFormEntity(params, "UTF-8");
        httpRequest.setEntity(httpEntity);
        HttpParams param = httpParams(50000);
        httpRequest.setParams(param);
        HttpClient httpClient = new DefaultHttpClient(param);
        return httpClient.execute(httpRequest);
    }

    protected static HttpParams httpParams(int timeout) {
        HttpParams hp = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(hp, timeout);// 设置连接超时
        HttpConnectionParams.setSoTimeout(hp, timeout);// 设置响应超时
        return hp;
    }

    public static boolean isNetworkAvailable(Activity activity) {
        NetworkInfo ni = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return ni != null && ni.isAvailable() && ni.isConnected();
    }

    /**
     * Downloads with no progress Handler and with resume on. saveDir must end with a path
     * separator, because download names the temp file both as new File(saveDir, name) and as
     * saveDir + name; autoSetRootPath returns such a path.
     */
    public static void startDownload(final String url, final String saveDir, final String saveFileName, final IReceiveListener status) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The second call runs only when the first returns false, and it continues
                    // from whatever the first left in the temp file.
                    if (download(url, saveDir, saveFileName, true, null, 0) || download(url, saveDir, saveFileName, true, null, 0)) {
                        if (status != null)
                            status.onSuccess((saveDir + saveFileName).getBytes());
                    } else {
                        if (status != null)
                            status.onFailure("Fail to download : " + url);
                    }
                } catch (Exception e) {
                    // download catches its own exceptions, so this mostly handles one thrown by
                    // onSuccess, after which onFailure is also called.
                    Log.e(TAG, String.valueOf(e));
                    if (status != null)
                        status.onFailure(url + " " + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Returns true only when the whole file is written and renamed from fileName + ".tmp" to
     * fileName. A non-null handler receives Messages with what = obtainMessageWhat and a String
     * obj: progress text such as "下载中25%", or "fail" after an exception.
     */
    public static boolean download(String url, String saveDir, String fileName, boolean IsContinue, Handler handler, int obtainMessageWhat){
        InputStream is = null;
        FileOutputStream fos = null;
        HttpURLConnection conn = null;
        String resultStr = "";
        String tmpStr = fileName + ".tmp";
        long nStartPos = 0;
        PluginUtils.println("开始下载 [" + url + "] : ");
        try{
            File dirFile = new File(saveDir);
            if(!dirFile.exists()){
                dirFile.mkdirs();
            }
            File tmpFile = new File(saveDir, tmpStr);
            // Resumes only when IsContinue is true and a temp file exists: the stream appends and
            // the range starts at the file's current length.
            if(tmpFile.exists() && IsContinue){
                fos = new FileOutputStream(saveDir + tmpStr,true);
                nStartPos = tmpFile.length();
            }else{
                // Otherwise the temp file is truncated and the download starts at byte 0.
                fos = new FileOutputStream(saveDir + tmpStr);
            }

            int BUFFER_SIZE = 1024;
            byte[] buf = new byte[BUFFER_SIZE];
            int size = 0;
            URL downUrl = new URL(url);
            conn = (HttpURLConnection) downUrl.openConnection();
            conn.setAllowUserInteraction(true);
            conn.setRequestProperty("User-Agent", "NetFox");
            conn.setRequestProperty("Range", "bytes=" + nStartPos + "-");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setConnectTimeout(10*1000);
            conn.setReadTimeout(20*1000);
            // Reading headers opens the connection, so every request property above must be set
            // before this line.
            String type = conn.getContentType();
            //需要下载的字节数  
            long needDownSize = conn.getContentLength();
            // Only 404 is rejected here; other error codes make getInputStream throw, which ends
            // in the catch and the "fail" message.
            int responseCode = conn.getResponseCode();
            if(responseCode==404){
                return false;
            }
            if("text/html".equals(type)){
                return false;
            }
            // Without the reset, a full 200 body would be appended after the 500 bytes already
            // kept, leaving a file that starts with stale data.
            if(nStartPos > 0 && responseCode != HttpURLConnection.HTTP_PARTIAL){
                // the server sent the whole file, not the rest: the temp file starts again
                fos.close();
                fos = new FileOutputStream(saveDir + tmpStr);
                nStartPos = 0;
            }
            is = conn.getInputStream();
            //总大小  
            long totalSize = nStartPos + needDownSize;
            //下载总大小  
            long downloadTotalSize = nStartPos;
            //下载进度  
            int downloadCount = (int) (100*downloadTotalSize/totalSize);
            // Progress is measured against nStartPos + content length; 500 bytes on disk and 1500
            // remaining give totalSize 2000, so the first message reads 25%.
            resultStr = "下载中" + String.valueOf(downloadCount) + "%";
            //通知下载进度
            if(handler!=null){
                Message msg = handler.obtainMessage(obtainMessageWhat, resultStr);
                msg.sendToTarget();
            }
            BufferedInputStream bis = new BufferedInputStream(is);
            while(true){
                size = bis.read(buf);
                if(size==-1)break;
                fos.write(buf, 0, size);
                downloadTotalSize += size;
                int process_new = (int) (100*downloadTotalSize/totalSize);
                // Reports on the first chunk while the count is 0, then whenever the real
                // percentage is more than 2 above the last reported one; each report adds exactly
                // 2, so from 10% a jump to 20% shows as 12%.
                if(downloadCount==0 || process_new-2>downloadCount){
                    downloadCount = downloadCount + 2;
                    resultStr = "下载中" + String.valueOf(downloadCount) + "%";
                    if(handler!=null){
                        Message msg = handler.obtainMessage(obtainMessageWhat, resultStr);
                        msg.sendToTarget();
                    }
                    PluginUtils.println("[" + url + "] : " + resultStr);
                }
            }
            bis.close();
            fos.flush();
            fos.close();
            //相等时下载成功 (长度未知时读完即成功)
            if(needDownSize < 0 || tmpFile.length() == totalSize){
                File newFile = new File(saveDir, fileName);
                tmpFile.renameTo(newFile);
                resultStr = "下载中" + String.valueOf(100) + "%";
                if(handler!=null){
                    Message msg = handler.obtainMessage(obtainMessageWhat, resultStr);
                    msg.sendToTarget();
                }
                PluginUtils.println("[" + url + "] : " + resultStr);
                return true;
            }
            // A short file returns false inside the try, so no "fail" message is posted and the
            // temp file stays for a later resume.
            return false;
        }catch(Exception e){

        }finally{
            try{
                if(conn!=null){
                    conn.disconnect();
                }
                if(is!=null){
                    is.close();
                }
                if(fos!=null){
                    fos.close();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        //失败时处理  
        resultStr = "fail";
        if(handler!=null){
            Message msg = handler.obtainMessage(obtainMessageWhat, resultStr);
            msg.sendToTarget();
        }
        return false;
    }
}
