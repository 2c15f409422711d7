/*
 * Runs one HTTP request on a background thread and hands the response body to a ResultCallback. A
 * caller uses start for a GET or startWithBody for a form-encoded POST built from a JSONObject.
 * Both store the callback and mode in fields and then execute the AsyncTask. doInBackground calls
 * executeRequest, which tries up to three times until a body is read, and onPostExecute passes
 * that body, or null, to the callback. A cancelled task instead reaches the callback's
 * onCancelled, and each path clears the callback after calling it.
 */
package com.galnenia.asbpush.utils;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkHttpTask extends AsyncTask<Object,Object,Object> {

  private static final int CONNECT_TIMEOUT_MS = 15000;
  private static final int SOCKET_TIMEOUT_MS = 20000;
  /**
   * Counts attempts, not retries: executeRequest gives up after the third try and returns null.
   */
  private static final int MAX_ATTEMPTS = 3;


  private Context context;
  private ResultCallback callback;
  private boolean useJsonBody;
  private JSONObject requestBody;
  /**
   * Reset to zero by start and startWithBody; executeRequest increments it once per loop pass,
   * whether that pass read a body or threw.
   */
  private int attemptCount;
  private static final String TAG = "SdkHttpTask";


  public SdkHttpTask(Context context) {
    this.context = context;
  }

  /**
   * Lines are joined with no separator, so line breaks in the body are dropped: "a\nb" becomes
   * "ab". A read error is printed and the text read so far is returned; the stream is closed in
   * every case.
   */
  private static String readStream(InputStream is) {
    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
    StringBuilder result = new StringBuilder();

    String line = null;
    try {
      while ((line = reader.readLine()) != null) {
        result.append(line);
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    finally {
      try {
        is.close();
      }
      catch (IOException e) {
        e.printStackTrace();
      }
    }

    return result.toString();
  }

  /**
   * Chooses the HTTP method from useJsonBody, so start or startWithBody must set it before the
   * task runs.
   */
  private HttpResponse request(Context context,String url) throws IOException {
    if (useJsonBody) {
      return SdkHttpTask.postRequest(context,url, requestBody);
    } else {
      return SdkHttpTask.getRequest(context,url);
    }
  }

  private static HttpResponse postRequest(Context context, String url, JSONObject json) throws IOException {
    // Only spaces are escaped; every other character in the URL is passed on as given.
    url = url.replaceAll(" ", "%20");

    DefaultHttpClient httpClient = new DefaultHttpClient();
    HttpParams parameter = httpClient.getParams();

    // 接続タイムアウト
    HttpConnectionParams.setConnectionTimeout(parameter, CONNECT_TIMEOUT_MS);
    // ソケットタイムアウト
    HttpConnectionParams.setSoTimeout(parameter, SOCKET_TIMEOUT_MS);
    // リダイレクトしない設定
    HttpClientParams.setRedirecting(parameter, false);

    HttpPost request = new HttpPost(url);
    request.setHeader("Content-type","application/x-www-form-urlencoded");
    request.setHeader("Charset","UTF-8");

    // A null body sends a POST with no entity. Each JSON value is sent as its toString text, so a
    // nested object arrives as JSON text in one form field; a key whose get throws is printed and
    // left out.
    if (json != null) {
      // postデータ作成
      List<NameValuePair> postData = new ArrayList<NameValuePair>();
      Iterator<String> keys = json.keys();
      while( keys.hasNext() ) {
        String key = keys.next();
        try {
          postData.add(new BasicNameValuePair(key,json.get(key).toString()));
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      request.setEntity(new UrlEncodedFormEntity(postData,"UTF-8"));
    }
    return httpClient.execute(request);
  }

  private static HttpResponse getRequest(Context context,String url) throws IOException {
    url = url.replaceAll(" ", "%20");
    DefaultHttpClient httpClient = new DefaultHttpClient();
    HttpParams parameter = httpClient.getParams();


    HttpConnectionParams.setConnectionTimeout(parameter, CONNECT_TIMEOUT_MS);     // 接続タイムアウト
    HttpConnectionParams.setSoTimeout(parameter, SOCKET_TIMEOUT_MS);     // ソケットタイムアウト
    HttpClientParams.setRedirecting(parameter, false);     // リダイレクトしない設定

    HttpGet request = new HttpGet(url);
    request.setHeader("Content-Type", "application/json");
    request.setHeader("Charset", "UTF-8");

    return httpClient.execute(request);
  }

  /**
   * Loops while no body has been read and fewer than MAX_ATTEMPTS tries are used. A try yields no
   * body when the response, entity or stream is null, when the task was cancelled mid-request, or
   * when an IOException is caught and printed. Example: two timeouts followed by a good read use
   * three attempts and return the body, while three timeouts return null. The HTTP status is never
   * checked, so an error-page body also counts as a result.
   */
  protected String executeRequest(String... params) {
    String ret = null;

    while (ret == null && attemptCount < MAX_ATTEMPTS) {
      // Checked before each attempt so a cancelled task stops retrying; AsyncTask then calls
      // onCancelled instead of onPostExecute.
      if (isCancelled()) {
        ret = null;
        break;
      }
      try {
        String url = params[0];

        HttpResponse response = this.request(context,url);
        // A response that arrives after cancellation is not read, and the next pass exits on
        // isCancelled.
        if (response != null && !isCancelled()) {
          HttpEntity entity = response.getEntity();
          // レスポンスの結果を文字列で取得
          InputStream in = null;
          if (entity != null) {
            in = entity.getContent();
          }
          if (in != null) {
            ret = readStream(in);
          }
        }
      } catch (SSLHandshakeException e){
        e.printStackTrace();
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      } catch (ClientProtocolException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
      attemptCount++;
    }
    return ret;
  }

  /**
   * AsyncTask.execute runs a task only once, so each request needs its own SdkHttpTask instance.
   */
  public void start(ResultCallback callback, String url) {
    this.callback = callback;
    useJsonBody = false;
    attemptCount = 0;
    this.execute(new String[]{url});
  }

  /**
   * Works like start but sends a POST whose form fields come from json; the object is read on the
   * background thread.
   */
  public void startWithBody(ResultCallback callback, JSONObject json, String url) {
    this.callback = callback;
    useJsonBody = true;
    requestBody = json;
    attemptCount = 0;
    this.execute(new String[]{url});
  }

  @Override
  protected Object doInBackground(Object... params) {
    // The String[] cast holds because start and startWithBody pass a String array as the
    // parameters.
    return executeRequest((String[])params);
  }

  /**
   * Runs on the UI thread after doInBackground; result is null when all attempts failed, and the
   * callback still receives that null.
   */
  protected void handleResult(String result) {
    super.onPostExecute(result);

    if (callback != null && !isCancelled()) {
      callback.onResult(result);
      callback = null;
    }
  }

  @Override
  protected void onPostExecute(Object result) {
    this.handleResult((String)result);
  }

  @Override
  protected void onCancelled() {
    super.onCancelled();

    // Clearing callback after the call keeps the same callback from being used again by this task.
    if(callback != null){
      callback.onCancelled();
      callback = null;
    }

  }

}
