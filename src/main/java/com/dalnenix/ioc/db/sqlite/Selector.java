/*
 * Pairs an entity class with at most one WhereBuilder; Db.findAll reads both package-private
 * fields. Calling where() again keeps only the last condition.
 */
package com.dalnenix.ioc.db.sqlite;

/**
 * 查询：实体类 + 条件
 */
public class Selector {
	final Class<?> entityType;
	WhereBuilder where;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(WhereBuilder where) {
		this.where = where;
		return this;
	}
}
