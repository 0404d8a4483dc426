/*
 * b() checks the operator, then builds a quoted-column clause with the value bound as a string
 * argument. Db reads sql and args directly.
 */
package com.dalnenix.ioc.db.sqlite;

/**
 * 单个条件：列 操作符("=" 或 "like") 值，值作为SQL参数
 */
public class WhereBuilder {
	final String sql;
	final String[] args;

	private WhereBuilder(String sql, String[] args) {
		this.sql = sql;
		this.args = args;
	}

	public static WhereBuilder b(String column, String op, Object value) {
		// "=" must match exactly, while "like" is accepted in any case; any other operator throws.
		if (!"=".equals(op) && !"like".equalsIgnoreCase(op)) {
			throw new IllegalArgumentException("不支持的操作符: " + op);
		}
		if (value == null) {
			// A null value always becomes IS NULL, whatever the operator: b("name", "like", null)
			// gives "name" IS NULL with no arguments.
			return new WhereBuilder("\"" + column + "\" IS NULL", new String[0]);
		}
		// Example: b("age", "=", 3) gives "age" = ? with the argument "3".
		return new WhereBuilder("\"" + column + "\" " + op + " ?", new String[] { String.valueOf(value) });
	}
}
