/*
 * Loads one page of brands by posting a request to the application's shared Volley queue. An
 * AsyncTask blocks its background thread until the response or the error arrives, and then reports
 * the result to the listener on the UI thread. Results are appended to a list held by the loader,
 * which every task writes into and returns.
 */
package com.example.javamalls.widget;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.javamalls.application.MallApplication;
import com.example.javamalls.empty.Bound;
import com.example.javamalls.json.BrandJsonParser;
import com.example.javamalls.util.PostStringRequest;
import com.example.javamalls.util.UrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class DataLoader {

	private Context context;
	private MallApplication myApplication;
	private OnCompletedListener listener;
	private RequestQueue mRequestQueue;
	private PostStringRequest postStringRequest;
	/**
	 * No shown code clears this list, so each successful load adds its brands after those from
	 * earlier loads.
	 */
	private List<Bound> ret=new ArrayList<Bound>();

	public DataLoader(Context mContext, MallApplication mallApplication) {
		this.context = mContext;
		this.myApplication = mallApplication;
		this.mRequestQueue=myApplication.getRequestQueue();
	}
	
	public void setOnCompletedListerner(OnCompletedListener mL){
		this.listener=mL;
	}
	
	/**
	 * Null params start no task, and no listener callback follows.
	 */
	public void startLoading(HashMap<String,String> mParams){
		if(mParams!=null){
			LoadTask mTask=new LoadTask();
			mTask.execute(mParams);
		}
	
	}


	private class LoadTask extends
			AsyncTask<HashMap<String,String>, Void, List<Bound>> {
		@Override
		protected List<Bound> doInBackground(HashMap<String,String>... params) {
			// Both keys must hold integer strings; a missing key or a non-numeric value makes
			// parseInt throw.
			final int page = Integer.parseInt(params[0].get("page"));
			final int pageSize = Integer.parseInt(params[0].get("page_size"));
			// The task's result waits for the answer (or the error) of the request below; an
			// error makes it null, which onPostExecute reports as a failure.
			final CountDownLatch answered = new CountDownLatch(1);
			// A one-element array lets the anonymous error listener set a flag that this method
			// reads after await returns.
			final boolean[] failed = {false};
				
			Thread mT = new Thread(new Runnable() {
				@Override
				public void run() {
					// For page 2 and page_size 20 the URL ends in
					// "brand.htm?type=all&&page=2&&page_size=20".
					postStringRequest = new PostStringRequest(
							UrlUtil.BASIC_URL + "brand.htm?type=all&&page=" + page + "&&page_size=" + pageSize,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String result) {
								List<Bound> mTemp=BrandJsonParser.parserJSON(result);
								ret.addAll(mTemp);
								answered.countDown();
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								failed[0] = true;
								answered.countDown();
							}
						});
				mRequestQueue.add(postStringRequest);
				}
			});
			mT.start();
			try {
				// The latch starts at one, so whichever callback comes first releases this wait;
				// an interruption is reported as a failure.
				answered.await();
			} catch (InterruptedException e) {
				return null;
			}
			return failed[0] ? null : ret;
		}

		@Override
		protected void onPostExecute(List<Bound> ret) {
			// A listener must be set before the task finishes, because it is called here with no
			// null check.
			if (ret == null) {
				listener.onCompletedFailed("------------------faild");
			} else {
				listener.onCompletedSucceed(ret);
			}
		}
	}
	


	public interface OnCompletedListener {
		void onCompletedFailed(String msg);
		void onCompletedSucceed(List<Bound> bounds);
		void getCount(int count);
	}
}
