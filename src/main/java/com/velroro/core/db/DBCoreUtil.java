/*
 * Maps model objects to rows of a ContentProvider and back by reflection. Each model's getDBColumn
 * class holds String constants whose field names match the model's field names, ignoring case, and
 * whose values are the SQL column names. Writes turn a model into ContentValues with
 * getContenValues and send them through the ContentResolver, either as single insert, update and
 * delete calls or as a list of ContentProviderOperation objects passed to applyBatch under the
 * adapter's authority. Key-based methods first build a selection from getTablePrimaryKey through
 * getWhereSQLByPrimarys, and the save-or-update methods query with that selection to choose
 * between update and insert. Reads query the adapter's content URI and rebuild each row into a new
 * instance with getObjectByCursor, while failures are mostly printed and reported as a false or
 * null result.
 */
package com.velroro.core.db;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.velroro.core.db.modle.BaseDBModle;
import com.velroro.core.db.provider.CommonDataAdapter;
import com.velroro.core.db.provider.DataAdapter;

import java.lang.reflect.Field;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * A SimpleDateFormat built without an explicit Locale raises an Android lint warning, which is
 * suppressed here for the whole class.
 */
@SuppressLint("SimpleDateFormat")
class DBCoreUtil {
	/**
	 * Shared by getContenValues and getCursorValue, so dates are written and read back in one text
	 * form with second precision, and milliseconds read back as zero. SimpleDateFormat is not
	 * thread-safe, which is why every use locks on this instance.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * Inserts one row built against obj's own column class and returns true only when the resolver
	 * hands back a row Uri; a null obj or any exception yields false.
	 */
	public static boolean save(Context context, BaseDBModle obj) {
		boolean isSave = false;
		try {
			if (obj != null) {
				ContentValues values = getContenValues(obj, obj.getDBColumn());
				CommonDataAdapter dataAdapter = new CommonDataAdapter(obj);
				Uri insert = context.getContentResolver().insert(
						dataAdapter.getContentUri(context), values);
				if (insert != null) {
					isSave = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isSave;
	}

	/**
	 * Every object is written with objs[0]'s adapter and column class, so the array is expected to
	 * hold one model type. With isTransaction the inserts go in a single applyBatch call and
	 * succeed when the batch returns any results; without it each object is saved on its own and
	 * the result is true if at least one save succeeded. A null or empty array returns false.
	 */
	public static boolean saveAll(Context context, BaseDBModle[] objs, boolean isTransaction) {
		boolean isSave = false;
		if (objs != null && objs.length > 0) {
			CommonDataAdapter dataAdapter = new CommonDataAdapter(objs[0]);
			if (!isTransaction) {
				isSave = saveAllWithoutTransaction(context, objs);
			} else {
				try {
					ArrayList<ContentProviderOperation> arrayList = new ArrayList<ContentProviderOperation>();
					ContentValues values;
					Uri uri = dataAdapter.getContentUri(context);
					for (BaseDBModle obj : objs) {
						values = getContenValues(obj, objs[0].getDBColumn());
						arrayList.add(ContentProviderOperation.newInsert(uri)
								.withValues(values).build());
					}

					ContentProviderResult[] insert = context
							.getContentResolver().applyBatch(
									dataAdapter.getAuthority(context), arrayList);
					if (insert != null && insert.length > 0) {
						isSave = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return isSave;
	}

	/**
	 * Looks rows up by selectObj's key values and writes resultObj's values, updating the matched
	 * rows or inserting a new one.
	 */
	public static boolean saveOrUpdate(Context context, BaseDBModle selectObj, BaseDBModle resultObj) {

		String[] primaryKeys = selectObj.getTablePrimaryKey();
		return saveOrUpdate(context, selectObj, resultObj, primaryKeys);
	}
	
	/**
	 * The same object serves both for the lookup and for the written values.
	 */
	public static boolean saveOrUpdate(Context context, BaseDBModle obj) {

		String[] primaryKeys = obj.getTablePrimaryKey();
		return saveOrUpdate(context, obj, obj, primaryKeys);
	}

	/**
	 * The key selection comes from selectObj and the values from resultObj. When rows are found
	 * the write goes through update(..., false), which builds its adapter and column class from
	 * resultObj, so both objects are expected to map to the same table. The lookup and the write
	 * are separate resolver calls, and an empty key list throws inside the try and ends as false.
	 */
	private static boolean saveOrUpdate(Context context, BaseDBModle selectObj, BaseDBModle resultObj, String... primaryKeys) {
		boolean isSaveOrUpdate = false;
		CommonDataAdapter dataAdapter;
		ContentValues values;
		Cursor cursor = null;
		try {
			dataAdapter = new CommonDataAdapter(selectObj);
			// Values are read from resultObj but matched against selectObj's column constants, and
			// only the insert branch uses them.
			values = getContenValues(resultObj, selectObj.getDBColumn());

			StringBuilder where = new StringBuilder();
			if (primaryKeys != null && primaryKeys.length > 0) {
				String[] arg = getWhereSQLByPrimarys(selectObj, where, primaryKeys);
				cursor = find(context, dataAdapter, where.toString(), arg);
				if (cursor != null && cursor.getCount() > 0) {
					isSaveOrUpdate = update(context, resultObj, where.toString(), arg, false);
				}else{
					Uri uri = context.getContentResolver().insert(dataAdapter.getContentUri(context), values);
					if(uri!=null){
						isSaveOrUpdate = true;
					}
				}
			}else{
				throw new Exception("primaryKeys不存在");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is needed only for its row count and is closed whichever branch ran.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return isSaveOrUpdate;
	}

	/**
	 * Follows the same lookup-then-write path as the private saveOrUpdate, but columnBean picks
	 * which fields are written. An existing row is updated through the batched update(...,
	 * columnBean), so success there means the batch returned a result, not that a row changed.
	 */
	public static boolean saveOrUpdate(Context context, BaseDBModle selectObj, BaseDBModle resultObj, Class<?> columnBean) {

		String[] primaryKeys = selectObj.getTablePrimaryKey();
		boolean isSaveOrUpdate = false;
		CommonDataAdapter dataAdapter;
		ContentValues values;
		Cursor cursor = null;
		try {
			dataAdapter = new CommonDataAdapter(selectObj);
			values = getContenValues(resultObj, columnBean);

			StringBuilder where = new StringBuilder();
			if (primaryKeys != null && primaryKeys.length > 0) {
				String[] arg = getWhereSQLByPrimarys(selectObj, where, primaryKeys);
				cursor = find(context, dataAdapter, where.toString(), arg);
				if (cursor != null && cursor.getCount() > 0) {
					isSaveOrUpdate = update(context, resultObj, where.toString(), arg, columnBean);
				}else{
					Uri uri = context.getContentResolver().insert(dataAdapter.getContentUri(context), values);
					if(uri!=null){
						isSaveOrUpdate = true;
					}
				}
			}else{
				throw new Exception("primaryKeys不存在");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return isSaveOrUpdate;
	}

	/**
	 * Takes the primary keys from objs[0] and applies them to every object.
	 */
	public static boolean saveOrUpdateAll(Context context, BaseDBModle[] objs, boolean isTransaction) {
		boolean isSaveOrUpdate = false;
		if (objs == null || objs.length == 0) {
			return false;
		}
		String[] primaryKeys = objs[0].getTablePrimaryKey();
		isSaveOrUpdate = saveOrUpdateAll(context, objs, isTransaction, primaryKeys);
		return isSaveOrUpdate;
	}

	/**
	 * With isTransaction each object is looked up by its key values and becomes an update
	 * operation when rows match or an insert otherwise, and all operations go out in one
	 * applyBatch call. Because every lookup runs before the batch, two objects with the same keys
	 * both become inserts when no row exists yet. Without isTransaction each object goes through
	 * saveOrUpdate(context, object), which reads that object's own getTablePrimaryKey instead of
	 * primaryKeys, and the result is true if any call succeeded.
	 */
	public static boolean saveOrUpdateAll(Context context, BaseDBModle[] objs, boolean isTransaction, String... primaryKeys) {
		boolean isSaveOrUpdate = false;
		CommonDataAdapter dataAdapter;
		ContentValues values;
		Cursor cursor = null;
		if (objs == null || objs.length == 0) {
			return false;
		}
		dataAdapter = new CommonDataAdapter(objs[0]);
		Class<?> columnBean = objs[0].getDBColumn();
		if (!isTransaction) {
			isSaveOrUpdate = saveOrUpdateAllWithoutTransaction(context, objs);
		} else {
			try {
				
				Uri uri;
				ArrayList<ContentProviderOperation> arrayList = new ArrayList<ContentProviderOperation>();
				uri = dataAdapter.getContentUri(context);
				for (BaseDBModle obj : objs) {
					values = getContenValues(obj, columnBean);
					// A fresh builder per object is required because getWhereSQLByPrimarys appends
					// to whatever builder it is given.
					StringBuilder where = new StringBuilder();
					if (primaryKeys != null && primaryKeys.length > 0) {
						String[] arg = getWhereSQLByPrimarys(obj, where, primaryKeys);

						// A failed lookup is printed and that object gets no operation, while the
						// rest of the batch still runs.
						try {
							cursor = find(context, dataAdapter, where.toString(), arg);
							if(cursor!=null&&cursor.getCount()>0){
								arrayList.add(ContentProviderOperation.newUpdate(uri).withSelection(where.toString(), arg).withValues(values).build());
							}else{
								arrayList.add(ContentProviderOperation.newInsert(uri).withValues(values).build());
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (cursor != null && !cursor.isClosed()) {
								cursor.close();
							}
						}
					}else{
						// With an empty key list this throws on the first object, so no batch is
						// applied and the method returns false.
						throw new Exception("primaryKeys不存在");
					}
				}

				// An empty operation list, as when every lookup failed, returns an empty result
				// and so false.
				ContentProviderResult[] updatel = context.getContentResolver().applyBatch(dataAdapter.getAuthority(context), arrayList);
				if (updatel != null && updatel.length > 0) {
					isSaveOrUpdate = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isSaveOrUpdate;
	}
	
	/**
	 * Always batched: the primary keys and adapter come from objs[0], and columnBean decides which
	 * fields of each object are written. Otherwise it matches the transaction branch above,
	 * including skipping objects whose lookup throws.
	 */
	public static boolean saveOrUpdateAll(Context context, BaseDBModle[] objs, Class<?> columnBean) {
		boolean isSaveOrUpdate = false;
		CommonDataAdapter dataAdapter;
		ContentValues values;
		Cursor cursor = null;
		if (objs == null || objs.length == 0) {
			return false;
		}
		String[] primaryKeys = objs[0].getTablePrimaryKey();
		dataAdapter = new CommonDataAdapter(objs[0]);
		isSaveOrUpdate = false;
		try {

			Uri uri;
			ArrayList<ContentProviderOperation> arrayList = new ArrayList<ContentProviderOperation>();
			uri = dataAdapter.getContentUri(context);
			for (BaseDBModle obj : objs) {
				values = getContenValues(obj, columnBean);
				StringBuilder where = new StringBuilder();
				if (primaryKeys != null && primaryKeys.length > 0) {
					String[] arg = getWhereSQLByPrimarys(obj, where, primaryKeys);

					try {
						cursor = find(context, dataAdapter, where.toString(), arg);
						if(cursor!=null&&cursor.getCount()>0){
							arrayList.add(ContentProviderOperation.newUpdate(uri).withSelection(where.toString(), arg).withValues(values).build());
						}else{
							arrayList.add(ContentProviderOperation.newInsert(uri).withValues(values).build());
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (cursor != null && !cursor.isClosed()) {
							cursor.close();
						}
					}
				}else{
					throw new Exception("primaryKeys不存在");
				}
			}

			ContentProviderResult[] updatel = context.getContentResolver().applyBatch(dataAdapter.getAuthority(context), arrayList);
			if (updatel != null && updatel.length > 0) {
				isSaveOrUpdate = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSaveOrUpdate;
	}

	/**
	 * Deletes the rows matching obj's key values, using obj's own primary keys.
	 */
	public static boolean delete(Context context, BaseDBModle obj) {
		String[] primaryKeys = obj.getTablePrimaryKey();
		return delete(context, obj, primaryKeys);
	}

	/**
	 * Null key values become "is null" clauses and drop out of the argument array, so a key left
	 * null selects rows whose column is NULL. The delete runs without a batch, on the adapter of
	 * obj.getCurrentClass().
	 */
	public static boolean delete(Context context, BaseDBModle obj, String... primaryKeys) {
		boolean isDelete = false;
		try {
			StringBuilder where = new StringBuilder();
			if (primaryKeys != null && primaryKeys.length > 0) {
				String[] arg = getWhereSQLByPrimarys(obj, where, primaryKeys);
				isDelete = delete(context, obj.getCurrentClass(),
						where.toString(), arg, false);
			}else{
				throw new Exception("primaryKeys is null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isDelete;
	}

	/**
	 * 删除满足条件的数据
	 * 
	 * @param cls
	 *            要删除哪个class对应的数据
	 * @param where
	 *            eg： " id = ? and name = ?"
	 * @param arg
	 *            接上面where中的 ? 具体的值
	 * @return
	 */
	public static boolean delete(Context context, Class<?> cls, String where, String[] arg, boolean isTransaction) {
		boolean isDelete = false;
		// Without a batch any non-negative row count, zero included, is reported as success.
		if (!isTransaction) {
			isDelete = deleteWithOutTransaction(context, cls, where, arg);
		} else {
			try {
				// The class is instantiated only to reach its adapter; a cls with no accessible
				// no-argument constructor, or one that is not a BaseDBModle, fails here and the
				// method returns false.
				CommonDataAdapter dataAdapter = new CommonDataAdapter((BaseDBModle) cls.newInstance());
				ArrayList<ContentProviderOperation> arrayList = new ArrayList<ContentProviderOperation>();
				Uri uri = dataAdapter.getContentUri(context);
				arrayList.add(ContentProviderOperation.newDelete(uri)
						.withSelection(where, arg).build());

				ContentProviderResult[] deletel = context.getContentResolver()
						.applyBatch(dataAdapter.getAuthority(context), arrayList);
				// A non-null result counts as success whatever number of rows was removed.
				if (deletel != null && deletel.length >= 0) {
					isDelete = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isDelete;
	}

	/**
	 * 删除所有
	 * 
	 * @param cls
	 *            要删除哪个class对应的数据
	 * @return
	 */
	public static boolean deleteAll(Context context, Class<?> cls) {

		// Null selection and null arguments are passed straight to the provider's delete, and any
		// non-negative count is reported as success.
		return deleteWithOutTransaction(context, cls, null, null);
	}

	/**
	 * 更新满足条件的数据
	 * 
	 * @param obj
	 *            要更新的数据
	 * @param where
	 *            eg： " id = ? and name = ?"
	 * @param arg
	 *            接上面where中的 ? 具体的值
	 * @return
	 */
	public static boolean update(Context context, BaseDBModle obj, String where, String[] arg, boolean isTransaction) {
		boolean isUpdate = false;
		// Fields are matched against obj's own column class; only the batched branch uses this
		// value directly.
		Class<?> columnBean = obj.getDBColumn();
		// Without a batch success needs at least one updated row, while with a batch it only needs
		// the batch to return a result, even one whose count is zero.
		if (!isTransaction) {
			isUpdate = updateWithOutTransaction(context, obj, where, arg);
		} else {
			try {
				CommonDataAdapter dataAdapter = new CommonDataAdapter(obj);

				ArrayList<ContentProviderOperation> arrayList = new ArrayList<ContentProviderOperation>();
				Uri uri = dataAdapter.getContentUri(context);
				ContentValues values = getContenValues(obj, columnBean);
				arrayList.add(ContentProviderOperation.newUpdate(uri)
						.withSelection(where, arg).withValues(values).build());

				ContentProviderResult[] updatel = context
						.getContentResolver().applyBatch(
								dataAdapter.getAuthority(context), arrayList);
				if (updatel != null && updatel.length > 0) {
					isUpdate = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return isUpdate;
	}

	/**
	 * Always applies a single batched update that writes only the fields named by columnBean; the
	 * columnBean saveOrUpdate uses it for the existing-row case. True means the batch returned a
	 * result, not that a row changed.
	 */
	public static boolean update(Context context, BaseDBModle obj, String where, String[] arg, Class<?> columnBean) {
		boolean isUpdate = false;
		try {
			CommonDataAdapter dataAdapter;
			dataAdapter = new CommonDataAdapter(obj);

			ArrayList<ContentProviderOperation> arrayList = new ArrayList<ContentProviderOperation>();
			Uri uri = dataAdapter.getContentUri(context);
			ContentValues values = getContenValues(obj, columnBean);
			arrayList.add(ContentProviderOperation.newUpdate(uri)
					.withSelection(where, arg).withValues(values).build());

			ContentProviderResult[] updatel = context
					.getContentResolver().applyBatch(
							dataAdapter.getAuthority(context), arrayList);
			if (updatel != null && updatel.length > 0) {
				isUpdate = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isUpdate;
	}

	/**
	 * The key values come from selectObj and the written values from resultObj.
	 */
	public static boolean update(Context context, BaseDBModle selectObj, BaseDBModle resultObj) {
		String[] primaryKeys = selectObj.getTablePrimaryKey();
		return update(context, selectObj, resultObj, primaryKeys);
	}

	public static boolean update(Context context, BaseDBModle obj) {

		String[] primaryKeys = obj.getTablePrimaryKey();
		return update(context, obj, obj, primaryKeys);
	}

	/**
	 * Unlike the batched updates, this returns true only when the resolver reports at least one
	 * changed row. resultObj's fields are matched against selectObj's column class and sent to
	 * selectObj's content URI. A key that selectObj cannot supply makes getWhereSQLByPrimarys
	 * throw, which is printed and yields false.
	 */
	public static boolean update(Context context, BaseDBModle selectObj, BaseDBModle resultObj, String... primaryKeys) {
		boolean isUpdate = false;
		DataAdapter dataAdapter;
		Class<?> columnBean;
		int count = 0;
		try {
			dataAdapter = new CommonDataAdapter(selectObj);
			columnBean = selectObj.getDBColumn();
			StringBuilder where = new StringBuilder();
			if (primaryKeys != null && primaryKeys.length > 0) {
				String[] arg = getWhereSQLByPrimarys(selectObj, where, primaryKeys);
				count = context.getContentResolver().update(
						dataAdapter.getContentUri(context),
						getContenValues(resultObj, columnBean),
						where.toString(), arg);
				if (count > 0) {
					isUpdate = true;
				}
			}else{
				throw new Exception("primaryKeys不存在");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isUpdate;
	}

	/**
	 * Uses objs[0]'s primary keys for every object; a null or empty array returns false.
	 */
	public static boolean updateAll(Context context, BaseDBModle[] objs, boolean isTransaction) {
		if(objs==null||objs.length==0){
			return false;
		}
		boolean isUpdate = false;
		String[] primaryKeys = objs[0].getTablePrimaryKey();
		isUpdate = updateAll(context, objs, isTransaction, primaryKeys);
		return isUpdate;
	}

	/**
	 * Builds one update operation per object, each selected by that object's own key values, and
	 * applies them in one applyBatch call. The result is true whenever the batch returns results,
	 * so objects whose keys match no row still count as written.
	 */
	public static boolean updateAll(Context context, BaseDBModle[] objs, boolean isTransaction, String... primaryKeys) {
		boolean isUpdate = false;
		CommonDataAdapter dataAdapter;
		Class<?> columnBean;
		try {
			if(objs==null||objs.length==0){
				return false;
			}
			dataAdapter = new CommonDataAdapter(objs[0]);
			columnBean = objs[0].getDBColumn();

			ArrayList<ContentProviderOperation> arrayList = new ArrayList<ContentProviderOperation>();
			Uri uri = dataAdapter.getContentUri(context);
			for (BaseDBModle obj : objs) {
				ContentValues values = getContenValues(obj, columnBean);
				StringBuilder where = new StringBuilder();
				if (primaryKeys != null && primaryKeys.length > 0) {
					String[] arg = getWhereSQLByPrimarys(obj, where, primaryKeys);
					arrayList.add(ContentProviderOperation.newUpdate(uri)
							.withSelection(where.toString(), arg)
							.withValues(values).build());
				}else{
					// Thrown before applyBatch, so nothing is sent and the method returns false.
					throw new Exception("primaryKeys不存在");
				}
			}

			ContentProviderResult[] updatel = context.getContentResolver().applyBatch(dataAdapter.getAuthority(context), arrayList);
			if (updatel != null && updatel.length > 0) {
				isUpdate = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isUpdate;
	}


	/**
	 * 查询单个对象
	 * 
	 * @param cls
	 *            要查询哪个class对应的数据
	 * @param where
	 *            eg： " id = ? and name = ?"
	 * @param arg
	 *            接上面where中的 ? 具体的值
	 * @return
	 */
	public static Object findModle(Context context, Class<?> cls, String where, String[] arg) {
		Object resultBean = null;
		CommonDataAdapter dataAdapter;
		Class<?> columnBean;
		Class<?> returnBeanClass;
		try {
			// This instance only supplies the adapter and column class; the returned object is a
			// second instance filled from the cursor.
			BaseDBModle obj = (BaseDBModle) cls.newInstance();
			dataAdapter = new CommonDataAdapter(obj);
			columnBean = obj.getDBColumn();
			returnBeanClass = cls;
			Cursor cursor = find(context, dataAdapter, where, arg);
			try {
				// Only the first matching row is mapped, and no row or any error leaves the result
				// null.
				if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
					resultBean = getObjectByCursor(returnBeanClass, columnBean, cursor);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return resultBean;
	}

	/**
	 * 查询
	 * 
	 * @param dataAdapter
	 *            用哪个dataAdapter去查询
	 * @param where
	 *            eg： " id = ? and name = ?"
	 * @param arg
	 *            接上面where中的 ? 具体的值
	 * @return
	 */
	private static Cursor find(Context context, DataAdapter dataAdapter, String where, String[] arg) {
		Cursor cursor = null;
		try {
			Uri uri = dataAdapter.getContentUri(context);
			ContentResolver cr = context.getContentResolver();
			// A null projection asks for every column and a null sort order leaves ordering to the
			// provider. Any Throwable is printed and null returned, which callers treat the same
			// as no rows.
			cursor = cr.query(uri, null, where, arg, null);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return cursor;
	}


	/**
	 * 查询所有对象
	 * 
	 * @param cls
	 *            要查询哪个class对应的数据
	 * @param sortOrder
	 *            排序：" age desc"
	 * @return
	 */
	public static List<Object> findAllModle(Context context, Class<?> cls, String sortOrder) {

		// Passes no selection, so every row the provider returns is mapped, ordered by sortOrder.
		return findAllModle(context, cls, null, null, sortOrder);
	}

	/**
	 * Returns null rather than an empty list when no row matches. It also returns null if mapping
	 * any row throws, discarding the rows already read. Only InstantiationException and
	 * IllegalAccessException from creating cls are caught, so a cls that is not a BaseDBModle
	 * throws ClassCastException to the caller.
	 */
	public static List<Object> findAllModle(Context context, Class<?> cls, String where, String[] arg, String sortOrder) {
		List<Object> resultList = null;
		CommonDataAdapter dataAdapter = null;
		Class<?> columnBean = null;
		Class<?> returnBeanClass = null;
		try {
			BaseDBModle obj = (BaseDBModle) cls.newInstance();
			dataAdapter = new CommonDataAdapter(obj);
			columnBean = obj.getDBColumn();
			returnBeanClass = cls;
			Cursor cursor = findAll(context, dataAdapter, where, arg, sortOrder);
			try {
				if (cursor != null && cursor.getCount() > 0) {
					// The do-while can map the current row first because getCount above guarantees
					// moveToFirst lands on a row.
					cursor.moveToFirst();
					resultList = new ArrayList<Object>();

					do {
						Object resultBean = getObjectByCursor(returnBeanClass, columnBean, cursor);
						resultList.add(resultBean);
					} while (cursor.moveToNext());

				}
			} catch (Exception e) {
				e.printStackTrace();
				resultList = null;
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}

		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return resultList;
	}

	/**
	 * 查询
	 * 
	 * @param dataAdapter
	 *            用哪个dataAdapter去查询
	 * @param where
	 *            eg： " id = ? and name = ?"
	 * @param arg
	 *            接上面where中的 ? 具体的值
	 * @param sortOrder
	 *            排序：" age desc"
	 * @return
	 */
	private static Cursor findAll(Context context, DataAdapter dataAdapter, String where, String[] arg, String sortOrder) {
		Cursor cursor = null;
		try {
			Uri uri = dataAdapter.getContentUri(context);
			ContentResolver cr = context.getContentResolver();
			cursor = cr.query(uri, null, where, arg, sortOrder);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return cursor;
	}

	/**
	 * Reads the key column names from a new instance of cls but takes their values from obj, so
	 * obj needs fields matching those columns.
	 */
	public static boolean isExist(Context context, Class<?> cls, BaseDBModle obj) throws Exception {
		BaseDBModle dbModle = (BaseDBModle) cls.newInstance();
		String[] primaryKeys = dbModle.getTablePrimaryKey();
		return isExist(context, cls, obj, primaryKeys);
	}
	
	/**
	 * Starts at true and turns false only when the query gives no cursor or no rows, or throws.
	 * Errors from creating cls, an empty key list, or a key that obj cannot supply
	 * (IllegalArgumentException from getWhereSQLByPrimarys) are thrown to the caller instead.
	 */
	public static boolean isExist(Context context, Class<?> cls, BaseDBModle obj, String... primaryKeys) throws Exception {

		boolean isExist = true;
		BaseDBModle dbModle = (BaseDBModle) cls.newInstance();
		CommonDataAdapter dataAdapter = new CommonDataAdapter(dbModle);
		StringBuilder where = new StringBuilder();
		if (primaryKeys != null && primaryKeys.length > 0) {
			String[] arg = getWhereSQLByPrimarys(obj, where, primaryKeys);
			Cursor cursor = null;
			try {
				cursor = find(context, dataAdapter, where.toString(), arg);
				if (cursor == null || cursor.getCount() <= 0) {
					isExist = false;

				}
			} catch (Exception e) {
				isExist = false;
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}else{
			throw new Exception("primaryKeys不存在");
		}
		return isExist;
	}

	/**
	 * Creates the result through returnBeanClass's no-argument constructor. For each of its
	 * fields, superclass fields included, it looks for a String constant in columnBean with the
	 * same name ignoring case and uses that constant's value as the cursor column. For example, a
	 * field userName paired with a constant USERNAME = "user_name" is filled from column
	 * user_name. Fields without a constant, and values that come back null, keep whatever the
	 * constructor set.
	 */
	private static Object getObjectByCursor(Class<?> returnBeanClass,
			Class<?> columnBean, Cursor cursor) throws InstantiationException,
			IllegalAccessException {
		// create bean to save the result of searching
		Object resultBean = returnBeanClass.newInstance();
		// get all filed of this bean
		Field[] fields = getDeclaredFields(returnBeanClass);
		for (Field field : fields) {
			field.setAccessible(true); // set modifier is public
			// The column class is scanned again for every bean field, so the cost grows with the
			// product of the two field counts.
			Field[] columnFielList = getDeclaredFields(columnBean);
			String columItemValue = null;
			for (Field columField : columnFielList) {
				columField.setAccessible(true);
				if (columField.getType() == String.class) {
					// get(null) reads a static value, and each String field is read before its
					// name is compared, so every String field of columnBean must be static.
					String tempColumnValue = (String) columField.get(null);

					if (columField.getName().equalsIgnoreCase(field.getName())) {
						columItemValue = tempColumnValue;
						break;
					}
				}
			}

			// there is field of column item in cumlumBean find from the cursor(need column name in sql)
			if (columItemValue != null) {
				Object value = getCursorValue(cursor, field, columItemValue);
				if (value != null) {
					field.set(resultBean, value);
				}
			}
		}
		return resultBean;
	}

	/**
	 * Picks the Cursor getter from the field's declared type, treating wrapper and primitive
	 * alike, and returns null for types it does not handle so that the caller leaves the field
	 * unset.
	 */
	private static Object getCursorValue(Cursor cursor, Field field, String columItemValue) {
		Object value = null;
		if (field.getType() == Boolean.class || field.getType() == boolean.class) {
			String string = cursor.getString(cursor.getColumnIndex(columItemValue));
			if (string != null) {
				// Boolean columns are read as text: only "1" is true, any other text is false, and
				// a NULL column leaves the value null.
				value = string.equals("1") ? true : false;
			}
		} else if (field.getType() == Double.class || field.getType() == double.class) {
			value = cursor.getDouble(cursor.getColumnIndex(columItemValue));
		} else if (field.getType() == Float.class || field.getType() == float.class) {
			value = cursor.getFloat(cursor.getColumnIndex(columItemValue));
		} else if (field.getType() == Integer.class || field.getType() == int.class) {
			value = cursor.getInt(cursor.getColumnIndex(columItemValue));
		} else if (field.getType() == Long.class || field.getType() == long.class) {
			value = cursor.getLong(cursor.getColumnIndex(columItemValue));
		} else if (field.getType() == Short.class || field.getType() == short.class) {
			value = cursor.getShort(cursor.getColumnIndex(columItemValue));
		} else if (field.getType() == String.class) {
			value = cursor.getString(cursor.getColumnIndex(columItemValue));
		} else if (field.getType() == Date.class) {
			try {
				String dateText = cursor.getString(cursor.getColumnIndex(columItemValue));
				if (dateText != null) {
					synchronized (sdf) {
						// The parsed instant is wrapped as java.sql.Date by its millisecond value;
						// a ParseException is printed and the field stays unset.
						value = new Date(sdf.parse(dateText).getTime());
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else if (field.getType() == java.util.Date.class) {
			try {
				String dateText = cursor.getString(cursor.getColumnIndex(columItemValue));
				if (dateText != null) {
					synchronized (sdf) {
						value = sdf.parse(dateText);
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else if (field.getType() == Timestamp.class) {
			String timeText = cursor.getString(cursor.getColumnIndex(columItemValue));
			if (timeText != null) {
				// Timestamp.valueOf parses the text that Timestamp.toString produces in
				// getContenValues; any other shape throws IllegalArgumentException, which this
				// method does not catch.
				value = Timestamp.valueOf(timeText);
			}
		}
		return value;
	}

	/**
	 * Walks every field of obj's class and its superclasses. When a String constant in columnBean
	 * has the same name ignoring case, it puts the field's value under that constant's value.
	 * Numbers, booleans and strings keep their types, both date classes become text in the shared
	 * formatter's pattern, and a Timestamp becomes its toString text, so getCursorValue can parse
	 * each back. Fields with no matching constant or of an unhandled type add nothing, and a null
	 * field value is stored as a null column value.
	 */
	@SuppressLint("SimpleDateFormat")
	private static ContentValues getContenValues(Object obj, Class<?> columnBean) throws IllegalAccessException {

		ContentValues values = new ContentValues();
		// get all filed of this bean
		Class<?> class1 = obj.getClass();
		Field[] fields = getDeclaredFields(class1);
		for (Field f : fields) {
			f.setAccessible(true); // set modifier is public
			Object fValue = f.get(obj);
			for (Field columnFiled : getDeclaredFields(columnBean)) {
				if (columnFiled.getType() == String.class) {
					columnFiled.setAccessible(true);
					String columItemValue = (String) columnFiled.get(null);
					if (columnFiled.getName().equalsIgnoreCase(f.getName())) {
						if (f.getType() == Boolean.class
								|| f.getType() == boolean.class) {
							values.put(columItemValue, (Boolean) fValue);
						} else if (f.getType() == Double.class
								|| f.getType() == double.class) {
							values.put(columItemValue, (Double) fValue);
						} else if (f.getType() == Float.class
								|| f.getType() == float.class) {
							values.put(columItemValue, (Float) fValue);
						} else if (f.getType() == Integer.class
								|| f.getType() == int.class) {
							values.put(columItemValue, (Integer) fValue);
						} else if (f.getType() == Long.class
								|| f.getType() == long.class) {
							values.put(columItemValue, (Long) fValue);
						} else if (f.getType() == Short.class
								|| f.getType() == short.class) {
							values.put(columItemValue, (Short) fValue);
						} else if (f.getType() == String.class) {
							values.put(columItemValue, (String) fValue);
						} else if (f.getType() == java.util.Date.class
								|| f.getType() == Date.class) {
							String format = null;
							if (fValue != null) {
								synchronized (sdf) {
									format = sdf.format((java.util.Date) fValue);
								}
							}
							values.put(columItemValue, format);
						} else if (f.getType() == Timestamp.class) {
							String time = fValue == null ? null : ((Timestamp) fValue).toString();
							values.put(columItemValue, time);
						}
						// Stops at the first matching constant, so if two constants differ only in
						// letter case, the one returned first by getDeclaredFields wins.
						break;
					}
				}
			}

		}
		return values;
	}

	/**
	 * get all filed of class including superClass
	 * 
	 * @param clazz
	 * @return
	 */
	private static Field[] getDeclaredFields(Class<?> clazz) {
		List<Field> fileds = new ArrayList<Field>();
		// Collects subclass fields before superclass fields and stops below Object, so
		// Object.class itself yields an empty array. The chain must reach Object: for an
		// interface, getSuperclass is null, and the step after its own fields ends in a
		// NullPointerException.
		for (; clazz != Object.class; clazz = clazz.getSuperclass()) {
			try {
				Field[] ff = clazz.getDeclaredFields();
				fileds.addAll(Arrays.asList(ff));
			} catch (Exception e) {
				continue;
			}
		}
		return fileds.toArray(new Field[fileds.size()]);
	}

	/**
	 * Turns each primary key, given as a column name, into a clause on the value of the model
	 * field whose constant maps to that column. The caller must pass an empty builder, since
	 * clauses are appended to it. Null values become "is null" clauses and are left out of the
	 * returned arguments, which keeps one argument per '?'. With constants ID = "id" and TYPE =
	 * "type", keys {"id","type"}, id = 5 and type = null, the builder receives "id = ?  AND type
	 * is null " and the result is {"5"}.
	 */
	private static String[] getWhereSQLByPrimarys(BaseDBModle obj, StringBuilder where, String... primaryKeys) throws IllegalAccessException {
		List<String> arglist = new ArrayList<String>();
		int index = 0;
		Class<?> class1 = obj.getClass();
		Field[] fields = getDeclaredFields(class1);
		Field[] columnFields = getDeclaredFields(obj.getDBColumn());
		// column name -> names of the column constants that map to it
		HashMap<String, List<String>> maps = new HashMap<String, List<String>>();
		for (Field f : columnFields) {
			// Read with get(null) and without setAccessible, so every field of the column class
			// must be static and accessible from this class; several constants may share one
			// column name, hence the list.
			Object fValue = f.get(null);
			if (fValue instanceof String) {
				List<String> vList = new ArrayList<String>();
				if (maps.containsKey(fValue)) {
					vList = maps.get(fValue);
				}
				vList.add(f.getName());
				maps.put((String) fValue, vList);
			}
		}
		for (String primary : primaryKeys) {
			boolean getArgValue = false;
			List<String> vList = maps.get(primary);
			// A key with no constant ends the scan early, and the size check below then rejects
			// the call.
			if (vList == null)
				break;
			for (Field f : fields) {
				f.setAccessible(true); // set modifier is public
				Object fValue = f.get(obj);
				for (String fv : vList) {
					if (fv.equalsIgnoreCase(f.getName())) {
						// Values are rendered with String.valueOf, so the selection compares the
						// column against that text.
						arglist.add(fValue == null ? null : String
								.valueOf(fValue));
						getArgValue = true;
						break;
					}
				}
				if (getArgValue) {
					break;
				}
			}
			if (getArgValue) {
				if (index == 0 && arglist.get(index) != null) {
					where.append(primary + " = ? ");
				} else if (index == 0 && arglist.get(index) == null) {
					where.append(primary + " is null ");
				} else if (arglist.get(index) != null) {
					where.append(" AND " + primary + " = ? ");
				} else if (arglist.get(index) == null) {
					where.append(" AND " + primary + " is null ");
				}
				index++;
			}
		}

		String[] arg = arglist.toArray(new String[arglist.size()]);
		// A key with no matching field, or an early stop above, leaves fewer values than keys and
		// throws IllegalArgumentException.
		if (arg == null || arg.length <= 0||arg.length!=primaryKeys.length) {
			throw new IllegalArgumentException("primaryKeys在obj中不存在相应变量或者不完全匹配");
		}
		// Null entries were given "is null" clauses with no placeholder, so they are dropped here.
		ArrayList<String> list = new ArrayList<String>();
		for(String str : arg){
			if(str!=null){
				list.add(str);
			}
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * Saves each object on its own; the result latches to true once any save succeeds, and earlier
	 * successes stay written even when later saves fail.
	 */
	private static boolean saveAllWithoutTransaction(Context context, BaseDBModle[] objs) {
		boolean isSave = false;
		boolean isSaved;
		for (BaseDBModle object : objs) {
			isSaved = save(context, object);
			if (!isSave) {
				isSave = isSaved;
			}
		}
		return isSave;
	}

	/**
	 * Each object is handled with its own getTablePrimaryKey, and the result is true if any single
	 * call succeeded.
	 */
	private static boolean saveOrUpdateAllWithoutTransaction(Context context, BaseDBModle[] objs) {
		boolean isSaveOrUpdate = false;
		boolean isSaved;
		for (BaseDBModle object : objs) {
			isSaved = saveOrUpdate(context, object);
			if (!isSaveOrUpdate) {
				isSaveOrUpdate = isSaved;
			}
		}
		return isSaveOrUpdate;
	}

	/**
	 * Any non-negative row count, zero included, counts as success; any exception, including one
	 * from instantiating cls, gives false.
	 */
	private static boolean deleteWithOutTransaction(Context context,
			Class<?> cls, String where, String[] arg) {
		boolean isDelete;
		try {
			DataAdapter dataAdapter = new CommonDataAdapter(
					(BaseDBModle) cls.newInstance());
			Uri uri = dataAdapter.getContentUri(context);
			int delete = context.getContentResolver().delete(uri, where, arg);

			if (delete >= 0) {
				isDelete = true;
			} else {
				isDelete = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			isDelete = false;
		}

		return isDelete;
	}

	/**
	 * Success needs at least one changed row. A null where makes where.toString() throw, which is
	 * caught and reported as false.
	 */
	private static boolean updateWithOutTransaction(Context context,
			BaseDBModle obj, String where, String[] arg) {

		boolean isUpdate = false;
		try {
			DataAdapter dataAdapter = new CommonDataAdapter(obj);
			int count = context.getContentResolver().update(
					dataAdapter.getContentUri(context),
					getContenValues(obj, obj.getDBColumn()), where.toString(),
					arg);
			if (count > 0) {
				isUpdate = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isUpdate;
	}
}
