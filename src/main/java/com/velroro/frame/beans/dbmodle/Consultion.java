/*
 * Models a consultation put to a doctor: the asker's gender and age, the question, the location,
 * the status, attached images, the answer and the doctor's details. Several attributes are stored
 * as raw codes or strings and exposed through typed accessors. Gender, age unit and status are int
 * codes mapped to enums, images are a JSON array string parsed into Images objects, and answers
 * are a list of maps turned into Answer objects. Unset ints and location ids start at -1, and the
 * overrides supply the server renames, the table name, the ConsultionColumns class and a key of
 * id.
 */
package com.velroro.frame.beans.dbmodle;

import com.velroro.R;
import com.velroro.frame.beans.BaseModle;
import com.velroro.frame.beans.Images;
import com.velroro.frame.beans.dbmodle.columnItems.ConsultionColumns;
import com.velroro.frame.cache.ApplicationCache;
import com.velroro.utils.JSONUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Consultion extends BaseModle implements Serializable {
	/**
	 * This class is inner rather than static, so each Answer is bound to a Consultion;
	 * getAnswer_list creates them through this instance.
	 */
	public class Answer {
		private String content;
		private long time;

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public long getTime() {
			return time;
		}

		public void setTime(long time) {
			this.time = time;
		}
	}

	@Override
	public HashMap<String, String> specialResponseFiled() {
		// Server renames: consult_id goes to id, prov to province and create_time to createtime,
		// while name, sections, title, icon and hospitals go to the matching doctor_ fields.
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("consult_id", "id");
		result.put("prov", "province");
		result.put("create_time", "createtime");
		result.put("name", "doctor_name");
		result.put("sections", "doctor_section");
		result.put("title", "doctor_protitle");
		result.put("icon", "doctor_icon");
		result.put("hospitals", "doctor_hospital");
		return result;
	}

	private static final long serialVersionUID = 1L;
	protected long id;
	protected long user_id;
	protected long doctor_id;
	/**
	 * -1 means not set, as with age and age_unit below, though the enum getter still returns a
	 * default for it.
	 */
	protected int gender = -1;
	protected int age = -1;
	protected int age_unit = -1;
	protected String question;
	protected String province;
	protected String city;
	protected int status = 0;
	protected long createtime;
	protected String images;
	protected long province_id = -1;
	protected long city_id = -1;
	protected long answer_time;
	protected String answer_content;

	public enum AgeUnit {
		Year(0), Month(1);
		private int code;

		private AgeUnit(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}

	public enum Status {
		UnAnswer(0), Answered(1);
		private int code;

		private Status(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}

	public enum Gender {
		/**
		 * The display strings are read from the application context when the enum is first
		 * initialized, so ApplicationCache must already hold a context before Gender is used.
		 */
		MALE(1, ApplicationCache.getInstance().getContext().getString(R.string.gender_male)), 
		FEMALE(0, ApplicationCache.getInstance().getContext().getString(R.string.gender_female));

		private int code;
		private String showString;

		private Gender(int code, String showString) {
			this.code = code;
			this.showString = showString;
		}

		public int getCode() {
			return code;
		}
		public String getShow() {
			return showString;
		}
		
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public List<Answer> getAnswer_list() {
		List<Answer> resultAnswers = new ArrayList<Answer>();
		// Each map must hold a String under content and a Long under time, and a missing time
		// fails when it is unboxed for setTime. A null answer_list gives an empty list.
		if (answer_list != null)
			for (HashMap<String, Object> answerMap : answer_list) {
				Answer answer = new Answer();
				answer.setContent((String) answerMap.get("content"));
				resultAnswers.add(answer);
				answer.setTime((Long) answerMap.get("time"));
			}
		return resultAnswers;
	}

	public long getUser_id() {
		return user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public long getDoctor_id() {
		return doctor_id;
	}

	public void setDoctor_id(long doctor_id) {
		this.doctor_id = doctor_id;
	}

	public Gender getGender() {
		// Codes 0 and 1 map directly, while -1 or any other value falls back to FEMALE; use
		// getGenderCode to tell an unset gender apart.
		switch (gender) {
		case 0:
			return Gender.FEMALE;

		case 1:
			return Gender.MALE;

		default:
			return Gender.FEMALE;
		}
	}
	public int getGenderCode() {
		return gender;
	}

	public void setGender(Gender gender) {
		// Null resets the gender to the unset code -1.
		if (gender == null) {
			this.gender = -1;
			return;
		}
		this.gender = gender.getCode();
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public AgeUnit getAge_unit() {
		// The unset value -1 and unknown codes fall back to Year; getAge_unitCode exposes the raw
		// value.
		switch (age_unit) {
		case 0:
			return AgeUnit.Year;

		case 1:
			return AgeUnit.Month;

		default:
			return AgeUnit.Year;
		}
	}

	public int getAge_unitCode() {
		return age_unit;
	}
	
	public void setAge_unit(AgeUnit age_unit) {
		// Requires a non-null unit, and unlike setGender it offers no way to reset the value to
		// -1.
		this.age_unit = age_unit.getCode();
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public Status getStatus() {
		// Status starts at 0, so a new consultation reads as UnAnswer, and unknown codes also map
		// to UnAnswer.
		switch (status) {
		case 0:
			return Status.UnAnswer;

		case 1:
			return Status.Answered;

		default:
			return Status.UnAnswer;
		}
	}

	public void setStatus(Status status) {
		// Requires a non-null status.
		this.status = status.getCode();
	}

	public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	public long getProvince_id() {
		return province_id;
	}

	public void setProvince_id(long province_id) {
		this.province_id = province_id;
	}

	public long getCity_id() {
		return city_id;
	}

	public void setCity_id(long city_id) {
		this.city_id = city_id;
	}

	public long getAnswer_time() {
		return answer_time;
	}

	public void setAnswer_time(long answer_time) {
		this.answer_time = answer_time;
	}

	public String getAnswer_content() {
		return answer_content;
	}

	public void setAnswer_content(String answer_content) {
		this.answer_content = answer_content;
	}

	public String getDoctor_name() {
		return doctor_name;
	}

	public void setDoctor_name(String doctor_name) {
		this.doctor_name = doctor_name;
	}

	public String getDoctor_sections() {
		return doctor_section;
	}

	public void setDoctor_sections(String doctor_sections) {
		this.doctor_section = doctor_sections;
	}

	public String getDoctor_protitle() {
		return doctor_protitle;
	}

	public void setDoctor_protitle(String doctor_protitle) {
		this.doctor_protitle = doctor_protitle;
	}

	public String getDoctor_icon() {
		return doctor_icon;
	}

	public void setDoctor_icon(String doctor_icon) {
		this.doctor_icon = doctor_icon;
	}

	public String getDoctor_hospital() {
		return doctor_hospital;
	}

	public void setDoctor_hospital(String doctor_hospital) {
		this.doctor_hospital = doctor_hospital;
	}

	public ArrayList<Images> getImages() {
		// Always returns a list. A null images string gives an empty one, an element that fails to
		// parse is skipped, and a JSONException from the array or from reading an element prints
		// its trace and returns the images collected so far.
		ArrayList<Images> list = new ArrayList<Images>();
		try {
			if (images != null) {
				JSONArray jsonArray = new JSONArray(images);
				if (jsonArray != null) {
					for (int j = 0; j < jsonArray.length(); j++) {
						// Each element is read as a string and parsed as its own JSON text into a
						// fresh Images.
						String json = jsonArray.getString(j);
						try {
							Images image = new Images();
							JSONUtil.parseString(image, json);
							list.add(image);
						} catch (Exception e) {
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public void setImages(ArrayList<String> images) {
		// Wraps each URL in an Images with id 0 and stores the JSON array text that getImages
		// reads back. A URL that fails to serialize is skipped after its trace is printed.
		JSONArray json = new JSONArray();
		for (String url : images) {
			try {
				json.put(JSONUtil.toJsonObject(new Images(url, 0)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		this.images = json.toString();
	}

	/**
	 * Stores the given JSON array text as it is, with no validation until getImages reads it.
	 */
	public void setImages(String ImagesJson) {
		this.images = ImagesJson;
	}

	@Override
	public String toString() {
		// Labels the output ConsultDetail and leaves out answer_list.
		return "ConsultDetail [id=" + id + ", user_id=" + user_id + ", doctors_id=" + doctor_id + ", gender=" + gender
				+ ", age=" + age + ", age_unit=" + age_unit + ", question=" + question + ", province=" + province
				+ ", city=" + city + ", status=" + status + ", createtime=" + createtime + ", images=" + images
				+ ", province_id=" + province_id + ", city_id=" + city_id + ", answer_time=" + answer_time
				+ ", answer_content=" + answer_content + ", doctor_name=" + doctor_name + ", doctor_sections="
				+ doctor_section + ", doctor_protitle=" + doctor_protitle + ", doctor_icon=" + doctor_icon
				+ ", doctor_hospital=" + doctor_hospital + "]";
	}

	@Override
	public String getTableName() {
		return Consultion.class.getSimpleName();
	}

	@Override
	public String[] getTablePrimaryKey() {
		return new String[] { "id" };
	}

	@Override
	public Class<?> getCurrentClass() {
		return Consultion.class;
	}

	@Override
	public Class<?> getDBColumn() {
		return ConsultionColumns.class;
	}
	/**
	 * These are the doctor details filled by the doctor renames, plus the raw answer maps that
	 * getAnswer_list converts.
	 */
	protected String doctor_name;
	protected String doctor_section;
	protected String doctor_protitle;
	protected String doctor_icon;
	protected String doctor_hospital;
	protected List<HashMap<String, Object>> answer_list;

}
