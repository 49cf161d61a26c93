/*
 * Models an article for both server responses and local storage. The placement settings top_show
 * and front_show are kept as pipe-joined strings of enum codes. The list setters and the static
 * helpers encode them, and the list getters decode each digit back to its enum constant. The
 * overrides supply the server-to-model renames, the Article table name, the ArticleColumns column
 * class and a composite key.
 */
package com.velroro.frame.beans.dbmodle;

import com.velroro.frame.beans.BaseModle;
import com.velroro.frame.beans.dbmodle.columnItems.ArticleColumns;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Article extends BaseModle implements Serializable {

	@Override
	public HashMap<String, String> specialResponseFiled() {
		// The server response field article_id fills id, and create_time fills createtime.
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("article_id", "id");
		result.put("create_time", "createtime");
		return result;
	}

	private static final long serialVersionUID = 1L;

	private long id;
	private String title;
	private String cover;
	private String summary;
	private String url;
	private long createtime;
	private int comment_count;
	private int pageview;
	private String smallcover;
	private String top_show;
	private String front_show;
	private long category_id;

	private long channel_id;

	/**
	 * These are the codes written into top_show. getTopShow maps 0 to 3 back to these constants by
	 * number, so a new constant also needs a case in that switch.
	 */
	public enum TopShow {
		UnTop(0), // 不置顶

		PinkMeTop(1),

		SeekMeTop(2),

		CategoryTop(3); // 首页看我都置顶

		private int code;

		private TopShow(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}

	/**
	 * These are the codes written into front_show, and getFront_show decodes them the same way as
	 * TopShow.
	 */
	public enum FrontShow {
		UnFront(0), // 首页看我都不显示

		HomeFront(1), // 首页显示，看我不显示

		SeekMeFront(2), // 首页不显示，看我显示

		CategoryFront(3); // 首页看我都显示

		private int code;

		private FrontShow(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	public int getComment_count() {
		return comment_count;
	}

	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}

	public int getPageview() {
		return pageview;
	}

	public void setPageview(int pageview) {
		this.pageview = pageview;
	}

	public String getSmallcover() {
		return smallcover;
	}

	public void setSmallcover(String smallcover) {
		this.smallcover = smallcover;
	}

	public List<TopShow> getTopShow() {
		List<TopShow> topList = new ArrayList<TopShow>();
		// Needs top_show to be non-null. The argument to split is a regex that matches the empty
		// string, so the text splits into single characters, and each pipe then fails
		// Integer.valueOf and is skipped. For example "1|3" yields [PinkMeTop, CategoryTop], which
		// holds only while every code is one digit.
		String[] topStr = top_show.split("|");
		for (String onTop : topStr) {
			try {
				int code = Integer.valueOf(onTop);
				// Numbers outside 0 to 3 parse but match no case, so they are dropped silently;
				// duplicates are kept in order.
				switch (code) {
				case 0:
					topList.add(TopShow.UnTop);
					break;

				case 1:
					topList.add(TopShow.PinkMeTop);
					break;

				case 2:
					topList.add(TopShow.SeekMeTop);
					break;

				case 3:
					topList.add(TopShow.CategoryTop);
					break;
				}
			} catch (NumberFormatException e) {
			}
		}
		return topList;
	}

	public void setTopShow(List<TopShow> top_show) {
		// Joins the codes with pipes and drops the trailing pipe: [PinkMeTop, CategoryTop] becomes
		// "1|3", and an empty list becomes an empty string.
		StringBuilder sb = new StringBuilder();
		for (TopShow onTop : top_show) {
			sb.append(onTop.getCode()).append("|");
		}
		if (sb.length() > 0)
			sb.deleteCharAt(sb.length() - 1);
		this.top_show = sb.toString();
	}

	/**
	 * Uses the same encoding as setTopShow but only returns the string, leaving every instance
	 * unchanged.
	 */
	public static String getTopShow(List<TopShow> on_top) {
		StringBuilder sb = new StringBuilder();
		for (TopShow onTop : on_top) {
			sb.append(onTop.getCode()).append("|");
		}
		if (sb.length() > 0)
			sb.deleteCharAt(sb.length() - 1);
		return sb.toString();
	}

	public List<FrontShow> getFront_show() {
		List<FrontShow> frontShowList = new ArrayList<FrontShow>();
		// Decodes the same single-character way as getTopShow: front_show must be non-null, pipes
		// are skipped, and only the one-digit codes 0 to 3 are kept.
		String[] topStr = front_show.split("|");
		for (String frontShow : topStr) {
			try {
				int code = Integer.valueOf(frontShow);
				switch (code) {
				case 0:
					frontShowList.add(FrontShow.UnFront);
					break;

				case 1:
					frontShowList.add(FrontShow.HomeFront);
					break;

				case 2:
					frontShowList.add(FrontShow.SeekMeFront);
					break;

				case 3:
					frontShowList.add(FrontShow.CategoryFront);
					break;
				}
			} catch (NumberFormatException e) {
			}
		}
		return frontShowList;
	}

	public void setFront_show(List<FrontShow> front_show) {
		StringBuilder sb = new StringBuilder();
		for (FrontShow frontShow : front_show) {
			sb.append(frontShow.getCode()).append("|");
		}
		if (sb.length() > 0)
			sb.deleteCharAt(sb.length() - 1);
		this.front_show = sb.toString();
	}

	/**
	 * Static counterpart of setFront_show that returns the encoded string instead of storing it.
	 */
	public static String getFront_show(List<FrontShow> front_show) {
		StringBuilder sb = new StringBuilder();
		for (FrontShow frontShow : front_show) {
			sb.append(frontShow.getCode()).append("|");
		}
		if (sb.length() > 0)
			sb.deleteCharAt(sb.length() - 1);
		return sb.toString();
	}

	public long getCategory_id() {
		return category_id;
	}

	public void setCategory_id(long category_id) {
		this.category_id = category_id;
	}

	public long getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(long channel_id) {
		this.channel_id = channel_id;
	}

	@Override
	public String toString() {
		return "Article [id=" + id + ", title=" + title + ", cover=" + cover + ", smallcover=" + smallcover + ", summary=" + summary
				+ ", url=" + url + ", createtime=" + createtime + ", pageview=" + pageview + ", comment_count="
				+ comment_count + ", top_show=" + top_show + ", front_show=" + front_show + ", category_id=" + category_id
				+ ", channel_id=" + channel_id + "]";
	}

	@Override
	public String getTableName() {
		return Article.class.getSimpleName();
	}

	@Override
	public String[] getTablePrimaryKey() {
		// The key includes both encoded strings, so the same id with a different top or front
		// placement forms a distinct key.
		return new String[] { "id", "top_show", "front_show" };
	}

	@Override
	public Class<?> getCurrentClass() {
		return Article.class;
	}

	@Override
	public Class<?> getDBColumn() {
		return ArticleColumns.class;
	}

}
