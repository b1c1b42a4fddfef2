package com.privevel.isuite.iagent.ticketing.ut;

import java.sql.Types;

import org.hibernate.dialect.MySQL5Dialect;

public class ISTKBMySqlDialect extends MySQL5Dialect {
	public ISTKBMySqlDialect() {
		super();
		// The smallest capacity at or above the length wins: 500 maps to text, 1500 to
		// mediumtext, 4000 to text. Each holds its lengths whole, in multi-byte text too.
		registerColumnType(Types.VARCHAR, 1000, "text");
		registerColumnType(Types.VARCHAR, 2000, "mediumtext");
		registerColumnType(Types.VARCHAR, 5000, "text");
	}
	
}
