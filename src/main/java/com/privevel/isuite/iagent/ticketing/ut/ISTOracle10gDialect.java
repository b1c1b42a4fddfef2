/*
 * Oracle 10g dialect mapping CHAR, NCHAR, and VARCHAR up to length 1000 to the Unicode nchar and
 * nvarchar2 types.
 */
package com.privevel.isuite.iagent.ticketing.ut;

import java.sql.Types;

import org.hibernate.dialect.Oracle10gDialect;

public class ISTOracle10gDialect extends Oracle10gDialect {

	public ISTOracle10gDialect() {
		super();
		registerColumnType(Types.CHAR, "nchar($l)");
		registerColumnType(Types.NCHAR, "nchar($l)");
		registerColumnType(Types.VARCHAR, 1000, "nvarchar2($l)");
	}
	
}
