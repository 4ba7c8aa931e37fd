/*
 * Shows a photo gallery as pages of a ViewFlipper, inside a parent activity whose title bar and
 * loading views it drives. initData builds the request URL from intent extras and starts
 * PhotoContentAsyncTask, which loads the content in the background and then, on the UI thread,
 * adds one page per image path plus an optional grid page of related items. Horizontal flings
 * caught by the GestureDetector move between pages, and showImageView then loads the current
 * picture if needed, stores its URL and name in Commond's static fields and updates the
 * "(n/total)" title. A broadcast with this activity's own action clears all pages and runs the
 * task again.
 */
package com.evrotia.app.auto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evrotia.app.adapter.PhotoItemAdapter;
import com.evrotia.app.dao.PhotoContentDao;
import com.evrotia.app.entity.PhotoContentItem;
import com.evrotia.app.entity.PhotoPage;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.Formatter;

public class ActivityPhotoContent extends BaseActivity {

	public static final String TAG = "ActivityPhotoContent";

	private GestureDetector detector;
	/**
	 * A fling turns the page only if its horizontal travel exceeds this many pixels and its
	 * horizontal speed exceeds FLING_MIN_VELOCITY pixels per second, as GestureDetector reports
	 * them.
	 */
	private static final float FLING_MIN_DISTANCE = 100;
	private static final float FLING_MIN_VELOCITY = 200;

	private MyReceiver receiver;
	private ViewFlipper flipPhoto;
	private TextView title_text;

	private TextView txtPhotoTitle;

	private PhotoContentAsyncTask task;

	/**
	 * Base request URL; initData either replaces it with "urlToGo" or appends "&id=" and nid.
	 */
	private String url = "http://news.example/Interface/IImageContent.ashx?t=32";

	private int nid = 0;// 新闻id
	private PhotoContentItem infoItem = null;

	@Override
	protected void initWindow() {
		LogAuto.log(TAG, "initWindow()");
		setContentView(R.layout.photo_content);

		// title_text is looked up in the parent activity's layout, so this activity expects to be
		// hosted inside a parent.
		title_text = (TextView) getParent().findViewById(R.id.title_text);

		detector = new GestureDetector(this, new LearnGestureListener());
		detector.setIsLongpressEnabled(true);
		
		flipPhoto = (ViewFlipper) this.findViewById(R.id.flipPhoto);
		
		// Registered here and unregistered in onDestroy; while registered, any broadcast with this
		// action reloads the gallery through MyReceiver.
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.ActivityPhotoContent");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void setListen() {
	}

	@Override
	protected void initData() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// A non-blank "urlToGo" wins over "nid"; with only nid 57, the URL ends in "&id=57".
			// Without extras the base URL is used unchanged.
			if (bundle.containsKey("urlToGo")
					&& !Commond.isNullOrBlank(bundle.getString("urlToGo"))) {
				url = bundle.getString("urlToGo");
			} else {
				if (bundle.containsKey("nid")) {
					nid = bundle.getInt("nid");
					url += "&id=" + nid;
				}
			}
		}
		
		task = new PhotoContentAsyncTask();
		// The string argument is ignored; doInBackground reads the url field.
		task.execute("");
	}

	private class PhotoContentAsyncTask extends
			AsyncTask<String, Integer, PhotoContentItem> {
		@Override
		protected PhotoContentItem doInBackground(String... params) {
			try {
				// The result goes into the infoItem field, so after an exception the previous
				// value, null on the first load, is returned.
				infoItem = PhotoContentDao.getInstance().getPhotoContent(
						ActivityPhotoContent.getInstance(), url, "");
			} catch (Exception e) {
				LogAuto.error(TAG, "error:" + e.toString());
			}
			return infoItem;
		}

		@Override
		protected void onPostExecute(PhotoContentItem result) {
			try {
				// Loading views are hidden before the cancel and null check, so the parent stops
				// showing progress even when loading failed.
				showLoading(false);
				if (isCancelled() || result == null) {
					return;
				}
				
				// The tag joins URL and picture name with "|"; showImageView splits it again after
				// each page change.
				for (int i = 0; i < result.getImagePaths().size(); i++) {
					String strPic = (String) result.getImagePaths().get(i);
					String strPicName = Commond.GetPicname(strPic,
							String.valueOf(32), String.valueOf(i));
					
					View view = getLayoutInflater().inflate(R.layout.photo_content_item, null);
					
					// Only the first page's image is loaded here, since it is shown first; later
					// pages are loaded when a fling reaches them.
					if (i == 0) {
						ImageView imgPhoto = (ImageView) view.findViewById(R.id.imgPhoto);
						if (imgPhoto != null && imgPhoto.getDrawable() == null) {
							Commond.showPic(getInstance(), imgPhoto, String.valueOf(i + 1), strPic);
							Commond.PIC_URL = strPic;
							Commond.PIC_NAME = strPicName;
						}
					}
					view.setTag(strPic + "|" + strPicName);
					
					flipPhoto.addView(view);
				}
				// The grid page is added last and gets no tag, which is how showImageView tells it
				// apart from image pages.
				if (result.getEndPhotos() != null &&  result.getEndPhotos().size() > 0) {
					PhotoItemAdapter adapter = new PhotoItemAdapter(getInstance(), result.getEndPhotos());
					//将GridView添加到中间的View当中显示
					View grdView = getLayoutInflater().inflate(R.layout.base_gridview, null);
					GridView grdbase = (GridView) grdView.findViewById(R.id.grdBase);
					grdbase.setAdapter(adapter);
					grdbase.setClickable(true);
					grdbase.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						 @Override
						 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							 // Only rows tagged with a PhotoPage.PhotoItem open
							 // ActivityContentComment for that item's news id; other taps do
							 // nothing.
							 if (view.getTag() instanceof PhotoPage.PhotoItem) {
								 Bundle bundle = new Bundle();
								 bundle.putInt("nid", ((PhotoPage.PhotoItem)view.getTag()).getNewsId());
								 bundle.putInt("pageSt", 20);
								 Intent intent = new Intent(getInstance(), ActivityContentComment.class);
								 intent.putExtras(bundle);
						
								 startActivity(intent);
							 }
							
						 }
					});
					// Passes grid touches to onTouchEvent so flings over the grid still reach the
					// GestureDetector; returning false leaves clicks and scrolling to the grid.
					grdbase.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							onTouchEvent(event);
							return false;
						}
					});
					flipPhoto.addView(grdView);
				}
				
				// With 5 images and a grid page, the title reads "(1/6)" while the first page is
				// shown.
				title_text.setText(new Formatter().format("(%s/%s)", 
						flipPhoto.getDisplayedChild() + 1, flipPhoto.getChildCount()).toString());
			} catch (Exception e) {
				LogAuto.error(TAG, "error:" + e.toString());
			}
		}
	}

	private class LearnGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return super.onSingleTapUp(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// A leftward fling shows the next page, a rightward one the previous. Example: e1.x
			// 400, e2.x 250, velocityX -600 gives 150 > 100 and 600 > 200, so the next page.
			if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				int num = flipPhoto.getDisplayedChild() + 1;
				// At the last page a toast is shown instead of wrapping round, and the fling is
				// still consumed.
				if (num != flipPhoto.getChildCount()) {
					flipPhoto.setInAnimation(AnimationUtils.loadAnimation(getInstance(), R.anim.push_left_in));
					flipPhoto.setOutAnimation(AnimationUtils.loadAnimation(getInstance(), R.anim.push_left_out));
					flipPhoto.showNext();
					showImageView();
				} else {
					Commond.ShowInfo(getInstance(), "已经是最后一张啦");
				}
				return true;
			} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				int num = flipPhoto.getDisplayedChild() + 1;
				if (num != 1) {
					flipPhoto.setInAnimation(AnimationUtils.loadAnimation(getInstance(), R.anim.push_right_in));
					flipPhoto.setOutAnimation(AnimationUtils.loadAnimation(getInstance(), R.anim.push_right_out));
					flipPhoto.showPrevious();
					showImageView();
				} else {
					Commond.ShowInfo(getInstance(), "已经是第一张啦");
				}
				return true;
			}

			// Short, slow or vertical flings are not consumed.
			return false;
		}
	}
	
	/**
	 * Called after each page change to sync the picture fields, the image and the title with the
	 * newly shown page.
	 */
	private void showImageView() {
		View view = flipPhoto.getCurrentView();
		int num = flipPhoto.getDisplayedChild() + 1;
		
		if (view != null && view.getTag() != null) {
			// Limit -1 keeps a trailing empty name, so a tag built in onPostExecute always splits
			// into at least two parts.
			String[] arrPic = ((String)view.getTag()).split("\\|", -1);
			Commond.PIC_URL = arrPic[0];
			Commond.PIC_NAME = arrPic[1];
			
			ImageView imgPhoto = (ImageView) view.findViewById(R.id.imgPhoto);
			// A picture is fetched only once; a page whose ImageView already has a drawable is
			// left as it is.
			if (imgPhoto != null && imgPhoto.getDrawable() == null) {
				Commond.showPic(getInstance(), imgPhoto, String.valueOf(num), Commond.PIC_URL);
			}
			title_text.setText(new Formatter().format("(%s/%s)", num, flipPhoto.getChildCount()).toString());
		} else {
			// An untagged page is the grid page, so a fixed label replaces the counter.
			title_text.setText("图集");
		}
		
		// The download button is hidden on the grid page, which exists only when related
		// photos exist.
		if (getParent() instanceof ActivityContentComment) {
			((ActivityContentComment) getParent()).btn_download.setVisibility((view == null || view.getTag() == null) ? View.GONE : View.VISIBLE);
		}
	}

	@Override
 	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);

		// Returning true keeps the rest of each gesture coming so the detector can recognise
		// flings.
		return true;
	}

	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reload path: shows loading, empties the flipper and reruns the task, whose
			// onPostExecute rebuilds every page.
			if (intent.getAction().equals(
					"android.intent.action.ActivityPhotoContent")) {
				showLoading(true);
				// the reload adds every page again
				flipPhoto.removeAllViews();
				task = new PhotoContentAsyncTask();
				task.execute("");
			}
		}
	}

	/**
	 * Shows the parent's progress bar and hides its content, or the reverse; does nothing unless
	 * hosted by ActivityContentComment.
	 */
	@Override
	public void showLoading(boolean isShow) {
		if (getParent() instanceof ActivityContentComment){
			((ActivityContentComment)this.getParent()).loadingProgressBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
			((ActivityContentComment)this.getParent()).content.setVisibility(isShow ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		LogAuto.log(TAG, "onDestroy()");
		super.onDestroy();
		if (receiver != null) {
			this.unregisterReceiver(receiver);
		}
		System.gc();
	}
}
