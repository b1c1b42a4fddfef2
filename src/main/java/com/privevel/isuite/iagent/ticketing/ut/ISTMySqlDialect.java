package com.privevel.isuite.iagent.ticketing.ut;

import java.sql.Types;

import org.hibernate.dialect.MySQL5Dialect;

public class ISTMySqlDialect extends MySQL5Dialect {

	public ISTMySqlDialect() {
		super();
		// Replaces the inherited VARCHAR and CHAR names with forms that carry no length; a string
		// too long for a varchar is a longtext.
		registerColumnType(Types.VARCHAR, "longtext");
		registerColumnType(Types.CHAR, "char");
	}

}
