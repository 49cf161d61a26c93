/*
 * Defines fourteen CREATE statements for the app's content tables and resolves a provider URI to a
 * data adapter for one of sixteen model classes. onCreateString hands the statements over in a
 * fixed order. getDataAdapter runs an if-else chain that compares each model's fully qualified
 * name with the URI path, and returns a CommonDataAdapter over a fresh model instance, or null. A
 * table is named after its model's simple class name, so renaming a model class makes the next
 * create run build a new, empty table, and it changes the name a URI must carry.
 */
package com.velroro.frame.db;

import android.net.Uri;

import com.velroro.core.db.provider.CommonDataAdapter;
import com.velroro.core.db.provider.DataAdapter;
import com.velroro.core.db.provider.IDatabaseCreator;
import com.velroro.frame.beans.dbmodle.Article;
import com.velroro.frame.beans.dbmodle.ArticleCategory;
import com.velroro.frame.beans.dbmodle.Channel;
import com.velroro.frame.beans.dbmodle.City;
import com.velroro.frame.beans.dbmodle.Comment;
import com.velroro.frame.beans.dbmodle.Consultion;
import com.velroro.frame.beans.dbmodle.Doctor;
import com.velroro.frame.beans.dbmodle.Feedback;
import com.velroro.frame.beans.dbmodle.Hospital;
import com.velroro.frame.beans.dbmodle.Movement;
import com.velroro.frame.beans.dbmodle.MovementCategory;
import com.velroro.frame.beans.dbmodle.OwnOrder;
import com.velroro.frame.beans.dbmodle.Report;
import com.velroro.frame.beans.dbmodle.ReportBaseInfo;
import com.velroro.frame.beans.dbmodle.Scheduling;
import com.velroro.frame.beans.dbmodle.Section;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds no instance state, since every field is a constant SQL string, so one instance can serve
 * any number of calls.
 */
public class BusinessDBCreator implements IDatabaseCreator {

	//文章
	private static final String createArticleSql = "CREATE TABLE IF NOT EXISTS " + Article.class.getSimpleName() + "(_id integer primary key, "
			+ "id long, "
			+ "title text, "
			+ "cover char(100), "
			+ "smallcover char(100), "
			+ "summary text, "
			+ "createtime long, "
			+ "url char(100), "
			+ "comment_count int, "
			+ "pageview int, "
			+ "top_show int, "
			+ "front_show int, "
			+ "category_id int, "
			+ "channel_id int)";
	
	//文章类别
	private static final String createArticleCategorySql = "CREATE TABLE IF NOT EXISTS " + ArticleCategory.class.getSimpleName() + "(_id integer primary key, "
			+ "id long, "
			+ "name char(100),"
			+ "channel_id long)";
	
	//频道
	private static final String createChannelSql = "CREATE TABLE IF NOT EXISTS " + Channel.class.getSimpleName() + "(_id integer primary key, "
			+ "id long, "			// id
			+ "show_pos int, "		// 所在位置
			+ "name char(50))";		// 名字
	
	//城市
	private static final String createCitySql = "CREATE TABLE IF NOT EXISTS " + City.class.getSimpleName() + "(_id integer primary key, "
			+ "PROVID long, "		//	10111	省份id
			+ "PROVNAME char(50), "	//	北京市	省份名字
			+ "CITYID long, "		//	101110101	城市id
			+ "CITYNAME char(50))";	//	北京	城市名字
	
	//评论
	private static final String createCommentSql = "CREATE TABLE IF NOT EXISTS " + Comment.class.getSimpleName() + "(_id integer primary key, "
			+ "id long, "
			+ "article_id long, "
			+ "user_id int, "
			+ "user_name char(100), "
			+ "commentary text, "
			+ "createtime long) ";
	
	//会诊
	private static final String createConsultSql = "CREATE TABLE IF NOT EXISTS " + Consultion.class.getSimpleName() + "(_id integer primary key, "
			+ "id long, "
			+ "user_id long, "
			+ "doctor_id long, "
			+ "gender int, "
			+ "age int, "
			+ "age_unit int, "
			+ "question text, "
			+ "province char(50), "
			+ "province_id long, "
			+ "city char(50), "
			+ "city_id long, "
			+ "status int, "
			+ "createtime long, "
			+ "images text, "
			+ "answer_content text, "
			+ "answer_time long, "
			+ "doctor_name char(100), "
			+ "doctor_section char(100), "
			+ "doctor_protitle char(100), "
			+ "doctor_icon char(100), "
			+ "doctor_hospital char(100))";
	
	//医生
	private static final String createDoctorSql = "CREATE TABLE IF NOT EXISTS " + Doctor.class.getSimpleName() + "(_id integer primary key, "
			+ "id long, "
			+ "name char(100), "
			+ "telnumber char(100), "
			+ "hospital char(100), "
			+ "section char(100), "
			+ "icon char(100), "
			+ "good_at text, "
			+ "service_info text, "
			+ "pro_title char(100), "
			+ "consult_count int, "
			+ "like_count int, "
			+ "is_consult int, "
			+ "on_top int, "
			+ "charge float, "
			+ "context text, "
			+ "is_call int)";
	
	//反馈
	private static final String createFeedbackSql = "CREATE TABLE IF NOT EXISTS " + Feedback.class.getSimpleName() + "(_id integer primary key, "
			+ "id long, "
			+ "user_id long, "
			+ "info text,"
			+ "answer text,"
			+ "createtime long)";
	
	//医院
	private static final String createHospitalSql = "CREATE TABLE IF NOT EXISTS " + Hospital.class.getSimpleName() + "(_id integer primary key, "
			+ "id long, "
			+ "name char(100), "
			+ "country char(100), "
			+ "province char(100), "
			+ "city char(100), "
			+ "address char(100), "
			+ "good_at char(100), "
			+ "context char(100), "
			+ "icon char(100), "
			+ "url char(100))";
	
	//我的订单
	private static final String createOrderSql = "CREATE TABLE IF NOT EXISTS " + OwnOrder.class.getSimpleName() + "(_id integer primary key, "
			+ "id long, "
			+ "doctor_id long, "
			+ "telnumber char(100), "
			+ "createtime long, "
			+ "timeid long, "
			+ "date long, "
			+ "date_id long, "
			+ "pay double, "
			+ "SHOW_ALL int, "
			+ "SHOW_REFUNDED int, "
			+ "SHOW_UNPAY int, "
			+ "SHOW_UNTREAT int, "
			+ "status int, "
			+ "info text, "
			+ "buyer_id long, "
			+ "doctor_name char(100), "
			+ "title_name char(100), "
			+ "patient char(100), "
			+ "patient_tel char(100), "
			+ "order_sn long,"
			+ "pay_sn long,"
			+ "pay_time long,"
			+ "complete_time long,"
			+ "refund_time long,"
			+ "images text)";
	
	//病例档案
	private static final String createReportSql = "CREATE TABLE IF NOT EXISTS " + Report.class.getSimpleName() + "(_id integer primary key, "
			+ "id long, "
			+ "user_id long, "
			+ "measuring_time long, "
			+ "weight double, "
			+ "sbp double, "
			+ "dbp double, "
			+ "pulse double, "
			+ "breathe double, "
			+ "blood_sugar double, "
			+ "blood_oxygen double, "
			+ "temperature double, "
			+ "symptom text, "
			+ "createtime long, "
			+ "images text) ";
	
	//个人数据
	private static final String createReportBaseInfoSql = "CREATE TABLE IF NOT EXISTS " + ReportBaseInfo.class.getSimpleName() + "(_id integer primary key, "
			+ "user_id long, "
			+ "health_card char(100),"
			+ "name char(100), "
			+ "gender int, "
			+ "birthday long, "
			+ "createtime long, "
			+ "height char(100)) ";
	
	//排班
	private static final String createSchedulingSql = "CREATE TABLE IF NOT EXISTS " + Scheduling.class.getSimpleName() + "(_id integer primary key, "
	 		+ "id long, "
	 		+ "doctor_id long, "
	 		+ "date long, "
	 		+ "available_count int) ";
	
	//科室
	private static final String createSectionSql = "CREATE TABLE IF NOT EXISTS " + Section.class.getSimpleName() + "(_id integer primary key, "
			+ "id long, "
			+ "name char(50))";
	
	/**
	 * Every statement uses CREATE TABLE IF NOT EXISTS, so running the list against a database that
	 * already has the table leaves that table and its columns unchanged. A column added to a
	 * string here is not added to an existing table by that statement.
	 */
	@Override
	public List<String> onCreateString() {
		// A fresh list per call, so the provider's check-then-addAll pair of calls sees equal
		// content each time.
		List<String> createSQLList = new ArrayList<String>();
		// Article keeps category_id and channel_id as plain columns, and nothing in the SQL ties
		// them to the ArticleCategory or Channel tables, so no foreign key is checked.
		createSQLList.add(createArticleSql);
		createSQLList.add(createArticleCategorySql);
		createSQLList.add(createChannelSql);
		// City uses upper-case column names. SQLite compares column names without regard to case,
		// so queries may spell them either way.
		createSQLList.add(createCitySql);
		createSQLList.add(createCommentSql);
		// Consultion stores doctor name, section, title, icon and hospital beside doctor_id, so a
		// row holds those values without reading the Doctor table.
		createSQLList.add(createConsultSql);
		createSQLList.add(createDoctorSql);
		createSQLList.add(createFeedbackSql);
		createSQLList.add(createHospitalSql);
		// OwnOrder declares order_sn and pay_sn as long. SQLite gives that type NUMERIC affinity,
		// so a text value that looks like a number is stored as a number; pay is a double.
		createSQLList.add(createOrderSql);
		// Each Report row holds vital-sign values as doubles plus symptom text and images. Its
		// measuring_time is a separate column from createtime.
		createSQLList.add(createReportSql);
		// ReportBaseInfo has no id column, only the local _id and user_id, and stores height as
		// char(100) text.
		createSQLList.add(createReportBaseInfoSql);
		createSQLList.add(createSchedulingSql);
		// No statement here refers to another table, so the list order only sets the sequence in
		// which tables are created. SQLite does not enforce the length in any char(n) column.
		createSQLList.add(createSectionSql);
		return createSQLList;
	}

	@Override
	public Map<Integer, List<String>> onUpgradeString() {
		// Null means there are no upgrade scripts. CommonContentProvider checks for null before
		// reading the map.
		return null;
	}

	/**
	 * Returns the adapter from the first branch that matches, or null when no model name fits. The
	 * provider then asks the next creator.
	 */
	@Override
	public DataAdapter getDataAdapter(Uri uri) {
		try {
			// Handles a path that ends with the class name. For example, path
			// "/com.velroro.frame.beans.dbmodle.Doctor" gives a last segment equal to Doctor's
			// full name.
			final String lastPathSegment = uri.getLastPathSegment();
			// getPath starts with a slash, so a name placed right after the authority still has
			// "/" before it. Path "/com.velroro.frame.beans.dbmodle.Doctor/5" has last segment "5"
			// and fails equals, but it contains "/com.velroro.frame.beans.dbmodle.Doctor/", so
			// Doctor is chosen.
			final String contentType = uri.getPath();

			// The fully qualified name must match a whole segment, so names that share a prefix do
			// not collide. For example, ".../com.velroro.frame.beans.dbmodle.ArticleCategory"
			// fails both tests for Article: equals is exact, and contains needs a slash right
			// after the name. If a path names two models, the first matching branch wins.
			if (lastPathSegment.equals(Article.class.getName()) || contentType.contains("/" + Article.class.getName() + "/")) {
				// Each branch builds a new model with newInstance and passes it to a new
				// CommonDataAdapter, so no model object is shared between calls.
				return new CommonDataAdapter(Article.class.newInstance());
			}

			else if (lastPathSegment.equals(Channel.class.getName()) || contentType.contains("/" + Channel.class.getName() + "/")) {
				return new CommonDataAdapter(Channel.class.newInstance());
			}
			
			else if (lastPathSegment.equals(ArticleCategory.class.getName()) || contentType.contains("/" + ArticleCategory.class.getName() + "/")) {
				return new CommonDataAdapter(ArticleCategory.class.newInstance());
			}

			else if (lastPathSegment.equals(City.class.getName()) || contentType.contains("/" + City.class.getName() + "/")) {
				return new CommonDataAdapter(City.class.newInstance());
			}
			
			else if (lastPathSegment.equals(Comment.class.getName()) || contentType.contains("/" + Comment.class.getName() + "/")) {
				return new CommonDataAdapter(Comment.class.newInstance());
			}
			
			else if (lastPathSegment.equals(Consultion.class.getName()) || contentType.contains("/" + Consultion.class.getName() + "/")) {
				return new CommonDataAdapter(Consultion.class.newInstance());
			}
			
			else if (lastPathSegment.equals(Doctor.class.getName()) || contentType.contains("/" + Doctor.class.getName() + "/")) {
				return new CommonDataAdapter(Doctor.class.newInstance());
			}
			
			else if (lastPathSegment.equals(Feedback.class.getName()) || contentType.contains("/" + Feedback.class.getName() + "/")) {
				return new CommonDataAdapter(Feedback.class.newInstance());
			}
			
			else if (lastPathSegment.equals(Hospital.class.getName()) || contentType.contains("/" + Hospital.class.getName() + "/")) {
				return new CommonDataAdapter(Hospital.class.newInstance());
			}
			
			else if (lastPathSegment.equals(Movement.class.getName()) || contentType.contains("/" + Movement.class.getName() + "/")) {
				return new CommonDataAdapter(Movement.class.newInstance());
			}

			else if (lastPathSegment.equals(MovementCategory.class.getName()) || contentType.contains("/" + MovementCategory.class.getName() + "/")) {
				return new CommonDataAdapter(MovementCategory.class.newInstance());
			}
			
			else if (lastPathSegment.equals(OwnOrder.class.getName()) || contentType.contains("/" + OwnOrder.class.getName() + "/")) {
				return new CommonDataAdapter(OwnOrder.class.newInstance());
			}
			
			else if (lastPathSegment.equals(Report.class.getName()) || contentType.contains("/" + Report.class.getName() + "/")) {
				return new CommonDataAdapter(Report.class.newInstance());
			}
			
			else if (lastPathSegment.equals(ReportBaseInfo.class.getName()) || contentType.contains("/" + ReportBaseInfo.class.getName() + "/")) {
				return new CommonDataAdapter(ReportBaseInfo.class.newInstance());
			}
			
			else if (lastPathSegment.equals(Scheduling.class.getName()) || contentType.contains("/" + Scheduling.class.getName() + "/")) {
				return new CommonDataAdapter(Scheduling.class.newInstance());
			}
			
			else if (lastPathSegment.equals(Section.class.getName()) || contentType.contains("/" + Section.class.getName() + "/")) {
				return new CommonDataAdapter(Section.class.newInstance());
			}
			
		} catch (InstantiationException e) {
			// newInstance throws InstantiationException when the model cannot be built, for
			// example when it has no no-argument constructor. The error is only printed, and
			// control falls through to return null.
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			// Raised when the no-argument constructor is not accessible. It is handled the same
			// way, by printing and then returning null.
			e.printStackTrace();
		}
		// Null both for no match and for a failed instantiation. The provider cannot tell these
		// apart and tries the next creator in either case.
		return null;
	}

	
}
