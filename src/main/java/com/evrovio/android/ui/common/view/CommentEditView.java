/*
 * Provides a comment bar that opens an edit panel with the soft keyboard and hands sending to its
 * host. Each constructor sets exactly one host, an activity or a fragment, and some also set an
 * article. With an article, the bar shows the comment count and a link to the comment list;
 * without one, that link is hidden. Every click first checks login, and logged-out users are sent
 * to LoginActivity. Sending only raises Comment_submit on the host; getComemnt returns the text,
 * and commentSucceed hides the panel and clears it.
 */
package com.evrovio.android.ui.common.view;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velroro.frame.Request;
import com.velroro.frame.base.BaseActivity;
import com.velroro.frame.base.BaseFragment;
import com.velroro.frame.beans.dbmodle.Article;
import com.velroro.frame.cache.UserCache;
import com.velroro.utils.ContextUtils;
import com.evrovio.android.R;
import com.evrovio.android.ui.LoginActivity;
import com.evrovio.android.ui.article.CommentListActivity;

public class CommentEditView extends RelativeLayout implements View.OnClickListener{

	/** 评论列表Request */
	public static final int REQUESTCODE_COMMENTLIST = 1;
	
	private BaseActivity mFragmentActivity;
	private BaseFragment mFragment;
	
	private EditText mEtComment;
	private TextView mTvComment;//写评论按钮
	private TextView mTvCommentCount;//评论的数量
	private LinearLayout mLayToCommentList;
	private LinearLayout mLayEditComment;//键盘弹出编辑页
	
	/**
	 * Null for the list-use constructors. The comment-list link and updateCommentCount() both read
	 * it.
	 */
	private Article mArticle;
	
	/** 详情用 */
	public CommentEditView(BaseActivity activity,Article article) {
		super(activity);
		mFragmentActivity = activity;
		mArticle = article;
		initView();
	}
	/** 详情用 */
	public CommentEditView(BaseFragment fragment,Article article) {
		super(fragment.getActivity());
		mFragment = fragment;
		mArticle = article;
		initView();
	}
	/** 列表用 */
	public CommentEditView(BaseActivity activity) {
		super(activity);
		mFragmentActivity = activity;
		initView();
	}
	/** 列表用 */
	public CommentEditView(BaseFragment fragment) {
		super(fragment.getActivity());
		mFragment = fragment;
		initView();
	}
	
	private void initView(){
		View.inflate(getContext(), R.layout.view_comment_edit, this);
		initCommentLayout();
		initEditLayout();
	}
	
	private void initCommentLayout(){
		mTvComment = (TextView)findViewById(R.id.tv_comment);
		mTvCommentCount = (TextView)findViewById(R.id.tv_comment_count);
		mLayToCommentList = (LinearLayout)findViewById(R.id.lay_tocommentlist);
		mTvComment.setOnClickListener(this);
		
		// mArticle 为 null 时是列表用
		if (mArticle != null) {
			mTvCommentCount.setText(String.valueOf(mArticle.getComment_count()));
			// The list-link listener is attached only here, so a click on it has an article to
			// take the id from.
			mLayToCommentList.setOnClickListener(this);
		} else {
			mLayToCommentList.setVisibility(View.GONE);
		}
	}
	
	/** 讨论区评论成功,头部 更新评论数量 */
	public void updateCommentCount(){
		// Shows the article's stored count plus one without changing the article. A stored 12
		// shows 13, and a second call still shows 13.
		mTvCommentCount.setText(String.valueOf(mArticle.getComment_count() + 1));
	}
	
	/** 评论列表返回时 更新评论数量 */
	public void updateCommentCount(int count){
		mTvCommentCount.setText(String.valueOf(count));
	}
	
	private void initEditLayout(){
		mLayEditComment = (LinearLayout)findViewById(R.id.layout_edit_comment);
		mEtComment = (EditText)findViewById(R.id.et_comment);
		findViewById(R.id.btn_send).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}
	
	/**
	 * A current user id of 0 counts as logged out. That check runs before every button, including
	 * cancel, so a logged-out tap only opens the login screen.
	 */
	@Override
	public void onClick(View v) {
		//判断是否登录
		if(UserCache.getInstance().getCurrentUserID()==0){
			//未登录,跳登录页
			if(mFragmentActivity!=null){
				mFragmentActivity.startActivity(new Intent(mFragmentActivity,LoginActivity.class));
			}else if(mFragment!=null){
				mFragment.getActivity().startActivity(new Intent(mFragment.getActivity(),LoginActivity.class));
			}
		}else{
			//已登录
			if (v.getId() == R.id.lay_tocommentlist) {
				Intent intent = new Intent();
				intent.putExtra("INTENT_KEY_ARTICLE_ID", mArticle.getId());
				if (mFragment != null) {
					intent.setClass(mFragment.getActivity(), CommentListActivity.class);
					// The result returns to the host with request code 1, where
					// updateCommentCount(int) can show the count from the list.
					mFragment.startActivityForResult(intent, REQUESTCODE_COMMENTLIST);
				} else if(mFragmentActivity!=null){
					intent.setClass(mFragmentActivity, CommentListActivity.class);
					mFragmentActivity.startActivityForResult(intent, REQUESTCODE_COMMENTLIST);
				}
			} else if (v.getId() == R.id.tv_comment) {//写评论
				showEditLayout();
			} else if (v.getId() == R.id.btn_send) {//点击发送按钮
				if(mFragment!=null){
					// Only raises the submit event; the text stays in the field until
					// commentSucceed or cancel clears it.
					mFragment.requestEvent(Request.Comment_submit);
				}else if(mFragmentActivity!=null){
					mFragmentActivity.requestEvent(Request.Comment_submit);
				}
			} else if (v.getId() == R.id.btn_cancel) {//点击取消按钮
				mEtComment.setText("");
				hideEditLayout();
			}
		}
	}
	
	private void showEditLayout() {
		mLayEditComment.setVisibility(View.VISIBLE);
		// Focusable is set before requestFocus, because requestFocus does not take focus on a view
		// that cannot be focused.
		mEtComment.setFocusable(true);
		mEtComment.requestFocus();
		if (mFragment != null) {
			ContextUtils.showsoftInput(mFragment.getActivity(), mEtComment);
		} else if (mFragmentActivity != null) {
			ContextUtils.showsoftInput(mFragmentActivity, mEtComment);
		}
	}

	/**
	 * Hides the panel and the keyboard but leaves the text, which cancel and commentSucceed each
	 * clear separately.
	 */
	private void hideEditLayout() {
		mLayEditComment.setVisibility(View.GONE);
		if (mFragment != null) {
			ContextUtils.hidesoftInput(mFragment.getActivity());
		} else if (mFragmentActivity != null) {
			ContextUtils.hidesoftInput(mFragmentActivity);
		}
	}
	
	/** 获取评论内容 */
	public String getComemnt(){
		return mEtComment.getText().toString();
	}
	
	/** 评论成功需要把 键盘隐藏 和 EditText内容清空 */
	public void commentSucceed(){
		hideEditLayout();
		mEtComment.setText("");
	}
	
}
