/*
 * An AsyncTask that uploads one file, together with uid, ocode and taskid, as a multipart POST
 * with tick sent as a header. It shows a percentage in a DDZProgressDialog while the upload runs.
 * The context must be a CatTaskReturnActivity. On a success reply that carries a new file name, it
 * calls the activity's Submit. Every path in onPostExecute deletes the thumbImage file through the
 * activity and closes the dialog if it is showing. The arguments passed to execute are not used.
 */
package com.Nk.cn.widget;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.Nk.cn.activity.CatTaskReturnActivity;
import com.Nk.cn.util.Constants;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpMultipartPost extends AsyncTask<String, Integer, String> {
	private Context context;
	private String filePath;
	private DDZProgressDialog progressDia;
	private File file;
	private CatTaskReturnActivity activity;
	private long totalSize;
	private String uid , tick , ocode , taskid;
	private String urlPath;
	
	/**
	 * This field is static, so the last file name from the server stays visible to other classes
	 * and to later tasks until a new reply overwrites it.
	 */
	public static String filename = "filename"; // 返回的文件名不为默认值时即为上传成功
	
	public HttpMultipartPost(Context context, String filePath , 
			String uid , String tick , String ocode , String taskid) {
		super();
		this.context = context;
		// The cast throws ClassCastException unless the context is a CatTaskReturnActivity.
		this.activity = (CatTaskReturnActivity) this.context;
		this.filePath = filePath;
		this.uid = uid;
		this.tick = tick;
		this.ocode = ocode;
		this.taskid = taskid;
	}

	@Override
	protected void onPreExecute() {
		progressDia = new DDZProgressDialog(context);
		progressDia.setMessage("喵喵正在努力上传...");
		progressDia.setProgressVisible(true);
		progressDia.setCancelable(false);

		// The dialog is shown only while the activity is not finishing, because showing a window
		// for a finishing activity fails.
		if((!((Activity) context).isFinishing())&&
				progressDia != null) {
			progressDia.show();
		}
	}

	@Override
	protected String doInBackground(String... params) {
		// Any exception leaves this value null, and onPostExecute treats null as a network
		// failure.
		String serverResponse = null;
		HttpClient httpClient = new DefaultHttpClient();// 创建一个HttpClient
		HttpContext httpContext = new BasicHttpContext();// 也是一个上下文，用于执行表单发送到服务器的过程
		
		urlPath = "http://upload-server.example:8080/PTSERVICEV2/task/imgfile"; // 添加到服务器的地址
		
		HttpPost httpPost = new HttpPost(urlPath);// 发送请求的actionUrl
		httpPost.setHeader("tick", tick);// 将请求头加入httpPost
		try {
			CustomMultipartEntity multipartContent = new CustomMultipartEntity(
					new CustomMultipartEntity.ProgressListener() {
						@Override
						public void transferred(long num) {
							// Example: 512000 of 2048000 bytes sent gives (512000 / 2048000) * 100
							// = 25 percent.
							publishProgress((int) ((num / (float) totalSize) * 100));
						}
					});
			multipartContent.addPart("imgzip", new FileBody(new File(filePath)));// 第一个value是表单的name
			multipartContent.addPart("uid", new StringBody(uid));// 第一个value是表单的name
			multipartContent.addPart("ocode", new StringBody(ocode));
			multipartContent.addPart("taskid", new StringBody(taskid));

			// The length must be taken after all four parts are added, and before execute starts
			// the writes that call transferred.
			totalSize = multipartContent.getContentLength();// 计算出报文的长度

			httpPost.setEntity(multipartContent);// 向httpPost设置entity

			HttpResponse response = httpClient.execute(httpPost, httpContext);// httpClient执行httpPost的过程，获得一个response

			serverResponse = EntityUtils.toString(response.getEntity());// 将获得的response转化为String格式

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The connection manager is shut down after both success and failure, since this line is
		// outside the try.
		httpClient.getConnectionManager().shutdown();
		return serverResponse;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		progressDia.setProgress(progress[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		System.out.println("result: " + result);
		try {
			file = new File(Constants.SD + "/udz" + "/files" + "/thumbImage");
			// A null result means the request failed. The file is deleted and a network toast is
			// shown before returning.
			if (result == null) {
				activity.deleteFile(file);
				if (progressDia != null && progressDia.isShowing()) {
					progressDia.dismiss();
				}
				ToastUtil.showToast(context, "请检查网络");
				return;
			}
			// The reply must be JSON with success as a string. On "true" it must have
			// extInfo.filename; otherwise it must have msg. A missing key throws JSONException,
			// which leads to the cleanup in the catch block.
			JSONObject json = new JSONObject(result);
			String success = json.getString("success") ; 
			if(success.equals("true")){
				filename = json.getJSONObject("extInfo").getString("filename"); // 返回的文件名不为默认值时即为上传成功
				// Submit runs only when the server returned a name other than the default
				// "filename".
				if(!filename.equals("filename")){
					// 执行回传的函数
					activity.Submit();
				}
			}else{
				ToastUtil.showToast(context, json.getString("msg"));
			}

			if (progressDia != null && progressDia.isShowing()) {
				progressDia.dismiss();
			}
			activity.deleteFile(file);
		} catch (JSONException e) {
			e.printStackTrace();
			if (progressDia != null && progressDia.isShowing()) {
				progressDia.dismiss();
			}
			activity.deleteFile(file);
		}

		System.out.println("result: " + result);
	}
}
