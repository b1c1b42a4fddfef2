/*
 * SQL Server dialect that maps VARCHAR, CHAR and CLOB columns to the Unicode nvarchar, nchar and
 * nvarchar(max) types.
 */
package com.privevel.isuite.iagent.ticketing.ut;

import java.sql.Types;

import org.hibernate.dialect.SQLServerDialect;

public class ISTSqlServerDialect extends SQLServerDialect {

	public ISTSqlServerDialect() {
		super();
		registerColumnType(Types.VARCHAR, "nvarchar($l)");
		registerColumnType(Types.CHAR, "nchar($l)");
		registerColumnType(Types.CLOB, "nvarchar(max)");
	}
}
