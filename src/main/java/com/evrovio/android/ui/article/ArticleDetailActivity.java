/*
 * Shows one article from the launching intent: its URL loads in a WebView, a top bar's more button
 * opens a share screen, and a comment editor is added unless the caller turns it off. After setup
 * it asks the base class for the article detail request. The framework then reads the article id
 * and comment text through the listener methods, and calls back with the comment result and with a
 * fresh article. setArticle may replace mArticle, so the URL first seen is kept apart in mUrl.
 */
package com.evrovio.android.ui.article;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.velroro.frame.Request;
import com.velroro.frame.base.BaseActivity;
import com.velroro.frame.beans.dbmodle.Article;
import com.velroro.frame.viewlistener.article.ArticleDetailVListener;
import com.evrovio.android.R;
import com.evrovio.android.ui.common.ShareActivity;
import com.evrovio.android.ui.common.view.CommentEditView;
import com.evrovio.android.ui.common.view.TopView;

@SuppressLint("SetJavaScriptEnabled")
public class ArticleDetailActivity extends BaseActivity implements ArticleDetailVListener {
	public static final String KEY_DETAIL = "KEY_DETAIL";
	public static final String KEY_IS_SHARE_COMMENT = "KEY_IS_SHARE_COMMENT";
	private CommentEditView mEditView;
	private Article mArticle;
	private WebView mWebView;
	private String mUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The article is read before super.onCreate, so it is set before any base-class code runs;
		// the extra must be present, because getUrl is called on it with no null check.
		mArticle = (Article) getIntent().getSerializableExtra(KEY_DETAIL);
		super.onCreate(savedInstanceState);
		// Keeps the first URL, since a later setArticle can replace mArticle with an article that
		// has no URL.
		mUrl = mArticle.getUrl();
		setContentView(R.layout.activity_article_detail);
		TopView topView = new TopView(this, getString(R.string.article_detail_title));
		topView.setMoreVisible(View.VISIBLE);
		topView.setMoreClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ArticleDetailActivity.this, ShareActivity.class);
				intent.putExtra("INTENTKEY_SHARE_CONTENT", mArticle.getSummary());
				intent.putExtra("INTENTKEY_SHARE_COVER", mArticle.getSmallcover());
				// If the current article has no URL, share falls back to the one from launch; if
				// the intent article had a URL and the refreshed one has none, the first is still
				// shared.
				if (TextUtils.isEmpty(mArticle.getUrl())) {
					intent.putExtra("INTENTKEY_SHARE_URL", mUrl);
				} else {
					intent.putExtra("INTENTKEY_SHARE_URL", mArticle.getUrl());
				}
				intent.putExtra("INTENTKEY_SHARE_TITLE", mArticle.getTitle());
				startActivity(intent);
			}
		});
		((LinearLayout) findViewById(R.id.layout_top)).addView(topView);
		initWebView();
		// Defaults to true, so the editor is shown unless the caller passes false, as the ad pages
		// do.
		if (getIntent().getBooleanExtra(KEY_IS_SHARE_COMMENT, true)) {
			mEditView = new CommentEditView(this, mArticle);
			((LinearLayout) findViewById(R.id.layout_comment_edit)).addView(mEditView);
		} else {
			((LinearLayout) findViewById(R.id.layout_comment_edit)).setVisibility(View.GONE);
		}
		requestEvent(Request.Article_detail);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		mWebView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);
		// Clearing history and cache makes each opening fetch the page again instead of showing a
		// stored copy.
		mWebView.clearHistory();
		mWebView.clearCache(true);
		// With a WebViewClient set, links tapped in the page load inside this WebView rather than
		// being handed to another app.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient());
		// An article without a URL leaves the WebView blank.
		if (!TextUtils.isEmpty(mArticle.getUrl())) {
			mWebView.loadUrl(mArticle.getUrl());
		}
	}

	@Override
	public String getComemnt() {
		// Valid only when the editor was created, that is, when KEY_IS_SHARE_COMMENT was not
		// false.
		return mEditView.getComemnt();
	}

	@Override
	public long getArticleID() {
		return mArticle.getId();
	}

	@Override
	public void submitCommentResult(boolean result) {
		// On success the count is raised by one locally, for example 4 to 5, and the page is
		// reloaded so the posted comment appears in it.
		if (result) {
			mEditView.commentSucceed();
			mArticle.setComment_count(mArticle.getComment_count() + 1);
			mEditView.updateCommentCount(mArticle.getComment_count());
			mWebView.reload();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with RESULT_OK reloads the page and asks for the article again, so
		// its comment count is refreshed.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			mWebView.reload();
			requestEvent(Request.Article_detail);
		}
	}

	@Override
	public void setArticle(Article article) {
		mArticle = article;
		// The editor is absent when comments are turned off, so only the stored article is
		// replaced.
		if (mEditView != null) {
			mEditView.updateCommentCount(article.getComment_count());
		}
	}
}
