/*
 * Shows a series' photos one at a time in a ViewFlipper the user swipes through. initData builds
 * the url from the extras and starts SeriesPhotoContentAsyncTask, which starts the next run itself
 * while the server reports rows left. Only when that chain ends are all collected items turned
 * into flipper pages, and the one matching the passed file is displayed. Images load lazily: the
 * starting photo when the pages are built, the others as a swipe reaches them. The title shows the
 * position as (current/total), and Commond.PIC_URL and PIC_NAME follow the photo on screen.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evrotia.app.dao.SeriesPhotoListDao;
import com.evrotia.app.entity.SeriesPhotoPage;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

public class ActivityAutolibSeriesPhotoContent extends BaseActivity implements View.OnTouchListener
{
	public static final String TAG = "ActivityAutolibSeriesPhotoContent";
	private SeriesPhotoContentAsyncTask task;

	private MyReceiver receiver;

	private TextView txtPhotoTitle;// 标题
	private ViewFlipper flipPhoto;

	private GestureDetector detector;

	/**
	 * A swipe counts only when it covers more than 100 pixels horizontally and its x velocity
	 * exceeds 200 pixels per second in either direction.
	 */
	private static final float FLING_MIN_DISTANCE = 100;
	private static final float FLING_MIN_VELOCITY = 200;

	private String url = "http://photos.example/Interface/ISeriesPicList.ashx?t=32";
	/**
	 * The starting url, kept so a refresh broadcast can restart paging from the first page after
	 * url has moved on.
	 */
	private String firstUrl;
	/**
	 * File of the photo to open on; when it stays empty or matches no item, the first photo is
	 * displayed.
	 */
	private String currentFile = "";
	private int sid = 0;
	private int pt = 0;
	// 分页
	private int nextPageId;
	private int leftRows;
	private boolean isPage = false;
	private int iPageSize = 0;
	
	private TextView title_text;

	private List<SeriesPhotoPage.SeriesPhotoItem> listInfos = new ArrayList<SeriesPhotoPage.SeriesPhotoItem>();

	public void showLoading(boolean show)
	{
		// Swaps the host's progress bar and content only when the parent is an
		// ActivityContentComment; otherwise nothing changes.
		if (getParent() instanceof ActivityContentComment)
		{
			((ActivityContentComment) getParent()).loadingProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
			((ActivityContentComment) getParent()).content.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	protected void initWindow()
	{
		LogAuto.log(TAG, "initWindow()");
		setContentView(R.layout.photo_content);
		// The title view is looked up in the parent activity's layout, not in this activity's own.
		title_text = (TextView) getParent().findViewById(R.id.title_text);
		
		detector = new GestureDetector(this, new LearnGestureListener());
		detector.setIsLongpressEnabled(true);
		flipPhoto = (ViewFlipper) findViewById(R.id.flipPhoto);

		receiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.ActivityAutolibSeriesPhotoContent");
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void setListen()
	{

	}

	@Override
	protected void initData()
	{
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null)
		{
			// pt and sid are appended only when no non-blank urlToGo arrives; a given urlToGo is
			// used as it stands.
			if (bundle.containsKey("urlToGo") && !Commond.isNullOrBlank(bundle.getString("urlToGo")))
			{
				url = bundle.getString("urlToGo");
			} else
			{
				if (bundle.containsKey("pt"))
				{
					pt = bundle.getInt("pt");
					url += "&pt=" + pt;
				}
				if (bundle.containsKey("sid"))
				{
					sid = bundle.getInt("sid");
					url += "&sid=" + sid;
				}
			}

			if (bundle.containsKey("file") && !Commond.isNullOrBlank(bundle.getString("file")))
			{
				currentFile = bundle.getString("file");
			}
		}

		firstUrl = url;
		task = new SeriesPhotoContentAsyncTask();
		task.execute("");
	}

	@Override
	protected void onDestroy()
	{
		LogAuto.log(TAG, "onDestroy()");
		super.onDestroy();
		if (receiver != null)
		{
			unregisterReceiver(receiver);
		}
		System.gc();
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		detector.onTouchEvent(event);
		// Returning true consumes every event, so the detector receives the whole gesture through
		// to the fling's last move.
		return true;
	}

	public boolean onTouch(View v, MotionEvent event)
	{
		detector.onTouchEvent(event);
		return true;
	}

	private class LearnGestureListener extends GestureDetector.SimpleOnGestureListener
	{
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			// Example: a drag from x 400 to x 250 at -500 px/s differs by 150, above 100, and its
			// speed 500 exceeds 200, so the next photo slides in from the right; the mirror case
			// shows the previous one.
			if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY)
			{
				flipPhoto.setInAnimation(AnimationUtils.loadAnimation(getInstance(), R.anim.push_left_in));
				flipPhoto.setOutAnimation(AnimationUtils.loadAnimation(getInstance(), R.anim.push_left_out));
				flipPhoto.showNext();
				showImageView();
				return true;
			} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY)
			{
				flipPhoto.setInAnimation(AnimationUtils.loadAnimation(getInstance(), R.anim.push_right_in));
				flipPhoto.setOutAnimation(AnimationUtils.loadAnimation(getInstance(), R.anim.push_right_out));
				flipPhoto.showPrevious();
				showImageView();
				return true;
			}
			return false;
		}
	}

	private void showImageView()
	{
		View current = flipPhoto.getCurrentView();
		// getDisplayedChild is zero-based, so position is the one-based number used in the title
		// and passed to Commond.showPic.
		int position = flipPhoto.getDisplayedChild() + 1;

		if (current != null && current.getTag() != null)
		{
			// The tag is "url|title": both go to the download button, so it saves the photo shown.
			String[] arrPic = ((String) current.getTag()).split("\\|", -1);
			Commond.PIC_URL = arrPic[0];
			Commond.PIC_NAME = arrPic[1];
			ImageView imgPhoto = (ImageView) current.findViewById(R.id.imgPhoto);
			// Only a view whose image is still empty gets loaded, so swiping back to a photo does
			// not load it again.
			if (imgPhoto != null && imgPhoto.getDrawable() == null)
			{
				Commond.showPic(getInstance(), imgPhoto, String.valueOf(position), Commond.PIC_URL);
			}
		}

		title_text.setText(new Formatter().format("(%s/%s)", position,
		flipPhoto.getChildCount()).toString());
	}

	public class MyReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals("android.intent.action.ActivityAutolibSeriesPhotoContent"))
			{
				showLoading(true);
				// With no chain in progress, the reload returns to the first page and drops the
				// collected items before starting over.
				if (!isPage)
				{
					url = firstUrl;
					listInfos.clear();
				}
				task = new SeriesPhotoContentAsyncTask();
				task.execute("");
			}
		}
	}

	private class SeriesPhotoContentAsyncTask extends AsyncTask<String, Integer, List<SeriesPhotoPage.SeriesPhotoItem>>
	{
		@Override
		protected List<SeriesPhotoPage.SeriesPhotoItem> doInBackground(String... params)
		{
			try
			{
				SeriesPhotoPage listinfo = SeriesPhotoListDao.getInstance().getSeriesPhotoList(
								getInstance(), url, "");
				if (listinfo != null)
				{
					// iPageSize is set only while isPage is false, i.e. from the first page of a
					// chain.
					if (!isPage)
					{
						iPageSize = listinfo.getListInfos().size();
					}
					nextPageId = listinfo.getNextPageId();// 下一页ID
					leftRows = listinfo.getLeftRows();// 剩余数
					LogAuto.log(TAG, "执行了一次异步操作  nextPageId:" + nextPageId + " leftRows:" + leftRows + " url:"
									+ url);

					return listinfo.getListInfos();
				}
			} catch (Exception ex)
			{
				LogAuto.error(TAG, "error:" + ex.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<SeriesPhotoPage.SeriesPhotoItem> result)
		{
			try
			{
				showLoading(false);
				if (!isCancelled())
				{
					if (result != null && result.size() > 0)
					{
						listInfos.addAll(result);
						// While rows are left, the url is advanced and a new task starts at once,
						// so all pages load one after another; doInBackground ignores its
						// argument, so each run is a full page load.
						if (leftRows > 0)
						{
							// 来判断最后一页时结束标记
							isPage = true;
							url = Commond.makeNextPage(url, nextPageId);
							task = new SeriesPhotoContentAsyncTask();
							task.execute("nextPageId");
						} else
						{
							// isPage is false only after the last page (or one that fails). Only
							// then are the flipper views built, so the screen stays empty while
							// pages are still loading.
							isPage = false;
						}
					} else
					{
						// A page that fails or comes back empty ends the chain too, so the
						// photos already loaded are shown.
						isPage = false;
					}

					// The flipper is cleared before the views are added, so a reload through the
					// broadcast receiver replaces the existing children.
					if (!isPage && listInfos.size() > 0)
					{
						flipPhoto.removeAllViews();
						int iCurrent = 0;
						// Every view is tagged "url|title" for showImageView, but only the one
						// matching currentFile loads its image now; if none matches, iCurrent
						// stays 0 and the first photo is displayed without its image loaded.
						for (int i = 0; i < listInfos.size(); i++)
						{
							String strPic = listInfos.get(i).getFile();// 图片
							String strPicName = listInfos.get(i).getTitle();// 图片名字
							View view = getLayoutInflater().inflate(R.layout.photo_content_item,
							null);
							view.setTag(strPic + "|" + strPicName);

							// 当前位置是第几张
							if (strPic.equals(currentFile))
							{
								iCurrent = i;
								ImageView imgPhoto = (ImageView) view.findViewById(R.id.imgPhoto);
								if (imgPhoto != null && imgPhoto.getDrawable() == null)
								{
									Commond.showPic(getInstance(), imgPhoto, String.valueOf(i + 1),
													strPic);
									Commond.PIC_URL = strPic;
									Commond.PIC_NAME = strPicName;
								}
							}

							flipPhoto.addView(view);
						}

						flipPhoto.setDisplayedChild(iCurrent);
						// Example: with 20 photos and the match at index 4, the title reads
						// (5/20).
						title_text.setText(new Formatter().format("(%s/%s)",
						flipPhoto.getDisplayedChild() + 1, flipPhoto.getChildCount()).toString());
					}
				}
			} catch (Exception ex)
			{
				LogAuto.error(TAG, "error:" + ex.toString());
			}
		}
	}
}
