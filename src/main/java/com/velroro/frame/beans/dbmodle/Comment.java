/*
 * Models a user comment on an article, holding the comment id, the article and user ids, the user
 * name, the text, the creation time, a like count, a small icon URL and a like_clicked value. The
 * overrides supply renames from the server's response fields, a table named after the class, the
 * CommentColumns column class and a key of id alone.
 */
package com.velroro.frame.beans.dbmodle;

import com.velroro.frame.beans.BaseModle;
import com.velroro.frame.beans.dbmodle.columnItems.CommentColumns;

import java.util.HashMap;

public class Comment extends BaseModle {

    @Override
    public HashMap<String, String> specialResponseFiled() {
        // Server response fields are renamed onto this model: text fills commentary, comment_id
        // fills id, name fills user_name and cmtts fills createtime.
        HashMap<String, String> result = new HashMap<String, String>();
        result.put("text", "commentary");
        result.put("comment_id", "id");
        result.put("name", "user_name");
        result.put("cmtts", "createtime");
        return result;
    }

    private long id;
    private long article_id;
    private long user_id;
    private String user_name;
    private String commentary;
    private long createtime;
    private long like_count;
    private String smalliconurl;
    /**
     * Kept as a long like the counters rather than a boolean, and its values are not interpreted
     * anywhere in this class.
     */
    private long like_clicked;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getArticle_id() {
        return article_id;
    }

    public void setArticle_id(long article_id) {
        this.article_id = article_id;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getCommentary() {
        return commentary;
    }

    public void setCommentary(String commentary) {
        this.commentary = commentary;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public long getLike_count() {
        return like_count;
    }

    public void setLike_count(long like_count) {
        this.like_count = like_count;
    }

    public String getSmalliconurl() {
        return smalliconurl;
    }

    public void setSmalliconurl(String smalliconurl) {
        this.smalliconurl = smalliconurl;
    }

    public long getLike_clicked() {
        return like_clicked;
    }

    public void setLike_clicked(long like_clicked) {
        this.like_clicked = like_clicked;
    }

    @Override
    public String toString() {
        // Lists all nine fields in declaration order.
        return "Comment [id=" + id + ", article_id=" + article_id + ", user_id=" + user_id + ", user_name=" + user_name + ", commentary="
                + commentary + ", createtime=" + createtime + ", like_count=" + like_count + ", smalliconurl=" + smalliconurl
                + ", like_clicked=" + like_clicked + "]";
    }

    @Override
    public String getTableName() {
        // The table name is the simple class name, "Comment", so renaming the class changes the
        // table it maps to.
        return Comment.class.getSimpleName();
    }

    @Override
    public String[] getTablePrimaryKey() {
        // Only id forms the key, so two comments with equal ids share a key whatever article they
        // belong to.
        return new String[] { "id" };
    }

    @Override
    public Class<?> getCurrentClass() {
        return Comment.class;
    }

    @Override
    public Class<?> getDBColumn() {
        return CommentColumns.class;
    }

}
