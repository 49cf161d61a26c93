/*
 * Lists the comments of the article whose id comes in the intent, with pull-to-refresh, load-more
 * and a comment editor below. The list and editor are set up in onCreate, and the first comment
 * request is sent from initListView. Tapping a comment's laud stores that comment and sends a
 * request; laudResult then finds it by id, updates its data, and redraws its row only if that row
 * is on screen. Going back returns RESULT_OK to the caller.
 */
package com.evrovio.android.ui.article;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velroro.frame.Request;
import com.velroro.frame.base.BaseActivity;
import com.velroro.frame.base.IViewListener;
import com.velroro.frame.beans.dbmodle.Comment;
import com.velroro.frame.viewlistener.article.CommentListVListener;
import com.velroro.utils.ui.view.QLXListView;
import com.evrovio.android.R;
import com.evrovio.android.adapter.CommentAdapter;
import com.evrovio.android.ui.common.view.CommentEditView;
import com.evrovio.android.ui.common.view.ListBottomView;
import com.evrovio.android.ui.common.view.TopView;

import java.util.List;

public class CommentListActivity extends BaseActivity implements CommentListVListener, QLXListView.IXListViewListener, CommentAdapter.OnLaudClickListener {
	public static final String INTENT_KEY_ARTICLE_ID = "INTENT_KEY_ARTICLE_ID";
	private QLXListView mLvArticles;
	private ListBottomView mListBottomView;
	/**
	 * Made with no data; comments arrive through setComments.
	 */
	private CommentAdapter mCommentAdapter = new CommentAdapter(null);
	private CommentEditView mEditView;
	private long mArticleID;
	private IViewListener.ListViewAction mCurrentAction = IViewListener.ListViewAction.Refresh;
	private List<Comment> mComments;
	private Comment mClickeComment;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A missing extra gives article id 0.
		mArticleID = getIntent().getLongExtra(INTENT_KEY_ARTICLE_ID, 0);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commentlist);

		TopView topView = new TopView(this, getString(R.string.comemntlist_title));
		((LinearLayout) findViewById(R.id.layout_top)).addView(topView);
		initListView();
		// This editor is built without an article, unlike the one in the detail screen.
		mEditView = new CommentEditView(this);
		((LinearLayout) findViewById(R.id.layout_comment_edit)).addView(mEditView);
	}

	private void initListView() {
		mCommentAdapter.setLaudClickListener(this);
		mLvArticles = (QLXListView) findViewById(R.id.lv_comments);
		mLvArticles.setAdapter(mCommentAdapter);
		mLvArticles.setPullRefreshEnable(true);
		mLvArticles.setPullLoadEnable(true);
		mLvArticles.setXListViewListener(this);
		requestEvent(Request.Comment_getAll);
	}

	@Override
	public long getArticleID() {
		return mArticleID;
	}

	@Override
	public String getComemnt() {
		return mEditView.getComemnt();
	}

	@Override
	public void submitCommentResult(boolean result) {
		if (result) {
			// Only the editor is reset on success; the list is not asked for again here.
			mEditView.commentSucceed();
		}
	}

	@Override
	public void setComments(List<Comment> comments) {
		// Kept so laudResult can find the lauded comment by id.
		mComments = comments;
		mCommentAdapter.setComments(comments);
		mLvArticles.stopLoadMore();
		mLvArticles.stopRefresh();
	}

	@Override
	public void onListViewRefresh() {
		mCurrentAction = IViewListener.ListViewAction.Refresh;
		if (mListBottomView != null) {
			mLvArticles.removeFooterView(mListBottomView);
			mLvArticles.setPullLoadEnable(true);
			mListBottomView = null;
		}
		requestEvent(Request.Comment_getAll);

	}

	@Override
	public void onListViewLoadMore() {
		mCurrentAction = IViewListener.ListViewAction.LoadMore;
		requestEvent(Request.Comment_getAll);
	}

	@Override
	public IViewListener.ListViewAction isRefreshOrLoad() {
		return mCurrentAction;
	}

	@Override
	public void showNoneNetworkView() {

	}

	@Override
	public void scrolledBottom() {
		mLvArticles.setPullLoadEnable(false);
		if (mListBottomView == null) {
			mListBottomView = new ListBottomView(this, getString(R.string.articlelist_list_bottom_tips));
			mLvArticles.addFooterView(mListBottomView);
		} else if (mLvArticles.getFooterViewsCount() == 0) {
			mLvArticles.addFooterView(mListBottomView);
		}
	}

	@Override
	public void onLaudClick(Comment comment) {
		// Stored for the framework, which reads it back through getClickComment while handling the
		// request.
		mClickeComment = comment;
		requestEvent(Request.Comment_laud);
	}

	@Override
	public Comment getClickComment() {
		return mClickeComment;
	}

	@Override
	public void laudResult(long commentID, boolean result) {
		// The index starts at 1, so the comment at position k in the list data maps to list
		// position k + 1.
		int index = 1;
		if (mComments != null) {
			for (Comment comment : mComments) {
				if (commentID == comment.getId()) {
					comment.setLike_clicked(1L);
					comment.setLike_count(comment.getLike_count() + 1L);
					// Turns the list position into a child index among the rows on screen: for
					// example the comment at k = 3 gives 4, and with first visible position 2 the
					// row is child 2.
					index -= mLvArticles.getFirstVisiblePosition();
					// A row that is off screen has no child view; its data is still updated, so
					// the adapter shows the new count when the row is drawn again.
					if (mLvArticles.getChildAt(index) == null) {
						return;
					}
					((ImageView) mLvArticles.getChildAt(index).findViewById(R.id.iv_laud)).setImageDrawable(getResources().getDrawable(R.drawable.icon_doc_lauded));
					((TextView) mLvArticles.getChildAt(index).findViewById(R.id.tv_laud_count)).setText((String.valueOf(comment.getLike_count())));
					return;
				}
				index++;
			}
		}

	}

	@Override
	public void stopRefreshOrLoad() {
		mLvArticles.stopLoadMore();
		mLvArticles.stopRefresh();
	}

	@Override
	public void onBackPressed() {
		// RESULT_OK is set before finishing so the caller's onActivityResult receives it.
		this.setResult(RESULT_OK);
		super.onBackPressed();
	}
}
