/*
 * Each public method holds a lock on Db.class, opens the file, and creates the entity's table if
 * it is missing. It then does its work and closes the database before returning. columns() decides
 * which fields are mapped, values() turns them into column values, and read() turns cursor cells
 * back into field values. saveOrUpdateAll runs all its writes in one transaction.
 */
package com.dalnenix.ioc.db.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalnenix.ioc.db.annotation.Finder;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个SQLite数据库文件：每个实体类一张表，列名即字段名（含父类的非静态字段，@Finder 字段除外），
 * 名为 id 的整数字段是主键。表在用到时建立。
 */
public class Db {
	/**
	 * The parent directories are created on every open.
	 */
	private final File file;

	public Db(File file) {
		this.file = file;
	}

	/** 符合条件的所有实体，没有时为空list */
	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) {
		Class<?> type = selector.entityType;
		List<T> result = new ArrayList<T>();
		// Locks on the class, not the instance, so every Db, even for different files, runs one
		// operation at a time.
		synchronized (Db.class) {
			SQLiteDatabase db = open(type);
			try {
				WhereBuilder w = selector.where;
				// Without a condition every row is returned; otherwise WhereBuilder's SQL is used
				// with its values bound as ? arguments.
				Cursor c = db.rawQuery("SELECT * FROM " + table(type) + (w == null ? "" : " WHERE " + w.sql),
						w == null ? null : w.args);
				try {
					List<Field> fields = columns(type);
					// The entity needs a no-argument constructor, which may be private; without
					// one, findAll throws a wrapped NoSuchMethodException.
					Constructor<?> ctor = type.getDeclaredConstructor();
					ctor.setAccessible(true);
					while (c.moveToNext()) {
						Object entity = ctor.newInstance();
						for (Field f : fields) {
							// A field with no matching column (CREATE TABLE IF NOT EXISTS never
							// adds columns to an old table) or a NULL cell keeps its constructor
							// default.
							int i = c.getColumnIndex(f.getName());
							if (i >= 0 && !c.isNull(i)) f.set(entity, read(c, i, f.getType()));
						}
						result.add((T) entity);
					}
				} finally {
					c.close();
				}
			} catch (ReflectiveOperationException e) {
				// Reflection failures are rethrown unchecked, and the database is still closed.
				throw new RuntimeException(e);
			} finally {
				db.close();
			}
		}
		return result;
	}

	public void save(Object entity) {
		synchronized (Db.class) {
			SQLiteDatabase db = open(entity.getClass());
			try {
				insert(db, entity);
			} finally {
				db.close();
			}
		}
	}

	/** 只写实体中不为null的字段（主键除外）到符合条件的行 */
	public void update(Object entity, WhereBuilder where) {
		synchronized (Db.class) {
			SQLiteDatabase db = open(entity.getClass());
			try {
				ContentValues values = values(entity, false);
				// Primitive fields are never null, so they are always written: an entity with int
				// age 0 and a null String name writes age=0 only. update() with empty values
				// throws, hence the size check. Here where must not be null.
				if (values.size() > 0) db.update(table(entity.getClass()), values, where.sql, where.args);
			} finally {
				db.close();
			}
		}
	}

	/** 按主键 id 更新实体的所有字段 */
	public void update(Object entity) {
		synchronized (Db.class) {
			SQLiteDatabase db = open(entity.getClass());
			try {
				updateById(db, entity);
			} finally {
				db.close();
			}
		}
	}

	/** 主键已存在的更新，其余的插入 */
	public void saveOrUpdateAll(List<?> entities) {
		// A null or empty list returns without opening the file. Only the first element's table is
		// created, so the list must hold one class.
		if (entities == null || entities.isEmpty()) return;
		synchronized (Db.class) {
			SQLiteDatabase db = open(entities.get(0).getClass());
			db.beginTransaction();
			try {
				for (Object entity : entities) {
					// An entity updates no rows when it has no key, its key is 0, or its id is not
					// stored yet. It is then inserted, keeping a non-zero id it already has.
					if (updateById(db, entity) == 0) insert(db, entity);
				}
				db.setTransactionSuccessful();
			} finally {
				// Ending without setTransactionSuccessful, after an exception, rolls back every
				// write of this call.
				db.endTransaction();
				db.close();
			}
		}
	}

	private SQLiteDatabase open(Class<?> type) {
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(type) + " (");
		for (Field f : columns(type)) {
			// Example: com.a.User with int id and String name gives CREATE TABLE IF NOT EXISTS
			// "com_a_User" ("id" INTEGER PRIMARY KEY AUTOINCREMENT,"name" TEXT).
			sql.append('"').append(f.getName()).append("\" ").append(sqlType(f.getType()));
			if (isKey(f)) sql.append(" PRIMARY KEY AUTOINCREMENT");
			sql.append(',');
		}
		// Replaces the trailing comma. With no column fields the "(" itself becomes ")", and
		// execSQL throws.
		sql.setCharAt(sql.length() - 1, ')');
		db.execSQL(sql.toString());
		return db;
	}

	private static void insert(SQLiteDatabase db, Object entity) {
		Field key = key(entity.getClass());
		ContentValues values = values(entity, true);
		// A key of 0 is left out so SQLite assigns the next id; a non-zero key is stored as given,
		// and insert returns -1 if that id exists.
		if (key != null && keyValue(entity, key) == 0) values.remove(key.getName());
		long id = db.insert(table(entity.getClass()), null, values);
		try {
			// The generated id is written back: key 0, and insert returns 7, so entity.id becomes
			// 7. It is cast to int for int or Integer keys.
			if (key != null && id != -1 && keyValue(entity, key) == 0) {
				if (key.getType() == long.class || key.getType() == Long.class) key.set(entity, id);
				else key.set(entity, (int) id);
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/** 返回更新的行数；没有主键或主键未设时为0 */
	private static int updateById(SQLiteDatabase db, Object entity) {
		Field key = key(entity.getClass());
		if (key == null || keyValue(entity, key) == 0) return 0;
		ContentValues values = values(entity, true);
		// The key is left out of SET and used only in WHERE: id 5 gives WHERE "id" = ? with "5".
		values.remove(key.getName());
		return db.update(table(entity.getClass()), values, "\"" + key.getName() + "\" = ?",
				new String[] { String.valueOf(keyValue(entity, key)) });
	}

	/** 实体的列值；withNulls 为 false 时跳过 null 和主键 */
	private static ContentValues values(Object entity, boolean withNulls) {
		ContentValues values = new ContentValues();
		try {
			for (Field f : columns(entity.getClass())) {
				Object v = f.get(entity);
				String name = f.getName();
				// In partial mode nulls are skipped; in full mode they become NULL, clearing the
				// column.
				if (v == null) {
					if (withNulls) values.putNull(name);
				} else if (!withNulls && isKey(f)) {
					continue;
				} else if (v instanceof Boolean) {
					// Stored as 1 or 0 and read back by read() as getInt(i) != 0.
					values.put(name, (Boolean) v);
				} else if (v instanceof Float || v instanceof Double) {
					values.put(name, ((Number) v).doubleValue());
				} else if (v instanceof Number) {
					// Integer types are widened to long and float types to double.
					values.put(name, ((Number) v).longValue());
				} else {
					// Only String fields reach here, since columns() admits no other types.
					values.put(name, v.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return values;
	}

	private static Object read(Cursor c, int i, Class<?> t) {
		if (t == int.class || t == Integer.class) return c.getInt(i);
		if (t == long.class || t == Long.class) return c.getLong(i);
		if (t == short.class || t == Short.class) return c.getShort(i);
		// Cursor has no byte getter, so the int is narrowed.
		if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
		if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
		if (t == float.class || t == Float.class) return c.getFloat(i);
		if (t == double.class || t == Double.class) return c.getDouble(i);
		return c.getString(i);
	}

	private static String table(Class<?> type) {
		// Example: com.a.User becomes "com_a_User", quoted so the name is used as-is.
		return "\"" + type.getName().replace('.', '_') + "\"";
	}

	/** 列对应的字段：本类与父类的非静态、非 @Finder 的字段，类型为 String、数值或 boolean */
	private static List<Field> columns(Class<?> type) {
		List<Field> list = new ArrayList<Field>();
		// Walks from the class up to, but not including, Object; the class's own fields come
		// before its parents'.
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				// Synthetic fields and fields of other types, such as char, Date or lists, are
				// skipped without error.
				if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || f.isAnnotationPresent(Finder.class)
						|| sqlType(f.getType()) == null) continue;
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	private static String sqlType(Class<?> t) {
		if (t == String.class) return "TEXT";
		if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
		// && binds before ||: every primitive except char (float and double were handled above)
		// and the integer and Boolean wrappers map to INTEGER.
		if (t.isPrimitive() && t != char.class || t == Integer.class || t == Long.class || t == Short.class
				|| t == Byte.class || t == Boolean.class) return "INTEGER";
		return null;
	}

	private static boolean isKey(Field f) {
		Class<?> t = f.getType();
		// Only a field named id of an int or long type is the key; a String id is an ordinary
		// column.
		return f.getName().equals("id") && (t == int.class || t == Integer.class || t == long.class || t == Long.class);
	}

	private static Field key(Class<?> type) {
		// Returns the first match in columns() order, so the class's own id wins over a parent's.
		for (Field f : columns(type)) {
			if (isKey(f)) return f;
		}
		return null;
	}

	private static long keyValue(Object entity, Field key) {
		try {
			Object v = key.get(entity);
			// A null Integer or Long key counts as 0, meaning unset.
			return v == null ? 0 : ((Number) v).longValue();
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
