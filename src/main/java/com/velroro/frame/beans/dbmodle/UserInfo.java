/*
 * Holds one user's profile as a BaseModle record stored in a table named after the class, with id
 * as its only primary key and column names from UserInfoColumns. parse fills the fields from a
 * JSON object and toJson builds one back, requiring id and password and leaving out empty optional
 * fields. Gender is kept as a code string and read through Consultion.Gender.
 */
package com.velroro.frame.beans.dbmodle;

import android.text.TextUtils;

import com.velroro.frame.beans.BaseModle;
import com.velroro.frame.beans.dbmodle.columnItems.UserInfoColumns;
import com.velroro.utils.JSONUtil;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo extends BaseModle {
    private String nickname;
    /**
     * Holds a Consultion.Gender code as a string; getGender and toJson replace an empty value with
     * the FEMALE code.
     */
    private String gender = "0";
    private String telnumber;
    private String name;
    private String birthday;
    private String iconurl;
    private String smalliconurl;
    private String password;
    /**
     * Only set here and printed by toString; parse and toJson skip it.
     */
    private byte[] user_data;
    private long id;//user_id

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUser_data(byte[] user_data) {
        this.user_data = user_data;
    }


    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * An empty code is first replaced in the field by the FEMALE code. Only a value equal to the
     * MALE code gives MALE, and any other number gives FEMALE; a non-numeric string makes
     * Integer.valueOf throw NumberFormatException.
     */
    public Consultion.Gender getGender() {
        if (TextUtils.isEmpty(gender)) {
            gender = String.valueOf(Consultion.Gender.FEMALE.getCode());
        }
        return Integer.valueOf(gender).intValue() == Consultion.Gender.MALE.getCode() ? Consultion.Gender.MALE
                : Consultion.Gender.FEMALE;
    }

    public void setGender(Consultion.Gender gender) {
        this.gender = String.valueOf(gender.getCode());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public String getSmalliconurl() {
        return smalliconurl;
    }

    public void setSmalliconurl(String smalliconurl) {
        this.smalliconurl = smalliconurl;
    }

    public String getTelnumber() {
        return telnumber;
    }

    public void setTelnumber(String telnumber) {
        this.telnumber = telnumber;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    @Override
    public String toString() {
        return "UserInfo [id=" + id + ", telnumber=" + telnumber + ", name=" + name + ", nickname=" + nickname + ", birthday=" + birthday + ", gender=" + gender + ", password=" + password + ", user_data=" + Arrays.toString(user_data) + ", iconurl=" + iconurl + ", smalliconurl=" + smalliconurl + "]";
    }


    @Override
    public String getTableName() {
        return UserInfo.class.getSimpleName();
    }

    @Override
    public String[] getTablePrimaryKey() {
        return new String[]{UserInfoColumns.ID};
    }

    @Override
    public Class<?> getCurrentClass() {
        return UserInfo.class;
    }

    @Override
    public Class<?> getDBColumn() {
        return UserInfoColumns.class;
    }

    @Override
    public void parse(JSONObject data) throws JSONException {
        // Every field is overwritten with what optT returns for its key, given 0 for id, "0" for
        // gender and null otherwise as defaults; the id result goes through intValue before
        // landing in the long field.
        id = JSONUtil.optT(data, "id", 0).intValue();
        password = JSONUtil.optT(data, "password", null);
        name = JSONUtil.optT(data, "name", null);
        iconurl = JSONUtil.optT(data, "iconurl", null);
        smalliconurl = JSONUtil.optT(data, "smalliconurl", null);
        telnumber = JSONUtil.optT(data, "telnumber", null);
        birthday = JSONUtil.optT(data, "birthday", null);
        gender = JSONUtil.optT(data, "gender", "0");
        nickname = JSONUtil.optT(data, "nickname", null);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject res = new JSONObject();
        // Both checks run before anything is put, so id 0 or an empty password yields a
        // JSONException instead of partial JSON.
        if (id == 0) {
            throw new JSONException("userid is 0");
        }
        if (TextUtils.isEmpty(password)) {
            throw new JSONException("password is null");
        }
        res.put("id", id);
        res.put("password", password);
        // Optional fields are put only when non-empty, so null and "" both omit the key.
        if (!TextUtils.isEmpty(name)) {
            res.put("name", name);
        }
        if (!TextUtils.isEmpty(iconurl)) {
            res.put("iconurl", iconurl);
        }
        if (!TextUtils.isEmpty(smalliconurl)) {
            res.put("smalliconurl", smalliconurl);
        }
        if (!TextUtils.isEmpty(telnumber)) {
            res.put("telnumber", telnumber);
        }
        if (!TextUtils.isEmpty(birthday)) {
            res.put("birthday", birthday);
        }
        if (!TextUtils.isEmpty(nickname)) {
            res.put("nickname", nickname);
        }
        // gender is always written; an empty value is first set to the FEMALE code, which also
        // changes this object.
        if (TextUtils.isEmpty(gender)) {
            gender = String.valueOf(Consultion.Gender.FEMALE.getCode());
        }
        res.put("gender", gender);
        return res;
    }


    @Override
    public HashMap<String, String> specialResponseFiled() {
        // A new map per call, pairing a response key with the field it stands for here: sex with
        // gender, user_id with id.
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("sex", "gender");
        maps.put("user_id", "id");
        return maps;
    }
}
