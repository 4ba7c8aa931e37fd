/*
 * Adapter that renders each CommentPage.CommentItem as a row with author and time, text, good and
 * bad counts, and rank icons for the first three positions. When replies are enabled, tapping a
 * row toggles its inline reply panel and collapses any other open panel among the list's visible
 * children. The good and bad buttons send a vote request on a new thread. On success they use the
 * shared Handler to bump the count and play an animation back on that Handler's thread. The reply
 * button opens the hosting activity's bottom bar, tags its submit button with the comment id and
 * toggles the soft keyboard.
 */
package com.evrotia.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.app.auto.R;
import com.evrotia.app.entity.CommentPage;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.Formatter;
import java.util.List;

public class CommentItemAdapter extends ArrayAdapter<CommentPage.CommentItem> {
    private final static String TAG = "CommentItemAdapter";
    private CommentPage.CommentItem appInfo;
    private Activity context;
    private LayoutInflater factory;
    /**
     * Comment page id, sent as the pid query parameter in both vote requests.
     */
    private int pid;
    /**
     * Created in the constructor, so it posts to the looper of the thread that built the adapter;
     * vote results and the delayed bad-icon hide both run there.
     */
    private Handler handler;
    /**
     * When false, the row-tap listener returns without toggling the reply panel.
     */
    private boolean isRely;

    public CommentItemAdapter(Activity context, List<CommentPage.CommentItem> appList, int pid, boolean isRely) {
        super(context, 0, appList);
        this.context = context;
        factory = LayoutInflater.from(context);
        this.pid = pid;
        this.isRely = isRely;
        handler = new Handler();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row, so a GONE floor icon from the default case below never
        // carries over into a row for positions 0 to 2.
        View view = factory.inflate(R.layout.comment_list, null);
        // 安全检查
        try {
            appInfo = getItem(position);
            if (appInfo != null) {
                view.setTag(appInfo);
                ImageView imgFloor = (ImageView) view.findViewById(R.id.imgFloor);
                // Rank icons follow adapter position: 0, 1 and 2 get the first, second and third
                // images, and position 3 and later hide the icon.
                switch (position) {
                    case 0:
                        imgFloor.setImageResource(R.drawable.comment_first);
                        break;
                    case 1:
                        imgFloor.setImageResource(R.drawable.comment_second);
                        break;
                    case 2:
                        imgFloor.setImageResource(R.drawable.comment_thrid);
                        break;
                    default:
                        imgFloor.setVisibility(View.GONE);
                        break;
                }

                // 评论
                TextView txtCommentTitle = (TextView) view.findViewById(R.id.txtCommentTitle);
                // Produces text such as "name(time)说:" from the user name and submit time.
                txtCommentTitle.setText(new Formatter().format("%s(%s)说:", appInfo.getUserName(),
                        appInfo.getSubmitTime()).toString());
                TextView txtCommentContent = (TextView) view.findViewById(R.id.txtCommentContent);
                txtCommentContent.setText(appInfo.getContent());
                final LinearLayout layoutComment = (LinearLayout) view
                        .findViewById(R.id.layoutComment);
                final LinearLayout layoutReply = (LinearLayout) view.findViewById(R.id.layoutReply);
                final TextView txtGoodCount = (TextView) view.findViewById(R.id.txtGoodCount);
                // Counts are wrapped in parentheses, e.g. 5 good votes shows "(5)"; the vote
                // handlers rewrite these labels in the same form.
                txtGoodCount.setText("(" + appInfo.getGood() + ")");
                final TextView txtBadCount = (TextView) view.findViewById(R.id.txtBadCount);
                txtBadCount.setText("(" + appInfo.getBad() + ")");

                layoutComment.setClickable(isRely);
                layoutComment.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Android's setOnClickListener makes a view clickable again, so this flag
                        // check is what keeps taps inert when isRely is false.
                        if (isRely) {
                            // The list is looked up in the hosting activity, and only its
                            // currently attached children are visited. This row's own reply panel
                            // is skipped by identity, so the toggle below sees its real state.
                            ListView listComment = (ListView) context
                                    .findViewById(R.id.listComment);
                            if (null != listComment) {
                                // 关闭打开的评论面板
                                for (int i = 0; i < listComment.getChildCount(); i++) {
                                    LinearLayout layoutReplyOther = (LinearLayout) listComment
                                            .getChildAt(i).findViewById(R.id.layoutReply);
                                    if ((null != layoutReplyOther) && (layoutReplyOther != layoutReply)) {
                                        layoutReplyOther.setVisibility(View.GONE);
                                    }
                                }
                            }

                            // Tapping an open panel closes it; tapping a closed one fades it in
                            // and scrolls this row to the top of the list.
                            if (layoutReply.getVisibility() == View.VISIBLE) {
                                layoutReply.setVisibility(View.GONE);
                            } else {
                                Animation anim = AnimationUtils.loadAnimation(context,
                                        R.anim.fade_in);
                                layoutReply.startAnimation(anim);
                                layoutReply.setVisibility(View.VISIBLE);

                                // position is the final parameter captured when the row was bound,
                                // and offset 0 puts the row's top at the list's top edge.
                                listComment.setSelectionFromTop(position, 0);
                            }
                        }
                    }
                });

                RelativeLayout layoutGood = (RelativeLayout) view.findViewById(R.id.layoutGood);
                // Each vote and reply button carries the item in its tag because every later
                // getView call reassigns the appInfo field, while the tag stays with this row.
                layoutGood.setTag(appInfo);
                layoutGood.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (v.getTag() instanceof CommentPage.CommentItem) {
                            final CommentPage.CommentItem item = (CommentPage.CommentItem) v.getTag();

                            // The good request carries the page id, the comment id and ty=1.
                            final String urlGood = "http://goa.example/Interface/ISaveComment.ashx?t=32&pid="
                                    + pid + "&p=" + item.getId() + "&ty=1";

                            // The request runs on a worker thread and the result is applied on the
                            // UI thread; the count and animation change only when the reply body
                            // is exactly "true".
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Every tap starts its own thread and request, so two quick
                                    // taps that both get "true" add two votes.
                                    if (Commond.GetHttpData(urlGood).equals("true")) {//投票好评
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                // imgGood is found inside the tapped layout, shown when the
                                // comment_add animation starts and hidden when it ends.
                                final ImageView imgGood = (ImageView) v.findViewById(R.id.imgGood);
                                Animation animation = AnimationUtils.loadAnimation(context,
                                        R.anim.comment_add);
                                animation.setAnimationListener(new Animation.AnimationListener() {

                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                        imgGood.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        imgGood.setVisibility(View.GONE);
                                    }
                                });
                                imgGood.startAnimation(animation);
                                // The increment goes into the adapter's item object as well as the
                                // label, so a count of 5 becomes 6 and stays 6 when the row is
                                // rebound.
                                item.setGood(item.getGood() + 1);
                                txtGoodCount.setText("(" + item.getGood() + ")");
                                            }
                                        });
                                    }
                                }
                            }).start();

                        }
                    }

                });

                RelativeLayout layoutBad = (RelativeLayout) view.findViewById(R.id.layoutBad);
                layoutBad.setTag(appInfo);
                layoutBad.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (v.getTag() instanceof CommentPage.CommentItem) {
                            final CommentPage.CommentItem item = (CommentPage.CommentItem) v.getTag();
                            // Identical to the good request except for ty=2.
                            final String urlBad = "http://goa.example/Interface/ISaveComment.ashx?t=32&pid="
                                    + pid + "&p=" + item.getId() + "&ty=2";
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (Commond.GetHttpData(urlBad).equals("true"))
                                    {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                // Unlike the good path, imgBad is hidden by a fixed 500 ms delayed
                                // post on the same Handler rather than by an animation listener.
                                // It therefore disappears 500 ms after it appears, whatever the
                                // animation's length.
                                final ImageView imgBad = (ImageView) v.findViewById(R.id.imgBad);
                                // 显示评论差评
                                    // 差评动画（渐显隐）
                                    imgBad.setVisibility(View.VISIBLE);
                                    Animation animation = AnimationUtils.loadAnimation(context,
                                            R.anim.comment_add);
                                    imgBad.startAnimation(animation);

                                // 设置定时器
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        imgBad.setVisibility(View.GONE);
                                    }
                                }, 500);
                                // 设置差评数量+1
                                item.setBad(item.getBad() + 1);
                                // As with good votes, the item and the label both move up by one,
                                // e.g. "(2)" becomes "(3)".
                                txtBadCount.setText("(" + item.getBad() + ")");
                                            }
                                        });
                                    }
                                }
                            }).start();
                        }
                    }
                });

                // 评论回复
                RelativeLayout layoutCommentReply = (RelativeLayout) view
                        .findViewById(R.id.layoutCommentReply);
                // The tag gives the reply click this row's item, whose id is handed to the
                // activity's submit button.
                layoutCommentReply.setTag(appInfo);
                layoutCommentReply.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (v.getTag() instanceof CommentPage.CommentItem) {
                            CommentPage.CommentItem item = (CommentPage.CommentItem) v.getTag();
                            // 显示底部工具条
                            ImageButton commentpicsubmit = (ImageButton) context
                                    .findViewById(R.id.commentpicsubmit);
                            // These views belong to the hosting activity's layout, not to the row,
                            // so this adapter must be used inside an activity whose layout has all
                            // of these ids.
                            LinearLayout bottom_panel = (LinearLayout) context
                                    .findViewById(R.id.bottom_panel);
                            FrameLayout bottom_con_linear = (FrameLayout) context
                                    .findViewById(R.id.bottom_con_linear);
                            EditText commentstr = (EditText) context.findViewById(R.id.commentstr);
                            Button commentsubmit = (Button) context
                                    .findViewById(R.id.commentsubmit);
                            // Storing the comment id as the submit button's tag replaces whatever
                            // id an earlier reply tap left there. The picture submit button is
                            // then hidden and the bottom panel shown.
                            commentsubmit.setTag(item.getId());
                            commentpicsubmit.setVisibility(View.GONE);
                            bottom_panel.setVisibility(View.VISIBLE);

                            // 显示评论面板
                            if ((bottom_con_linear == null)
                                    || (bottom_con_linear.getVisibility() != View.VISIBLE)) {
                                bottom_con_linear.setVisibility(View.VISIBLE);
                            }

                            // 显示键盘
                            commentstr.setFocusable(true);
                            commentstr.requestFocus();
                            InputMethodManager imm = (InputMethodManager) commentstr.getContext()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            // toggleSoftInput flips the keyboard state, so a reply tap while the
                            // keyboard is already showing hides it instead.
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Only exceptions thrown while binding are caught here; click listeners, worker
            // threads and posted runnables run later, outside this try.
            LogAuto.error(TAG, "ex:" + e);
        }

        return view;
    }
}
